/*
 * Popup shown after a rank-up. It plays a sound and fills in the "warriorObject" warrior's name,
 * stars, evolution count, race, level, attack and defence with their increases, description,
 * image, unique items and skills. A moment after creation, the star row and the rank-up image
 * blink together. Both the OK button and the back button end in onBackPressed, which returns
 * RESULT_OK with the launching intent.
 */
package com.mellelia.lods.en.warriors;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.skill.LDSkillDisplayHelper;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDPopTopWarriorRankUp extends LDActivityPop {

    /**
     * Kept as a field for the delayed blink and for release in onDestroy.
     */
    LinearLayout mLLRankStar;
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set up content.
        setContent(R.layout.ld_pop_top_warrior_rank_up_description, R.drawable.ld_bg_level_header);

        LDSoundManager.playSoundEffects( LDSoundManager.SOUND.SECRET_BOX_OPEN );

        // The extra must be present. A null warrior throws at the first getter call below.
        Warrior warrior = (Warrior) getIntent().getSerializableExtra("warriorObject");

        LDUniqueItemDisplayHelper itemHelper = new LDUniqueItemDisplayHelper(this);
        itemHelper.displayUniqueItem(warrior.getUniqueItems());

        LDSkillDisplayHelper skillHelper = new LDSkillDisplayHelper(this);
        skillHelper.displayWarriorSkill(warrior.getSkills());

        String name =  warrior.getName();
        LDTextViewBold tvName = (LDTextViewBold) findViewById(R.id.text_view_warrior_name);
        tvName.setText ( name );

        // The evolution count feeds both the star generation and the evolution label.
        int evolution = warrior.getNumEvolved();

        mLLRankStar = (LinearLayout) findViewById ( R.id.layout_rank_2_star_1 );
        LDAPIAllWarriors.generateStars(this,mLLRankStar,warrior.getRank(),evolution);

        LDTextViewBold tvEvolution = (LDTextViewBold) findViewById(R.id.text_view_warrior_evolution);
        tvEvolution.setText (String.valueOf(evolution));

        String race = warrior.getUnitSeriesName();
        LDTextViewBold tvRace = (LDTextViewBold) findViewById(R.id.text_view_warrior_race);
        tvRace.setText ( race  );


        String level = String.valueOf (warrior.getLevel());
        LDTextViewBold tvLevel = (LDTextViewBold) findViewById(R.id.text_view_warrior_level);
        tvLevel.setText ( level  );

        int attack = warrior.getAttack();
        LDTextViewBold tvAttack = (LDTextViewBold) findViewById(R.id.text_view_warrior_attack);
        tvAttack.setText ( LDUtilities.formatNum(attack, "#,###,###") );

        // The increase is turned into a string before thousands formatting. It is shown wrapped as
        // "(+" plus the formatted value plus ")", for example "(+" + formatNumThousands("1200") +
        // ")".
        String difAttack = String.valueOf( warrior.getIncreaseAttack() );
        LDTextViewBold tvDifAttack = (LDTextViewBold) findViewById(R.id.text_view_warrior_increase_attack);
        tvDifAttack.setText ( "(+" + LDUtilities.formatNumThousands(difAttack) + ")");

        int defence = warrior.getDefence();
        LDTextViewBold tvDefence = (LDTextViewBold) findViewById(R.id.text_view_warrior_defence);
        tvDefence.setText ( LDUtilities.formatNum ( defence,"#,###,###" ) );

        String difDefence = String.valueOf ( warrior.getIncreaseDefence() );
        LDTextViewBold tvDifDefence = (LDTextViewBold) findViewById(R.id.text_view_warrior_increase_defence);
        tvDifDefence.setText( "(+" + LDUtilities.formatNumThousands(difDefence) + ")" );

        String description = warrior.getUnitDetail();
        LDTextViewBold tvDescription = (LDTextViewBold) findViewById(R.id.text_view_warrior_description);
        tvDescription.setText ( description  );

        String imageUrl = warrior.getUnitCardImageRegular();
        LDNetworkImageView imageView =(LDNetworkImageView)findViewById(R.id.image_view_warrior_image);
        imageView.setImageUrl(imageUrl);

        // Created on the UI thread in onCreate, so its delayed runnables run on that thread.
        final Handler handler = new Handler();
        final ImageView rankUpImageView = (ImageView) findViewById(R.id.li_rank_up);


        // Called from onCreate on the UI thread, runOnUiThread runs the body at once. The blink
        // itself is posted to start at least 10 ms later, after onCreate has returned.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // One Animation instance drives both views, so the stars and the rank-up
                        // image blink in step.
                        Animation animation = AnimationUtils.loadAnimation(LDPopTopWarriorRankUp.this, R.anim.ld_blink_anim);
                        mLLRankStar.startAnimation(animation);
                        rankUpImageView.startAnimation(animation);
                    }
                }, 10);
            }
        });


        OnControlledClickListener onclick = new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Routing through onBackPressed makes OK and the hardware back button give the
                // same result.
                onBackPressed();
            }

        };

        findViewById(R.id.btn_confirm_ok).setOnClickListener(onclick);

    }

    @Override
    protected void onDestroy(){
        releaseLinearLayout(mLLRankStar);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK, getIntent() );
        super.onBackPressed();
    }
}
