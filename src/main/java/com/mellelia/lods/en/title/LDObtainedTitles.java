/*
 * Screen that shows the player's equipped title at the top and the other obtained titles in a
 * sortable grid. loadObtainedList requests "title"/"obtained_list", and updatePage fills the
 * header, starts the equip countdown when time remains, and rebuilds the grid list without the
 * equipped title. onActivityResult chains the pop-ups: details OK opens equip confirmation;
 * confirmation OK shows the complete pop-up and sets the refresh flag; confirmation cancel reopens
 * details; the complete pop-up triggers a reload. When the countdown ends the list is loaded
 * again, and on back the screen returns RESULT_OK if a refresh is due.
 */
package com.mellelia.lods.en.title;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.model.Title.SortByType;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDObtainedTitles extends LDActivityTabChild {
    /**
     * The same key is read as an input flag and also governs whether back() reports RESULT_OK.
     */
    public static final String EXTRA_REQUEST_REFRESH_OBTAINABLE = "LDObtainedTitles.isRefreshObtainable";
    Title currentTitle;
    /**
     * A single list instance, cleared and refilled on each load; the adapter holds this same
     * object.
     */
    private List obtainedTitles = new ArrayList();
    private LDNetworkImageView currentTitleImage;
    private boolean isRefreshObtainable;
    LDTimer timer;
    private TimerCallback mTimerCallback;
    private TitleSortHelper myHelper;
    private LDGridViewTitles adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.title_obtainedlist);
        
        // Defaults to false when the caller didn't ask for a refresh; an equip made here also sets
        // it.
        isRefreshObtainable = getIntent().getBooleanExtra(EXTRA_REQUEST_REFRESH_OBTAINABLE, false);
        currentTitleImage = (LDNetworkImageView)findViewById(R.id.LDPopTitleDetailsImage);
        myHelper = new TitleSortHelper();
        LinearLayout subTabs = (LinearLayout)findViewById(R.id.LDTitlesSubTabsHolder);
        // The three sort choices offered as sub-tabs, in this order.
        SortByType[] sortByTypes = new SortByType[] {SortByType.DATE_OBTAINED, SortByType.ELEMENT, SortByType.RANK};
        adapter = new LDGridViewTitles(LDObtainedTitles.this, LDPopTitleDetails.POP_TYPE_FROM_OBTAINED);
        GridView gridView = (GridView)findViewById(R.id.LDTitlesObtainedListGridView);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(findViewById(R.id.LDTitlesObtainedEmpty));
        myHelper.generateSubTab(LDObtainedTitles.this, subTabs, sortByTypes, adapter);
        
        currentTitleImage.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // currentTitle is null until the first successful load, so taps before then do
                // nothing.
                if (currentTitle != null) {
                    TitleDisplayPopUpHelper.showInfoDetailsPopUp(LDObtainedTitles.this, currentTitle, currentTitle.getTitleId(), 1);
                }
            }
        });
        
        timer = (LDTimer)findViewById(R.id.LDTitlesObtainedTimer);
        timer.setVisibility(View.VISIBLE);
        timer.showDays(true);
        mTimerCallback = new TimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            
            @Override
            public void onFinish(Integer value) {
                timer.setText(R.string.default_timer_text);
                timer.setVisibility(View.VISIBLE);
                loadObtainedList();
            }
        };
        
        loadObtainedList();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-opens the grid to taps, which the last tap blocked before it launched a pop-up.
        adapter.setClickable(true);
    }
    
    @Override
    protected void back() {
        // Tells the caller to refresh when asked to on launch or after an equip succeeded here.
        if (isRefreshObtainable) {
            setResult(RESULT_OK);
        }
        super.back();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TitleDisplayPopUpHelper.REQUESTCODE_INFO_DETAILS: {
                if (resultCode == RESULT_OK) {
                    // The details pop-up returns its launching intent, so the tapped title comes
                    // back under EXTRA_TITLE.
                    Title newEquippedTitle = (Title)data.getSerializableExtra(LDPopTitleDetails.EXTRA_TITLE);
                    TitleDisplayPopUpHelper.showEquipmentConfirmationPopUp(this, currentTitle, newEquippedTitle);
                }
                break;
            }
            case TitleDisplayPopUpHelper.REQUESTCODE_EQUIP_CONFIRM_POP: {
                if (resultCode == RESULT_OK) {
                    isRefreshObtainable = true;
                    TitleDisplayPopUpHelper.showEquipmentCompletePopUp(this);
                } else if (resultCode == RESULT_CANCELED) {
                    // On cancel the confirmation result must carry this extra; the details pop-up
                    // is then shown again for that title.
                    Title newEquippedTitle = (Title)data.getSerializableExtra("LDPopTitleEquipConfirmation.newTitle");
                    TitleDisplayPopUpHelper.showInfoDetailsPopUp(this, newEquippedTitle, currentTitle.getTitleId(), 1);
                }
                break;
            }
            case TitleDisplayPopUpHelper.REQUESTCODE_EQUIPMENT_COMPLETE: {
                loadObtainedList();
                break;
            }
            default:
                break;
        }
    }

    final void updatePage(JsonNode json) {
        // The header always shows the equipped title from this response, replacing any earlier
        // one.
        currentTitle = new Title(json.path("current_equip_title"));
        currentTitleImage.setImageUrl(currentTitle.getTitleImage());
        ((LDTextViewBold)findViewById(R.id.LDTitleName)).setText(currentTitle.getTitleName());
        ((LDTextViewBold)findViewById(2131233347)).setText(currentTitle.getTitleElement());
        ((LDTextViewBold)findViewById(2131233342)).setText(currentTitle.getTitleRank());
        ((LDTextViewBold)findViewById(R.id.LDTitleEffect)).setText(currentTitle.getEffect());
        ((LDTextViewBold)findViewById(R.id.LDTitleRankBonus)).setText(currentTitle.getRankBonus());
        
        // The server gives seconds, turned into milliseconds: 90 becomes 90000.
        long equipMillis = json.get("current_equip_title_time_left").asLong() * 1000;
        // With no time left the countdown is not restarted and the adapter keeps its previous
        // duration.
        if (equipMillis > 0) {
            timer.setTime(equipMillis);
            timer.setCallback(mTimerCallback);
            timer.start();
            adapter.setEquipDuration(equipMillis);
        }
        
        Iterator<JsonNode> it = json.path("titles").getElements();
        obtainedTitles.clear();
        int currentEquipID = currentTitle.getTitleId();
        while (it.hasNext()) {
            JsonNode jsonObject = it.next();
            Title title = new Title(jsonObject);
            // The equipped title is left out so it appears only in the header.
            if (title.getTitleId() != currentEquipID) {
                obtainedTitles.add(title);
            }
        }
        
        // The list goes through TitleSortHelper.addEmptyTitle before the adapter gets it, and the
        // selected tab is then refreshed.
        TitleSortHelper.addEmptyTitle(obtainedTitles);
        adapter.setTitleList(obtainedTitles);
        myHelper.refreshSelectedTab();
    }
    
    final void loadObtainedList() {
        RequestManager.sendApiRequest("title", "obtained_list", new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode responseJson) {
                updatePage(responseJson);
            }

            @Override
            public void onError(VolleyError error, JsonNode responseJson, String errorMessage) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity goes away so its callback no longer fires.
        timer.stop();
        super.onDestroy();
    }
    
    public Title getCurrentTitle() {
        return currentTitle;
    }
}
