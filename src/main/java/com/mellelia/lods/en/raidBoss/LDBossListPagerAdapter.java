/*
 * Feeds a two-page ViewPager for a raid boss: page 0 shows the boss stats and attack button, page
 * 1 the combo gauge and the support buttons. Both layouts are inflated once in the constructor and
 * kept, so the pager always receives the same view instances and updateContents can fill them at
 * any time after construction. updateContents binds one AbsBossList, tagging every button with its
 * encounter id and routing all clicks to the single listener passed in. updateTime counts both
 * timers down from a start timestamp and reports when the combo timer has run out.
 */
package com.mellelia.lods.en.raidBoss;

import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.guildboss.AbsBossList;
import com.mellelia.lods.en.utils.LDUtilities;

public class LDBossListPagerAdapter extends PagerAdapter {

    /**
     * Must match the two views that instantiateItem can return; a larger count would reach the
     * default case and add a null view.
     */
    private static final int PAGE_COUNT = 2;

    protected View bossListView;
    protected LDTextViewBold bossName;
    protected LDTextViewBold bossRace;
    protected LDTextViewBold bossTimer;
    protected LDTextViewBold bossHealth;
    protected LDTextViewBold bossLevel;
    protected LDTextViewBold bossAttackBoost;
    protected ProgressBar bossHpGauge;

    protected LDButton attack;
    protected LDButton escape;
    protected LDButton requestSupport;
    protected LDButton participants;
    protected LDButton rewards;

    protected LDTextViewBold comboTimer;
    protected LDTextViewBold bossComboLevel;
    protected LDTextViewBold bossComboAttackBoost;
    protected ProgressBar comboGauge;
    protected View supportBossListView;

    private LDActivity mActivity;
    private View.OnClickListener mClickListener;

    public LDBossListPagerAdapter(final LDActivity p_activity, final View.OnClickListener clickListener) {
        mActivity = p_activity;
        mClickListener = clickListener;
        setupViews();
    }

    protected void setupViews(){
        bossListView = LayoutInflater.from(mActivity).inflate(R.layout.ld_boss_list_slot, null);
        bossName = (LDTextViewBold)bossListView.findViewById(R.id.bossName);
        bossRace = (LDTextViewBold)bossListView.findViewById(R.id.bossRaceGroup);
        bossHealth = (LDTextViewBold)bossListView.findViewById(R.id.bossHealth);
        bossLevel = (LDTextViewBold)bossListView.findViewById(R.id.bossLevel);
        bossAttackBoost = (LDTextViewBold)bossListView.findViewById(R.id.bossAttackBoost);
        bossHpGauge = (ProgressBar)bossListView.findViewById(R.id.bossProgressBar);
        attack = (LDButton)bossListView.findViewById(R.id.bossAttack);
        // The boss timer lives on page 0 and the combo timer on page 1, so updateTime touches both
        // pages.
        bossTimer = (LDTextViewBold)bossListView.findViewById(R.id.bossTimer);

        supportBossListView = LayoutInflater.from(mActivity).inflate(R.layout.ld_support_boss_list_slot, null);
        bossComboLevel = (LDTextViewBold)supportBossListView.findViewById(R.id.bossComboLevel);
        bossComboAttackBoost = (LDTextViewBold)supportBossListView.findViewById(R.id.bossComboAttackBoost);
        comboGauge = (ProgressBar)supportBossListView.findViewById(R.id.bossComboProgressBar);
        escape = (LDButton)supportBossListView.findViewById(R.id.bossEscape);
        requestSupport = (LDButton)supportBossListView.findViewById(R.id.requestSupport);
        participants = (LDButton)supportBossListView.findViewById(R.id.bossParticipants);
        rewards = (LDButton)supportBossListView.findViewById(R.id.bossRewards);
        comboTimer = (LDTextViewBold)supportBossListView.findViewById(R.id.bossComboTimer);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View newPage = null;
        switch(position){
            case 0: newPage = bossListView;
                break;
            case 1: newPage = supportBossListView;
                break;
            default: break;
        }

        ((ViewPager) container).addView(newPage, 0);
        return newPage;
    }

    @Override
    public void destroyItem(View container, int position, Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as its key
        // object.
        return view == (View)object;
    }

    public void updateContents(final AbsBossList bossList) {
        showBossListInfo(bossList);
        showSupportBossListInfo(bossList);
    }

