/*
 * Fills a reinforcement report from a Serializable RevengeLog passed under "log". It sets the
 * revenger, opponent and requestor names and guilds, and formats the requestor's level, attack and
 * defence with thousands separators. It loads a portrait and a title thumbnail for each of the
 * three, and one image per warrior for each side. Warrior image views are found by resource name,
 * so the layout decides how many fit. The close view calls back().
 */
package com.mellelia.lods.en.guild;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.model.RevengeLog;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDPopGuildReinforcement extends LDActivityPop {

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.activity_dialog_guild_reinforcements);

        // The log is required; every line below reads from it without a null check.
        RevengeLog log = (RevengeLog) getIntent().getSerializableExtra("log");

        ((TextView)findViewById(R.id.a_d_g_r_type)).setText(
                String.format(
                        getResourceString(R.string.guild_reinforcement_type),
                        log.getRevengerNm()));
        ((TextView)findViewById(R.id.a_d_g_r_grevenger)).setText(log.getRevengerNm());
        ((TextView)findViewById(R.id.a_d_g_r_grguild)).setText(log.getRevengerGuildNm());
        ((TextView)findViewById(R.id.a_d_g_r_grenemy)).setText(log.getOpponentNm());
        ((TextView)findViewById(R.id.a_d_g_r_greguild)).setText(log.getOpponentGuildNm());
        ((TextView)findViewById(R.id.a_d_g_r_nemy_brv_name)).setText( log.getRequestorNm() );
        ((TextView)findViewById(R.id.a_d_g_r_nemy_brv_lv)).setText( LDUtilities.formatNumThousands( log.getRequestorLvl() ));
        ((TextView)findViewById(R.id.a_d_g_r_nemy_brv_atk)).setText( LDUtilities.formatNumThousands( log.getRequestorAtk() ));
        ((TextView)findViewById(R.id.a_d_g_r_nemy_brv_def)).setText( LDUtilities.formatNumThousands( log.getRequestorDef() ));

        // A null list skips the loop and leaves the revenger warrior views as the layout defines
        // them.
        List<String> revengerWarrior = log.getRevengerWarrior();
        if (revengerWarrior != null) {
            for (int i = 0; i < revengerWarrior.size(); i++) {
                // The view is found by name through getIdentifier, so list index i goes to the
                // view named with i + 1; the third URL lands in revengerWarrior3. An unknown name
                // yields id 0, findViewById then returns null, and setImageUrl throws, so the
                // layout needs one such view per list entry.
                LDNetworkImageView img =
                        (LDNetworkImageView) findViewById(
                                getResources().getIdentifier(
                                        "revengerWarrior" + ( i + 1 ),
                                        "id",
                                        getApplicationContext().getPackageName()));
                img.setImageUrl(revengerWarrior.get(i));
            }
        }

        List<String> opponentWarrior = log.getOpponentWarrior();
        // A null opponent list likewise leaves those views untouched.
        if (opponentWarrior != null) {
            for (int i = 0; i < opponentWarrior.size(); i++) {
                // Same name lookup for the opponent side: index 0 goes to opponentWarrior1, and
                // the layout must define one view per entry.
                LDNetworkImageView img =
                        (LDNetworkImageView) findViewById(
                                getResources().getIdentifier(
                                        "opponentWarrior" + ( i + 1 ),
                                        "id",
                                        getApplicationContext().getPackageName()));
                img.setImageUrl(opponentWarrior.get(i));
            }
        }

        // Revenger stats
        LDNetworkImageView reportRevengerProfileImg = (LDNetworkImageView) findViewById(R.id.a_d_g_r_rprevenger_warrior_image);
        // The inner image id is shared by each included title-icon block, so the outer container
        // is found first to pick the right one.
        LDNetworkImageView reportRevengerProfileRankImg = (LDNetworkImageView) findViewById(R.id.warrior_item_title_icon).findViewById(R.id.warrior_item_title_icon_img);
        reportRevengerProfileImg.setImageUrl(log.getRevengerImg());
        reportRevengerProfileRankImg.setImageUrl(log.getRevengerTitleThumb());

        // Enemy stats
        LDNetworkImageView reportEnemyBrvProfileImg = (LDNetworkImageView) findViewById(R.id.a_d_g_r_rpenemy_warrior_image);
        // The enemy's title image is looked up inside its own container for the same reason.
        LDNetworkImageView reportEnemyBrvProfileRankImg = (LDNetworkImageView) findViewById(R.id.a_d_g_r_rpenemy_warrior_image_title).findViewById(R.id.warrior_item_title_icon_img);
        reportEnemyBrvProfileImg.setImageUrl(log.getOpponentImg());
        reportEnemyBrvProfileRankImg.setImageUrl(log.getOpponentTitleThumb());

        // Enemy's Brave stats
        LDNetworkImageView reportEnemyProfileImg = (LDNetworkImageView) findViewById(R.id.a_d_g_r_rpenemybrave_warrior_image);
        // This block shows the requestor's portrait and title thumbnail, matching the requestor
        // stats set above.
        LDNetworkImageView reportEnemyProfileRankImg = (LDNetworkImageView) findViewById(R.id.a_d_g_r_rpenemybrave_warrior_image_title).findViewById(R.id.warrior_item_title_icon_img);
        reportEnemyProfileImg.setImageUrl(log.getRequestorImg());
        reportEnemyProfileRankImg.setImageUrl(log.getRequestorTitleThumb());

        // The view with this numeric id closes the report through back().
        findViewById(2131230726).setOnClickListener( new OnControlledClickListener() {
            @Override
            public void onControlledClick(View view) {
                back();
            }
        });
    }
}
