/*
 * Runs the tutorial chance popup: it plays a sound, animates the edge image, shows a fixed sample
 * item and keeps the success control disabled. The skip control opens the use-item tutorial popup
 * with request code 100, and onActivityResult handles only that request. On RESULT_CODE_OK, it
 * forwards the resultJSON and pointer extras to the success popup and closes itself.
 * RESULT_CODE_NG and any other code leave it open.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPopTutorial;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDPopTutorialChance extends LDActivityPopTutorial {

    /**
     * リザルトコード：成功.
     */
    public static final int RESULT_CODE_OK = 201;
    /**
     * リザルトコード：失敗.
     */
    public static final int RESULT_CODE_NG = 202;
    /**
     * Intent内Jsonキー.
     */
    public static final String INTENT_EXTRA_RESULT_JSON = "resultJson";


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.content_pop_tutorial_chance);

        // サウンド再生
        LDSoundManager.playSoundEffects(SOUND.COMMON_02);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_crowd_pattern1);
        // Reverse mode matters only if the loaded animation repeats; it then plays back and forth.
        anim.setRepeatMode(Animation.REVERSE);
        ((ImageView) findViewById(R.id.chance_edge)).startAnimation(anim);

        // Disabled so that the skip control is the only way forward.
        findViewById(R.id.success).setEnabled(false);
        findViewById(R.id.skip).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Request code 100 is the one onActivityResult matches.
                startActivityForResultTranslucent(new Intent(getApplicationContext(), LDPopTutorialUseItem.class), 100);
            }
        });

        ((TextView) findViewById(R.id.text_item)).setText(R.string.sample_item);
        ((LDNetworkImageView) findViewById(R.id.img_item)).setImageUrl("/image/warrior/detail/warrior_detail_012.png");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    case RESULT_CODE_OK:
                        // The success popup is started before back() closes this one, so it takes
                        // this popup's place; a missing pointer extra becomes 0.
                        Intent intent = new Intent(getApplicationContext(), LDPopTutorialSuccess.class);

                        intent.putExtra("resultJSON", data.getStringExtra("resultJSON"));
                        intent.putExtra("pointer", data.getIntExtra("pointer", 0));

                        startActivityForResultTranslucent(intent, 100);
                        // チャンス壱は捨てる
                        back();
                        break;

                    // A failed item use does nothing, so the player stays here and can press skip
                    // again.
                    case RESULT_CODE_NG:
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
