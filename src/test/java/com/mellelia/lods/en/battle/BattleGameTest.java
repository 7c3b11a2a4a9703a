package com.mellelia.lods.en.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.LDPopTopStaminaHeal;

import java.util.ArrayList;
import java.util.List;

/** What the battle part's tests share: the way in from the top screen, taps, and reading screens. */
abstract class BattleGameTest extends GameTest {

    /** Taps the view with the id in the row (of a list) that shows the given text. */
    static void tapInRow(GameDriver game, Activity screen, int id, String rowText) {
        for (View view : views(screen.getWindow().getDecorView(), id)) {
            if (texts(rowOf(view)).contains(rowText)) {
                game.tap(view);
                return;
            }
        }
        throw new AssertionError("no row with " + rowText + " on " + screen.getClass().getSimpleName());
    }

    /**
     * With the player out of stamina (the server says so), the attack in the row that shows the
     * text asks the server what recovers it, for a battle (empty type, from 2): the stamina
     * recovery pop-up opens.
     */
    static LDPopTopStaminaHeal attackWithNoStaminaLeft(GameDriver game, Activity screen, int id, String rowText) {
        GameDriver.scenario("battle-tired");
        tapInRow(game, screen, id, rowText);
        LDPopTopStaminaHeal heal = game.waitFor(LDPopTopStaminaHeal.class, 5000);
        String ask = GameDriver.lastCall("api/hasRecover");
        assertTrue(ask, ask.contains("\"type\":\"\"") && ask.contains("\"from\":\"2\""));
        assertEquals("10", GameDriver.text(heal, R.id.num_need));
        return heal;
    }

    /** Waits until the screen shows a view with the id. */
    static void waitForView(GameDriver game, Activity screen, int id) {
        game.waitUntil(d -> !views(screen.getWindow().getDecorView(), id).isEmpty(), 5000, "view " + id);
    }

    /** The texts shown on the screen, in order. */
    static List<String> shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static View rowOf(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    static List<String> texts(View root) {
        List<String> found = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }
}
