/*
 * Opens the all-warriors screen from the top screen and checks its grid as the sort tabs, the
 * unique/normal toggle, the item filter pages and the race filter pop change it. The grid is read
 * cell by cell through cellTexts. Other tests open a warrior's status pop from a grid cell, assign
 * warriors to attack on the assignment screen, and start under "warriors-list-error" to see an
 * empty grid with a message. Requests are checked with assertSent and lastCall, and calls(...)
 * counts a request so that a wait can see it sent again.
 */
package com.mellelia.lods.en.warriors;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.tab;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** All warriors: the list, its sort tabs and filters, and a warrior's status. */
public class AllWarriorsTest extends WarriorsGameTest {

    @Test
    public void listShowsTheWarriorsSortedByTheChosenTabAndFiltered() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabTopAllWarriors screen = allWarriors(game);
        GridView grid = screen.findViewById(R.id.gridview_warrior_list);
        assertSent("unit/get_partition_unit", "type", "all");
        // by attack, padded to a full row of four
        assertEquals(Arrays.asList("1,500", "1,200", "900", ""), cellTexts(grid, R.id.attack_value));
        // Both counts are read from the same screen that shows the sorted grid.
        assertEquals("3", text(screen, R.id.friend_par_value));
        assertEquals("2", text(screen, R.id.remain_value));

        // Tab 1 of the sort tabs orders the grid by defence instead of attack.
        game.tap(tab(screen, R.id.tabTopWarriorSort, 1));
        assertEquals(Arrays.asList("1,500", "800", "600", ""), cellTexts(grid, R.id.defence_value));

