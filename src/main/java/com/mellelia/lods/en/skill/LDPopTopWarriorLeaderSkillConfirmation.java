/*
 * Popup activity that shows a warrior's name and skills and hands that warrior back to the caller
 * with RESULT_OK when the right button is pressed. It reads a serialized Warrior under
 * "warriorObject" and an "isViewOnly" flag from the launching intent, and the result intent uses
 * the same "warriorObject" key. Skills are drawn into LeaderSkillSection by LDSkillDisplayHelper
 * in its add/change-leader mode; a warrior with no skills gets the no-skill section instead. The
 * background and the left button call back() without calling setResult.
 */
package com.mellelia.lods.en.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopTopWarriorLeaderSkillConfirmation extends LDActivityPop{
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContent(R.layout.pop_leaderskill_confirmation);
        
        Warrior warrior = (Warrior)getIntent().getSerializableExtra("warriorObject");
        String name = warrior.getName();
        boolean isViewOnly = getIntent().getBooleanExtra("isViewOnly", false);

        // A leader, or any warrior in view-only mode, gets the icon instead of the numbers area.
        if(warrior.isLeader() || isViewOnly) {
            findViewById(R.id.SkillTypeIcon).setVisibility(View.VISIBLE);
            findViewById(R.id.SkillTypeNumbers).setVisibility(View.GONE);
        }

        LDTextViewBold warriorName = (LDTextViewBold)findViewById(R.id.LeaderSkillTitle);
        warriorName.setTextMaxLineEllipsesEnd(name);

        if(warrior.hasSkills()) {
            LDSkillDisplayHelper helper = new LDSkillDisplayHelper(this);
            // The mode must be set before displayWarriorSkill, because it picks the header style
            // and detail colouring while the views are built.
            helper.setDisplayFrom(LDSkillDisplayHelper.FROM_ADD_CHANGE_LEADER);
            helper.displayWarriorSkill(warrior.getSkills());
            findViewById(R.id.LeaderSkillSection).setVisibility(View.VISIBLE);
        }
        else
            findViewById(R.id.Pop_LogNoSkillSection).setVisibility(View.VISIBLE);

        View okButton = findViewById(R.id.RightBtn);
        // The warrior rides on the button as its tag, so the click listener reads it from the
        // clicked view rather than from a captured local.
        okButton.setTag(warrior);
        okButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("warriorObject", (Warrior) v.getTag());
                LDPopTopWarriorLeaderSkillConfirmation.this.setResult(RESULT_OK, intent);
                LDPopTopWarriorLeaderSkillConfirmation.this.back();
            }
        });

        findViewById(R.id.BG).setOnClickListener(new OnControlledClickListener(){
			@Override
			public void onControlledClick(View v) {
				LDPopTopWarriorLeaderSkillConfirmation.this.back();
			}
        });
        
        findViewById(R.id.LeftBtn).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				LDPopTopWarriorLeaderSkillConfirmation.this.back();
			}
		});
    }
}
