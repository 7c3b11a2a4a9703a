/*
 * Lists the incentives passed as a Parcelable ArrayList under "incentives_collected", using the
 * same adapter as the mission-about screen but tagged "collected_screen". The close button leaves
 * through back().
 */
package com.mellelia.lods.en.guild;

import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.listview.LDListViewGuildMissionIncentivesCollected;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;

public class LDPopGuildMissionCollectedIncentives extends LDActivityPop {
    public static final String INTENT_EXTRA_INCENTIVES_COLLECTED = "incentives_collected";

    private LDListView mListView;
    private LDListViewGuildMissionIncentivesCollected mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContent( R.layout.activity_dialog_guild_mission_incentive_list );

        // The extra is handed straight to the adapter, so it is null when the caller did not set
        // it.
        ArrayList incentivesCollected =  getIntent().getParcelableArrayListExtra(INTENT_EXTRA_INCENTIVES_COLLECTED);

        // List
        mListView = (LDListView) findViewById(R.id.a_d_g_m_i_l_lv);
        mAdapter = new LDListViewGuildMissionIncentivesCollected( LDPopGuildMissionCollectedIncentives.this, incentivesCollected, "collected_screen" );
        mListView.setAdapter(mAdapter);
        // The view with this id takes the list's place when the adapter has no rows.
        mListView.setEmptyView( findViewById( 2131232553 ) );

        findViewById(R.id.a_d_g_m_i_l_close).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View view) {
                back();
            }
        });
    }
}
