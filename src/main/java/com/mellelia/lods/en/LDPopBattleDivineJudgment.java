/*
 * Shows the divine judgment popup with a sound and reports the player's choice to the screen that
 * opened it. Tapping the attack area reports LDTabBattle.BATTLE_ATTACK_AGAIN, while the close
 * button or the back key reports RESULT_CANCELED. All three finish through back().
 */
package com.mellelia.lods.en;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopBattleDivineJudgment extends LDActivityPop{

    @Override
    public void onCreate(Bundle savedInstanceState){
        
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_battle_devine_judgment);
        LDSoundManager.playSoundEffects(SOUND.COMMON_01);
        
        
        findViewById(R.id.boss_battle_close).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                setResult(RESULT_CANCELED);
                back();
            }
        });
        findViewById(R.id.boss_battle_attack_screen).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                setResult(LDTabBattle.BATTLE_ATTACK_AGAIN);
                back();
            }
        });
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key-down and consumed, so super never receives it; other keys and
        // key-up events pass through unchanged.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    setResult(RESULT_CANCELED);
                    back();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
