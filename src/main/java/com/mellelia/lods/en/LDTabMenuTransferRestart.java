/*
 * Full-screen notice shown after a transfer; pressing back starts LDSplash with
 * FLAG_ACTIVITY_CLEAR_TOP and then finishes this screen, so the startup flow is built again from
 * the splash screen.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;

import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;

public class LDTabMenuTransferRestart extends LDActivityFullScreen {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_menu_transfer_restart);
    }

    @Override
    public void onBackPressed() {
        // アプリ再起動時はLDSplashからStartupFlowが再構築されるようにする。
        Intent intent = new Intent(getApplicationContext(), LDSplash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityTranslucent(intent);
        super.onBackPressed();
    }
}
