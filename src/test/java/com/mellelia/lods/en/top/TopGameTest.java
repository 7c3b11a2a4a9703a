package com.mellelia.lods.en.top;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopCampaign;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.objects.LDNews;
import com.mellelia.lods.en.utils.LDGlobals;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** Base of the top part's tests: the game started and the campaign pop closed as a user would. */
public abstract class TopGameTest extends GameTest {

    /** The news tab keeps its chosen tabs in statics for the process: start each test afresh. */
    @Before
    public void forgetNewsTabs() {
        // A click blocks the next ones for 300 ms through a static flag; a test that ended within
        // that time would leave it set.
        LDGlobals.setTrashKeyEvent(false);
        LDNews.setTab(0);
        LDNews.setSubTabGen(0);
        LDNews.setSubTabInc(0);
        LDNews.setSubTabGift(0);
        LDNews.setSubTabReq(0);
    }

    /** Starts the game, waits for the top screen and closes the campaign pop the start shows. */
    protected GameDriver startAtTop() {
        GameDriver game = startGame();
        game.waitFor(LDTabTop.class, 20000);
        game.waitUntil(d -> d.find(LDPopCampaign.class) != null, 10000, "campaign pop");
        game.click(R.id.ButtonCampaignClose);
        game.waitUntil(d -> d.top() instanceof LDTabTop, 5000, "top screen in front");
        return game;
    }

    /** The texts of the TextViews under a view, depth first. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
