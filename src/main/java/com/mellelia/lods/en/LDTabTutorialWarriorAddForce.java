/*
 * Tutorial step that shows one warrior, passed in the launching intent, and lets the user spend an
 * experience item on it. onCreate fills the warrior card and stores the unit id in mUnitId. Each
 * time the screen resumes, onResume asks the "unit"/"expItem" API for that unit's items. If the
 * tutorial flag has already reached the EXP_ITEM_USED progress, the screen moves on to the next
 * tutorial activity. Otherwise the first item is bound to the use button, which calls useItem.
 * useItem posts "useExpItem" and opens the level-up popup for a result, and onActivityResult
 * starts the intent the popup returns and finishes this screen.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.model.WarriorItem;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Tutorial using selected Warrior
 */
public class LDTabTutorialWarriorAddForce extends LDActivityTabTutorial {
    /**
     * Unit id as a string, set in onCreate and sent as "unit_id" by both API calls; onResume
     * always runs after onCreate, so it is set before the first request.
     */
    private String mUnitId;
    /**
     * Request code for the level-up popup; onActivityResult does not check it and reacts to any
     * result.
     */
    private static final int REQUEST_CODE_TUTORIAL_WARRIOR_LEVEL_UP = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher must put a Warrior under "warriorObject"; the next line reads it without a
        // null check.
        Warrior warrior = (Warrior) getIntent().getSerializableExtra("warriorObject");
        mUnitId = String.valueOf(warrior.getUnitId());
        setContent(R.layout.layout_tab_tutorial_basic_add_force);

        Animation animArrow = AnimationUtils.loadAnimation(this, R.anim.anim_tut_arrow);
        // REVERSE makes each repeat defined by the animation play backwards, so the tutorial arrow
        // moves back and forth instead of jumping back to its start.
        animArrow.setRepeatMode(Animation.REVERSE);
        ((ImageView) findViewById(R.id.tut_arrow)).startAnimation(animArrow);

        ((LDTextViewBold) findViewById(R.id.warrior_info_name)).setText(warrior.getName());
        ((LDTextViewBold) findViewById(R.id.warrior_info_attack)).setText(String.valueOf(warrior.getAttack()));
        ((LDTextViewBold) findViewById(R.id.warrior_info_defence)).setText(String.valueOf(warrior.getDefence()));
        ((LDTextViewBold) findViewById(R.id.warrior_info_series_name)).setText(warrior.getUnitSeriesName());
        ((LDTextViewBold) findViewById(R.id.warrior_info_level)).setText(String.valueOf(warrior.getLevel()));
        //exp format => (<next level label> <next exp>)
        ((LDTextViewBold) findViewById(R.id.warrior_info_next_level_exp)).setText(
                "(" + getResources().getString(R.string.tab_warrior_list_next_level) + " " + warrior.getNextExp() + ")");

        ((LDNetworkImageView) findViewById(R.id.warrior_info_image)).setImageUrl(warrior.getUnitCardImageRegular());

