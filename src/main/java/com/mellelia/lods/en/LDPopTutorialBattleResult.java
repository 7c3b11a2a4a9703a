/*
 * Shows the tutorial battle result popup, mixing values from the server's result JSON with fixed
 * sample values for the target. onCreate parses the result extra with Jackson. When parsing
 * succeeds, it fills the player's thumbnail, name, stamina, rewards and attack. It then always
 * sets the fixed target image, series and HP texts. The battleRound extra picks the zone name and
 * the remaining target HP, and the OK button closes the popup.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPopTutorial;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LDPopTutorialBattleResult extends LDActivityPopTutorial {

    // 出撃時の戦況
    public static final int BATTLE1 = 101;
    /**
     * Callers pass one of these values in the battleRound extra; each selects a zone name and a
     * remaining target HP below.
     */
    public static final int BATTLE2 = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.content_pop_tutorial_battle_result);

        Intent intent = getIntent();

        // Stays null when the extra cannot be parsed, which skips every view that depends on the
        // JSON; the fixed target views below are still set.
        JsonNode jsonNode = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            jsonNode = mapper.readTree(intent.getStringExtra("result"));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (jsonNode != null) {
            // path() never returns null. A missing key yields a missing node whose getTextValue is
            // null and whose getIntValue is 0, so absent fields show as empty text or 0 instead of
            // throwing. The same stamina value fills both the label and the progress bar.
            JsonNode userNode = jsonNode.path("user");
            String thumbnail = userNode.path("image_thumbnail").getTextValue();
            ((LDNetworkImageView) findViewById(R.id.thumbnail)).setImageUrl(thumbnail);

            ((TextView) findViewById(R.id.character_name)).setText(userNode.path("name").getTextValue());

            ((TextView) findViewById(R.id.stamina_value)).setText(String.valueOf(userNode.path("physical_strength_vital").getIntValue()));
            ((TextView) findViewById(R.id.stamina_use)).setText("(-" + jsonNode.path("usePhysicalStrengthVital").getIntValue() + ")");
            ((ProgressBar) findViewById(R.id.stamina_slider)).setProgress(userNode.path("physical_strength_vital").getIntValue());
            ((TextView) findViewById(R.id.reward_point)).setText("+ " + String.valueOf(jsonNode.path("point").getIntValue()));
            ((TextView) findViewById(R.id.reward_exp)).setText("+ " + String.valueOf(jsonNode.path("exp").getIntValue()));
            ((TextView) findViewById(R.id.power)).setText(LDUtilities.formatNumThousands(jsonNode.path("user").path("total_attack").getIntValue()));


        }

        ((TextView) findViewById(R.id.stamina_use_start)).setText(String.valueOf(40));
        // The cast requires icon5 to be a bitmap drawable; it is shown as the fixed tutorial
        // target instead of a network image.
        BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.icon5);
        ((LDNetworkImageView) findViewById(R.id.target_image)).setImageDrawable(d);
        ((TextView) findViewById(R.id.target_series)).setText(LDGlobals.getResources().getString(R.string.sample_series));

        ((TextView) findViewById(R.id.target_hp_start)).setText("(-40)");
        ((TextView) findViewById(R.id.target_hp_result)).setText("???");

        int targetHp;
        // A missing extra counts as BATTLE1, which gives 60 HP. For example, BATTLE2 (102) sets
        // the second sample zone and 20 HP. Any other value gives 100 HP and leaves the zone name
        // as the layout sets it.
        int battleRound = intent.getIntExtra("battleRound", BATTLE1);
        switch (battleRound) {
            case BATTLE1:
                ((TextView) findViewById(R.id.zone_name)).setText(R.string.sample_zone);
                targetHp = 60;
                break;
            case BATTLE2:
                ((TextView) findViewById(R.id.zone_name)).setText(R.string.sample_zone_2);
                targetHp = 20;
                break;
            default:
                targetHp = 100;
                break;
        }

        ((TextView) findViewById(R.id.target_hp_end)).setText(String.valueOf(targetHp));
        ((ProgressBar) findViewById(R.id.target_hp_slider)).setProgress(targetHp);

        // back() closes the popup without setting a result.
        LDPopTutorialBattleResult.this.findViewById(R.id.buttonOk).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {

                back();
            }
        });

        // Plays every time onCreate runs, regardless of whether parsing succeeded.
        LDSoundManager.playSoundEffects(SOUND.BATTLE_WON);
    }


}
