/*
 * Checks the reverge of Kael from his status: the requirements pop, the checking pop that confirms
 * the items, the reverge pop with its reveal, the item info pop and the failure path. requirements
 * opens the requirements pop from the inherited kaelsStatus and waits for its item rows. BtnB3
 * moves forward at each step and BtnA1 goes back. Scenarios switched before startGame give items
 * that are short or a reverge that fails.
 */
package com.mellelia.lods.en.warriors;

import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.reverge.LDPopRevergeChecking;
import com.mellelia.lods.en.reverge.LDPopRevergeItemInfo;
import com.mellelia.lods.en.reverge.LDPopRevergeRequirements;
import com.mellelia.lods.en.reverge.LDPopWarriorReverge;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

/** Reverge: its requirements and their checks, the item check, the reverge and its failure. */
public class RevergeTest extends WarriorsGameTest {

    @Test
    public void aCheckedRevergeUsesTheItemsAndShowsTheRevergedWarrior() {
        // animation frames come as the clock runs, so the reveal can be seen before it has run
        ShadowChoreographer.setPaused(true);
        GameDriver game = startGame();
        game.toTopScreen();
        LDPopRevergeRequirements requirements = requirements(game);
        // Opening the requirements asks for the detail of unit 201.
        assertSent("unit/reverge_detail", "unit_master_id", "201");
        View use = requirements.findViewById(R.id.BtnB3);
        assertTrue(use.isEnabled());
        game.tap(use);

        LDPopRevergeChecking check = game.waitFor(LDPopRevergeChecking.class, 3000);
        ListView items = check.findViewById(R.id.lvCharacter);
        // More than 2 rows are needed because the button on row 2 is tapped.
        game.waitUntil(d -> items.getChildCount() > 2, 3000, "the items");
        assertEquals("Reverge Stone", text(items.getChildAt(0), R.id.item_name));
        // The quantity left after the reverge is 1 for the first item.
        assertEquals("1", text(items.getChildAt(0), R.id.item_quantity_after));
        // The button on row 2 starts the reverge and sends use_reverge_item for unit 201.
        game.tap(items.getChildAt(2).findViewById(R.id.BtnB3));
        assertSent("unit/use_reverge_item", "unit_master_id", "201");

        LDPopWarriorReverge reverge = game.waitFor(LDPopWarriorReverge.class, 5000);
        assertEquals("Kael Reborn", text(reverge, R.id.lds_evolve_new_warrior_name));
        View newAttack = reverge.findViewById(R.id.lds_evolve_new_warrior_attack);
        View close = reverge.findViewById(R.id.lds_btn_close);
        // until the reveal has run, the new values are hidden and the pop can't be closed
        assertEquals(View.INVISIBLE, newAttack.getVisibility());
        assertFalse(close.isClickable());
        // With the choreographer paused the reveal runs only as the driver's clock moves, so this
        // wait has a larger limit of 10000.
        game.waitUntil(d -> newAttack.getVisibility() == View.VISIBLE, 10000, "the reveal");
        assertTrue(close.isClickable());
        assertTrue(texts(reverge.findViewById(R.id.LeaderSkillSection)).contains("Arena Roar"));
        game.tap(close);

        // Closing the pop leads to the add force screen, which shows the new name.
        LDTabTopAllWarriorsAddForce addForce = game.waitFor(LDTabTopAllWarriorsAddForce.class, 5000);
        assertEquals("Kael Reborn", text(addForce, R.id.af_name));
    }

    @Test
    public void missingItemsDisableTheRevergeAndAnItemShowsWhereItDrops() {
        GameDriver.scenario("warriors-reverge-short");
        GameDriver game = startGame();
        game.toTopScreen();
        LDPopRevergeRequirements requirements = requirements(game);
        // With this scenario an item is short, so the reverge button is disabled.
        assertFalse(requirements.findViewById(R.id.BtnB3).isEnabled());
        ListView items = requirements.findViewById(R.id.lvCharacter);
        // the list's first row is its header
        assertEquals(View.INVISIBLE, items.getChildAt(1).findViewById(R.id.items_notification).getVisibility());
        assertEquals(View.VISIBLE, items.getChildAt(2).findViewById(R.id.items_notification).getVisibility());

        // The item is clicked through the list itself at position 1, and running the driver for
        // 350 lets the info pop open.
        items.performItemClick(items.getChildAt(1), 1, 0);
        game.run(350);
        LDPopRevergeItemInfo info = game.waitFor(LDPopRevergeItemInfo.class, 3000);
        assertEquals("Reverge Stone", text(info, R.id.AwakeItemName));
        ListView routes = info.findViewById(2131232372);
        game.waitUntil(d -> routes.getChildCount() > 1, 3000, "the routes");
        assertEquals("Stage 3-2", text(routes.getChildAt(1), R.id.reverge_drop_name));
        // BtnA1 closes the info and brings the requirements back, so a fresh requirements pop is
        // waited for.
        game.tap(info.findViewById(R.id.BtnA1));

        requirements = game.waitFor(LDPopRevergeRequirements.class, 3000);
        // BtnA1 on the requirements goes back to Kael's status, where the rank button stays
        // enabled.
        game.tap(requirements.findViewById(R.id.BtnA1));
        LDPopTopWarriorStatusRankUp status = game.waitFor(LDPopTopWarriorStatusRankUp.class, 3000);
        assertTrue(status.findViewById(R.id.btn_change_rank).isEnabled());
    }

    @Test
    public void aFailedRevergeSaysWhyAndReturnsToTheCheck() {
        GameDriver.scenario("warriors-reverge-error");
        GameDriver game = startGame();
        game.toTopScreen();
        game.tap(requirements(game).findViewById(R.id.BtnB3));
        LDPopRevergeChecking check = game.waitFor(LDPopRevergeChecking.class, 3000);
        ListView items = check.findViewById(R.id.lvCharacter);
        game.waitUntil(d -> items.getChildCount() > 2, 3000, "the items");
        game.tap(items.getChildAt(2).findViewById(R.id.BtnB3));

        LDPopAcknowledgement error = game.waitFor(LDPopAcknowledgement.class, 5000);
        // With this scenario the reverge is refused and the message is shown in an
        // acknowledgement.
        assertEquals("The reverge failed.", text(error, R.id.text));
        game.tap(error.findViewById(R.id.btnMB1));
        assertNull(game.find(LDPopWarriorReverge.class));
        LDPopRevergeChecking again = game.waitFor(LDPopRevergeChecking.class, 3000);
        // The checking pop after the error is a new instance, not the one that sent the reverge.
        assertTrue(again != check);
    }

    /** Kael's reverge requirements, opened from his status in all warriors. */
    private static LDPopRevergeRequirements requirements(GameDriver game) {
        LDPopTopWarriorStatusRankUp status = kaelsStatus(game);
        game.tap(status.findViewById(R.id.btn_change_rank));
        LDPopRevergeRequirements requirements = game.waitFor(LDPopRevergeRequirements.class, 5000);
        ListView items = requirements.findViewById(R.id.lvCharacter);
        // More than 2 rows are needed because the tests read rows 1 and 2 or tap row 2.
        game.waitUntil(d -> items.getChildCount() > 2, 3000, "the required items");
        return requirements;
    }
}