        // The star row is built from the warrior's rank and its evolution count.
        LDAPIAllWarriors.generateStars(this, (LinearLayout) findViewById(R.id.warrior_info_stars),
                warrior.getRank(), warrior.getNumEvolved());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The item list is requested again every time the screen comes to the foreground, not only
        // once at creation.
        getItemList();
    }

    /**
     * Get Unit -EXPItem- callback activity
     */
    @SuppressWarnings("serial")
    private void getItemList() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("unit_id", mUnitId));
        RequestManager.sendApiRequest("unit", "expItem", params, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode objResponse) {
                //skip Tutorial
                if (LDUser.TUTORIAL_FLAG >= LDConstants.TutorialFlag.EXP_ITEM_USED.getProgress()) {
                    Intent intent = LDSplash.getNextActivityIntent(LDTabTutorialWarriorAddForce.this, null, LDUser.TUTORIAL_FLAG);
                    startNextActivity(intent);
                } else {
                    // The response must hold a "list" node; only its elements are iterated, and an
                    // empty list takes the no-item branch below.
                    Iterator<JsonNode> itr = objResponse.get("list").getElements();
                    LinearLayout items = (LinearLayout) findViewById(R.id.item1_container);
                    // Only the first returned item is shown and made usable; any further elements
                    // are ignored.
                    if (itr.hasNext()) {
                        WarriorItem warriorItem = new WarriorItem(itr.next());
                        ((LDTextView) findViewById(R.id.item_card_effect)).setText("Exp.+" + warriorItem.getUseEffect());
                        ((LDTextView) findViewById(R.id.item_card_name)).setText(warriorItem.getItemName());
                        ((LDTextView) findViewById(R.id.item_card_count)).setText("x " + warriorItem.getItemCount());
                        ((LDNetworkImageView) findViewById(R.id.item_card_image)).setImageUrl(warriorItem.getItemThumbnail());

                        View useButton = findViewById(R.id.item_card_use);
                        // The item is stored as the button's tag, so the click handler reads it
                        // from the clicked view rather than from a field.
                        useButton.setTag(warriorItem);
                        useButton.setOnClickListener(new OnControlledClickListener() {
                            @Override
                            public void onControlledClick(View v) {
                                useItem((WarriorItem)v.getTag());
                            }
                        });
                    } else { //item not exist. Show message
                        //hide tut arrow
                        View arrow = findViewById(R.id.tut_arrow);
                        arrow.clearAnimation();
                        arrow.setVisibility(View.GONE);

                        // The item card is cleared and replaced by a centred message, so nothing
                        // usable remains in the container.
                        items.removeAllViews();
                        TextView tv = new TextView(getApplicationContext());
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(getResources().getString(R.string.tab_tutorial_basic_add_force_no_item));
                        items.addView(tv);
                    }
                }
            }

            @Override
            public void onError(VolleyError objError, JsonNode objResponse, String statusCode) {
            }
        });
    }

    /**
     * Use LevelUp item(s) callback activity
     */
    @SuppressWarnings("serial")
    final void useItem(final WarriorItem warriorItem) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("unit_id", mUnitId));
        params.add(new BasicNameValuePair("item_id", String.valueOf(warriorItem.getItemId())));
        // use_count is sent exactly as the text currently shown in that view, with no parsing or
        // range check here.
        params.add(new BasicNameValuePair("use_count", ((LDTextViewBold) findViewById(R.id.tab_warrior_levelup_use_item)).getText().toString()));
        RequestManager.sendApiRequest("unit", "useExpItem", params, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode objResponse) {

                // Both the state before and after the item is used are passed to the popup so it
                // can show the change.
                Warrior oldWarrior = new Warrior(objResponse.get("old_unit_dict"));
                Warrior newWarrior = new Warrior(objResponse.get("unit_dict"));
                JsonNode unitInfo = objResponse.get("unitInfo");
                Intent intent = new Intent(getApplicationContext(), LDPopTutorialWarriorLevelUp.class);
                intent.putExtra("oldWarrior", oldWarrior);
                intent.putExtra("newWarrior", newWarrior);
                // path() returns a missing node instead of null, so a missing diffLevel gives 0
                // and a missing isLevelUp gives false; unitInfo itself must be present.
                intent.putExtra("diffLevel", unitInfo.path("diffLevel").asInt());
                intent.putExtra("isLevelUp", unitInfo.path("isLevelUp").asBoolean());
                intent.putExtra("use_effect", warriorItem.getUseEffect());
                // The popup's result comes back through onActivityResult, which ends this tutorial
                // step.
                startActivityForResult(intent, REQUEST_CODE_TUTORIAL_WARRIOR_LEVEL_UP);
            }

            @Override
            public void onError(VolleyError objError, JsonNode objResponse, String statusCode) {
            }
        });
    }

    /**
     * Finishing after the start keeps this tutorial step off the back stack, so back does not
     * return to it.
     */
    final void startNextActivity(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request or result code, the intent the popup returns is started next, so
        // the popup must always return one.
        startNextActivity(data);
    }
}
