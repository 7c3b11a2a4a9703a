/*
 * Tests choosing raid boss helpers and calling them, from the boss list's second page or from the
 * battle screen, reusing RaidBossTest's navigation and request-log helpers. The choose popup
 * counts the chosen helpers against two slots on its confirm button, the call popup lists the
 * chosen ones, and an acknowledgement ends the flow. Each test checks both what the popups show
 * and what raid_event/select_helper and call_helper sent, through helper_id and
 * raid_boss_discover_id. Scenarios are switched before a tap so that only that tap's calls get the
 * full-slots, error or no-more answers.
 */
package com.mellelia.lods.en.raidboss;

import static com.mellelia.lods.en.GameDriver.count;
import static com.mellelia.lods.en.GameDriver.text;
import static com.mellelia.lods.en.raidboss.RaidBossTest.activeRow;
import static com.mellelia.lods.en.raidboss.RaidBossTest.field;
import static com.mellelia.lods.en.raidboss.RaidBossTest.openBossList;
import static com.mellelia.lods.en.raidboss.RaidBossTest.secondPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.raidBoss.LDModalRaidBossBattle;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossCallReinforcement;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossSelectReinforcement;
import com.mellelia.lods.en.raidBoss.LDTabBossList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reinforcements for a raid boss: choosing helpers and calling them. */
public class ReinforcementTest extends GameTest {

    @Test
    public void helpersAreChosenUpToTheSlotsAndCalled() {
        GameDriver.scenario("raidboss");
        GameDriver game = startGame();
        LDTabBossList list = openBossList(game);
        // The choose popup opens from the support button on the second page of the first boss's
        // row.
        LDPopRaidBossSelectReinforcement select = openHelpers(game, list);

        // friends, then guild members, then recommended players; two slots
        ListView helpers = rows(game, select, 3);
        assertEquals("Borin", text(helpers.getChildAt(0), R.id.txtName));
        assertEquals("Cyra", text(helpers.getChildAt(1), R.id.txtName));
        assertEquals("Dusk", text(helpers.getChildAt(2), R.id.txtName));
        assertEquals("23,000", text(helpers.getChildAt(0), R.id.txtAttack));
        assertEquals("Select (0/2)", text(select, R.id.ld_btn_confirm));
        game.tap(helpers.getChildAt(0));
        // The first and third rows are chosen, Borin and Dusk, which fills both slots.
        game.tap(helpers.getChildAt(2));
        assertEquals("Select (2/2)", text(select, R.id.ld_btn_confirm));

        game.tap(select.findViewById(R.id.ld_btn_confirm));
        LDPopRaidBossCallReinforcement call = game.waitFor(LDPopRaidBossCallReinforcement.class, 5000);
        // The call popup lists only the chosen helpers, in list order.
        ListView called = rows(game, call, 2);
        assertEquals("Borin", text(called.getChildAt(0), R.id.user_name));
        assertEquals("Dusk", text(called.getChildAt(1), R.id.user_name));
        game.tap(call.findViewById(R.id.ld_btn_confirm));
        LDPopAcknowledgement done = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("Reinforcements are on their way.", text(done, R.id.text));
        game.tap(done.findViewById(R.id.btnMB1));

        game.waitUntil(d -> d.top() == list, 5000, "the boss list again");
        String calls = GameDriver.requests();
        // Both chosen ids travel together in one field, joined with a hyphen: Borin and Dusk give
        // 2002-2004.
        assertEquals("2002-2004", field(calls, "raid_event/call_helper", "helper_id"));
        assertEquals("7001", field(calls, "raid_event/call_helper", "raid_boss_discover_id"));
        // The list loads twice: on opening and once more after the acknowledgement.
        assertEquals(2, count(calls, "\"raid_event/boss_list\""));
    }

    @Test
    public void choosingKeepsToTheSlotsSortsAndCanBeGivenUpOrGoneBackTo() {
        GameDriver.scenario("raidboss");
        GameDriver game = startGame();
        LDTabBossList list = openBossList(game);
        LDPopRaidBossSelectReinforcement select = openHelpers(game, list);
        ListView helpers = rows(game, select, 3);

        // with both slots taken the others are covered and can't be chosen; a choice can be undone
        game.tap(helpers.getChildAt(0));
        game.tap(helpers.getChildAt(1));
        // With both slots full, the unchosen third row is covered by its filter view.
        assertEquals(View.VISIBLE, helpers.getChildAt(2).findViewById(R.id.filter_view).getVisibility());
        // Tapping the covered row changes nothing, and the count stays at 2/2.
        game.tap(helpers.getChildAt(2));
        assertEquals("Select (2/2)", text(select, R.id.ld_btn_confirm));
        // Tapping a chosen row again drops it, which leaves only Borin chosen.
        game.tap(helpers.getChildAt(1));
        assertEquals("Select (1/2)", text(select, R.id.ld_btn_confirm));

        // sorting shows the guild members only
        game.tap(select.findViewById(R.id.ld_select_text_header_button));
        // The sort button opens an AlertDialog, and its guild item is clicked by index through
        // Robolectric's dialog shadow.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(LDPopRaidBossSelectReinforcement.SORT_OPT_GUILD);
        game.waitUntil(d -> helpers.getChildCount() == 1, 5000, "the guild members");
        assertEquals("Cyra", text(helpers.getChildAt(0), R.id.txtName));

        // the call screen's cancel goes back to the choice as it was
        game.tap(select.findViewById(R.id.ld_btn_confirm));
        LDPopRaidBossCallReinforcement call = game.waitFor(LDPopRaidBossCallReinforcement.class, 5000);
        rows(game, call, 1);
        game.tap(call.findViewById(R.id.ld_btn_cancel));
        LDPopRaidBossSelectReinforcement again = game.waitFor(LDPopRaidBossSelectReinforcement.class, 5000);
        // Cancel opens a new choose popup rather than showing the old one, yet it keeps the choice
        // of one.
        game.waitUntil(d -> d.top() == again && again != select, 5000, "the choice again");
        assertEquals("Select (1/2)", text(again, R.id.ld_btn_confirm));

        // confirming nothing asks first, and yes gives up calling
        game.tap(rows(game, again, 3).getChildAt(0));
        game.tap(again.findViewById(R.id.ld_btn_confirm));
        LDPopConfirmation none = game.waitFor(LDPopConfirmation.class, 5000);
        assertEquals("Please select at least one helper. Give up calling?", text(none, R.id.text));
        // Here btnConfirm2 is the yes to giving up. It closes the flow without a call_helper
        // request.
        game.tap(none.findViewById(R.id.btnConfirm2));
        game.waitUntil(d -> d.top() == list, 5000, "the boss list");
        assertEquals(0, count(GameDriver.requests(), "raid_event/call_helper"));
        // The list still accepts an attack tap after giving up.
        game.tap(activeRow(game, list).findViewById(R.id.bossAttack));
        game.waitFor(LDPopConfirmation.class, 5000);
    }

