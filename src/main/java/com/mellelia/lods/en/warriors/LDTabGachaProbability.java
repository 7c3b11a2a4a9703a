/*
 * Tab that shows a gacha's probability table: a title, a grid of warriors and a grid of per-rank
 * probability summaries. onCreate builds both adapters empty, then requestProbabilityData fetches
 * the gacha named in the intent. Each successful response refills both adapters and rewires the
 * previous and next buttons, which call requestProbabilityData again with a neighbouring id.
 * Tapping a warrior opens a status popup for it.
 */
package com.mellelia.lods.en.warriors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopTopOtherProfileWarriorStatus;
import com.mellelia.lods.en.LDPopTopOtherProfileWarriorStatusRankUp;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTab;
import com.mellelia.lods.en.listview.LDGridViewProbabilitySummary;
import com.mellelia.lods.en.listview.LDGridViewProbabilityWarrior;
import com.mellelia.lods.en.model.GachaProbabilitySummary;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * ガチャテーブル確率の表示タブActivity
 */
public class LDTabGachaProbability extends LDActivityTab implements LDGridViewProbabilityWarrior.OnWarriorGridClickListener {
    /**
     * Warrior grid adapter, created once in initAdapter and refilled by setData on each response;
     * this activity is also its click listener.
     */
    LDGridViewProbabilityWarrior mAdapter;
    /**
     * Summary grid adapter, refilled the same way from the response's "summary" array.
     */
    LDGridViewProbabilitySummary mSummaryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.tabc_gacha_probability);

        initAdapter();

        // Note the key is "gacha id" with a space; the value is sent unchanged as the gacha_id
        // parameter.
        String gachaId = getIntent().getStringExtra("gacha id");
        requestProbabilityData(gachaId);
    }

    /**
     * Adapters start with empty lists so the grids exist before the first response arrives.
     */
    private void initAdapter() {
        GridView gridview = (GridView) findViewById(R.id.probability_warrior_gridview);
        List<Warrior> dataList = new ArrayList<>();
        mAdapter = new LDGridViewProbabilityWarrior(this, 0, dataList, this);
        gridview.setAdapter(mAdapter);

        GridView gridSummary = (GridView) findViewById(R.id.probability_summary_gridview);
        List<GachaProbabilitySummary> dataSummaryList = new ArrayList<>();
        mSummaryAdapter = new LDGridViewProbabilitySummary(this, 0, dataSummaryList);
        gridSummary.setAdapter(mSummaryAdapter);
    }

    /**
     * 指定ガチャの確率データを取得して表示を更新
     *
     * @param gachaId 表示する gacha_id
     */
    final void requestProbabilityData(final String gachaId) {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>(1);
        nameValuePairs.add(new BasicNameValuePair("gacha_id", gachaId));
        // Called both from onCreate and from the previous and next buttons, so each response
        // replaces everything the last one showed.
        RequestManager.sendApiRequest("gacha", "probability", nameValuePairs, new ApiResponseHandler(LDTabGachaProbability.this) {
            @Override
            public void onSuccess(JsonNode response) {
                Button btnPrevious = (Button) findViewById(R.id.button_prev_gacha);
                Button btnNext = (Button) findViewById(R.id.button_next_gacha);

                TextView textViewTitle = (TextView) findViewById(R.id.probability_title_textview);
                // Jackson's getTextValue gives null when "title" is missing or not a string.
                textViewTitle.setText(response.path("title").getTextValue());

                mAdapter.setData(generateWarriorList(response));
                mSummaryAdapter.setData(generateSummaryList(response));

                // A missing id reads as 0 through path(), which becomes "0" and hides the button.
                String previousGachaId = String.valueOf(response.path("previous_gacha_id").getIntValue());
                String nextGachaId = String.valueOf(response.path("next_gacha_id").getIntValue());

                updateLeftRightButton(previousGachaId, btnPrevious);
                updateLeftRightButton(nextGachaId, btnNext);
            }

            // On failure the title, grids and buttons keep whatever the last successful response
            // set.
            @Override
            public void onError(VolleyError error, JsonNode errorNode, String errorMessage) {
            }

            // "0" means there is no neighbouring gacha, so the button is hidden; any other id
            // shows the button and points its click at that id, replacing the listener set by the
            // previous response.
            private void updateLeftRightButton(final String id, View btn) {
                if ("0".equals(id)) {
                    btn.setVisibility(View.GONE);
                    return;
                }

                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        requestProbabilityData(id);
                    }
                });
            }
        });
    }

    /**
     * Pads the unit list with empty Warriors up to a multiple of 4, so the grid ends in full rows:
     * 6 units gives 6 % 4 = 2, then 4 − 2 = 2 blanks, 8 cells in all; 8 units gives 0 blanks.
     */
    final List<Warrior> generateWarriorList(JsonNode response) {
        JsonNode unitListNode = response.get("units");

        Iterator<JsonNode> iterator = unitListNode.getElements();
        int unitListSize = unitListNode.size();
        int needFillEmptySlot = unitListSize % 4;
        if (needFillEmptySlot != 0) {
            needFillEmptySlot = 4 - needFillEmptySlot;
        }
        List<Warrior> warriors = new ArrayList<>();

        while (iterator.hasNext()) {
            JsonNode item = iterator.next();
            warriors.add(new Warrior(item));
        }
        for (int i = 0; i < needFillEmptySlot; i++) {
            warriors.add(new Warrior());
        }
        return warriors;
    }

    /**
     * Builds one summary per element of "summary", pairing its integer rank with its probability
     * text as sent.
     */
    final List<GachaProbabilitySummary> generateSummaryList(JsonNode response) {
        JsonNode summariesNode = response.get("summary");

        Iterator<JsonNode> iterator = summariesNode.getElements();

        List<GachaProbabilitySummary> summaries = new ArrayList<>();

        while (iterator.hasNext()) {
            JsonNode item = iterator.next();
            summaries.add(new GachaProbabilitySummary(item.path("rank").getIntValue(), item.path("probability").getTextValue()));
        }

        return summaries;
    }

    /**
     * Warriors with any evolutions open the rank-up variant of the other-profile status popup;
     * others open the plain one. Both get the warrior and the max-level flag.
     */
    @Override
    public void onWarriorThumbnailClick(Warrior warrior) {
        Class clazz;
        if (warrior.getNumEvolved() > 0) {
            clazz = LDPopTopOtherProfileWarriorStatusRankUp.class;
        } else {
            clazz = LDPopTopOtherProfileWarriorStatus.class;
        }
        Intent intent = new Intent(getApplicationContext(), clazz);
        intent.putExtra("warriorObject", warrior);
        intent.putExtra(LDPopTopOtherProfileWarriorStatus.SHOW_MAX_LEVEL, true);
        startActivity(intent);
    }

    @Override
    public int getTabIndex() {
        // This tab's fixed position in the tab bar.
        return 2;
    }
}
