/*
 * Shows one guild mission passed as a Parcelable under "model": its title, its description, an
 * icon and a list of its incentives. Item-collection missions take their icon from the incentive
 * thumbnail URL; every other type gets a bundled drawable chosen by getDrawableByMissionType. The
 * incentive list uses the same adapter as the collected-incentives screen, tagged "about_screen",
 * and the close button finishes the activity.
 */
package com.mellelia.lods.en.guild;

import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.listview.LDListViewGuildMissionIncentivesCollected;
import com.mellelia.lods.en.model.GuildMission;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;

public class LDPopGuildMissionAbout extends LDActivityPop {
    public static final String INTENT_EXTRA_MODEL = "model";

    /**
     * Type codes compared with GuildMission.getType() to choose how the icon is loaded.
     */
    public static final int MISSION_TYPE_ITEM_COLLECTION = 1;
    public static final int MISSION_TYPE_RAID_BOSS_KILL  = 2;
    public static final int MISSION_TYPE_PLAYER_KILL     = 3;
    public static final int MISSION_TYPE_PLAYER_ROB      = 4;
    public static final int MISSION_TYPE_COLOSSEUM_GP    = 5;
    public static final int MISSION_TYPE_GUILDWAR_GP     = 6;
    public static final int MISSION_TYPE_WORK_TIME       = 7;

    private LDListView mListView;
    private LDListViewGuildMissionIncentivesCollected mAdapter;

    private LDNetworkImageView missionIcon;

    private int missionType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContent( R.layout.activity_dialog_guild_mission_about );

        // The mission extra is required; getIncentiveList is called on it at once, so a missing
        // extra throws NullPointerException.
        GuildMission mission = getIntent().getParcelableExtra(INTENT_EXTRA_MODEL);
        ArrayList incentiveList = mission.getIncentiveList();

        LDTextView title = (LDTextView) findViewById(R.id.a_d_g_m_a_title);
        title.setText( mission.getTitle() );

        LDTextView description = (LDTextView) findViewById(R.id.a_d_g_m_a_description);
        description.setText( mission.getDescription() );

        missionIcon = (LDNetworkImageView) findViewById( R.id.a_d_g_m_i_icon );
        missionType = mission.getType();
        // Only type 1 loads a remote image; all other codes go through the drawable mapping.
        if (missionType == MISSION_TYPE_ITEM_COLLECTION) {
            missionIcon.setImageUrl(mission.getIncentiveThumbnail());
        } else {
            int drawableId;
            drawableId = getDrawableByMissionType( missionType );
            missionIcon.setImageResource(drawableId);
        }

        mListView = (LDListView)findViewById( R.id.a_d_g_m_a_lv );
        // The "about_screen" tag passed here lets the shared adapter tell this screen apart from
        // the one that passes "collected_screen".
        mAdapter = new LDListViewGuildMissionIncentivesCollected( LDPopGuildMissionAbout.this, incentiveList, "about_screen" );
        mListView.setAdapter(mAdapter);
        // The include_empty view replaces the list when the mission has no incentives.
        mListView.setEmptyView( findViewById(R.id.include_empty) );

        findViewById(R.id.a_d_g_m_a_close).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View view) {
                finish();
            }
        });
    }

    /**
     * Maps a type code to a drawable: 2 gives the raid icon, 3 and 4 share the enemy-kill icon, 5
     * and 6 share the guild icon, and 7 gives the working-time icon. Any other code, including 1,
     * falls through the switch and returns 0; for example, type 4 returns ic_enemy_kill_mission.
     */
    private int getDrawableByMissionType( int missionType) {
        int drawable = 0;

        switch( missionType ) {
            case MISSION_TYPE_RAID_BOSS_KILL: drawable = R.drawable.ic_raid_mission; break;
            case MISSION_TYPE_PLAYER_KILL:
            case MISSION_TYPE_PLAYER_ROB: drawable = R.drawable.ic_enemy_kill_mission; break;
            case MISSION_TYPE_COLOSSEUM_GP:
            case MISSION_TYPE_GUILDWAR_GP: drawable = R.drawable.ic_guild_mission; break;
            case MISSION_TYPE_WORK_TIME: drawable = R.drawable.ic_working_time_mission; break;
        }

        return drawable;
    }
}
