/*
 * Pop-up that shows one Title and lays out its lower part by pop type: obtainable, obtained,
 * incentives, or anything else. The intent gives the title, the pop type, the currently equipped
 * title id and the remaining equip time in milliseconds. The equip button follows
 * Title.isCanEquip. For the obtainable and obtained types, a countdown started in onResume and
 * cancelled in onPause enables the button once the remaining time has run out. Equip finishes with
 * RESULT_OK and close or back with RESULT_CANCELED, both returning the launching intent so the
 * caller gets its extras back.
 */
package com.mellelia.lods.en.title;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.utils.LDCountDownTimer;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LDPopTitleDetails extends LDActivityPop {
    public static final String EXTRA_TITLE = "LDPopTitleDetails.title";
    public static final String EXTRA_POP_TYPE = "LDPopTitleDetails.popType";
    public static final String EXTRA_CURRENT_TITLE_ID = "LDPopTitleDetails.currentTitleID";
    /**
     * Remaining equip time in milliseconds at launch, as the grid adapter computes it.
     */
    public static final String EXTRA_CURRENT_EQUIP_DURATION = "LDPopTitleDetails.equipSec";
    
    public static final int POP_TYPE_FROM_OBTAINABLE = 0;
    public static final int POP_TYPE_FROM_OBTAINED = 1;
    public static final int POP_TYPE_FROM_INCENTIVES = 2;
    public static final int POP_TYPE_FROM_OTHERS = 3;
    
    private Title mTitle;
    private int mPopType;
    private int mCurrentTitleID;
    private long duration;
    private LDCountDownTimer timer;
    private long mTimeStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.title_pop_title_details);
        Intent data = getIntent();
        // A missing pop type reads as 0, which is the obtainable layout.
        mPopType = data.getIntExtra(EXTRA_POP_TYPE, 0);
        mTitle = (Title)data.getSerializableExtra(EXTRA_TITLE);
        mCurrentTitleID = data.getIntExtra(EXTRA_CURRENT_TITLE_ID, 0);
        duration = data.getLongExtra(EXTRA_CURRENT_EQUIP_DURATION, 0);
        // Taken at creation so each onResume can subtract the time elapsed since launch.
        mTimeStart = System.currentTimeMillis();
        
        setupCommonLayout();
        switch (mPopType) {
            case POP_TYPE_FROM_OBTAINABLE: {
                setupObtainableTitleLayout();
                break;
            }
            case POP_TYPE_FROM_OBTAINED: {
                setupObtainedTitleLayout();
                break;
            }
            case POP_TYPE_FROM_INCENTIVES: {
                setupGetTitleLayout();
                break;
            }
            case POP_TYPE_FROM_OTHERS:
            default: {
                setupOthersTitleLayout();
                break;
            }
        }
    }
    
    @Override
    protected void onResume() {
        // The countdown runs only for these two types and only with time left; it is rebuilt on
        // every resume because onPause cancels it.
        if (duration > 0 && (mPopType == POP_TYPE_FROM_OBTAINABLE || mPopType == POP_TYPE_FROM_OBTAINED)) {
            activateTimer(duration);
        }
        super.onResume();
    }
    
    private void activateTimer(long duration) {
        // Subtracts the elapsed time from the launch value: 30000 ms given and resumed 12000 ms
        // later counts down 18000 ms; resumed 31000 ms later gives -1000, so the button is enabled
        // at once.
        long adjustedDuration = duration - (System.currentTimeMillis() - mTimeStart);
        if (adjustedDuration <= 0) {
            enableEquipBtn();
        } else {
            // Drops any earlier countdown so that only one is running.
            stopTimer();
            timer = new LDCountDownTimer(adjustedDuration, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    enableEquipBtn();
                }
            };
            timer.start();
        }
    }
    
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.releaseHandler();
            timer = null;
        }
    }
    
    final void enableEquipBtn() {
        // For the obtainable type the button stays as is when the title isn't obtained or is
        // already the equipped one.
        if (mPopType == POP_TYPE_FROM_OBTAINABLE) {
            if (!mTitle.isObtained() || mTitle.getTitleId() == mCurrentTitleID) {
                return;
            }
        }
        // Marks the title equippable and then re-applies the button state, which attaches the
        // click listener.
        mTitle.setCanEquip(true);
        setBtnEquipBehaviour();
    }

    private void setupCommonLayout() {
        LDNetworkImageView image = (LDNetworkImageView)findViewById(R.id.LDPopTitleDetailsImage);
        image.setImageUrl(mTitle.getTitleImage());
        ((LDTextViewBold)findViewById(R.id.LDTitleName)).setText(mTitle.getTitleName());
        ((LDTextViewBold)findViewById(2131233347)).setText(mTitle.getTitleElement());
        ((LDTextViewBold)findViewById(2131233342)).setText(mTitle.getTitleRank());
        ((LDTextViewBold)findViewById(R.id.LDTitleEffect)).setText(mTitle.getEffect());
        ((LDTextViewBold)findViewById(R.id.LDTitleRankBonus)).setText(mTitle.getRankBonus());
        
        findViewById(R.id.LDPopTitleDetailsClose).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                onBackPressed();
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // Cancels with the launching intent so the caller still receives the title extras.
        setResult(Activity.RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }
    
    private void setupObtainableTitleLayout() {
        ((LDTextViewBold)findViewById(R.id.LDPopTitleDetailsCondition)).setText(mTitle.getCondition());
        ((LDTextViewBold)findViewById(R.id.LDTitleDuration)).setText(mTitle.getEquipDuration());
        
        // The obtainable date range is shown only for titles not yet obtained.
        if (!mTitle.isObtained()) {
            setObtainableDt();
        }
        
        setBtnEquipBehaviour();
    }
    
    private void setupObtainedTitleLayout() {
        findViewById(R.id.LDPopTitleDetailsCondDetails).setVisibility(View.GONE);
        ((LDTextViewBold)findViewById(R.id.LDTitleDuration)).setText(mTitle.getEquipDuration());
        setBtnEquipBehaviour();
    }
    
    private void setupOthersTitleLayout() {
        ((LDTextViewBold)findViewById(R.id.LDPopTitleDetailsCondition)).setText(mTitle.getCondition());
        findViewById(R.id.LDObtainableBottom).setVisibility(View.GONE);
        findViewById(R.id.LDObtainedBottom).setVisibility(View.GONE);
    }
    
    private void setupGetTitleLayout() {
        findViewById(R.id.LDTitleNameImage).setBackgroundResource(R.drawable.item_details_no_spacing);
        findViewById(R.id.LDTitleName).setBackgroundResource(2131166400);
        ((LDTextViewBold)findViewById(R.id.LDPopTitleDetailsCondition)).setText(mTitle.getCondition());
        ((LDTextViewBold)findViewById(R.id.LDTitleDuration)).setText(mTitle.getEquipDuration());
        findViewById(R.id.LDObtainedBottom).setVisibility(View.GONE);
    }

    private void setBtnEquipBehaviour() {
        Button btnEquip = (Button)findViewById(R.id.LDObtainedBottom);
        // In the obtained view the title already equipped has no equip button.
        if (mPopType == POP_TYPE_FROM_OBTAINED && mTitle.getTitleId() == mCurrentTitleID) {
            btnEquip.setVisibility(View.GONE);
        } else {
            boolean isEnabled = mTitle.isCanEquip();
            btnEquip.setEnabled(isEnabled);
            // The listener is attached only when the button is enabled; enableEquipBtn calls this
            // again later to attach it.
            if (isEnabled) {
                btnEquip.setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        LDPopTitleDetails.this.setResult(Activity.RESULT_OK, getIntent());
                        LDPopTitleDetails.this.finish();
                    }
                });
            }
        }
    }
    
    private String formatDate(Date date) {
        // Month and day only, each as two digits, separated by a slash.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
        return dateFormat.format(date);
    }
    
    private void setObtainableDt() {
        findViewById(R.id.LDTitleObtainableWrapper).setVisibility(View.VISIBLE);
        String dateStart = mTitle.getDateStart();
        String dateEnd = mTitle.getDateEnd();
        // Both dates must be non-empty; otherwise the text is left as the layout set it.
        if (!TextUtils.isEmpty(dateStart) && !TextUtils.isEmpty(dateEnd)) {
            dateStart = formatDate(LDUtilities.parseDate(dateStart));
            dateEnd = formatDate(LDUtilities.parseDate(dateEnd));
            String obtainableStr = String.format(getResourceString(R.string.title_obtainable_date), dateStart, dateEnd);
            ((LDTextViewBold)findViewById(R.id.LDTitleObtainable)).setText(obtainableStr);
        }
    }

    @Override
    protected void onPause() {
        // Cancels the countdown while paused; onResume starts a new one from the launch time.
        stopTimer();
        super.onPause();
    }
}
