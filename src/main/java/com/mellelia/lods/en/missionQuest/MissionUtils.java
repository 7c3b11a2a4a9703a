/*
 * Opens the mission reward pop-ups with startActivityForResult, tagging each one with a request
 * code from the constants here so the caller's onActivityResult can pick the next pop-up. Pop-ups
 * that continue a chain carry the whole rewards bundle under "rewardsBundle", while the exp and
 * rewards screens receive only the incentive lists. UnitNumberCallback lets a caller receive the
 * rank-up and max-rank-up counts used to step through those pop-ups.
 */
package com.mellelia.lods.en.missionQuest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mellelia.lods.en.LDPopMaxRewards;
import com.mellelia.lods.en.LDPopQuestLevelUp;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.MaxEvolutionReward;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.warriors.LDPopTopWarriorRankUp;

import java.util.ArrayList;

public class MissionUtils {

    /**
     * Request codes that tell the caller's onActivityResult which pop-up has just closed.
     */
    public static final int REQUEST_REWARD_COLLECT = 210;
    public static final int REQUEST_LEVEL_UP = 110;
    public static final int REQUEST_RANK_UP = 310;
    public static final int REQUEST_MAX_RANK_UP = 410;
    public static final int REQUEST_COLLECT_ALL = 510;
    public static final int  REQUEST_REWARD_NONE = -1;

    /**
     * Shows the Exp gain pop-up
     * @param activity
     * @param bundle
     */
    public static void showRewardsExp(final Activity activity,final Bundle bundle)
    {
        // Copies only the two incentive lists out of the bundle and leaves out a list that is
        // null. It returns REQUEST_REWARD_COLLECT, which the tab screen treats as its default case
        // and answers by reloading.
        Intent popRewards = new Intent(activity,LDPopMissionIncentivesExp.class);
        ArrayList mainMissionIcentives = bundle.getParcelableArrayList("mainMissionIncentives");
        ArrayList subMissionIncentives = bundle.getParcelableArrayList("subMissionIncentives");

        if(mainMissionIcentives != null)
            popRewards.putParcelableArrayListExtra("mainMissionIncentives",mainMissionIcentives);
        if(subMissionIncentives != null)
            popRewards.putParcelableArrayListExtra("subMissionIncentives",subMissionIncentives);
        activity.startActivityForResult(popRewards,REQUEST_REWARD_COLLECT);
    }

    /**
     * Shows the rewards pop-up
     * @param activity
     * @param mainMissionIncentives
     * @param subMissionIncentives
     * @param requestCode
     */
    public static void showRewards(final Activity activity,ArrayList mainMissionIncentives,ArrayList subMissionIncentives, int requestCode)
    {
        // Same as showRewardsExp, but takes the lists directly and uses a request code chosen by
        // the caller.
        Intent popRewards = new Intent(activity,LDPopMissionIncentives.class);
        if(mainMissionIncentives != null)
            popRewards.putParcelableArrayListExtra("mainMissionIncentives",mainMissionIncentives);
        if(subMissionIncentives != null)
            popRewards.putParcelableArrayListExtra("subMissionIncentives",subMissionIncentives);

        activity.startActivityForResult(popRewards, requestCode);
    }

    /**
     * Starts a reward chain by sending the whole bundle with the LD_COMMON_50 message. It returns
     * REQUEST_LEVEL_UP so the caller can choose the next pop-up from the bundle's keys.
     */
    public static void showLevelUpExp(final Activity activity,final Bundle bundle)
    {
        Intent popLevelUp = new Intent(activity,LDPopQuestLevelUp.class);
        popLevelUp.putExtra("rewardsBundle",bundle);
        popLevelUp.putExtra("messageExtra", activity.getString(R.string.LD_COMMON_50));
        activity.startActivityForResult(popLevelUp, REQUEST_LEVEL_UP);

    }

    public static void  showWarriorRankUp(final Activity activity,final Bundle bundle)
    {
        Incentives incentives = (Incentives) bundle.getSerializable("evolvedUnits");
        // Takes the first evolved unit off the unit list with remove() and shows it.
        Warrior warrior = (Warrior) incentives.getEvolvedUnits().remove();
        //Clear data to prevent accidentally reusing this data
        showWarriorRankUpModular(activity,bundle,warrior);
    }

    /**
     * Shows the given warrior and forwards the bundle, so the REQUEST_RANK_UP handler can read the
     * remaining units from it.
     */
    public static  void showWarriorRankUpModular(final  Activity activity, final Bundle bundle, Warrior warrior) {
        Intent warriorRank = new Intent(activity,LDPopTopWarriorRankUp.class);
        warriorRank.putExtra("warriorObject", warrior);
        warriorRank.putExtra("rewardsBundle", bundle);
        activity.startActivityForResult(warriorRank, REQUEST_RANK_UP);
    }
    
    
    public static void showWarriorMaxRankUp(final Activity activity,final Bundle bundle)
    {
        Incentives incentives = (Incentives) bundle.getSerializable("maxEvolved");
        // Takes the first max-evolution reward off the reward list with remove() and shows it.
        MaxEvolutionReward maxRewards = (MaxEvolutionReward) incentives.getMaxRewards().remove();
        //Clear data to prevent accidentally reusing this data
        showWarriorMaxRankUpModular(activity,bundle,maxRewards);
    }

    /**
     * Shows one max-evolution reward and forwards the bundle for the REQUEST_MAX_RANK_UP handler.
     */
    public static void showWarriorMaxRankUpModular(final Activity activity,final Bundle bundle,MaxEvolutionReward maxReward)
    {
        Intent maxRewardPop = new Intent(activity,LDPopMaxRewards.class);
        maxRewardPop.putExtra("max_rewards",maxReward);
        maxRewardPop.putExtra("rewardsBundle", bundle);
        activity.startActivityForResult(maxRewardPop, REQUEST_MAX_RANK_UP);
    }

    public static void showCollectAllConfirmation(Activity activity,String txtMsg) {
        // Confirmation pop-up titled with LD_BUTTONS_31 that shows the caller's message. It
        // returns REQUEST_COLLECT_ALL.
        Intent showMissionCollectAlert = new Intent(activity,LDPopAcknowledgement.class);
        showMissionCollectAlert.putExtra("title", activity.getString(R.string.LD_BUTTONS_31));
        showMissionCollectAlert.putExtra("msg",txtMsg);
        activity.startActivityForResult(showMissionCollectAlert, REQUEST_COLLECT_ALL);
    }
    /**
     * This interface is used to display the rank up alert messages
     * in sequential order.
     * 
     *
     */
    public interface UnitNumberCallback {
        void onRankUpCount(int rankUpCount);
        void onMaxRankUpCount(int maxRankUpCount);
    }
}
