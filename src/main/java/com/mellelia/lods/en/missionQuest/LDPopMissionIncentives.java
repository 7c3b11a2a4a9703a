/*
 * Popup that lists mission incentives in up to two blocks. The intent may carry
 * mainMissionIncentives and subMissionIncentives parcelable lists. Each list that is present is
 * drawn item by item into its own container, missionBlock1 or missionBlock2. The block titles are
 * shown only when both lists are present. Closing with the OK button or with back sets RESULT_OK
 * for the caller.
 */
package com.mellelia.lods.en.missionQuest;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.MissionIncentive;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * 
 * Pop up activity to display the incentives of main and bonus missions
 * 
 * There is a main component, and bonus component
 * Each of these components is a block that lists its incentives
 * 
 */
public class LDPopMissionIncentives extends LDActivityPop {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContent(R.layout.pop_missionquest_incentive);
    
    // Toggles visibility of "Main Mission" or "Bonus Mission" titles
    boolean hasMain = getIntent().hasExtra("mainMissionIncentives");
    boolean hasBonus = getIntent().hasExtra("subMissionIncentives");
    // With only subMissionIncentives present, as LDMissionFragment sends, both block titles are
    // GONE and a single untitled block shows.
    int toggledVisibility = hasMain && hasBonus ? View.VISIBLE : View.GONE;
    findViewById(R.id.first_block_title).setVisibility(toggledVisibility);
    findViewById(R.id.second_block_title).setVisibility(toggledVisibility);
    
    if(hasMain) {
      int counter = 0;
      for(MissionIncentive incentive: getIntent().<MissionIncentive>getParcelableArrayListExtra("mainMissionIncentives")) {
        // The counter gives each item its list index. Rows with indices 0, 1, 2 therefore keep
        // list order, ahead of any children already in the container.
        addMainMissionIncentive(incentive, counter++);
      }
    }
    if(hasBonus) {
      int counter = 0;
      for(MissionIncentive incentive: getIntent().<MissionIncentive>getParcelableArrayListExtra("subMissionIncentives")) {
        addSubMissionIncentive(incentive, counter++);
      }
    }
    
    findViewById(R.id.btnOK).setOnClickListener(new OnControlledClickListener() {
      @Override
      public void onControlledClick(View clickedView) {
        onBackPressed();
      }
      
    });
  }
  
  @Override
  public void onBackPressed() {
    // The result is set before calling super, so it is already in place when the activity
    // finishes. The OK button routes here too, so both ways out report RESULT_OK.
    setResult(Activity.RESULT_OK);
    super.onBackPressed();
  }

  private void addMainMissionIncentive(MissionIncentive i, int pos) {
    // Inflated with a null parent, so the item root's layout params are dropped and the
    // container's defaults apply when it is added.
    ViewGroup item = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.item_missionquest_incentive, null, false);
    ((LDNetworkImageView)item.findViewById(R.id.imgIncentive)).setImageUrl(i.getIncentiveThumbnail());
    ((TextView)item.findViewById(R.id.txtIncentiveName)).setText(getString(R.string.ext_incentive_count, i.getIncentiveName(), i.getIncentiveCount()));
    ((LDTextView)item.findViewById(R.id.txtIncentiveDesc)).setText(i.getIncentiveDetail());
    // The container is looked up again for each item.
    ViewGroup container = ((ViewGroup)findViewById(R.id.missionBlock1));
    container.addView(item, pos);
  }
  
  /**
   * Same as addMainMissionIncentive, except the row goes into missionBlock2, the bonus block.
   */
  private void addSubMissionIncentive(MissionIncentive i, int pos) {
    ViewGroup item = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.item_missionquest_incentive, null, false);
    ((LDNetworkImageView)item.findViewById(R.id.imgIncentive)).setImageUrl(i.getIncentiveThumbnail());
    ((TextView)item.findViewById(R.id.txtIncentiveName)).setText(getString(R.string.ext_incentive_count, i.getIncentiveName(), i.getIncentiveCount()));
    ((LDTextView)item.findViewById(R.id.txtIncentiveDesc)).setText(i.getIncentiveDetail());
    ViewGroup container = ((ViewGroup)findViewById(R.id.missionBlock2));
    container.addView(item, pos);
  }
}