    private void showBossListInfo(final AbsBossList bossList){

        //Set button's Tag
        attack.setTag(bossList.getEncounterId());
        // All buttons share one listener, which has to tell them apart by view and read the
        // encounter id from the tag.
        attack.setOnClickListener(mClickListener);

        bossName.setText(bossList.getName());
        bossRace.setText(bossList.getRace());
        bossAttackBoost.setText(mActivity.getString(R.string.LD_BOSS_LIST_COMBO_BOOST) + LDUtilities.formatNum(bossList.getComboBonusRate(), "#,###.##"));
        bossHealth.setText(LDUtilities.formatNumThousands(bossList.getHealth()));
        bossLevel.setText(LDUtilities.formatNumThousands(bossList.getLevel()));
        // Max is set before progress so that the progress is not clamped against an older, smaller
        // max.
        bossHpGauge.setMax(bossList.getMaxHealth());
        bossHpGauge.setProgress(bossList.getHealth());
    }

    private void showSupportBossListInfo(final AbsBossList bossList){
        bossComboAttackBoost.setText(mActivity.getString(R.string.LD_BOSS_LIST_COMBO_BOOST) + LDUtilities.formatNum(bossList.getComboBonusRate(), "#,###.##"));
        bossComboLevel.setText(String.valueOf(bossList.getComboLevel()));

        //Setup comboBar
        float displayCombo = bossList.getDisplayCombo();
        // The gauge shows the fraction of the combo reached, scaled to the expiry time: comboStep
        // is that fraction, and the max is chosen so that progress comboExpire sits at it.
        // Example: displayCombo 30 and needComboNext 10 give comboMax 40 and step 0.75;
        // comboExpire 60 then gives max 80, so progress 60 fills 75%.
        float comboMax = displayCombo + bossList.getNeedComboNext();
        float comboStep = displayCombo / comboMax;
        float comboResult = bossList.getComboExpire()/comboStep;

        comboGauge.setMax(Math.round(comboResult));
        comboGauge.setProgress((int)bossList.getComboExpire());

        //Setup Buttons
        int encounterId = bossList.getEncounterId();


        //Setup requestSupport
        requestSupport.setTag(encounterId);
        requestSupport.setOnClickListener(mClickListener);
        // Support can be requested only when the boss data allows help; updateTime applies this
        // again while time remains.
        requestSupport.setEnabled(bossList.isCanHelp());

        //Setup escape
        escape.setTag(encounterId);
        escape.setOnClickListener(mClickListener);

        //Setup participants
        participants.setTag(encounterId);
        participants.setOnClickListener(mClickListener);

        //Setup rewards
        rewards.setTag(encounterId);
        rewards.setOnClickListener(mClickListener);

    }

    /**
     * elapsedRealTime is compared with SystemClock.uptimeMillis, so it must come from that clock;
     * a negative value skips every update and returns false. Whole seconds since that moment are
     * subtracted from the bound boss's remaining and combo-expiry times, which are not themselves
     * changed.
     */
    public boolean updateTime(final AbsBossList bossList, long elapsedRealTime){
        boolean needToReset = false;
        long oldTime = elapsedRealTime;
        if(oldTime >= 0){
            long currTime = SystemClock.uptimeMillis();
            // Integer division drops partial seconds: 65,900 ms gives 65, so a remaining time of
            // 120 shows 55.
            long diffSec = (currTime - oldTime) / 1000;

            int tmpRemain = (int) (bossList.getRemainingTime() - diffSec);
            int tmpExpire = (int) (bossList.getComboExpire() - diffSec);

            if(tmpRemain <= 0){
                // Once the fight time is over, the actions that act on the boss are disabled,
                // while participants and rewards stay usable.
                attack.setEnabled(false);
                escape.setEnabled(false);
                requestSupport.setEnabled(false);
                tmpRemain = 0;
            }else{
                attack.setEnabled(true);
                escape.setEnabled(true);
                requestSupport.setEnabled(bossList.isCanHelp());
            }

            tmpExpire = tmpExpire<=0?0:tmpExpire;

            //Change textValues
            bossTimer.setText(LDUtilities.formatTime(tmpRemain));
            comboTimer.setText(LDUtilities.formatTime(tmpExpire));
            comboGauge.setProgress(tmpExpire);

            //If timer reaches zero, we need to stop calling this method
            if(tmpExpire == 0 && !bossList.getComboLevel().equals("0")){
                needToReset = true;
            }
        }
        return needToReset;
    }
}
