package com.mellelia.lods.en.warriors;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopCampaign;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDGlobals;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * What the warriors part's tests share: the way from the start to its screens and view lookups. The
 * screens run on a phone-sized display, where the warrior grids get room below their tabs.
 */
@Config(qualifiers = "w360dp-h640dp")
abstract class WarriorsGameTest extends GameTest {

    /** The game started and the top screen shown, with the campaign pop-up closed as a user would. */
    static GameDriver topScreen() {
        GameDriver game = new GameDriver().start();
        game.waitFor(LDTabTop.class, 20000);
        game.run(500);
        if (game.find(LDPopCampaign.class) != null) {
            click(game, LDPopCampaign.class, R.id.ButtonCampaignClose);
        }
        return game;
    }

    /** The all warriors screen, opened from the top screen's button, with its grid filled. */
    static LDTabTopAllWarriors allWarriors(GameDriver game) {
        click(game, game.find(LDTabTop.class).findViewById(R.id.btn_all_warrior));
        LDTabTopAllWarriors screen = game.waitFor(LDTabTopAllWarriors.class, 5000);
        GridView grid = screen.findViewById(R.id.gridview_warrior_list);
        game.waitUntil(d -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0, 5000, "the warriors");
        return screen;
    }

    static void click(GameDriver game, View view) {
        if (view == null) {
            throw new AssertionError("no view to click");
        }
        // a controlled click blocks every other one for 300 ms of the game's clock
        game.waitUntil(d -> !LDGlobals.isTrashKeyEvent(), 3000, "the click guard");
        view.performClick();
        game.run(350);
    }

    /** Clicks the view with the given id on the uppermost open screen of the class. */
    static void click(GameDriver game, Class<? extends Activity> screen, int id) {
        click(game, game.find(screen).findViewById(id));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The tab button at the index of a row that LDSubTabs or LDToggleTabs generated. */
    static View tab(Activity screen, int row, int index) {
        return ((ViewGroup) screen.findViewById(row)).getChildAt(index).findViewById(R.id.button);
    }

    /** The fields the stand-in server got with the last call of the given name ("controller/action"), or null. */
    static String sent(String call) {
        String found = null;
        for (String line : GameDriver.requests().split("\n")) {
            if (line.contains("\"call\":\"" + call + "\"")) {
                found = line;
            }
        }
        return found;
    }

    /** Checks that the last call of the name carried the field with the value. */
    static void assertSent(String call, String field, String value) {
        String fields = sent(call);
        if (fields == null || !fields.contains("\"" + field + "\":\"" + value + "\"")) {
            throw new AssertionError(call + " with " + field + "=" + value + " expected; the server got: " + GameDriver.requests());
        }
    }

    /** The grid's cells in order, each cell's text of the given id ("" for an empty slot). */
    static List<String> cellTexts(GridView grid, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(text(grid.getChildAt(i), id));
        }
        return texts;
    }
}
