/*
 * Shows the reward list of a GuildMission passed under "model", with an empty view for missions
 * without incentives and a close button that calls back(). Unlike the other pop-ups here, it
 * extends LDActivity and sets its layout with setContentView rather than setContent.
 */
package com.mellelia.lods.en.guild;

import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.listview.LDListViewGuildMissionRewards;
import com.mellelia.lods.en.model.GuildMission;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;

public class LDPopGuildMissionRewards extends LDActivity {

    public static final String INTENT_EXTRA_MODEL = "model";

    // List
    private LDListView mListView;
    private LDListViewGuildMissionRewards mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_guild_mission_rewards);

        // The mission extra is required, since getIncentiveList is called on it immediately.
        GuildMission mission = getIntent().getParcelableExtra(INTENT_EXTRA_MODEL);
        ArrayList incentiveList = mission.getIncentiveList();

        // List
        mListView = (LDListView) findViewById(R.id.a_d_g_m_a_lv);
        // The same incentive list that the about screen shows is rendered here through the rewards
        // adapter instead.
        mAdapter = new LDListViewGuildMissionRewards( LDPopGuildMissionRewards.this, incentiveList );
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView( findViewById( R.id.include_empty ) );

        findViewById(R.id.a_d_g_m_a_close).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View view) {
                back();
            }
        });
    }
}
