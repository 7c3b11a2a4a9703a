/*
 * Shows a swipeable set of gacha results, one fragment page per result, and returns the player's
 * choice to the calling activity. The GachaStatus passed in the intent feeds the page adapter, and
 * each page forwards its accept and retry clicks to onPageClick, which opens a confirmation popup.
 * Only when that popup returns RESULT_OK does onActivityResult set RESULT_ACCEPT with the chosen
 * page index, or RESULT_RETRY, and finish.
 */
package com.mellelia.lods.en.gacha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.model.gacha.GachaResult;
import com.mellelia.lods.en.model.gacha.GachaStatus;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDSelectRetryActivity extends LDActivityTabChild implements ViewPager.OnPageChangeListener, LDSelectRetryPage.OnPageClickListener {

    public static final String INTENT_GACHA_STATUS = "gachaStatus";

    public static final int RESULT_RETRY = 1;
    public static final int RESULT_ACCEPT = 2;
    public static final String RESULT_INTENT_REWARD_POSITION = "warriorPosition";

    public static final int REQUEST_CONFIRM_RETRY = 1;
    public static final int REQUEST_CONFIRM_ACCEPT = 2;

    ViewPager viewPager;

    private ImageView banner;
    private View gachaLeft;
    private View gachaRight;

    private GachaStatus gachaStatus;
    int pageSize;

    /**
     * Holds Integer.MIN_VALUE until an accept button is clicked. It is sent back only on the
     * accept path, and onPageClick always sets it before that popup opens.
     */
    private int selectedRewardPosition = Integer.MIN_VALUE;

    /**
     * The left arrow steps back one page and any other view steps forward. The bounds check drops
     * moves past either end: with pageSize 3 on page 2, a right tap gives 3 and is ignored.
     */
    private View.OnClickListener onClickListener = new OnControlledClickListener() {

        @Override
        public void onControlledClick(View v) {
            int nextPage;
            if (v.getId() == R.id.gacha_left_arrow) {
                nextPage = viewPager.getCurrentItem() - 1;
            } else {
                nextPage = viewPager.getCurrentItem() + 1;
            }
            if (nextPage >= 0 && nextPage < pageSize) {
                viewPager.setCurrentItem(nextPage, true);
            }
        }
    };

    @Override
    public void onPageClick(View v) {
        switch (v.getId()) {
            case R.id.accept:
            case R.id.accept_only:
                // The tag is the page index that the fragment stored on the button, which is also
                // the reward's index in the result list.
                selectedRewardPosition = (Integer) v.getTag();
                String msg = getString(R.string.gacha_confirm_claim_title, getRewardName(selectedRewardPosition));
                showConfirmPop(msg, REQUEST_CONFIRM_ACCEPT, R.string.receive);

                break;
            case R.id.retry:
                // Retry leaves selectedRewardPosition as it is, since only the retry result code
                // is returned.
                showConfirmPop(getString(R.string.gacha_retry_confirm_msg), REQUEST_CONFIRM_RETRY, R.string.retry);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as closing the popup, leaves this activity open so
        // the player can choose again.
        switch (requestCode) {
            case REQUEST_CONFIRM_ACCEPT:
                if (resultCode == Activity.RESULT_OK) {
                    Intent i = new Intent();
                    i.putExtra(RESULT_INTENT_REWARD_POSITION, selectedRewardPosition);
                    setResult(RESULT_ACCEPT, i);
                    finish();
                }
                break;
            case REQUEST_CONFIRM_RETRY:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(RESULT_RETRY);
                    finish();
                }
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.ld_gacha_select_and_retry);


        gachaStatus = (GachaStatus) getIntent().getSerializableExtra(INTENT_GACHA_STATUS);

        banner = (ImageView) findViewById(R.id.banner);

        viewPager = (ViewPager) findViewById(R.id.pager);
        LDSelectRetryPageAdapter pageAdapter = new LDSelectRetryPageAdapter(getSupportFragmentManager(),this,gachaStatus);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(this);
        // pageSize is read once from the adapter. Both the arrow bounds check and the arrow
        // visibility depend on it matching the result list size.
        pageSize = pageAdapter.getCount();
        gachaLeft = findViewById(R.id.gacha_left_arrow);
        gachaRight = findViewById(R.id.gacha_right_arrow);
        gachaLeft.setOnClickListener(onClickListener);
        gachaRight.setOnClickListener(onClickListener);

        // For play type 1 the banner is hidden and the right arrow is not touched here. For any
        // other play type the right arrow is shown only when there is a second page to move to.
        if (gachaStatus.getPlayType() == 1) {
            banner.setVisibility(View.GONE);
        } else {
            if (pageSize > 1) {
                gachaRight.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setArrowVisibility();
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last. With a single page
     * both are hidden, because index 0 is also pageSize - 1.
     */
    private void setArrowVisibility(){
        int pageIndex = viewPager.getCurrentItem();

        gachaLeft.setVisibility(pageIndex==0?View.GONE:View.VISIBLE);
        gachaRight.setVisibility(pageIndex==pageSize-1?View.GONE:View.VISIBLE);
    }

    private String getRewardName(int pos) {
        // pos must be a valid index into the result list, since it comes from a page's own index.
        GachaResult result = (GachaResult) gachaStatus.getGachaResult().get(pos);
        // type 3 is an item reward, the others are warriors
        return result.getType() == 3 ? result.getItem().getName() : result.getNewUnit().getName();
    }

    private void showConfirmPop(String content, int requestCode, int button2Title) {
        Intent i = new Intent(this, LDPopConfirmation.class);
        i.putExtra("title", getString(R.string.gacha_confirmation));
        i.putExtra("msg", content);
        i.putExtra("isCancelBlack", true);
        i.putExtra("btnNm2", getString(button2Title));
        i.putExtra("btnNm1", getString(R.string.advise));

        // Only the retry confirmation gets the alternate background and red text for its second
        // button.
        if (requestCode == REQUEST_CONFIRM_RETRY) {
            i.putExtra("btnNm2Resource", R.drawable.bt_cancel);
            i.putExtra("btnNm2TextColor", R.color.red);
        }

        startActivityForResult(i, requestCode);
    }

}
