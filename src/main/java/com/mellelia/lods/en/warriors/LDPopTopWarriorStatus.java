/*
 * Popup with the full status of one warrior passed as "warriorObject": effective attack and
 * defence coloured by whether effects apply, level, name, race, description, experience to the
 * next level, unique items, skills and image. The star row is drawn in onResume through drawStar.
 * The confirm, add-force and change-rank buttons share one listener. Each button sets a different
 * result code before closing, so the caller can tell which was chosen. setLayout and drawStar are
 * protected hooks for subclasses.
 */
package com.mellelia.lods.en.warriors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.reverge.RevergeUtils;
import com.mellelia.lods.en.skill.LDSkillDisplayHelper;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDPopTopWarriorStatus extends LDActivityPop {
    /**
     * The key is built from this class's name. When the extra is absent, the warrior's own
     * canViewReverge() supplies the default.
     */
    public static final String KEY_CAN_VIEW_REVERGE = LDPopTopWarriorStatus.class.getName()+".can.reverge";

    protected LinearLayout llRankStar;
    /**
     * Read from the intent in onCreate and used later by drawStar and the click listener.
     */
    protected Warrior warrior;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any findViewById, so whatever layout it sets must contain every id looked up
        // below.
        setLayout();

        Intent intent = getIntent();
        warrior = (Warrior)intent.getSerializableExtra("warriorObject");
        // An explicit intent value overrides the warrior's own flag.
        boolean canReverge = getIntent().getBooleanExtra(KEY_CAN_VIEW_REVERGE, warrior.canViewReverge());

        LDUniqueItemDisplayHelper itemHelper = new LDUniqueItemDisplayHelper(this);
        itemHelper.displayUniqueItem(warrior.getUniqueItems());

        LDSkillDisplayHelper skillHelper = new LDSkillDisplayHelper(this);
        skillHelper.displayWarriorSkill(warrior.getSkills());

        llRankStar = (LinearLayout) findViewById(R.id.layout_rank_2_star_1);

        LDNetworkImageView unitImage = (LDNetworkImageView)findViewById(R.id.warrior_image);
        unitImage.setImageUrl(warrior.getUnitCardImageRegular());

        ((LDTextViewBold)findViewById(R.id.warrior_atk_current)).setText( LDUtilities.formatNum(warrior.getEffectedAttack(), "#,###,###"));
        ((LDTextViewBold)findViewById(R.id.warrior_atk_current)).setTextColor( getResources().getColor( warrior.isAttackEffected() ? R.color.ld_color_warrior_attack_effected : R.color.ld_color_warrior_attack));
        ((LDTextViewBold)findViewById(R.id.warrior_def_current)).setText(LDUtilities.formatNum(warrior.getEffectedDefence(), "#,###,###"));
        ((LDTextViewBold)findViewById(R.id.warrior_def_current)).setTextColor( getResources().getColor( !warrior.isDefenceEffected() ? R.color.ld_color_warrior_defence : R.color.ld_color_warrior_defence_effected));
        ((LDTextViewBold)findViewById(R.id.warrior_level_current)).setText( LDUtilities.formatNum(warrior.getLevel(), "#,###,###") );
        ((LDTextViewBold)findViewById(R.id.warrior_name_current)).setTextMaxLineEllipsesEnd( warrior.getName() );
        ((LDTextViewBold)findViewById(R.id.warrior_race_name_value)).setText(warrior.getUnitSeriesName());
        ((LDTextViewBold)findViewById(R.id.warrior_description)).setText( warrior.getUnitDetail() );
        ((LDTextViewBold)findViewById(R.id.tx_exp_from_next_level)).setText ( " ("+getResources().getString(R.string.app_ld_scene_warrior_popup_item_info_next_level_exp) + " " + LDUtilities.formatNum( warrior.getNextExp(), "#,###,###" ) +")" );

        Button btnAddForce = (Button) findViewById(R.id.btn_add_force);
        LDButton btnChangeRank = (LDButton)findViewById(R.id.btn_change_rank);
        View mask_item = findViewById(R.id.ll_mask_item);
        OnControlledClickListener onclick = getListener();

        findViewById(R.id.btn_confirm_ok).setOnClickListener(onclick);
        btnChangeRank.setOnClickListener(onclick);
        btnAddForce.setOnClickListener(onclick);

        // Without reverge rights the button is disabled and the mask is shown over it. With them,
        // the mask is removed from layout with GONE.
        btnChangeRank.setEnabled(canReverge);
        mask_item.setVisibility( canReverge ? View.GONE : View.VISIBLE );

    }

    @Override
    protected void onResume() {
        // Stars are regenerated on every resume, not only at creation.
        drawStar();
        super.onResume();
    }

    protected void setLayout(){
        setContent(R.layout.ld_pop_top_warrior_status);
    }

    /**
     * Uses the warrior field set in onCreate, so it must not run before onCreate.
     */
    protected void drawStar(){
        LDAPIAllWarriors.generateStars(this, llRankStar, warrior.getRank(), warrior.getNumEvolved());
    }

    @Override
    protected void onDestroy(){
        releaseLinearLayout(llRankStar);
        super.onDestroy();
    }

    private OnControlledClickListener getListener() {

        return new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {

                switch (v.getId()) {

                    case R.id.btn_add_force:

                        // Turning off clicks stops a second tap from setting the result again
                        // before the popup closes.
                        v.setClickable(false);
                        // The target class is only a label on the result intent. The caller reads
                        // the warrior from it under RESULT_OK.
                        Intent intent = new Intent(getApplicationContext(), LDTabTopAllWarriorsAddForce.class);
                        intent.putExtra("warriorObject", warrior);
                        setResult(RESULT_OK, intent);
                        back();
                        break;
                    case R.id.btn_confirm_ok:
                        // Close carries no data. RESULT_CANCELED tells the caller nothing was
                        // chosen.
                        setResult(RESULT_CANCELED);
                        back();
                        break;
                    case R.id.btn_change_rank:
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("key.reverge.pre.warrior", warrior );
                        // The reverge result carries the warrior under "key.reverge.pre.warrior"
                        // with the RevergeUtils result code.
                        setResult(RevergeUtils.RESULT_REVERGE_WARRIOR, resultIntent);
                        back();
                        break;

                }
            }
        };


    }





}
