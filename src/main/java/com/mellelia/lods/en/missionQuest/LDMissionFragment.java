/*
 * Shows one child mission in the mission pager and lets the player act on it. onCreate reads the
 * ChildMission from the arguments. onCreateView fills in the reward counts, title, progress and
 * images from it, and chooses which action buttons to show from the mission status. One shared
 * click listener routes taps on the buttons and the incentive image. Collecting calls the mission
 * API with a handler from createCollectCallBack. That handler packs the server result into a
 * Bundle, reports rank-up counts through the optional callback and opens exactly one reward popup.
 */
package com.mellelia.lods.en.missionQuest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIMissionFunction;
import com.mellelia.lods.en.api.LDAPINewsIncentivesFunction;
import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.ChildMission;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.MissionIncentiveExp;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.title.TitleDisplayPopUpHelper;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * 
 * Fragment containing one mission component
 * 
 */
public class LDMissionFragment extends Fragment {
  /**
   * Arguments key under which createChildMission in the adapter stores the ChildMission
   * parcelable.
   */
  public static final String ARG_DATA = "data";

  ChildMission mChildMission;
  /**
   * Set by the adapter through setUnitNumberCallback. onSuccess skips it when it is null, as after
   * the fragment is recreated.
   */
  MissionUtils.UnitNumberCallback callback;
  /**
   * Subtracted, along with one more, from the rank-up array sizes in onSuccess.
   */
  private final int initialPopupShown = 1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // onCreateView reads mChildMission without reloading it, so arguments holding ARG_DATA must be
    // set before the fragment is created.
    Bundle bundle = getArguments();
    this.mChildMission = bundle.getParcelable(ARG_DATA);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                           Bundle savedInstanceState) {
    // Create View with layout
    ViewGroup frameView = (ViewGroup)inflater.inflate(R.layout.fragment_mission, parent, false);

    // Components
    LDButton btnDoNow = (LDButton) frameView.findViewById(R.id.btnDoNow);
    LDButton btnCollectReward = (LDButton) frameView.findViewById(R.id.btnCollectReward);
    FrameLayout statusBanner = (FrameLayout) frameView.findViewById(R.id.statusBanner);
    LinearLayout missionActions = (LinearLayout) frameView.findViewById(R.id.missionActions);
    LDNetworkImageView imageIncentive = ((LDNetworkImageView) frameView.findViewById(R.id.incentiveImage));
    ImageView imgNoPage = (ImageView) frameView.findViewById(R.id.imgNoPage);

    // Incentives

    LDTextViewBold incentives_exp = ((LDTextViewBold) frameView.findViewById(R.id.incentives_exp) );
    LDTextViewBold incentives_coins = ((LDTextViewBold) frameView.findViewById(R.id.incentives_coins) );
    LDTextViewBold incentives_gt_coins = ((LDTextViewBold) frameView.findViewById(R.id.incentives_gt_coins) );

    // Zero rewards are still shown as "0"; the checks below only dim them.
    incentives_exp.setText(String.valueOf(mChildMission.getRewardExp()));
    incentives_coins.setText(String.valueOf(mChildMission.getRewardCoin()));
    incentives_gt_coins.setText(String.valueOf(mChildMission.getRewardGuildPoint()));

    imageIncentive.setImageUrl(mChildMission.getIncentiveImage());

    // A zero reward is muted by making its badge background about half transparent (alpha 125 of
    // 255) and switching to the muted text colour. Nonzero rewards keep the look of the freshly
    // inflated layout.
    if(mChildMission.getRewardExp() == 0){
      incentives_exp.getBackground().setAlpha(125);
      incentives_exp.setTextColor(getResources().getColor(R.color.lodsTextMuted));
    }

    if(mChildMission.getRewardCoin() == 0){
      incentives_coins.getBackground().setAlpha(125);
      incentives_coins.setTextColor(getResources().getColor(R.color.lodsTextMuted));
    }

    if(mChildMission.getRewardGuildPoint() == 0){
      incentives_gt_coins.getBackground().setAlpha(125);
      incentives_gt_coins.setTextColor(getResources().getColor(R.color.lodsTextMuted));
    }


    // Children missions
    LDTextViewBold title = (LDTextViewBold) frameView.findViewById(R.id.mission_desc);
    title.setTextMaxLineEllipsesEnd(mChildMission.getMissionTitle());
    TextView progress = (TextView) frameView.findViewById(R.id.mission_progressval);
    // The format receives progress and then the maximum, for example 2 and 5 for two of five
    // steps.
    progress.setText(String.format(getString(R.string.fmt_missionProgress), mChildMission.getProgress(), mChildMission.getMaxProgress()));
    ProgressBar progressTime = (ProgressBar) frameView.findViewById(R.id.progressTime);
    // The max is set before the progress because ProgressBar clamps progress to the current max,
    // which is 100 by default. A progress of 150 set first would be cut to 100.
    progressTime.setMax(mChildMission.getMaxProgress());
    progressTime.setProgress(mChildMission.getProgress());
    ((LDNetworkImageView)frameView.findViewById(R.id.imgMission)).setImageUrl(mChildMission.getMissionImage());

    // Attaches listeners
    btnDoNow.setOnClickListener(listener);
    btnCollectReward.setOnClickListener(listener);
    imageIncentive.setOnClickListener(listener);
    
    // configure actions into selected mode based on mission status
    statusBanner.setBackgroundResource(mChildMission.getMissionStatusID());
    switch (mChildMission.getMissionStatus()) {
      case UNFINISHED:
        missionActions.setVisibility(View.VISIBLE);
        btnDoNow.setVisibility(View.VISIBLE);
        btnCollectReward.setVisibility(View.GONE);
        imgNoPage.setVisibility(View.GONE);
        break;
      case UNCOLLECTED:
        missionActions.setVisibility(View.VISIBLE);
        btnDoNow.setVisibility(View.GONE);
        btnCollectReward.setVisibility(View.VISIBLE);
        break;
      case COMPLETED:
        // INVISIBLE keeps the row's space so the page does not shift; EXPIRED uses GONE and gives
        // the space up.
        missionActions.setVisibility(View.INVISIBLE);
        break;
      case HAS_NO_TARGET_PAGE:
        missionActions.setVisibility(View.VISIBLE);
        btnDoNow.setVisibility(View.GONE);
        btnCollectReward.setVisibility(View.GONE);
        imgNoPage.setVisibility(View.VISIBLE);

        break;

      case EXPIRED:
        missionActions.setVisibility(View.GONE);
        break;
    }

    return frameView;
  }

  /**
   * Perform actions when do now is clicked
   */
  final void doMissionNow() {
    // Opens the mission's target page through LDTransferPage, using the page id and page parameter
    // carried by the child mission.
    Intent intent = LDTransferPage.getIntent(getActivity(), mChildMission.getTargetPageId(), mChildMission.getTargetPageParameter());
    startActivity(intent);
  }

  /**
   * Creates API callback for click, performs character rankup/gain popup
   */
  final ApiResponseHandler createCollectCallBack() {
    // A new handler is built for each collect tap, so each request gets its own Bundle and popup
    // choice.
    return new ApiResponseHandler(getActivity()){
      @Override
      public void onSuccess(JsonNode result) {
        // The Bundle goes to whichever popup is chosen below. subMissionIncentives always holds
        // one MissionIncentiveExp built from the whole result. maxEvolved, evolvedUnits and titles
        // are added only when their JSON arrays are nonempty.
        Bundle bundle = new Bundle();
        final ArrayList<MissionIncentiveExp> subMission = new ArrayList<MissionIncentiveExp>();
        subMission.add(new MissionIncentiveExp(result));

        bundle.putParcelableArrayList("subMissionIncentives", subMission);

        // check for maxEvolvedRewards
        if(result.path("unit_evolution_result").path("max_evolution_rewards").size() > 0) {
          Incentives maxEvolved = new Incentives();
          maxEvolved.setMaxRewards(LDAPINewsIncentivesFunction.gererateMaxRewardsList(result.path("unit_evolution_result").path("max_evolution_rewards")));
          bundle.putSerializable("maxEvolved", maxEvolved);
        }

        // check for evolvedUnits
        if(result.path("unit_evolution_result").path("evolved_units").size() > 0) {
          Incentives evolvedUnits = new Incentives();
          evolvedUnits.setEvolvedUnits(LDAPINewsIncentivesFunction.generateEvolvedUnitList(result.path("unit_evolution_result").path("evolved_units")));
          bundle.putSerializable("evolvedUnits", evolvedUnits);
        }

        // check for titles
        if(result.path("titles").size()> 0 ) {
          ArrayList<Title> titles = new ArrayList<Title>();

          // Each element of the titles array becomes one Title, kept in server order.
          Iterator<JsonNode> titleIterator = result.path("titles").getElements();
          while (titleIterator.hasNext()) {
            JsonNode node = titleIterator.next();
            titles.add(new Title(node));
          }

          bundle.putSerializable("titles", titles);
        }

        // The count passed on is the array size minus two. Four max-evolution rewards give 2, and
        // an empty array gives -1.
        int currentMaxRankUpCount = result.path("unit_evolution_result").path("max_evolution_rewards").size() - initialPopupShown - 1;
        if (callback != null) {
          callback.onMaxRankUpCount(currentMaxRankUpCount);
        }

        // Computed the same way from evolved_units: three evolved units give 1.
        int currentRankUpCount = result.path("unit_evolution_result").path("evolved_units").size() - initialPopupShown - 1;
        if (callback != null) {
          callback.onRankUpCount(currentRankUpCount);
        }

        // Only one popup opens, chosen in this order: level up, evolved units, max-evolution
        // rewards, titles, and finally the plain rewards popup. A result with is_levelup false, no
        // evolved units or max rewards, and two titles opens the title popup. A missing is_levelup
        // reads as false.
        if(result.path("is_levelup").getBooleanValue()) {
          MissionUtils.showLevelUpExp(getActivity(), bundle);
        }
        else {
          if(result.path("unit_evolution_result").path("evolved_units").size() > 0) {
            MissionUtils.showWarriorRankUp(getActivity(), bundle);
          }
          else {
            if(result.path("unit_evolution_result").path("max_evolution_rewards").size() > 0) {
              MissionUtils.showWarriorMaxRankUp(getActivity(), bundle);
            }
            else {
              if(result.path("titles").size() > 0) {
                // The cast requires the hosting activity to be an LDActivity.
                TitleDisplayPopUpHelper.showGetTitleForMission((LDActivity) getActivity(), bundle);
              }
              else {
                MissionUtils.showRewardsExp(getActivity(), bundle);
              }
            }
          }
        }
      }

      @Override
      public void onError(VolleyError error, JsonNode result, String status) {

      }
    };
  }

  /**
   * One listener serves all three clickable views and dispatches on the view id.
   */
  private OnControlledClickListener listener = new OnControlledClickListener() {
    @Override
    public void onControlledClick(View view) {
      switch (view.getId()) {
        case R.id.btnDoNow:           doMissionNow();                                                                             break;
        // Sends the mission id to the collect API and handles the response with a freshly built
        // callback.
        case R.id.btnCollectReward:   LDAPIMissionFunction.collectRewards(mChildMission.getMissionId(), createCollectCallBack());break;
        // Tapping the incentive image shows the mission's incentives locally, without an API call.
        case R.id.incentiveImage:     MissionUtils.showRewards(getActivity(), null, mChildMission.getIncentives(), -1);           break;
      }
    }
  };
  
  /**
   * Should be called before the fragment handles a collect; otherwise onSuccess skips the count
   * callbacks.
   */
  public void setUnitNumberCallback(MissionUtils.UnitNumberCallback callback) {
    this.callback = callback;
  }
}
