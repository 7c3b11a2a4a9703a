/*
 * Shows the tutorial warrior list: an animated box image, a row of sub-tabs that are made
 * unclickable, and a warrior grid loaded through LDAPIAllWarriors. Any result that comes back to
 * this activity is started as the next screen, and this one finishes.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.views.LDSubTabs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LDTabTutorialWarrior extends LDActivityTabTutorial{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.activity_tab_tutorial_warrior);

        // REVERSE takes effect only for repeats set by the animation resource, which then play
        // back and forth.
        final Animation hinge = AnimationUtils.loadAnimation(this, R.anim.tutorial_warrior_box);
        hinge.setRepeatMode(Animation.REVERSE);
        ImageView box = (ImageView)findViewById(R.id.waisei_box);
        box.startAnimation(hinge);
        
        List<String> tabLabels = Arrays.asList(getResources().getStringArray(R.array.warriors_list_tab_labels));
        // Four icon ids are passed in this order together with tabLabels and the value 2 to
        // LDSubTabs.
        List<Integer> iconList = new ArrayList<Integer>();
        iconList.add(R.drawable.tab_menu_1_01);
        iconList.add(R.drawable.tab_menu_1_01_on);
        iconList.add(R.drawable.tab_menu_1_01_on);
        iconList.add(R.drawable.tab_menu_1_02);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_subTabWarrior);
        LDSubTabs tabs = new LDSubTabs(this,tabLabels,iconList, 2);
        tabs.setTextSizeDimensionID(R.dimen.textsize_12sp);
        tabs.isBold(true);
        tabs.generateTabs(linearLayout);
        
        // The tabs are disabled after generateTabs creates them, so the tutorial cannot switch
        // tabs.
        final int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            linearLayout.getChildAt(i).setClickable(false);
        }

        LDAPIAllWarriors.loadWarriorsGridView(this, 2,null,0,null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned Intent is started for every request and result code, then this screen
        // closes, so data must not be null.
        super.onActivityResult(requestCode, resultCode, data);
        startActivity(data);
        finish();
    }
}
