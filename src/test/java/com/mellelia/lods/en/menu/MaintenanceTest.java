/*
 * Checks the screens shown when a server answer puts the game in maintenance or demands an update.
 * Each test loads the menu normally, switches the scenario, and lets the friend list request bring
 * the answer. The maintenance screen takes its notice and schedule from the answer, or, for status
 * 288, from its headers, and its button opens the notice page outside the game. Status 289 opens
 * the forced update screen, whose button opens the store.
 */
package com.mellelia.lods.en.menu;

import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDForceApplicationUpdateActivity;
import com.mellelia.lods.en.LDMaintenanceActivity;
import com.mellelia.lods.en.R;

import org.junit.Test;

/** Maintenance and forced update: the screens the game shows when the server answers so. */
public class MaintenanceTest extends MenuGameTest {

    @Test
    public void anAnswerInMaintenanceShowsTheMaintenanceScreenWhoseButtonOpensTheNotice() {
        openMenu();
        // The scenario changes only after the menu is up, so the next request, the friend list,
        // gets the maintenance answer.
        GameDriver.scenario("menu-maintenance");
        game.click(R.id.menuFriendListButton);
        LDMaintenanceActivity maintenance = front(LDMaintenanceActivity.class);
        assertEquals("Back at 12:00 UTC.", text(maintenance, R.id.maintenance_notice));
        assertEquals("See the notice", text(maintenance, R.id.update));
        // The extra line is only for the screen's own default message.
        assertEquals(View.GONE, maintenance.findViewById(R.id.info).getVisibility());

        press(R.id.update);
        // Pressed without the driver, the notice opens through a chooser whose wrapped intent
        // views the notice page.
        Intent chooser = startedOutside(maintenance);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://prod.en.game-api.example/notice", view.getDataString());
    }

    @Test
    public void status288TakesTheMaintenanceNoticeAndScheduleFromTheHeaders() {
        openMenu();
        GameDriver.scenario("menu-maintenance-header");
        game.click(R.id.menuFriendListButton);
        LDMaintenanceActivity maintenance = front(LDMaintenanceActivity.class);
        assertEquals("Servers are being updated.", text(maintenance, R.id.maintenance_notice));
        assertEquals("10:00 - 12:00 UTC", text(maintenance, R.id.maintenance_schedule));
        assertEquals("See the notice", text(maintenance, R.id.update));
    }

    @Test
    public void status288WithOnlyATitleHeaderShowsTheMaintenanceScreenWithItsOwnMessage() {
        openMenu();
        GameDriver.scenario("menu-maintenance-title");
        game.click(R.id.menuFriendListButton);
        LDMaintenanceActivity maintenance = front(LDMaintenanceActivity.class);
        assertEquals("The game is under maintenance.", text(maintenance, R.id.maintenance_notice));
        // With only a title header, the screen falls back to its own default message and shows the
        // extra info line with it.
        assertEquals(View.VISIBLE, maintenance.findViewById(R.id.info).getVisibility());
        assertEquals("See the notice", text(maintenance, R.id.update));
    }

    @Test
    public void status289ShowsTheForcedUpdateWhoseButtonOpensTheStore() {
        openMenu();
        GameDriver.scenario("menu-update");
        game.click(R.id.menuFriendListButton);
        LDForceApplicationUpdateActivity update = front(LDForceApplicationUpdateActivity.class);
        assertEquals("A new version is out.", text(update, R.id.textView));
        assertEquals("Update", text(update, R.id.update_btn));

        press(R.id.update_btn);
        // The store link is again wrapped in a chooser started outside the game.
        Intent view = startedOutside(update).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.mellelia.lods.en", view.getDataString());
    }
}
