/*
 * Checks the leader slots of the top screen: an empty slot opens a grid of warriors, a filled one
 * opens the leader's status, and the sort pop lets the server refill the slots. A leader is chosen
 * in the grid, confirmed in a pop that shows its leader skills, and only sent when the screen's
 * button is pressed. leaderGrid waits until the grid has an adapter and children, and sortAll runs
 * one sort and waits to be back on the same top screen. Scenarios switched before or between calls
 * change what the slots hold.
 */
package com.mellelia.lods.en.warriors;

import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopTopSortBottom;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.skill.LDPopTopWarriorLeaderSkillConfirmation;
import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;

/** Leaders: adding one from an empty slot of the top screen, changing one from its status, sorting them. */
public class LeaderTest extends WarriorsGameTest {

    /** The top screen's first leader slot. */
    private static final int FIRST_LEADER_SLOT = 2131233578;
    /**
     * The top screen's second leader slot.
     */
    private static final int SECOND_LEADER_SLOT = 2131233579;

    @Test
    public void anEmptySlotAddsTheWarriorConfirmedWithItsSkills() {
        GameDriver game = startGame();
        game.toTopScreen();
        game.tap(game.find(LDTabTop.class).findViewById(FIRST_LEADER_SLOT));
        LDTabTopWarriorAddChangeLeader screen = leaderGrid(game);
        // The grid is filled by the partition request of type leader.
        assertSent("unit/get_partition_unit", "type", "leader");

        // nothing is picked yet: the button does nothing
        game.tap(screen.findViewById(R.id.top_warrior_addChangeLeader_changeAddLeader_button));
        assertEquals("", lastCall("unit/addDeck"));

        GridView grid = screen.findViewById(R.id.gridview_warrior_list);
        // Child 1 of the grid is Kael, sent later as unit 201.
        game.tap(grid.getChildAt(1).findViewById(R.id.view_holder));
        LDPopTopWarriorLeaderSkillConfirmation confirm = game.waitFor(LDPopTopWarriorLeaderSkillConfirmation.class, 5000);
        assertEquals("Kael", text(confirm, R.id.LeaderSkillTitle));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.LeaderSkillSection).getVisibility());
        assertTrue(texts(confirm.findViewById(R.id.LeaderSkillSection)).contains("Dungeon Fury"));
        // RightBtn accepts the choice, and the screen then shows Kael as the leader to change to.
        game.tap(confirm.findViewById(R.id.RightBtn));

        assertEquals("Kael", text(screen, R.id.top_addChangeLeader_leader_leaderName_text_changeTo));
        game.tap(screen.findViewById(R.id.top_warrior_addChangeLeader_changeAddLeader_button));
        // Waits until the top screen has been opened again after the leader screen; indexOf and
        // lastIndexOf compare positions in the driver's list of opened screens.
        game.waitUntil(d -> d.opened.lastIndexOf("LDTabTop") > d.opened.indexOf("LDTabTopWarriorAddChangeLeader"), 5000, "the top screen");
        // addDeck goes out only after the button, not when the warrior is chosen.
        assertSent("unit/addDeck", "unit_id", "201");
    }

    @Test
    public void aLeadersStatusChangesItForTheConfirmedWarrior() {
        GameDriver.scenario("warriors-leaders");
        GameDriver game = startGame();
        game.toTopScreen();
        game.tap(game.find(LDTabTop.class).findViewById(FIRST_LEADER_SLOT));
        // With this scenario the first slot already holds Kael, so tapping it opens his status.
        LDPopTopWarriorStatusLeaderRankUp status = game.waitFor(LDPopTopWarriorStatusLeaderRankUp.class, 5000);
        assertEquals("Kael", text(status, R.id.warrior_name_current));
        game.tap(status.findViewById(R.id.btn_change_leader));

        LDTabTopWarriorAddChangeLeader screen = leaderGrid(game);
        assertEquals("Kael", text(screen, R.id.top_addChangeLeader_leader_leaderName_text));
        assertEquals("Change Leader", text(screen, R.id.top_warrior_addChangeLeader_changeAddLeader_button));
        GridView grid = screen.findViewById(R.id.gridview_warrior_list);
        // Child 0 is Dorn, who replaces the current unit 201 as unit 203.
        game.tap(grid.getChildAt(0).findViewById(R.id.view_holder));
        LDPopTopWarriorLeaderSkillConfirmation confirm = game.waitFor(LDPopTopWarriorLeaderSkillConfirmation.class, 5000);
        assertEquals("Dorn", text(confirm, R.id.LeaderSkillTitle));
        assertTrue(texts(confirm.findViewById(R.id.LeaderSkillSection)).contains("Raid boss damage down"));
        game.tap(confirm.findViewById(R.id.RightBtn));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_colosseum_leaderSkill_icon_changeTo).getVisibility());
        game.tap(screen.findViewById(R.id.top_warrior_addChangeLeader_changeAddLeader_button));
        // The change is found in the driver's requests before its parameters are checked.
        game.waitUntil(d -> GameDriver.requests().contains("unit/replaceDeckResult"), 5000, "the change");
        assertSent("unit/replaceDeckResult", "current_unit_id", "201");
        assertSent("unit/replaceDeckResult", "unit_id", "203");
    }

    @Test
    public void sortingTheLeadersFillsTheSlotsWithTheServersChoice() {
        GameDriver game = startGame();
        LDTabTop top = game.toTopScreen();
        game.tap(top.findViewById(R.id.btn_warrior_sort_1));
        LDPopTopSortBottom sort = game.waitFor(LDPopTopSortBottom.class, 5000);
        assertEquals("All", text(sort, R.id.howToSortBottomBtnAll));
        game.touch(sort.findViewById(R.id.howToSortBottomBtnAll));
        // Waits until the driver's top screen is again this same instance.
        game.waitUntil(d -> d.top() == top, 5000, "the top screen");
        // The All choice is sent as replace_pattern 2.
        assertSent("unit/autoReplaceDeckResult", "replace_pattern", "2");

        game.tap(top.findViewById(FIRST_LEADER_SLOT));
        // After the sort the first slot holds the server's choice, Dorn, and opens the leader
        // status pop.
        LDPopTopWarriorStatusLeader status = game.waitFor(LDPopTopWarriorStatusLeader.class, 5000);
        assertEquals("Dorn", text(status, R.id.warrior_name_current));
    }

    @Test
    public void aSlotThatASortEmptiesAddsALeaderAgain() {
        GameDriver game = startGame();
        LDTabTop top = game.toTopScreen();
        sortAll(game, top);
        // Switching the scenario between the two sorts makes the second sort leave the second slot
        // empty.
        GameDriver.scenario("warriors-leaders-one");
        sortAll(game, top);
        game.tap(top.findViewById(SECOND_LEADER_SLOT));
        // Reaching the grid is the check: the emptied slot opens it as for a new leader.
        leaderGrid(game);
    }

    private static void sortAll(GameDriver game, LDTabTop top) {
        game.tap(top.findViewById(R.id.btn_warrior_sort_1));
        LDPopTopSortBottom sort = game.waitFor(LDPopTopSortBottom.class, 5000);
        game.touch(sort.findViewById(R.id.howToSortBottomBtnAll));
        game.waitUntil(d -> d.top() == top, 5000, "the top screen");
    }

    private static LDTabTopWarriorAddChangeLeader leaderGrid(GameDriver game) {
        LDTabTopWarriorAddChangeLeader screen = game.waitFor(LDTabTopWarriorAddChangeLeader.class, 5000);
        GridView grid = screen.findViewById(R.id.gridview_warrior_list);
        // The adapter is checked along with the children so that a grid not yet bound is not
        // counted as loaded.
        game.waitUntil(d -> grid.getAdapter() != null && grid.getChildCount() > 0, 5000, "the warriors");
        return screen;
    }
}
