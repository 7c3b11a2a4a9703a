/*
 * Static info popup whose cancel button simply closes it.
 */
package com.mellelia.lods.en.raidBoss;

import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopRaidBossReinforcementInfo extends LDActivityPop {

    /*
     * Called when the activity is first created.
     */
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContent( R.layout.ld_get_reinforcement_attainment );

        // No result is set, so a caller waiting for a result receives Android's default
        // RESULT_CANCELED.
        findViewById( R.id.ld_btn_cancel ).setOnClickListener( new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                finish();
            }
        });
    }

}
