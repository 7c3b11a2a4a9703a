/*
 * Reveals three tutorial warriors on three card layouts, filling each card from numbered Intent
 * extras such as name1 to name3, rank1 to rank3 and unitId1 to unitId3. A tap on the full-screen
 * area or on the confirm button opens LDTabTutorialTop, sends a local FINISH broadcast, and closes
 * this screen. onDestroy releases the star rows built in onCreate.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDTabTutorialWarrior2 extends LDActivityTabTutorial {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_tutorial_warrior2);
        Intent intent = getIntent();
        LDSoundManager.playSoundEffects(SOUND.SECRET_BOX_OPEN);
        View[] parentViews = new View[] {
                findViewById(R.id.layout_drawcard_dialog1),
                findViewById(R.id.layout_drawcard_dialog2),
                findViewById(R.id.layout_drawcard_dialog3)
        };
        // i starts at 1 to match the extra key suffixes, so card 1 reads "name1", "rank1" and so
        // on, while the array index is i - 1.
        for (int i = 1; i <= parentViews.length; i++) {
            final View parentDrawcardView = parentViews[i - 1];
            // A missing unitId extra gives 0, which becomes "warrior_detail_000".
            final int warriorId = getTutorialWarriorId(intent.getIntExtra("unitId" + i, 0));
            LDTextViewBold nameTxtView = (LDTextViewBold) parentDrawcardView.findViewById(R.id.drawcard_body_warrior_name);
            LDTextViewBold levelTxtView = (LDTextViewBold) parentDrawcardView.findViewById(R.id.textlabel_warrior_current_level_kll);
            LDTextViewBold attackTxtView = (LDTextViewBold) parentDrawcardView.findViewById(R.id.textlabel_warrior_atk_kll);
            LDTextViewBold defenseTxtView = (LDTextViewBold) parentDrawcardView.findViewById(R.id.textlabel_warrior_def_kll);
            LDTextViewBold gradeTxtView = (LDTextViewBold) parentDrawcardView.findViewById(R.id.textlabel_warrior_grade_kll);
            LinearLayout radGroup = (LinearLayout) parentDrawcardView.findViewById(R.id.view_body_warrior_stars_rank);
            // The row is cleared first so it holds exactly one star per rank, for example four
            // images when rank2 is "4". The rank extra must be a decimal integer string, or
            // parseInt throws.
            radGroup.removeAllViews();
            for (int j = 0; j < Integer.parseInt(getIntent().getStringExtra("rank" + i)); j++) {
                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.drawcard_body_star_off_all));
                radGroup.addView(imageView);
            }
            nameTxtView.setText(getIntent().getStringExtra("name" + i));
            levelTxtView.setText(getIntent().getStringExtra("level" + i));
            attackTxtView.setText(getIntent().getStringExtra("attack" + i));
            gradeTxtView.setText(getIntent().getStringExtra("unitSeriesName" + i));
            defenseTxtView.setText(getIntent().getStringExtra("defense" + i));
            ((ImageView) parentDrawcardView.findViewById(R.id.view_body_drawcard_warrior)).setImageResource(warriorId);
        }
        OnControlledClickListener listener = new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LDTabTutorialTop.class);
                startActivity(intent);
                // broadcast a broadcast to finish activities.
                Intent localIntent = new Intent();
                // Sent through LocalBroadcastManager, so only receivers registered in this app's
                // process for this action get it.
                localIntent.setAction("com.mellelia.lods.en.LDTabTutorialSecretBox.FINISH");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
                finish();
            }
        };
        findViewById(R.id.view_body_tutorial_drawcard_fullscreen).setOnClickListener(listener);
        findViewById(R.id.button_drawcard_confirm).setOnClickListener(listener);
    }

    /**
     * Pads the id to three digits: 7 passes both checks and gives "warrior_detail_007", 42 passes
     * only the second and gives "042", and 123 is used as is. getIdentifier returns 0 when no
     * drawable has that name.
     */
    private int getTutorialWarriorId(int unitId) {
        String resourceId = "warrior_detail_";
        if (unitId < 10) {
            resourceId += "0";
        }
        if (unitId < 100) {
            resourceId += "0";
        }
        resourceId += unitId;
        return getResources().getIdentifier(resourceId, "drawable", getPackageName());
    }

    @Override
    protected void onDestroy() {
        // Each card is checked for null before its star row is released, then the base teardown
        // runs.
        View parentView;
        parentView = findViewById(R.id.layout_drawcard_dialog1);
        if (parentView != null) {
            releaseLinearLayout((LinearLayout) parentView.findViewById(R.id.view_body_warrior_stars_rank));
        }
        parentView = findViewById(R.id.layout_drawcard_dialog2);
        if (parentView != null) {
            releaseLinearLayout((LinearLayout) parentView.findViewById(R.id.view_body_warrior_stars_rank));
        }
        parentView = findViewById(R.id.layout_drawcard_dialog3);
        if (parentView != null) {
            releaseLinearLayout((LinearLayout) parentView.findViewById(R.id.view_body_warrior_stars_rank));
        }
        super.onDestroy();
    }
}