        // unique warriors only: the "normal" toggle turned off
        game.tap(tab(screen, R.id.tabWarriorUniqueNormalFilters, 1));
        // Only one unique warrior is left, and the other three cells of the row are blank.
        assertEquals(Arrays.asList("1,200", "", "", ""), cellTexts(grid, R.id.attack_value));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.icon_unique_item).getVisibility());
    }

    @Test
    public void theItemFilterOpensItsPagesAndTheRaceFilterNeedsARace() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabTopAllWarriors screen = allWarriors(game);
        GridView grid = screen.findViewById(R.id.gridview_warrior_list);
        ViewPager pager = screen.findViewById(R.id.gridViewWarriorsFilter);
        // Before any item filter the filter pager has a single page.
        assertEquals(1, pager.getAdapter().getCount());

        // warriors with an item to use, and the item pages before the current one
        game.tap(tab(screen, R.id.tabWarrior, 0));
        assertEquals(Arrays.asList("1,200", "900", "", ""), cellTexts(grid, R.id.attack_value));
        // The item filter gives three pages and starts on the last one, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        game.tap(screen.findViewById(R.id.leftArrow));
        assertEquals(1, pager.getCurrentItem());
        game.tap(tab(screen, R.id.tabWarriorItemFilters, 0));
        assertEquals(Arrays.asList("1,200", "", "", ""), cellTexts(grid, R.id.attack_value));
        // A second tap on the same item tab clears that filter: the pager is back to one page and
        // the full list returns.
        game.tap(tab(screen, R.id.tabWarrior, 0));
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("1,500", "1,200", "900", ""), cellTexts(grid, R.id.attack_value));

        game.tap(tab(screen, R.id.tabWarrior, 1));
        LDPopTopWarriorRaceFilter races = game.waitFor(LDPopTopWarriorRaceFilter.class, 3000);
        ListView list = races.findViewById(R.id.list_race);
        // The race rows fill in after the pop opens, so the wait needs at least two rows before
        // tapping them.
        game.waitUntil(d -> list.getChildCount() > 1, 3000, "the races");
        // Tapping the first row and pressing OK gives the warning, so that tap leaves no race
        // selected.
        game.tap(list.getChildAt(0));
        game.tap(races.findViewById(R.id.btn_popup_race_filter_ok));
        LDPopAcknowledgement warning = game.waitFor(LDPopAcknowledgement.class, 3000);
        assertEquals("Select at least one race.", text(warning, R.id.text));
        game.tap(warning.findViewById(R.id.btnMB1));
        // The warning leaves the same pop instance open, so the race choice can still be changed.
        assertTrue(game.find(LDPopTopWarriorRaceFilter.class) == races);

        game.tap(list.getChildAt(1));
        game.tap(races.findViewById(R.id.btn_popup_race_filter_ok));
        assertNull(game.find(LDPopTopWarriorRaceFilter.class));
        assertEquals(Arrays.asList("1,200", "", "", ""), cellTexts(grid, R.id.attack_value));
        // After a race is chosen, the race tab stays selected and the grid shows one warrior.
        assertTrue(tab(screen, R.id.tabWarrior, 1).isSelected());
    }

    @Test
    public void tappingAWarriorShowsItsStatusAndAnEmptySlotDoesNothing() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabTopAllWarriors screen = allWarriors(game);
        GridView grid = screen.findViewById(R.id.gridview_warrior_list);

        // Cell 3 is a blank padding cell, and tapping it sends no "unit/view"; lastCall then gives
        // an empty string.
        game.tap(grid.getChildAt(3).findViewById(R.id.view_holder));
        assertEquals("", lastCall("unit/view"));

        // Cell 1 holds the warrior with 1,200 attack, whose request names master id "201".
        game.tap(grid.getChildAt(1).findViewById(R.id.view_holder));
        LDPopTopWarriorStatusRankUp status = game.waitFor(LDPopTopWarriorStatusRankUp.class, 5000);
        assertSent("unit/view", "unit_master_id", "201");
        assertEquals("Kael", text(status, R.id.warrior_name_current));
        assertEquals("1", text(status, R.id.pef_evolved));
        assertEquals("1,200", text(status, R.id.warrior_atk_current));
        assertEquals("Vanguard", text(status, R.id.warrior_race_name_value));
        View skills = status.findViewById(R.id.LeaderSkillSection);
        assertTrue(texts(skills).contains("Dungeon Fury"));
        assertTrue(texts(status.findViewById(R.id.warrior_details_unique_item_container)).contains("Kael's Crest: evolves Kael"));

        game.tap(status.findViewById(R.id.btn_confirm_ok));
        assertNull(game.find(LDPopTopWarriorStatusRankUp.class));
        assertTrue(game.top() instanceof LDTabTopAllWarriors);
    }

    @Test
    public void assigningWarriorsToAttackUpdatesTheCountsAndTheList() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabTopAllWarriors screen = allWarriors(game);
        game.tap(screen.findViewById(R.id.menuTopAssignmentHome));
        LDTabTopAssignWarriors assign = game.waitFor(LDTabTopAssignWarriors.class, 3000);
        // The counts fill in after the assignment screen opens, so the test waits for "2" before
        // reading them.
        game.waitUntil(d -> "2".equals(text(assign, R.id.unassigned_warriors_available)), 3000, "the counts");
        assertEquals("3", text(assign, R.id.attack_warrior_count));

        game.tap(assign.findViewById(R.id.select_warrior_count_attack));
        // The second item of the latest alert dialog is picked, and the confirmation below shows
        // it as 2 warriors.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Runs the driver 100 ms so the dialog's choice is handled before the begin button is
        // tapped.
        game.run(100);
        game.tap(assign.findViewById(R.id.begin_add_warrior_count_attack));
        LDPopConfirmation confirm = game.waitFor(LDPopConfirmation.class, 3000);
        assertEquals("Assign 2 warriors to attack?", text(confirm, R.id.text));
        game.tap(confirm.findViewById(R.id.btnConfirm2));
        assertSent("unit/assignResult", "assign_count", "2");
        // Both fields belong to the same "unit/assignResult" request.
        assertSent("unit/assignResult", "assign_type", "1");

        LDPopAcknowledgement done = game.waitFor(LDPopAcknowledgement.class, 3000);
        assertEquals("The warriors were assigned.", text(done, R.id.text));
        game.tap(done.findViewById(R.id.btnMB1));
        // 3 assigned before plus 2 just assigned gives 5.
        assertEquals("5", text(assign, R.id.attack_warrior_count));
        // none is left to assign
        assertEquals(View.VISIBLE, assign.findViewById(R.id.layout_no_warrior).getVisibility());
        assertFalse(assign.findViewById(R.id.begin_add_warrior_count_attack).isClickable());

        // The count is read before going back, so the wait can see the list ask for its counts
        // again.
        int loads = calls("unit/get_partition_count");
        game.back();
        game.waitUntil(d -> calls("unit/get_partition_count") > loads, 3000, "the list again");
    }

    @Test
    public void aFailedPartitionLeavesTheListEmptyAndSaysWhy() {
        GameDriver.scenario("warriors-list-error");
        GameDriver game = startGame();
        game.toTopScreen();
        game.tap(game.find(LDTabTop.class).findViewById(R.id.btn_all_warrior));
        LDPopAcknowledgement error = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("The warriors could not be loaded.", text(error, R.id.text));
        GridView grid = game.find(LDTabTopAllWarriors.class).findViewById(R.id.gridview_warrior_list);
        // Unlike a loaded list, which is padded to a row of four, the failed load leaves the
        // adapter with no cells at all.
        assertEquals(0, grid.getAdapter().getCount());
    }
}
