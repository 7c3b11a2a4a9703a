package com.mellelia.lods.en;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Plays the host for tests: starts the game from its launcher screen and then does what Android
 * does with the activities the game starts and finishes (a back stack, lifecycle, results,
 * CLEAR_TOP), while the main looper's clock runs and the stand-in server answers.
 */
public class GameDriver {

    /** The stand-in server, under the game's server name that stubs/hosts maps to this machine. */
    public static final String SERVER = "http://prod.en.game-api.example";

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean stopped;
        Integer resultCode;
        Intent result;
        int resultRequest;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final LinkedList<Screen> stack = new LinkedList<>();
    /** Simple names of the screens opened, in order. */
    public final List<String> opened = new ArrayList<>();

    /** Starts the game the way the launcher does, with LDSplash and the App of the manifest. */
    public GameDriver start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LDSplash.class.getName());
        open(intent, -1);
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.getLast().activity();
    }

    public List<Activity> screens() {
        List<Activity> list = new ArrayList<>();
        for (Screen screen : stack) {
            list.add(screen.activity());
        }
        return list;
    }

    /** Runs the game until a screen of the given class is open (it may have a pop-up over it). */
    public <T extends Activity> T waitFor(Class<T> screen, long timeoutMs) {
        waitUntil(d -> d.find(screen) != null, timeoutMs, "screen " + screen.getSimpleName());
        return find(screen);
    }

    /** The uppermost open screen of the given class, or null. */
    public <T extends Activity> T find(Class<T> screen) {
        for (Iterator<Screen> it = stack.descendingIterator(); it.hasNext();) {
            Activity activity = it.next().activity();
            if (screen.isInstance(activity) && !activity.isFinishing()) {
                return screen.cast(activity);
            }
        }
        return null;
    }

    public GameDriver waitUntil(Predicate<GameDriver> condition, long timeoutMs, String what) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.test(this)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; opened: " + opened + "; the server got: " + requests());
            }
            step();
        }
        return this;
    }

    /** Lets the game run for the given real time, and at least one step of it on a busy machine. */
    public GameDriver run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** Waits until the game takes taps again: it drops a tap that comes within 300 ms (of its clock) of the last one. */
    public GameDriver takingTaps(long timeoutMs) {
        return waitUntil(d -> !com.mellelia.lods.en.utils.LDGlobals.isTrashKeyEvent(), timeoutMs, "the game to take taps again");
    }

    /** Taps the view of that id on the screen in front. */
    public GameDriver click(int id) {
        View view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + top().getClass().getSimpleName());
        }
        return tap(view);
    }

    /** Taps a view; the game drops a tap that comes within 300 ms (of its clock) of the last one. */
    public GameDriver tap(View view) {
        if (view == null) {
            throw new AssertionError("nothing to tap on " + top().getClass().getSimpleName());
        }
        takingTaps(10000);
        view.performClick();
        return run(300);
    }

    /**
     * A finger's touch on the middle of a view, given to its window as the screen gives it: what
     * lies over that point there (a footer, a pop-up) takes it, as it would on the device.
     */
    public GameDriver touch(View view) {
        takingTaps(10000);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        return run(300);
    }

    /** Taps the index'th tab of a row of tabs (LDSubTabs, LDToggleTabs) on the screen in front. */
    public GameDriver tapTab(int row, int index) {
        return tap(tab(top(), row, index));
    }

    /** The button of the index'th tab of a row of tabs that LDSubTabs or LDToggleTabs generated. */
    public static View tab(Activity screen, int row, int index) {
        return ((android.view.ViewGroup) screen.findViewById(row)).getChildAt(index).findViewById(R.id.button);
    }

    /** The row of a list at that position (a header counts as a row) once it shows, scrolled into view. */
    public View row(android.widget.AbsListView list, int position) {
        waitUntil(d -> list.getAdapter() != null && list.getAdapter().getCount() > position, 10000, "row " + position + " to load");
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            // the player scrolls to it
            list.setSelection(position);
            run(300);
        }
        waitUntil(d -> list.getChildCount() > position - list.getFirstVisiblePosition(), 10000, "row " + position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of the TextView of that id within a view. */
    public static String text(View parent, int id) {
        View view = parent.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " in " + parent);
        }
        return ((android.widget.TextView) view).getText().toString();
    }

    /** The text of the TextView of that id on a screen. */
    public static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + screen.getClass().getSimpleName());
        }
        return ((android.widget.TextView) view).getText().toString();
    }

    /** The first view of that class within a view, depth first, or null. */
    public static <T> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the top screen and closes the campaign pop-up it greets the player with, as the
     * player does.
     */
    public com.mellelia.lods.en.top.LDTabTop toTopScreen() {
        com.mellelia.lods.en.top.LDTabTop top = waitFor(com.mellelia.lods.en.top.LDTabTop.class, 20000);
        waitUntil(d -> d.find(LDPopCampaign.class) != null, 20000, "the campaign pop-up");
        click(R.id.ButtonCampaignClose);
        waitUntil(d -> d.top() == top, 5000, "the top screen in front");
        return top;
    }

    /** From the top screen (see toTopScreen), a tap on the banner of the first event it shows. */
    public GameDriver openTopEvent() {
        android.support.v4.view.ViewPager events = (android.support.v4.view.ViewPager) toTopScreen().findViewById(R.id.event_view_pager);
        waitUntil(d -> events.getChildCount() > 0 && events.getChildAt(0).findViewById(R.id.x7f08034e) != null, 10000, "the event banner");
        return tap(events.getChildAt(0).findViewById(R.id.x7f08034e));
    }

    /** Taps the footer's menu tab on the screen in front and waits up to timeoutMs for the menu. */
    public LDTabMenu menu(long timeoutMs) {
        click(R.id.btn_main_menu_menu);
        return waitFor(LDTabMenu.class, timeoutMs);
    }

    /** The user leaves the game with the Home key: the screen in front is paused and stopped. */
    public GameDriver home() {
        Screen screen = stack.getLast();
        screen.controller.pause().stop();
        screen.stopped = true;
        return run(300);
    }

    public GameDriver back() {
        top().onBackPressed();
        return run(300);
    }

    /** One round: the main looper's clock runs 50 ms, then started and finished screens are handled. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        boolean changed = true;
        while (changed) {
            changed = openStarted() | closeFinished();
            shadowOf(Looper.getMainLooper()).idle();
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean openStarted() {
        if (stack.isEmpty()) {
            return false;
        }
        IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        if (next == null) {
            return false;
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        open(next.intent, next.requestCode);
        return true;
    }

    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // For another app (browser, store, share chooser): nothing opens here.
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The launcher screen is the task's root (singleTask): starting it again, or starting a
        // screen with CLEAR_TOP that is already open, closes the screens above it and hands it the
        // intent.
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || type == LDSplash.class;
        Screen existing = null;
        for (Screen screen : stack) {
            if (screen.activity().getClass() == type) {
                existing = screen;
            }
        }
        if (clearTop && existing != null) {
            while (stack.getLast() != existing) {
                destroy(stack.removeLast());
            }
            if (existing.stopped) {
                existing.controller.restart();
                existing.stopped = false;
            }
            existing.controller.newIntent(intent);
            existing.controller.resume();
            return;
        }
        Screen below = stack.isEmpty() ? null : stack.getLast();
        if (below != null && !below.activity().isFinishing()) {
            below.controller.pause();
        }
        Screen screen = new Screen(Robolectric.buildActivity(type, intent), requestCode);
        stack.addLast(screen);
        opened.add(type.getSimpleName());
        screen.controller.setup();
        if (below != null && !below.activity().isFinishing() && !isTranslucent(screen.activity())) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private static boolean isTranslucent(Activity activity) {
        android.content.res.TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (Iterator<Screen> it = stack.descendingIterator(); it.hasNext();) {
            Screen screen = it.next();
            if (!screen.activity().isFinishing()) {
                continue;
            }
            boolean wasTop = screen == stack.getLast();
            int index = stack.indexOf(screen);
            Screen parent = index > 0 ? stack.get(index - 1) : null;
            it.remove();
            if (parent != null && screen.requestCode >= 0) {
                parent.resultCode = shadowOf(screen.activity()).getResultCode();
                parent.result = shadowOf(screen.activity()).getResultIntent();
                parent.resultRequest = screen.requestCode;
            }
            if (wasTop) {
                screen.controller.pause();
            }
            destroy(screen);
            if (wasTop && !stack.isEmpty()) {
                resume(stack.getLast());
            }
            changed = true;
            break;
        }
        return changed;
    }

    private void resume(Screen screen) {
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        if (screen.resultCode != null) {
            int code = screen.resultCode;
            screen.resultCode = null;
            shadowOf(screen.activity()).callOnActivityResult(screen.resultRequest, code, screen.result);
        }
        // A screen that finished itself on the result is not resumed, as on Android.
        if (!screen.activity().isFinishing()) {
            screen.controller.resume();
        }
    }

    private static void destroy(Screen screen) {
        try {
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
        } catch (RuntimeException e) {
            // a screen that fails to tear down does not stop the run
        }
    }

    /**
     * Robolectric gives each test a new Application but keeps the classes, so the game's static
     * caches would still hold this test's context, database, request queues and looper in the next
     * one: GameTest calls this after each test.
     */
    static void forgetRun() {
        setStatic(com.mellelia.lods.en.utils.LDGlobals.class, "context", null);
        setStatic(com.mellelia.lods.en.utils.LDGlobals.class, "resources", null);
        setStatic(com.mellelia.lods.en.utils.LDGlobals.class, "activity", null);
        setStatic(com.mellelia.lods.en.utils.LDGlobals.class, "openSocialViewerId", null);
        setStatic(com.mellelia.lods.en.db.DaoUtil.class, "source", null);
        com.j256.ormlite.dao.DaoManager.clearCache();
        for (String queue : new String[] { "persistentQueue", "cacheQueue", "uncachedQueue", "imageLoader", "imageCache" }) {
            setStatic(com.mellelia.lods.en.utils.volley.RequestManager.class, queue, null);
        }
        ((java.util.Set<?>) getStatic(com.mellelia.lods.en.utils.volley.RequestManager.class, "pendingRequestKeys")).clear();
        com.mellelia.lods.en.utils.volley.ApiResponseHandler.clearPendingRunnables();
        setStatic(com.mellelia.lods.en.utils.LDProgressDialog.class, "progressDialog", null);
        com.mellelia.lods.en.objects.LDUser.IS_SET = false;
        // A test may have made animation frames wait for the clock.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        // The guard against double taps is cleared by a timer that dies with the test.
        com.mellelia.lods.en.utils.LDGlobals.setTrashKeyEvent(false);
        setStatic(com.mellelia.lods.en.billing.v3.manager.BillingManager.class, "billingManager", null);
        // The news tab and the page transfer remember their last choice in static fields.
        com.mellelia.lods.en.objects.LDNews.setTab(0);
        com.mellelia.lods.en.objects.LDNews.setSubTabGen(0);
        com.mellelia.lods.en.objects.LDNews.setSubTabInc(0);
        com.mellelia.lods.en.objects.LDNews.setSubTabGift(0);
        com.mellelia.lods.en.objects.LDNews.setSubTabReq(0);
        com.mellelia.lods.en.LDTabNews.REFRESH = false;
        com.mellelia.lods.en.constants.LDTransferPage.transferPageParameter = -1;
    }

    private static Object getStatic(Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ----- the stand-in server -----

    /** Clears the server's request log and scenario. */
    public static void resetServer() {
        post("/stub/reset", "");
    }

    /** Makes the server answer from data/<name>/ where a file is there. */
    public static void scenario(String name) {
        post("/stub/scenario", "name=" + URLEncoder.encode(name, StandardCharsets.UTF_8));
    }

    /** The calls the server received since the last reset, as JSON. */
    public static String requests() {
        return http("GET", "/stub/requests", null);
    }

    /** How many calls of that controller/action the server got since the last reset. */
    public static int calls(String call) {
        return count(requests(), "\"call\":\"" + call + "\"");
    }

    /** The server's log lines of the calls of that controller/action, with their fields, in order. */
    public static List<String> callLines(String call) {
        List<String> found = new ArrayList<>();
        for (String line : requests().split("\n")) {
            if (line.contains("\"call\":\"" + call + "\"")) {
                found.add(line);
            }
        }
        return found;
    }

    /** The server's log line of the last call of that controller/action, with its fields, or "" if none came. */
    public static String lastCall(String call) {
        List<String> lines = callLines(call);
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    /** How many times the part occurs in the text. */
    public static int count(String text, String part) {
        int n = 0;
        for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) {
            n++;
        }
        return n;
    }

    private static String post(String path, String body) {
        return http("POST", path, body);
    }

    private static String http(String method, String path, String body) {
        // The build starts the server beside the tests; give it a few seconds to come up.
        for (int attempt = 0; attempt < 40; attempt++) {
            try {
                return call(method, path, body);
            } catch (java.io.UncheckedIOException e) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return call(method, path, body);
    }

    private static String call(String method, String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString(StandardCharsets.UTF_8);
            }
        } catch (java.net.ConnectException e) {
            throw new java.io.UncheckedIOException(e);
        } catch (java.io.IOException e) {
            throw new AssertionError("stand-in server not reachable at " + SERVER + " (mvn test starts it)", e);
        }
    }
}
