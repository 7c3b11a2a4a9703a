package com.mellelia.lods.en.top;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.objects.LDNews;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** Base of the top part's tests: the game started and the campaign pop closed as a user would. */
public abstract class TopGameTest extends GameTest {

    /** The news tab keeps its chosen tabs in statics for the process: start each test afresh. */
    @Before
    public void forgetNewsTabs() {
        LDNews.setTab(0);
        LDNews.setSubTabGen(0);
        LDNews.setSubTabInc(0);
        LDNews.setSubTabGift(0);
        LDNews.setSubTabReq(0);
    }

    /** Starts the game and closes the campaign pop the start shows over the top screen. */
    protected GameDriver startAtTop() {
        GameDriver game = startGame();
        game.toTopScreen();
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

    /** Like the driver's waitUntil, and on a timeout also tells what the screen in front shows. */
    protected static void await(GameDriver game, java.util.function.Predicate<GameDriver> condition, long timeoutMs, String what) {
        try {
            game.waitUntil(condition, timeoutMs, what);
        } catch (AssertionError e) {
            throw new AssertionError(game.top().getClass().getSimpleName() + " shows " + texts(game.top()) + "; " + e.getMessage());
        }
    }

    /** Taps the index'th tab that LDSubTabs put into the given bar. */
    protected static void clickTab(GameDriver game, int barId, int index) {
        ViewGroup bar = (ViewGroup) game.top().findViewById(barId);
        game.tap(bar.getChildAt(index).findViewById(R.id.button));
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

    /** How many calls to the given controller/action the stand-in got since the test began. */
    protected static int calls(String call) {
        String log = GameDriver.requests();
        int count = 0;
        for (int at = log.indexOf("\"call\":\"" + call + "\""); at >= 0; at = log.indexOf("\"call\":\"" + call + "\"", at + 1)) {
            count++;
        }
        return count;
    }

    /** The last call to the given controller/action as the stand-in logged it, with its fields. */
    protected static String lastCall(String call) {
        String found = "";
        for (String line : GameDriver.requests().split("\n")) {
            if (line.contains("\"call\":\"" + call + "\"")) {
                found = line;
            }
        }
        return found;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
