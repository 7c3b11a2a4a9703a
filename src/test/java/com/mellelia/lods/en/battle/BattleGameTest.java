package com.mellelia.lods.en.battle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;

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
