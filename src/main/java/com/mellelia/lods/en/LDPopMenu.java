/*
 * Main menu popup in which most buttons open no screen themselves. Instead they set a result code,
 * often with an intent naming the screen to open, and close through back() so the calling tab acts
 * on it. The purchase log button is wired only when LDGlobals.hasJOGAFunction() is true and is
 * hidden otherwise. The maintenance button starts LDPopCampaign directly before returning
 * RESULT_OK.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopMenu extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_menu);

		findViewById(R.id.btnSettings).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// Returns only the LDTabMenu.RESULT_COLOSSEUM code with no data, so the caller
				// acts on the code alone.
				setResult(LDTabMenu.RESULT_COLOSSEUM);
				back();
			}
		});
		findViewById(R.id.btnConsents).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDTabMenuSettings.class);
				setResult(LDTabMenu.RESULT_SETTINGS_MENU, intent);
				back();
			}
		});
        if (LDGlobals.hasJOGAFunction()) {
            findViewById(R.id.btnPurchaseLog).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    // The extras travel in the result data to whoever starts this intent;
                    // RESULT_OK with this intent is how the caller tells this choice apart.
                    Intent intent = new Intent(getApplicationContext(), LDTabMenuPurchaseLog.class);
                    intent.putExtra("parentTabIndex", 4);
                    intent.putExtra("tab", 0);
                    setResult(RESULT_OK, intent);
                    back();
                }
            });
        } else {
            // GONE also removes the button's space from the layout, so the remaining buttons close
            // up.
            findViewById(R.id.btnPurchaseLog).setVisibility(View.GONE);
        }
		findViewById(R.id.btnServerMaintenance).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// The campaign popup is started before this menu closes, so it appears while the
				// caller handles RESULT_OK.
				startActivityTranslucent(new Intent(getApplicationContext(), LDPopCampaign.class));
				setResult(RESULT_OK);
				back();
			}
		});
		findViewById(R.id.btnOtherQandA).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDTabMenuOtherQandA.class);
				setResult(LDTabMenu.RESULT_QAA_MENU, intent);
				back();
			}
		});
		findViewById(R.id.btnTips).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDTabWebView.class);
				intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
				// The template id comes from the release target code, so which tips page opens
				// depends on that code.
				intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, LDConstants.getReleaseTargetCode());
				intent.putExtra("retry_only", true);
				intent.putExtra("default_msg", false);
				// This uses the raw code 103 rather than an LDTabMenu constant, so the caller must
				// match that number.
				setResult(103, intent);
				back();
			}
		});
		findViewById(R.id.btnOssLicense).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDTabWebView.class);
				// This is a page name with no template id, unlike the tips button.
				intent.putExtra(LDTabWebView.INTENT_URL, "oss_license.html");
				setResult(LDTabMenu.RESULT_LEGAL, intent);
				back();
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// Unlike the other buttons, this sets no result before closing.
				back();
			}
		});
	}
}
