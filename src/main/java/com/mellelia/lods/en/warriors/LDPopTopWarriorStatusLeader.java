/*
 * Status popup for the leader warrior passed as "warriorObject". It fills the same stats, items,
 * skills, image and stars as the plain status popup. It adds a change-leader button and reports
 * add-force and change-leader choices with LDTabTop result codes instead of RESULT_OK. Four
 * buttons share one listener, and each either sets a result code and closes or simply closes.
 * Stars are generated directly in onResume from the warrior field set in onCreate.
 */
package com.mellelia.lods.en.warriors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.reverge.RevergeUtils;
import com.mellelia.lods.en.skill.LDSkillDisplayHelper;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;

public class LDPopTopWarriorStatusLeader extends LDActivityPop {
    /**
     * Built from this class's name, so it is a different key from LDPopTopWarriorStatus's. Callers
     * must use this constant for this popup.
     */
    public static final String KEY_CAN_VIEW_REVERGE = LDPopTopWarriorStatusLeader.class.getName()+".can.reverge";

    protected ArrayList skillList = new ArrayList();
    protected LinearLayout llRankStar;
    protected Warrior warrior;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the view lookups below, so an overriding layout must keep all the ids they
        // use.
        setLayout();

        warrior = (Warrior)getIntent().getSerializableExtra("warriorObject");
        // An explicit intent value overrides the warrior's canViewReverge() default.
        boolean canReverge = getIntent().getBooleanExtra(KEY_CAN_VIEW_REVERGE, warrior.canViewReverge());

        LDUniqueItemDisplayHelper itemHelper = new LDUniqueItemDisplayHelper(this);
        itemHelper.displayUniqueItem(warrior.getUniqueItems());

        LDSkillDisplayHelper skillHelper = new LDSkillDisplayHelper(this);
        skillHelper.displayWarriorSkill(warrior.getSkills());

        llRankStar = (LinearLayout) findViewById(R.id.layout_rank_2_star_1);

        LDNetworkImageView unitImage = (LDNetworkImageView)findViewById(R.id.warrior_image);
        unitImage.setImageUrl(warrior.getUnitCardImageRegular());

        ((LDTextViewBold)findViewById(R.id.warrior_atk_current)).setText( LDUtilities.formatNum(warrior.getEffectedAttack(), "#,###,###") );
        ((LDTextViewBold)findViewById(R.id.warrior_atk_current)).setTextColor(getResources().getColor(warrior.isAttackEffected() ? R.color.ld_color_warrior_attack_effected : R.color.ld_color_warrior_attack));
        ((LDTextViewBold)findViewById(R.id.warrior_def_current)).setText(LDUtilities.formatNum(warrior.getEffectedDefence(), "#,###,###") );
        ((LDTextViewBold)findViewById(R.id.warrior_def_current)).setTextColor(getResources().getColor(!warrior.isDefenceEffected() ? R.color.ld_color_warrior_defence : R.color.ld_color_warrior_defence_effected));
        ((LDTextViewBold)findViewById(R.id.warrior_level_current)).setText( LDUtilities.formatNum(warrior.getLevel(), "#,###,###") );
        ((LDTextViewBold)findViewById(R.id.warrior_name_current)).setTextMaxLineEllipsesEnd(warrior.getName());
        ((LDTextViewBold)findViewById(R.id.tx_exp_from_next_level)).setText(" ("+getResources().getString(R.string.app_ld_scene_warrior_popup_item_info_next_level_exp) + " " + LDUtilities.formatNum( warrior.getNextExp(), "#,###,###" )+")" );
        ((LDTextViewBold)findViewById(R.id.warrior_race_name_value)).setText(warrior.getUnitSeriesName());
        ((LDTextViewBold)findViewById(R.id.warrior_description)).setText(warrior.getUnitDetail());

        LDButton btnChangeRank = (LDButton)findViewById(R.id.btn_change_rank);
        View mask_item = findViewById(R.id.ll_mask_item);

        // The listener tells the four buttons apart by view id in its switch.
        OnControlledClickListener onclick = getListener();
        btnChangeRank.setOnClickListener(onclick);
        findViewById(R.id.btn_confirm_ok).setOnClickListener(onclick);
        findViewById(R.id.btn_add_force).setOnClickListener(onclick);
        findViewById(R.id.btn_change_leader).setOnClickListener( onclick );

        // Without reverge rights the button is disabled and the mask covers it. With them, the
        // mask is GONE.
        btnChangeRank.setEnabled( canReverge );
        mask_item.setVisibility( canReverge ? View.GONE : View.VISIBLE );
    }

    @Override
    protected void onResume() {
        // Regenerated on every resume. It depends on warrior and llRankStar already being set in
        // onCreate.
        LDAPIAllWarriors.generateStars(this, llRankStar, warrior.getRank(), warrior.getNumEvolved());
        super.onResume();
    }

    protected void setLayout(){
        setContent(R.layout.ld_pop_top_warrior_status_leader);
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
                // A single intent variable is reused by whichever case runs.
                Intent intent;
                switch (v.getId()) {

                    case R.id.btn_add_force:
                        intent = new Intent(getApplicationContext(), LDTabTopAllWarriorsAddForce.class);
                        intent.putExtra("warriorObject", warrior);
                        // The leader-specific code, rather than RESULT_OK, lets the caller tell a
                        // leader force-up from a plain one.
                        setResult(LDTabTop.RESULT_WARRIOR_LEADER_FORCE, intent);
                        back();
                        break;
                    case R.id.btn_change_leader:
                        // Change-leader returns the warrior with its own LDTabTop result code,
                        // labelled with the leader-change screen class.
                        intent = new Intent(getApplicationContext(), LDTabTopWarriorAddChangeLeader.class);
                        intent.putExtra("warriorObject", warrior);
                        setResult(LDTabTop.RESULT_WARRIOR_LEADER_CHANGE, intent);
                        back();
                        break;
                    case R.id.btn_confirm_ok:
                        // No setResult happens here. Unless a result was set earlier, Android
                        // reports RESULT_CANCELED with no data.
                        back();
                        break;
                    case R.id.btn_change_rank:
                        intent = new Intent();
                        intent.putExtra("key.reverge.pre.warrior", warrior );
                        // Same reverge result as the plain status popup: the warrior under
                        // "key.reverge.pre.warrior".
                        setResult( RevergeUtils.RESULT_REVERGE_WARRIOR, intent);
                        back();
                        break;

                }
            }
        };

    }
}
