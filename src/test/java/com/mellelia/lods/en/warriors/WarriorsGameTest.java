package com.mellelia.lods.en.warriors;

import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;

import android.view.View;
import android.widget.GridView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.top.LDTabTop;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * What the warriors part's tests share: the way from the start to its screens and view lookups. The
 * screens run on a phone-sized display, where the warrior grids get room below their tabs.
 */
@Config(qualifiers = "w360dp-h640dp")
abstract class WarriorsGameTest extends GameTest {

    /** The all warriors screen, opened from the top screen's button, with its grid filled. */
    static LDTabTopAllWarriors allWarriors(GameDriver game) {
        game.tap(game.find(LDTabTop.class).findViewById(R.id.btn_all_warrior));
        LDTabTopAllWarriors screen = game.waitFor(LDTabTopAllWarriors.class, 5000);
        GridView grid = screen.findViewById(R.id.gridview_warrior_list);
        game.waitUntil(d -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0, 5000, "the warriors");
        return screen;
    }

    /** Kael's status (the second cell of all warriors), opened from the top screen. */
    static LDPopTopWarriorStatusRankUp kaelsStatus(GameDriver game) {
        LDTabTopAllWarriors all = allWarriors(game);
        GridView grid = all.findViewById(R.id.gridview_warrior_list);
        game.tap(grid.getChildAt(1).findViewById(R.id.view_holder));
        return game.waitFor(LDPopTopWarriorStatusRankUp.class, 5000);
    }

    /** Checks that the last call of the name carried the field with the value. */
    static void assertSent(String call, String field, String value) {
        if (!lastCall(call).contains("\"" + field + "\":\"" + value + "\"")) {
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

    /** The texts of every TextView under the view. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) root).getText().toString());
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
