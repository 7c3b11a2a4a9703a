/*
 * Popup that lists the titles of failed missions. The type extra decides how the failedMissions
 * parcelable list is read. TYPE_MISSION reads MissionQuest items and uses their mission titles;
 * any other value reads GuildMission items and uses their titles. Each title goes into a row
 * inflated from the item layout and added to the failedMissions container. The no button closes
 * the popup through back().
 */
package com.mellelia.lods.en.missionQuest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.model.GuildMission;
import com.mellelia.lods.en.model.MissionQuest;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopFailedMissions extends LDActivityPop {
  public static final String INTENT_EXTRA_FAILED_MISSIONS = "failedMissions";
  /**
   * Callers set this to TYPE_MISSION or TYPE_GUILD_MISSION.
   */
  public static final String INTENT_EXTRA_MISSION_TYPE    = "type";
  
  public static final String TYPE_GUILD_MISSION  = "guild_mission";
  public static final String TYPE_MISSION        = "mission";
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContent(R.layout.pop_missionquest_submission_failed);
    
    String type = getIntent().getStringExtra(INTENT_EXTRA_MISSION_TYPE);
    ViewGroup insertHere = (ViewGroup)findViewById(R.id.failedMissions);
    ViewGroup failedMissionList;
    
    if(type.equals(TYPE_MISSION)) {
      for(MissionQuest enmission: getIntent().<MissionQuest>getParcelableArrayListExtra(INTENT_EXTRA_FAILED_MISSIONS)) {
        // The container is passed as parent with attachToRoot false, so its layout params apply
        // while addView does the actual adding.
        failedMissionList = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.item_missionquest_submission_failed, insertHere, false);
        ((TextView)failedMissionList.findViewById(R.id.itemDesc)).setText(enmission.getMissionTitle());
        // Index 0 puts each row at the top, so rows appear in reverse list order: items A, B, C
        // show as C, B, A.
        insertHere.addView(failedMissionList, 0);
      }
    }
    else {
      for(GuildMission enmission: getIntent().<GuildMission>getParcelableArrayListExtra(INTENT_EXTRA_FAILED_MISSIONS)) {
        failedMissionList = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.item_missionquest_submission_failed, insertHere, false);
        ((TextView)failedMissionList.findViewById(R.id.itemDesc)).setText(enmission.getTitle());
        insertHere.addView(failedMissionList, 0);
      }
    }
    
    View noBtn = findViewById(R.id.noBtn);
    noBtn.setOnClickListener(new OnControlledClickListener() {
      @Override
      public void onControlledClick(View clickedView) {
        back();
      }
    });
  }
}
