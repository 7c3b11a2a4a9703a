package com.mellelia.lods.en.top;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;

import java.util.ArrayList;
import java.util.List;

/** Base of the top part's tests: what they read off the screens and the lists. */
public abstract class TopGameTest extends GameTest {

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

    /** Like the driver's waitUntil, and on a timeout also tells what the screen in front shows. */
    protected static void await(GameDriver game, java.util.function.Predicate<GameDriver> condition, long timeoutMs, String what) {
        try {
            game.waitUntil(condition, timeoutMs, what);
        } catch (AssertionError e) {
            throw new AssertionError(game.top().getClass().getSimpleName() + " shows " + texts(game.top()) + "; " + e.getMessage());
        }
    }

    /** The shown row of a list (or any view group) whose texts include the given one, or null. */
    protected static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The texts of every row the list's adapter holds, shown or not (header rows left out). */
    protected static List<String> rowTexts(android.widget.ListView list) {
        List<String> out = new ArrayList<>();
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.addAll(texts(adapter.getView(i, null, list)));
        }
        return out;
    }
}
