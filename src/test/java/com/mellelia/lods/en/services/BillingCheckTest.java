/*
 * Tests the check of a purchase the store never confirmed: BillingCheckService.addDatePurchase
 * stores the purchase before the game starts, and reaching the top screen leaves a repeating alarm
 * aimed at the service. fire sends that alarm's PendingIntent and runs the started service by
 * hand. Each accepted check asks gold/nonce and raises BillingDAO's count and oid list. On the
 * tenth check the service mails support, shows a popup, cancels the alarm and clears the stored
 * purchase date. A refused nonce counts no check, and a refused mail shows the server's error
 * instead.
 */
package com.mellelia.lods.en.services;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.billing.BillingCheckService;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.db.dao.BillingDAO;
import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

/** The check of a purchase the store never confirmed: its alarm, the nonce, and the mail to support. */
public class BillingCheckTest extends ServicesGameTest {

    @Test
    public void anOpenPurchaseIsCheckedOnItsAlarmAndTheTenthCheckMailsSupport() {
        // An accepted purchase that the store never confirmed, as the coin shop leaves it.
        BillingCheckService.addDatePurchase(System.currentTimeMillis());
        GameDriver game = startGame();
        game.toTopScreen();
        // alarm() also asserts that the alarm starts BillingCheckService.
        ScheduledAlarm alarm = alarm();
        assertEquals(BillingCheckService.CHECK_INTERVAL, alarm.interval);

        // Nine checks, each confirmed through BillingDAO's count. checks copies i so the lambda
        // captures an effectively final value.
        for (int i = 1; i < 10; i++) {
            fire(game, alarm.operation);
            int checks = i;
            game.waitUntil(d -> BillingDAO.getCount() == checks, 5000, "check " + checks);
        }
        assertTrue(lastCall("gold/nonce"), lastCall("gold/nonce").contains("\"is_adult\":\"1\""));
        // Each of the nine checks adds one oid to the comma-separated list.
        assertEquals("1765, 1765, 1765, 1765, 1765, 1765, 1765, 1765, 1765", BillingDAO.getOid());
        // The tenth check is the one that mails support.
        fire(game, alarm.operation);

        LDPopAcknowledgement sorry = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("Sorry", text(sorry, R.id.messagebox_title));
        String mail = lastCall("api/sendMail");
        assertTrue(mail, mail.contains("\"subject\":\"GoldException\"") && mail.contains("oids : 1765, 1765")
                && mail.contains("date of purchase : 20"));
        // The alarm is cancelled, so no further checks are scheduled.
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertEquals("", BillingDAO.getDatePurchase());
    }

    @Test
    public void aNonceTheServerRefusesCountsNoCheckAndTheAlarmStays() {
        GameDriver.scenario("services-nonce-error");
        BillingCheckService.addDatePurchase(System.currentTimeMillis());
        GameDriver game = startGame();
        LDTabTop top = game.toTopScreen();
        fire(game, alarm().operation);
        game.waitUntil(d -> calls("gold/nonce") == 1, 5000, "the nonce call");
        // The driver runs on after the refused nonce, so that a late count, a late popup or a
        // cancelled alarm would show up.
        game.run(300);
        assertEquals(0, BillingDAO.getCount());
        assertEquals("", BillingDAO.getOid());
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        assertSame(top, game.top());
    }

    @Test
    public void aMailTheServerRefusesShowsItsError() {
        GameDriver.scenario("services-mail-error");
        BillingCheckService.addDatePurchase(System.currentTimeMillis());
        GameDriver game = startGame();
        game.toTopScreen();
        ScheduledAlarm alarm = alarm();
        // With the mail refused, all ten checks are counted through gold/nonce calls. A short run
        // after each gives the service time to finish before the next alarm.
        for (int i = 1; i <= 10; i++) {
            fire(game, alarm.operation);
            int checks = i;
            game.waitUntil(d -> calls("gold/nonce") == checks, 5000, "check " + checks);
            game.run(100);
        }
        LDPopAcknowledgement error = game.waitFor(LDPopAcknowledgement.class, 5000);
        // The title is compared with the app's own error string resource.
        assertEquals(error.getString(R.string.title_error), text(error, R.id.messagebox_title));
        assertEquals("The mail could not be sent.", text(error, R.id.text));
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    static ScheduledAlarm alarm() {
        // The next scheduled alarm is taken as the one the purchase check set.
        ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        assertEquals(BillingCheckService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    static AlarmManager alarms() {
        return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    }

    /** The alarm goes off: Android starts the service its intent names. */
    static void fire(GameDriver game, PendingIntent operation) {
        // The first call only counts the service starts seen so far. The second collects just the
        // starts after that count, so only this alarm's start is checked.
        int seen = started(BillingCheckService.class, 0, new ArrayList<>());
        try {
            // PendingIntent.send declares a checked exception; a cancelled intent is turned into a
            // test failure that keeps its cause.
            operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        List<Intent> intents = new ArrayList<>();
        started(BillingCheckService.class, seen, intents);
        assertEquals(1, intents.size());
        // Robolectric only records a started service, so the one recorded intent is handed to run,
        // which delivers it to the service.
        run(BillingCheckService.class, intents.get(0));
    }
}
