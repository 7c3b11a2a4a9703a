package com.mellelia.lods.en.menu;

import static com.mellelia.lods.en.GameDriver.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopMenu;
import com.mellelia.lods.en.LDTabMenu;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.klabid.LDKLabIDRedirectionController;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.Predicate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/** The menu part's tests: the way from the start to the menu, and what they read off the screens. */
abstract class MenuGameTest extends GameTest {

    protected GameDriver game;

    /** Starts the game, closes the campaign pop-up over the top screen and opens the footer's Menu tab. */
    protected LDTabMenu openMenu() {
        game = startGame();
        game.toTopScreen();
        return game.menu(10000);
    }

    /** Opens the menu's "Others" pop-up and picks one of its entries. */
    protected void others(int entry) {
        game.click(R.id.menuButtonOthers);
        front(LDPopMenu.class);
        game.click(entry);
    }

    /** Taps a view of the screen in front without letting the driver run on (see started). */
    protected void press(int id) {
        game.takingTaps(5000);
        game.top().findViewById(id).performClick();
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

    /** The view of the list's row at position, once laid out. */
    protected View row(ListView list, int position) {
        game.waitUntil(d -> rowView(list, position) != null, 5000, "row " + position);
        return rowView(list, position);
    }

    protected void type(int id, String text) {
        ((EditText) game.top().findViewById(id)).setText(text);
    }

    /** Lets the list lay out its rows and clicks the view of the given id in the row at position. */
    protected void clickInRow(int listId, int position, int id) {
        game.tap(row((ListView) game.top().findViewById(listId), position).findViewById(id));
    }

    private static View rowView(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        int index = position + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        return index < list.getChildCount() ? list.getChildAt(index) : null;
    }

    /** The fields of each call of that name the stand-in server received, in order. */
    protected static List<Map<String, String>> sent(String call) {
        List<Map<String, String>> found = new ArrayList<>();
        try {
            for (JsonNode request : new ObjectMapper().readTree(GameDriver.requests())) {
                if (call.equals(request.path("call").getTextValue())) {
                    Map<String, String> fields = new HashMap<>();
                    for (Iterator<Map.Entry<String, JsonNode>> it = request.path("fields").getFields(); it.hasNext();) {
                        Map.Entry<String, JsonNode> field = it.next();
                        fields.put(field.getKey(), field.getValue().getTextValue());
                    }
                    found.add(fields);
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** The fields of the last call of that name; fails when there was none. */
    protected static Map<String, String> lastSent(String call) {
        List<Map<String, String>> found = sent(call);
        if (found.isEmpty()) {
            throw new AssertionError("no call " + call + "; the server got: " + GameDriver.requests());
        }
        return found.get(found.size() - 1);
    }

    /**
     * Runs the main looper without the driver until the screen has started a screen that matches,
     * and takes that start from the driver: for the screens of other applications, which the
     * driver can't open, and to see what a screen hands to the next one without opening it.
     */
    protected Intent started(Activity screen, Predicate<Intent> matches, String what) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowActivity.IntentForResult next = shadowOf(screen).peekNextStartedActivityForResult();
            if (next != null && matches.test(next.intent)) {
                shadowOf(screen).getNextStartedActivityForResult();
                shadowOf(screen.getApplication()).clearNextStartedActivities();
                return next.intent;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no " + what + " was started; the server got: " + GameDriver.requests());
    }

    /** The screen of another application that the screen starts next. */
    protected Intent startedOutside(Activity screen) {
        return started(screen, intent -> intent.getComponent() == null, "screen of another application");
    }

    /**
     * From now on keeps each screen of another application that the game starts, also those that
     * come after a pop-up's result (the driver opens none of them).
     */
    protected List<Intent> otherApps() {
        List<Intent> started = new ArrayList<>();
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (intent.getComponent() == null) {
                    started.add(intent);
                }
                return null;
            }
        });
        return started;
    }

    /**
     * The ID site (the last site the game opened) sends the player back through the game's link
     * with a code: the game's link screen, over the running game, hands it to the screen in front.
     */
    protected void backFromIdSite(List<Intent> sites, String code) {
        game.waitUntil(d -> !sites.isEmpty(), 5000, "the ID site");
        String state = sites.get(sites.size() - 1).getData().getQueryParameter("state");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gameidlink://?code=" + code + "&state=" + state));
        ActivityController<LDKLabIDRedirectionController> redirect = Robolectric.buildActivity(LDKLabIDRedirectionController.class, link);
        shadowOf(redirect.get()).setIsTaskRoot(false);
        redirect.create();
        // taken from the starts the driver opens: it brings the link screen in front (REORDER_TO_FRONT), not a second one
        Intent back = shadowOf(redirect.get()).getNextStartedActivityForResult().intent;
        redirect.destroy();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(game.top(), back);
    }
}
