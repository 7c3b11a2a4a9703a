/*
 * Covers push messaging: registration with the game's server at start, and messages delivered
 * through GCMIntentService. A message becomes a dialog on the top screen while the game is in
 * front, and one running notification while it is away. Delivery follows Android's path: push
 * broadcasts an intent, the receiver starts the service, and the test picks that start out of the
 * application's started services. It hands that start to a service controller, with a start id
 * that rises per test instance. inFront sets what ActivityManager reports about the process, and
 * startRegistering paces the looper by real time.
 */
package com.mellelia.lods.en.services;

import static com.mellelia.lods.en.GameDriver.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDSplash;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.db.dao.GCMDAO;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.gcm.GCMIntentService;
import com.mellelia.lods.en.gcm.GCMUtil;
import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Push: the registration at start, and a message shown as a dialog or a notification. */
public class PushTest extends ServicesGameTest {

    @Test
    public void startRegistersWithTheServerAndAMessageShowsItsDialogInFront() {
        // startRegistering rather than startGame; its comment explains why the splash must stay up
        // until the sender id has come.
        GameDriver game = startRegistering();
        LDTabTop top = game.toTopScreen();
        // The registration intent is handed to the service only once the top screen is up; the
        // service then reports the id to api/setRegistrationId.
        register(game);
        game.waitUntil(d -> !lastCall("api/setRegistrationId").isEmpty(), 10000, "the registration");
        String regId = GCMRegistrar.getRegistrationId(app());
        // The request body must carry the id GCMRegistrar holds as devicetoken; the body is passed
        // as the assertion message, so a failure shows what was sent.
        assertTrue(lastCall("api/setRegistrationId"), lastCall("api/setRegistrationId").contains("\"devicetoken\":\"" + regId + "\""));
        // Polled rather than read once, since the id reaches GCMDAO only after the server has
        // answered.
        game.waitUntil(d -> regId.equals(GCMDAO.getRegistrationId()), 5000, "the id kept");

        // The top screen is in front here, so the message shows as the notification_dialog
        // fragment on it.
        push(game, service(), message("A new event has begun"));
        game.waitUntil(d -> dialog(top) != null, 5000, "the message dialog");
        assertEquals("A new event has begun", ((TextView) dialog(top).getDialog().findViewById(R.id.txt_msg)).getText().toString());
        // Tapping the neutral button dismisses the fragment, so the lookup by tag gives null right
        // after.
        game.tap(dialog(top).getDialog().findViewById(R.id.btn_neutral));
        assertNull(dialog(top));
    }

    @Test
    public void aRegistrationTheServerRefusesIsNotKept() {
        // In this scenario the server refuses the registration id.
        GameDriver.scenario("services-push-refused");
        GameDriver game = startRegistering();
        game.toTopScreen();
        register(game);
        game.waitUntil(d -> !lastCall("api/setRegistrationId").isEmpty(), 10000, "the registration");
        // Runs a little past the request so a kept id would already have been written; the stored
        // id must still be empty.
        game.run(300);
        assertEquals("", GCMDAO.getRegistrationId());
    }

    @Test
    public void aMessageWhileTheGameIsAwayIsNotifiedAndItsTapBringsTheGameBack() {
        GameDriver game = startGame();
        game.toTopScreen();
        game.home();
        // Going home and reporting the process as cached makes the service treat the game as away,
        // so messages become notifications instead of dialogs.
        inFront(false);
        // One controller serves both messages, so the second reaches the same service instance
        // with the next start id.
        ServiceController<GCMIntentService> service = service();
        push(game, service, message("Your energy is full"));
        push(game, service, message("The guild war starts soon"));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the second message's ticker text, since the first may already be posted under
        // the same notification.
        game.waitUntil(d -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "The guild war starts soon".contentEquals(n.tickerText)), 5000, "the second notification");
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Two messages give one notification, the later replacing the earlier, while GCMUtil
        // counts both.
        assertEquals(1, shown.size());
        assertEquals(2, GCMUtil.getCountOfNotice());
        // The tap's intent reopens the splash with CLEAR_TOP and has the type "notify2". The
        // message's page id and parameter, put there as strings, come back as the ints 2 and 7.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(LDSplash.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(2, open.getIntExtra("transfer_page_id", 0));
        assertEquals(7, open.getIntExtra("transfer_page_parameter", 0));
        assertEquals("notify2", open.getType());

