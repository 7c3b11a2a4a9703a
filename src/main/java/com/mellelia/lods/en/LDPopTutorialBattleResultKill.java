/*
 * Shows the tutorial result popup for a battle that defeated the target, filling the player,
 * target, reward and item views from the result JSON in the Intent. The JSON-driven views and the
 * fixed target views are all set inside one try block, so a parse failure leaves every one of them
 * as the layout defines. The rare gacha button is wired after the try and only closes the popup;
 * the back key does the same through dispatchKeyEvent.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPopTutorial;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.io.IOException;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LDPopTutorialBattleResultKill extends LDActivityPopTutorial {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.content_pop_tutorial_battle_result_killed);

        try
        {
            // Json解析結果を取得
            final Intent callIntent = getIntent();
            // Played before parsing, so the sound is heard even when the JSON cannot be read.
            LDSoundManager.playSoundEffects(LDSoundManager.SOUND.BATTLE_KILLED);

            ObjectMapper mapper = new ObjectMapper();
            // path() returns a missing node for absent keys, so the lookups below give null text
            // or 0 instead of throwing.
            JsonNode rootNode = mapper.readTree(callIntent.getStringExtra("result"));

            // 自キャラサムネイル設定
            JsonNode ownNode = rootNode.path("user");


            // imgUrl is reused three times: first for the player thumbnail, then for the matched
            // target thumbnail, then for the item thumbnail.
            String imgUrl = ownNode.path("image_thumbnail").getTextValue();
            ((LDNetworkImageView) findViewById(R.id.thumbnail)).setImageUrl(imgUrl);

            // TreasureIDに基づいて、目標キャラ画像を設定
            int treasureId = rootNode.path("tid").getIntValue();
            // Scans the list for the entry whose detail.id equals tid; an absent list yields no
            // elements. If nothing matches, imgUrl still holds the player thumbnail, which the
            // target view then shows, and target_name keeps its layout text.
            Iterator<JsonNode> nodes = rootNode.path("treasureSeriresInfoList").path("treasureList").getElements();
            while (nodes.hasNext()) {
                JsonNode node = nodes.next();

                if (node.path("detail").path("id").getIntValue() == treasureId) {
                    imgUrl = node.path("detail").path("thumb_nail").getTextValue();
                    ((TextView)findViewById(R.id.target_name)).setText(node.path("detail").path("name").getTextValue());
                    // Stops at the first match, so when ids repeat, the earliest entry wins.
                    break;
                }
            }
            ((LDNetworkImageView) findViewById(R.id.target_thumbnail)).setImageUrl(imgUrl);

            // 取得宝物
            ((TextView)findViewById(R.id.item_name)).setText(rootNode.path("item").path("name").getTextValue());
            // The item thumbnail replaces imgUrl only after the target image has been set, so the
            // target view is unaffected.
            imgUrl = rootNode.path("item").path("item_thumb_nail").getTextValue();

            ((LDNetworkImageView) findViewById(R.id.item_image)).setImageUrl(imgUrl);


            ((TextView) findViewById(R.id.reward_point)).setText("+ " + String.valueOf(rootNode.path("point").getIntValue()));
            ((TextView) findViewById(R.id.reward_exp)).setText("+ " + String.valueOf(rootNode.path("exp").getIntValue()));

            ((TextView) findViewById(R.id.character_name)).setText(ownNode.path("name").getTextValue());
            ((TextView) findViewById(R.id.stamina_value)).setText(String.valueOf(ownNode.path("physical_strength_vital").getIntValue()));
            ((TextView) findViewById(R.id.stamina_use)).setText("(-" + rootNode.path("usePhysicalStrengthVital").getIntValue() + ")");
            ((ProgressBar) findViewById(R.id.stamina_slider)).setProgress(ownNode.path("physical_strength_vital").getIntValue());


            // 攻撃力
            int powerValue = rootNode.path("user").path("total_attack").getIntValue();
            ((TextView) findViewById(R.id.power)).setText(LDUtilities.formatNumThousands(powerValue));


            //ターゲット配置(固定値)
            BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.icon5);
            ((LDNetworkImageView) findViewById(R.id.target_image)).setImageDrawable(d);
            ((TextView) findViewById(R.id.target_series)).setText(R.string.sample_series);

            ((TextView) findViewById(R.id.target_hp_start)).setText("(-20)");
            ((TextView) findViewById(R.id.target_hp_end)).setText("0");
            ((ProgressBar) findViewById(R.id.target_hp_slider)).setProgress(0);
            ((TextView) findViewById(R.id.target_hp_result)).setText("???");

        }catch (JsonProcessingException e){
            // On a parse failure the stack trace is printed and onCreate continues, so the popup
            // still opens with the gacha button wired.
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        //レアガチャ配置
        LDPopTutorialBattleResultKill.this.findViewById(R.id.btn_rare_gacha).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {

                back();
            }
        });

    }
    /**
     * Only the back key's down event is intercepted: it calls back() and is consumed, so the
     * default back handling never sees it. All other events, including the back key's up event, go
     * to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    back();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
