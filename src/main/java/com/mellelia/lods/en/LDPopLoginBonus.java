/*
 * Shows the daily login bonus from a JSON string passed as "resultJSON". Its login_bonus node
 * supplies the item and rank images, the item name, the consecutive-login days, the gauge volume
 * and the bonus shown when the gauge overflows. If elapsed_day_bonus is enabled and the popup was
 * not opened from a web view, it launches LDPopContinueBonus. onActivityResult then alternates
 * between that popup and the screen it returns, re-reading the original JSON each time. The detail
 * button hands a web view intent back to the caller as the result instead of starting it here.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopLoginBonus extends LDActivityPop {

    /**
     * Request codes that let onActivityResult tell which child activity returned.
     */
    private static final int REQUEST_WEBVIEW = 3;
    private static final int REQUEST_CONTINUE_BONUS = 2;

    private Intent intent;
    String DETAIL_PAGE_ID;

    /**
     * BASE_GAUGE_INCREASE scales gaugeIncrease, which is read as a percentage, into the overflow
     * bonus stored in the static totalLoginBonus.
     */
    private static int BASE_GAUGE_INCREASE = 10;
    private static int MAX_LOGIN_BONUS = 100;
    private static int totalLoginBonus;
    private static final int MAX_DAY = 999;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.ld_pop_login_bonus);
        intent = getIntent();
        JsonNode node = LDUtilities.getJsonNode(intent.getStringExtra("resultJSON"));
        JsonNode nodeLoginBonus = node.path("login_bonus");
        DETAIL_PAGE_ID = nodeLoginBonus.path("detailPageId").getTextValue();
        LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COLLECTION_COMPLETED);

        LDNetworkImageView iv = (LDNetworkImageView) findViewById(R.id.loginBonusImage);
        iv.setImageUrl(nodeLoginBonus.path("itemImage").getTextValue());

        // login rank image
        iv = (LDNetworkImageView) findViewById(R.id.loginDaysImage);
        iv.setImageUrl(nodeLoginBonus.path("loginRankImage").getTextValue());
        iv.invalidate();

        // For example, gaugeIncrease 150 gives 10 * 1.5 = 15, and 155 gives 15.5, which the int
        // cast truncates to 15.
        totalLoginBonus = (int) (BASE_GAUGE_INCREASE * (nodeLoginBonus.path("gaugeIncrease").getIntValue() / 100F));

        ((TextView) findViewById(R.id.lblGiftName)).setText(nodeLoginBonus.path("itemName").getTextValue());

        // Day counts above MAX_DAY are shown as 999, so the label never exceeds three digits.
        if (nodeLoginBonus.path("loginContinue").getIntValue() <= MAX_DAY) {
            ((TextView) findViewById(R.id.lblLoginDays)).setText(nodeLoginBonus.path("loginContinue").getIntValue() + " " + getString(R.string.bonus_days));
        } else {
            ((TextView) findViewById(R.id.lblLoginDays)).setText(MAX_DAY + " " + getString(R.string.bonus_days));
        }

        String loginGaugeExceedBonus = getString(R.string.login_gauge_exceed_bonus);
        String pointUnit = getString(R.string.login_point_unit);
        ((TextView) findViewById(R.id.lblGaugeMaxPx)).setText(loginGaugeExceedBonus + totalLoginBonus + pointUnit);
        ((TextView) findViewById(R.id.lblGaugePx)).setText(nodeLoginBonus.path("gaugeVolume").getIntValue() + pointUnit);

        ((ProgressBar) findViewById(R.id.imgStatus)).setProgress(nodeLoginBonus.path("gaugeVolume").getIntValue());

        // Only a volume of exactly 100 swaps in the full-gauge bar; any other value keeps the
        // normal bar.
        if (nodeLoginBonus.path("gaugeVolume").getIntValue() == MAX_LOGIN_BONUS) {
            findViewById(R.id.loginBarImage).setVisibility(View.GONE);
            findViewById(R.id.gagebarImageMax).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btnBackLoginBonus).setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                back();
            }
        });

        findViewById(R.id.btnDetail).setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(LDPopLoginBonus.this, LDAnimatedWebView.class);
                // The caller receives this intent as RESULT_OK data and opens the page itself,
                // using DETAIL_PAGE_ID from the JSON as the template id.
                intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
                intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, DETAIL_PAGE_ID);
                setResult(RESULT_OK, intent);
                back();
            }
        });
        // Because the default is true, the continue-bonus popup starts only when the caller
        // explicitly passes isFromWebview as false.
        Boolean isFromWebview = this.intent.getBooleanExtra("isFromWebview", true);
        if (node.path("elapsed_day_bonus").path("display_enabled").getBooleanValue() && !isFromWebview) {
            Intent intent = new Intent(this, LDPopContinueBonus.class);
            intent.putExtra("resultJSON", node.path("elapsed_day_bonus").toString());
            startActivityForResultTranslucent(intent, REQUEST_CONTINUE_BONUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result ends the chain between the two children.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONTINUE_BONUS:
                    // The data returned by LDPopContinueBonus is itself started as the next
                    // activity with mode "continue", so that result must name a component to open.
                    data.putExtra("mode", "continue");
                    startActivityForResultTranslucent(data, REQUEST_WEBVIEW);
                    overridePendingTransition(R.anim.layout_behind_in, R.anim.layout_coming_out);
                    break;
                case REQUEST_WEBVIEW:
                    // Here intent still names the field holding the launch intent, because the
                    // local of the same name is only declared on the next line.
                    JsonNode node = LDUtilities.getJsonNode(intent.getStringExtra("resultJSON"));
                    Intent intent = new Intent(this, LDPopContinueBonus.class);
                    intent.putExtra("resultJSON", node.path("elapsed_day_bonus").toString());
                    startActivityForResultTranslucent(intent, REQUEST_CONTINUE_BONUS);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
