package com.mellelia.lods.en.shop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopCampaign;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.billing.v3.manager.BillingManager;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDGlobals;

/** What the shop's tests do as the player: taps that respect the game's click interval, rows. */
final class Play {

    private Play() {
    }

    /**
     * The game from its start to the top screen. The tap lock is static: a tap at the end of an
     * earlier test's run leaves it held, its release having been posted to that run's looper.
     */
    static LDTabTop top(GameDriver game) {
        LDGlobals.setTrashKeyEvent(false);
        // Likewise the coin shop's billing front end, kept for the screen that made it, which an
        // earlier test may have left open.
        forget(BillingManager.class, "billingManager");
        LDTabTop top = game.waitFor(LDTabTop.class, 20000);
        // Once its page has loaded, the top screen greets the player with the campaign pop-up,
        // which the player closes.
        game.waitUntil(d -> d.find(LDPopCampaign.class) != null, 20000, "the campaign pop-up");
        tap(game, R.id.ButtonCampaignClose);
        game.waitUntil(d -> d.top() == top, 5000, "the top screen in front");
        return top;
    }

    /**
     * Taps a view. The game drops a tap that comes within 300 ms of the game's clock after the
     * last one, so the tap waits until the game takes taps again.
     */
    static void tap(GameDriver game, View view) {
        game.waitUntil(d -> !LDGlobals.isTrashKeyEvent(), 10000, "the game to take taps again");
        view.performClick();
        game.run(300);
    }

    /** Taps the view of that id on the screen in front. */
    static void tap(GameDriver game, int id) {
        View view = game.top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + game.top().getClass().getSimpleName());
        }
        tap(game, view);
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

    private static void forget(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
