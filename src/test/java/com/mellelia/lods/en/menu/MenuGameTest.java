package com.mellelia.lods.en.menu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopCampaign;
import com.mellelia.lods.en.LDPopMenu;
import com.mellelia.lods.en.LDTabMenu;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.top.LDTabTop;

import java.time.Duration;

/** The menu part's tests: the way from the start to the menu, and what they read off the screens. */
abstract class MenuGameTest extends GameTest {

    protected GameDriver game;

    /** Starts the game, closes the notices shown over the top screen and opens the footer's Menu tab. */
    protected LDTabMenu openMenu() {
        game = startGame();
        game.waitFor(LDTabTop.class, 20000);
        game.waitUntil(d -> d.find(LDPopCampaign.class) != null, 10000, "the notices over the top screen");
        game.click(R.id.ButtonCampaignClose);
        game.waitUntil(d -> d.top() instanceof LDTabTop, 5000, "the top screen in front");
        game.click(R.id.btn_main_menu_menu);
        return game.waitFor(LDTabMenu.class, 10000);
    }

    /** Opens the menu's "Others" pop-up and picks one of its entries. */
    protected void others(int entry) {
        game.click(R.id.menuButtonOthers);
        game.waitFor(LDPopMenu.class, 5000);
        game.click(entry);
    }

    /** Waits for a screen of the class to be in front. */
    protected <T extends Activity> T front(Class<T> screen) {
        game.waitUntil(d -> screen.isInstance(d.top()), 10000, screen.getSimpleName() + " in front");
        return screen.cast(game.top());
    }

    /** Waits for the acknowledgement pop-up and returns its message. */
    protected String acknowledgement() {
        return text(front(LDPopAcknowledgement.class), R.id.text);
    }

    protected static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + id + " on " + screen.getClass().getSimpleName(), view);
        return ((TextView) view).getText().toString();
    }

    protected void type(int id, String text) {
        ((EditText) game.top().findViewById(id)).setText(text);
    }

    /** Lets the list lay out its rows and clicks the view of the given id in the row at position. */
    protected void clickInRow(int listId, int position, int id) {
        ListView list = (ListView) game.top().findViewById(listId);
        game.waitUntil(d -> rowView(list, position) != null, 5000, "row " + position);
        rowView(list, position).findViewById(id).performClick();
        game.run(300);
    }

    private static View rowView(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        int index = position + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        return index < list.getChildCount() ? list.getChildAt(index) : null;
    }

    /** The calls the stand-in server received, in order. */
    protected static String calls() {
        return GameDriver.requests();
    }

    /**
     * Runs the main looper (without the driver, which only opens the game's own screens) until the
     * screen has started a screen of another application, and takes that intent.
     */
    protected Intent startedOutside(Activity screen) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                return shadowOf(screen).getNextStartedActivity();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no screen of another application was started; the server got: " + calls());
    }
}
