package com.mellelia.lods.en.shop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.top.LDTabTop;

/** What the shop's tests do as the player: taps that respect the game's click interval, rows. */
final class Play {

    private Play() {
    }

    /** The game from its start to the top screen, the campaign pop-up closed. */
    static LDTabTop top(GameDriver game) {
        return game.toTopScreen();
    }

    /** Taps a view once the game takes taps again. */
    static void tap(GameDriver game, View view) {
        game.tap(view);
    }

    /** Taps the view of that id on the screen in front. */
    static void tap(GameDriver game, int id) {
        game.click(id);
    }

    /** The row of a list at that position once it shows; a header counts as a row. */
    static View row(GameDriver game, AbsListView list, int position) {
        game.waitUntil(d -> list.getAdapter() != null && list.getAdapter().getCount() > position, 10000, "row " + position + " to load");
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            // the player scrolls to it
            list.setSelection(position);
            game.run(300);
        }
        game.waitUntil(d -> list.getChildCount() > position - list.getFirstVisiblePosition(), 10000, "row " + position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The first view of that class within a view, depth first. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many times the server got that call since the test began. */
    static int calls(String call) {
        String requests = GameDriver.requests();
        int count = 0;
        for (int at = requests.indexOf("\"call\":\"" + call + "\""); at >= 0; at = requests.indexOf("\"call\":\"" + call + "\"", at + 1)) {
            count++;
        }
        return count;
    }

    /** The fields of the last such call, as the server logged them. */
    static String lastCall(String call) {
        String requests = GameDriver.requests();
        int at = requests.lastIndexOf("\"call\":\"" + call + "\"");
        if (at < 0) {
            throw new AssertionError("the server got no " + call + ": " + requests);
        }
        int end = requests.indexOf("}}", at);
        return requests.substring(at, end);
    }
}