        // Back in front before the tap, so sending the content intent brings the game to a second
        // top screen, clearing the notification and the stored notice.
        inFront(true);
        send(shown.get(0).contentIntent);
        game.waitUntil(d -> Collections.frequency(d.opened, "LDTabTop") == 2, 20000, "the top screen again");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals("", GCMDAO.getNotice());
    }

    @Test
    public void messagesAreDroppedWhileNotificationsAreOffOrWhenTheyNameNoPage() {
        GameDriver game = startGame();
        LDTabTop top = game.toTopScreen();
        ServiceController<GCMIntentService> service = service();
        // The player turned notifications off in the settings.
        MainSettingDAO.setNotificationFlg(false);
        // With the flag off, the message gives neither a dialog nor a notification; the
        // notification check at the end covers this too.
        push(game, service, message("Not while off"));
        game.run(300);
        assertNull(dialog(top));
        MainSettingDAO.setNotificationFlg(true);
        // Notifications are on again, but an empty page parameter drops the message as well.
        push(game, service, message("No page named").putExtra("transfer_page_parameter", ""));
        game.run(300);
        assertNull(dialog(top));
        // Only this third message, with both page fields set, reaches the screen.
        push(game, service, message("Shown"));
        game.waitUntil(d -> dialog(top) != null, 5000, "the message dialog");
        assertEquals("Shown", ((TextView) dialog(top).getDialog().findViewById(R.id.txt_msg)).getText().toString());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /**
     * Starts the game with its looper's clock at the pace of real time until the push sender id has
     * come: on a device the splash animation outlasts that request, while the driver's fast clock
     * would end it first, and leaving the splash cancels the request.
     */
    private GameDriver startRegistering() {
        GameDriver game = startGame();
        // The loop allows ten seconds of wall time. Each pass advances the main looper 10 ms and
        // sleeps 10 ms, so the looper's clock roughly keeps pace with real time while the request
        // is answered.
        long end = System.currentTimeMillis() + 10000;
        while (GCMDAO.getSenderId().isEmpty()) {
            if (System.currentTimeMillis() > end) {
                // The failure lists the requests the server received, to show what was asked
                // before the deadline.
                throw new AssertionError("no sender id; the server got: " + GameDriver.requests());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost; the loop still runs
                // until the id comes or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        return game;
    }

    /** Hands the registration the GCM stand-in broadcast at start to the service the receiver started. */
    private static void register(GameDriver game) {
        // The list is cleared on each poll because started appends every matching intent from
        // start 0 on.
        List<Intent> intents = new ArrayList<>();
        game.waitUntil(d -> {
            intents.clear();
            started(GCMIntentService.class, 0, intents);
            return !intents.isEmpty();
        }, 5000, "the registration broadcast");
        // The registration broadcast must have started the service exactly once; run then creates
        // a fresh service for that intent with start id 1.
        assertEquals(1, intents.size());
        run(GCMIntentService.class, intents.get(0));
    }

    private static ServiceController<GCMIntentService> service() {
        return Robolectric.buildService(GCMIntentService.class).create();
    }

    private int startId;

    /** The push service broadcasts a message; the receiver starts the service, which gets it. */
    private void push(GameDriver game, ServiceController<GCMIntentService> service, Intent message) {
        // seen is the total count of started services of any class, so the later lookup covers
        // only starts made after this broadcast.
        int seen = started(GCMIntentService.class, 0, new ArrayList<>());
        app().sendBroadcast(message);
        // 100 ms lets the receiver handle the broadcast and start the service.
        game.run(100);
        List<Intent> intents = new ArrayList<>();
        started(GCMIntentService.class, seen, intents);
        // Each broadcast must start the service exactly once.
        assertEquals(1, intents.size());
        // startId increases with each message in this test instance, so every command the
        // controller receives has its own id, starting at 1.
        service.withIntent(intents.get(0)).startCommand(0, ++startId);
    }

    static Intent message(String text) {
        String pkg = app().getPackageName();
        // GCM's RECEIVE action, aimed at the game's package with the package as category. Page id
        // "2" and parameter "7" are the defaults that tests override or read back.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(pkg).addCategory(pkg)
                .putExtra("message", text).putExtra("transfer_page_id", "2").putExtra("transfer_page_parameter", "7");
    }

    /** Android's view of whether the game's process is in front. */
    private static void inFront(boolean front) {
        // The ActivityManager shadow will report only this one process, either foreground or
        // cached.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private static void send(PendingIntent intent) {
        try {
            // A cancelled PendingIntent fails the test instead of being swallowed.
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
    }

    static DialogFragment dialog(FragmentActivity screen) {
        // The message dialog is found by its fragment tag; null means no such fragment is
        // attached.
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("notification_dialog");
    }
}
