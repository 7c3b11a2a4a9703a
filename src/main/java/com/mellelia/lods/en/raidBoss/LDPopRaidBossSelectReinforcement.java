/*
 * Lets the player choose helpers for a raid boss or guild boss call, up to a maximum count.
 * onCreate reads the boss type, the cap, the discover id and a ReinforcementDetailWrapper, then
 * shows every helper in the list adapter. The sort dialog filters the shown rows by helper type
 * without changing the underlying list. The selected count starts from countSelected and
 * afterwards changes only through the public updateConfirmNumber, which also refreshes the confirm
 * label. Confirm returns the full list with its selection flags as RESULT_OK, or, when nothing is
 * selected, asks via LDPopConfirmation, where OK cancels this popup.
 */
package com.mellelia.lods.en.raidBoss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.guildboss.EventBossType;
import com.mellelia.lods.en.listview.LDListViewRaidBossSelectReinforcement;
import com.mellelia.lods.en.model.ReinforcementDetail;
import com.mellelia.lods.en.model.ReinforcementDetailWrapper;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class LDPopRaidBossSelectReinforcement extends LDActivityPop {

    /**
     * Each sort option is used both as a dialog item index and as a value compared with
     * ReinforcementDetail.getType(), so the order of ld_array_helper_sort_option must match these
     * numbers.
     */
    public static final int    SORT_OPT_ALL         = 0;
    public static final int    SORT_OPT_RECOMMENDED = 1;
    public static final int    SORT_OPT_GUILD       = 2;
    public static final int    SORT_OPT_FRIENDS     = 3;

    /**
     * Request code for the "select at least one helper" confirmation.
     */
    protected static final int REQUEST_CONFIRM_NO_SELECT = 0;

    public static final String INTENT_BOSS_TYPE = "boss_type";

    private LDListViewRaidBossSelectReinforcement reinforcementAdapter;
    // reinforcement detail list.
    List reinforcementList  = new ArrayList();

    /**
     * Defaults to 8 when the caller sends no "reinforcement_max_count".
     */
    int reinforcementMaxCount;
    /**
     * Kept as a running count set by countSelected in onCreate and then moved by
     * updateConfirmNumber deltas, not recounted.
     */
    int reinforcementInviteCount;

    // GuildBoss or RaidBoss.
    private EventBossType bossType = EventBossType.RAID_BOSS;

    /**
     * Read by getReinforcementList, so it must be set before the adapter list is rebuilt.
     */
    private int mSortOption = SORT_OPT_ALL;

    int raidBossDiscoverId;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContent( R.layout.ld_contact_selector );

        // Without the extra the popup keeps its RAID_BOSS default.
        if(getIntent().hasExtra(INTENT_BOSS_TYPE)){
            bossType = (EventBossType)getIntent().getSerializableExtra(INTENT_BOSS_TYPE);
        }
        // Guild boss calls hide the sort button, so only raid boss calls can filter.
        if(bossType == EventBossType.GUILD_BOSS){
            // Hide helper sort option.
            findViewById(R.id.ld_select_text_header_button).setVisibility(View.GONE);
        }


        reinforcementMaxCount = getIntent().getIntExtra("reinforcement_max_count", 8);
        raidBossDiscoverId = getIntent().getIntExtra("raid_boss_discover_id", 0);

        findViewById(R.id.ld_select_text_header).setVisibility(View.GONE);

        findViewById(R.id.ld_select_text_header_button).setOnClickListener( new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // create a dialog to select helper sort option.
                String[] sort_options = getResources().getStringArray( R.array.ld_array_helper_sort_option );
                AlertDialog.Builder builder = new AlertDialog.Builder( LDPopRaidBossSelectReinforcement.this );

                // The tapped item's index becomes the sort option passed to changeSortButton.
                builder.setItems(sort_options, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int item ) {
                        changeSortButton(item);
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();

                // Only amazon, set the window flags
                if( LDGlobals.getTargetMarket() == TargetMarket.AMAZON ) {
                    // The dialog window is made fullscreen only when the target market is Amazon.
                    alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                // show dialog.
                alert.show();
            }
        });

        LDButton confirm = (LDButton) findViewById( R.id.ld_btn_confirm );
        // The result depends on the count: with a cap of 8, a count of 3 returns RESULT_OK, 0
        // opens the confirmation, and 9 fails the outer check so the click does nothing.
        confirm.setOnClickListener( new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // incorrect curentCount error handling
                if (LDPopRaidBossSelectReinforcement.this.reinforcementInviteCount <= LDPopRaidBossSelectReinforcement.this.reinforcementMaxCount) {

                    // if at least 1 is selected, continue.
                    if( LDPopRaidBossSelectReinforcement.this.reinforcementInviteCount > 0 ) {
                        Intent intent = new Intent();

                        // Sends the whole list, unselected entries included, under "helper"; the
                        // selection is carried by each entry's isSelected flag.
                        intent.putExtra("helper", new ReinforcementDetailWrapper(reinforcementList));
                        intent.putExtra("raid_boss_discover_id", raidBossDiscoverId);
                        // The cap leaves under "max_helper", the key the call popup reads it from.
                        intent.putExtra("max_helper",reinforcementMaxCount);

                        setResult( RESULT_OK, intent );
                        finish();
                    }
                    // please select at least 1 helper alert.
                    else {
                        Intent intent = new Intent( LDPopRaidBossSelectReinforcement.this, LDPopConfirmation.class );
                        intent.putExtra( "title",   getResources().getString( R.string.ld_add_minion_help ) );
                        intent.putExtra( "msg",     getResources().getString(R.string.ld_please_select_helper));
                        intent.putExtra( "btnNm1",  getResources().getString( R.string.btn_ok ) );
                        intent.putExtra( "btnNm2",  getResources().getString( R.string.btn_cancel ) );
                        intent.putExtra( "isCancelBlack", true);

                        // Whether this popup closes depends on the confirmation's result, handled
                        // in onActivityResult.
                        startActivityForResult( intent, REQUEST_CONFIRM_NO_SELECT );
                    }
                }
            }
        });

        ListView lv = (ListView) findViewById (R.id.ld_friends_list);
        lv.setEmptyView( findViewById( R.id.ld_listview_empty_btn_none ) );

        // Input uses the key "helpers" while output uses "helper"; the wrapper and its data must
        // be non-null, since countSelected calls size() on the list.
        ReinforcementDetailWrapper wrapper = (ReinforcementDetailWrapper)getIntent().getSerializableExtra("helpers");
        reinforcementList = wrapper.getData();

        reinforcementAdapter = new LDListViewRaidBossSelectReinforcement(this);
        // The first view shows the full list, matching the SORT_OPT_ALL default.
        reinforcementAdapter.setList(reinforcementList);
        reinforcementAdapter.notifyDataSetChanged();
        lv.setAdapter(reinforcementAdapter);

        // update confirm button count and text.
        reinforcementInviteCount = countSelected();
        // The label format takes the selected count and the cap as strings, for example "3" and
        // "8".
        confirm.setText( String.format(
                getResourceString(R.string.label_btn_select_reinforcement),
                String.valueOf( reinforcementInviteCount ), String.valueOf( reinforcementMaxCount ) ) );
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

        // Only OK on the confirmation ends this popup, and it returns RESULT_CANCELED with no
        // data; other results leave it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONFIRM_NO_SELECT:
                    setResult(RESULT_CANCELED);
                    finish();
            }
        }
    }

    /*
     * return how many items is selected.
     */
    private int countSelected() {
        // Counts the isSelected flags across the full list, not just the filtered rows.
        int count = 0;
        int size = reinforcementList.size();
        for( int i = 0; i < size; i++ ) {
            ReinforcementDetail reinforcementDetail = (ReinforcementDetail)reinforcementList.get(i);
            if( reinforcementDetail.isSelected() ) {
                count++;
            }
        }
        return count;
    }

    /*
     * getter
     */
    public LDListViewRaidBossSelectReinforcement getReinforcementAdapter() {
        return reinforcementAdapter;
    }


    /**
     * @return true if the total number of selected helpers is equal to max number of possible helpers.
     */
    public boolean isReinforcementInviteFull() {
        // Uses equality, not >=: with a cap of 8 a count of 8 is full, but a count of 9 is not.
        return reinforcementInviteCount == reinforcementMaxCount;
    }

    /*
     * change sort button.
     */
    final void changeSortButton(int sortOption) {

        int buttonImageResId;
        // SORT_OPT_ALL and any value not listed use the "all" button image.
        switch(sortOption){
            case SORT_OPT_RECOMMENDED:
                buttonImageResId = R.drawable.ld_selector_button_helper_filter_normal;
                break;
            case SORT_OPT_GUILD:
                buttonImageResId = R.drawable.ld_selector_button_helper_guild_normal;
                break;
            case SORT_OPT_FRIENDS:
                buttonImageResId = R.drawable.ld_selector_button_helper_friend_normal;
                break;
            default:
                buttonImageResId = R.drawable.ld_selector_button_helper_all_normal;
        }


        // The option is stored first because getReinforcementList reads it to build the filtered
        // list.
        mSortOption = sortOption;
        // The filtered list holds the same objects as reinforcementList, so selection flags carry
        // over when the filter changes.
        reinforcementAdapter.setList( getReinforcementList() );
        reinforcementAdapter.notifyDataSetChanged();

        ((LDButton)findViewById(R.id.ld_select_text_header_button)).setBackgroundResource(buttonImageResId);
        ((LDButton)findViewById(R.id.ld_select_text_header_button)).setPressedStyle(0);
    }

    /*
     * get ReinforcementList()
     */
    private List getReinforcementList(){
        ArrayList list = new ArrayList();
        int size = reinforcementList.size();
        for( int i = 0; i < size; i++ ) {
            ReinforcementDetail reinforcementDetail = (ReinforcementDetail) reinforcementList.get(i);

            // For example, SORT_OPT_GUILD (2) keeps only entries whose getType() returns 2, and
            // SORT_OPT_ALL keeps every entry.
            if( mSortOption == SORT_OPT_ALL || mSortOption == reinforcementDetail.getType() ) {
                list.add(reinforcementDetail);
            }
        }
        return list;
    }

    /**
     * @param delta value to be ADDED to the current number of selected helpers
     * calculates new helper selected count and displays it next to the confirm button.
     */
    public void updateConfirmNumber(int delta) {
        LDButton confirm = (LDButton) findViewById( R.id.ld_btn_confirm );
        // The delta is added with no bounds check, so the count can pass the cap; the confirm
        // click's check stops such a result from being returned.
        reinforcementInviteCount += delta;
        // The rows are redrawn after every count change, even when the filter has not changed.
        reinforcementAdapter.notifyDataSetChanged();
        confirm.setText( String.format(
                getResourceString(R.string.label_btn_select_reinforcement),
                String.valueOf( reinforcementInviteCount ), String.valueOf( reinforcementMaxCount )) );
    }

}