    @Test
    public void noSlotOrAFailedListLeavesTheBossListUsable() {
        GameDriver.scenario("raidboss");
        GameDriver game = startGame();
        LDTabBossList list = openBossList(game);
        // secondPage turns the row to its support page, and the same row is reused for the later
        // taps.
        View row = secondPage(game, list);

        GameDriver.scenario("raidboss-helpers-full");
        game.tap(row.findViewById(R.id.requestSupport));
        // With no free slot the helper list is still asked for, but no popup opens.
        game.waitUntil(d -> GameDriver.requests().contains("raid_event/select_helper"), 5000, "the helper list asked for");
        game.run(500);
        // Running the driver for 500 gives a popup time to appear; the list staying on top shows
        // that none did.
        assertEquals(list, game.top());

        GameDriver.scenario("raidboss-error");
        game.tap(row.findViewById(R.id.requestSupport));
        LDPopAcknowledgement error = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("Helpers can not be called now.", text(error, R.id.text));
        game.tap(error.findViewById(R.id.btnMB1));
        game.waitUntil(d -> d.top() == list, 5000, "the boss list");
        game.tap(row.findViewById(R.id.bossRewards));
        // A rewards tap that reaches the server shows the list accepting taps again after the
        // error.
        game.waitUntil(d -> GameDriver.requests().contains("raid_event/battle_status"), 5000, "the list taking taps again");
    }

    @Test
    public void backupFromTheBattleCallsHelpersUntilNoMoreCanCome() {
        GameDriver.scenario("raidboss");
        GameDriver game = startGame();
        LDModalRaidBossBattle battle = RaidBossTest.fightFromTheList(game);
        // btnConfirm2 declines attacking again, which leaves the battle on top with its backup
        // button.
        game.tap(game.waitFor(LDPopConfirmation.class, 10000).findViewById(R.id.btnConfirm2));
        game.waitUntil(d -> d.top() == battle, 5000, "the battle screen");
        assertEquals(View.VISIBLE, battle.findViewById(R.id.backup_button).getVisibility());

        GameDriver.scenario("raidboss-helpers-done");
        game.tap(battle.findViewById(R.id.backup_button));
        LDPopRaidBossSelectReinforcement select = game.waitFor(LDPopRaidBossSelectReinforcement.class, 5000);
        // The second row, Cyra, is chosen; her id is sent as 2003.
        game.tap(rows(game, select, 3).getChildAt(1));
        game.tap(select.findViewById(R.id.ld_btn_confirm));
        LDPopRaidBossCallReinforcement call = game.waitFor(LDPopRaidBossCallReinforcement.class, 5000);
        game.tap(call.findViewById(R.id.ld_btn_confirm));
        LDPopAcknowledgement done = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("Reinforcements are on their way. No more can be called to this boss.", text(done, R.id.text));
        game.tap(done.findViewById(R.id.btnMB1));

        game.waitUntil(d -> d.top() == battle, 5000, "the battle screen");
        // Once the server says no more helpers can come, the battle's backup button is disabled.
        assertFalse(battle.findViewById(R.id.backup_button).isEnabled());
        String calls = GameDriver.requests();
        assertEquals("7001", field(calls, "raid_event/select_helper", "raid_boss_discover_id"));
        assertEquals("2003", field(calls, "raid_event/call_helper", "helper_id"));
    }

    /** The support button on the second page of the first boss's row. */
    static LDPopRaidBossSelectReinforcement openHelpers(GameDriver game, LDTabBossList list) {
        View row = secondPage(game, list);
        game.tap(row.findViewById(R.id.requestSupport));
        return game.waitFor(LDPopRaidBossSelectReinforcement.class, 5000);
    }

    /**
     * The choose and call popups both keep their rows in ld_friends_list. The wait needs exactly
     * count rows, so a list still filling up or holding extra rows does not pass.
     */
    static ListView rows(GameDriver game, android.app.Activity screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.ld_friends_list);
        game.waitUntil(d -> list.getChildCount() == count, 5000, count + " rows");
        return list;
    }
}
