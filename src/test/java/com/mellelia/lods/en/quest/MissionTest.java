/*
 * Drives the mission screens: the list with its paging, a mission's pages with their rewards,
 * collecting all, a row's claim, and a pull gesture on the list. Each test starts the game and
 * goes from the top screen to the mission list, whose opening always brings the failed-missions
 * pop, closed with noBtn. Checks read view text and count recorded requests, such as the
 * mission/index calls that show the list was reloaded. Rows are reached through row and
 * scrolledTo, which skip header views so index 0 is the first mission. pageView waits until the
 * pager holds a page for a given sub-mission title.
 */
package com.mellelia.lods.en.quest;

import static com.mellelia.lods.en.GameDriver.count;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.missionQuest.LDPopFailedMissions;
import com.mellelia.lods.en.missionQuest.LDPopMissionIncentivesExp;
import com.mellelia.lods.en.missionQuest.LDTabMissionQuest;
import com.mellelia.lods.en.missionQuest.LDTabTopParentMission;
import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;

/** Missions: the list and its pages, a mission's pages and taking its incentives, the failed missions. */
public class MissionTest extends GameTest {

    @Test
    public void missionListPagesAndTakingAMissionsIncentives() {
        GameDriver game = startGame();
        game.toTopScreen();
        game.tap(game.find(LDTabTop.class).findViewById(R.id.btn_mission_all_1));
        LDTabMissionQuest missions = game.waitFor(LDTabMissionQuest.class, 5000);

        // the missions that ran out while away
        LDPopFailedMissions failed = game.waitFor(LDPopFailedMissions.class, 5000);
        ViewGroup failedList = (ViewGroup) failed.findViewById(R.id.failedMissions);
        assertEquals(1, failedList.getChildCount());
        assertEquals("Guard the Gate", text(failedList.getChildAt(0), R.id.itemDesc));
        game.click(R.id.noBtn);
        // The list's views are read only after the pop closes and the list is in front again.
        game.waitUntil(d -> d.top() == missions, 5000, "the failed missions pop closed");

        ListView list = (ListView) missions.findViewById(R.id.id_lv_missions);
        // Headers and footers sit in the adapter count, so they are taken off to count the two
        // missions.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("3", text(missions, R.id.id_tv_num_special_mission));
        assertEquals("Hunt in the Woods", text(row(game, list, 0), R.id.mission_quest_heading));
        assertEquals("25 %", text(row(game, list, 1), R.id.mission_progress_text));

        // the next page is added below the first
        GameDriver.scenario("quest-missions-page2");
        game.tap(list.findViewById(R.id.moremenu_button));
        game.waitUntil(d -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3, 5000, "page 2");
        assertEquals("Scout the Ridge", text(row(game, list, 2), R.id.mission_quest_heading));
        // After the last page the footer holding the more button is removed.
        assertEquals(0, list.getFooterViewsCount());
        assertTrue(GameDriver.requests().contains("\"page\":\"2\""));

        // a mission, opened by a touch on its row (its Claim button shows): its cover and its
        // sub-missions are pages; the cleared one gives its incentives
        View first = scrolledTo(game, list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.claim_button).getVisibility());
        game.touch(first);
        LDTabTopParentMission mission = game.waitFor(LDTabTopParentMission.class, 5000);
        ViewPager pager = (ViewPager) mission.findViewById(R.id.pager);
        // Three pages: the mission's cover followed by its two sub-missions.
        game.waitUntil(d -> pager.getAdapter().getCount() == 3, 5000, "the mission's pages");
        assertEquals("Hunt in the Woods", text(mission, R.id.questTitle));
        assertEquals("Mission", text(mission, R.id.currentDifficulty));
        pager.setCurrentItem(1);
        // Gives the pager 300 to settle on page 1 before its label is read.
        game.run(300);
        assertEquals("Page 1 of 2", text(mission, R.id.currentDifficulty));
        // Pages are matched by their sub-mission title, since the pager's children do not follow
        // page order.
        View page = pageView(game, pager, "Defeat 3 wolves");
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnCollectReward).getVisibility());
        assertEquals("3 / 3", text(page, R.id.mission_progressval));
        game.tap(page.findViewById(R.id.btnCollectReward));

        LDPopMissionIncentivesExp rewards = game.waitFor(LDPopMissionIncentivesExp.class, 5000);
        assertEquals("50", text(rewards, R.id.give_exp));
        assertEquals("200", text(rewards, R.id.give_coin));
        assertEquals("Potion x2", text(rewards, R.id.name_and_count));
        assertTrue(GameDriver.requests().contains("\"mission_id\":\"601\""));
        // The view count before closing the rewards lets the reload be checked as exactly one
        // more.
        int views = count(GameDriver.requests(), "mission/view");
        game.click(R.id.layout_close);
        game.waitUntil(d -> count(GameDriver.requests(), "mission/view") == views + 1, 5000, "the mission reloaded");
    }

    @Test
    public void collectAllTakesEveryFinishedMissionAndReloadsTheList() {
        GameDriver game = startGame();
        LDTabMissionQuest missions = openMissions(game);
        assertEquals(View.VISIBLE, missions.findViewById(R.id.id_btn_collect_all).getVisibility());

        game.tap(missions.findViewById(R.id.id_btn_collect_all));
        LDPopAcknowledgement done = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("You received the rewards of 1 mission.", text(done, R.id.text));
        assertTrue(GameDriver.requests().contains("mission/accept_all"));
        // Collecting all sends mission/accept_all with the special type.
        assertTrue(GameDriver.requests().contains("\"type\":\"special\""));
        game.click(R.id.btnMB1);
        // Two index calls: the first load and the reload after the pop closes.
        game.waitUntil(d -> count(GameDriver.requests(), "mission/index") == 2, 5000, "the list reloaded");
    }

    @Test
    public void aRowsClaimTakesTheRewardsOfTheWholeMission() {
        GameDriver game = startGame();
        LDTabMissionQuest missions = openMissions(game);
        ListView list = (ListView) missions.findViewById(R.id.id_lv_missions);
        game.touch(scrolledTo(game, list, 0).findViewById(R.id.claim_button));

        LDPopMissionIncentivesExp rewards = game.waitFor(LDPopMissionIncentivesExp.class, 5000);
        // A row's claim sends the mission group's id, 501, not a single sub-mission's.
        assertTrue(lastCall("mission/give_group_rewards").contains("\"mission_group_id\":\"501\""));
        assertEquals("120", text(rewards, R.id.give_exp));
        assertEquals("500", text(rewards, R.id.give_coin));
        assertEquals("Elixir x1", text(rewards, R.id.name_and_count));
        // The claim gives the rewards without opening the mission's own screen.
        assertFalse(game.opened.contains("LDTabTopParentMission"));
        game.click(R.id.layout_close);
        game.waitUntil(d -> count(GameDriver.requests(), "mission/index") == 2, 5000, "the list reloaded");
    }

    @Test
    public void aPullTheListLosesToAParentPutsTheMissionsBack() {
        GameDriver game = startGame();
        LDTabMissionQuest missions = openMissions(game);
        ListView list = (ListView) missions.findViewById(R.id.id_lv_missions);
        View content = missions.findViewById(R.id.id_ll_pull_to_refresh);
        // The pull starts at y 10 and moves 50 dp down in pixels: with density 2.0 the move ends
        // at 10 + 100 = 110.
        int pulled = 10 + (int) (list.getResources().getDisplayMetrics().density * 50);
        // The down event goes through the intercept path so the list records where the gesture
        // starts.
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, pulled, 0));
        game.run(1000);
        // While pulled, the list's content is hidden.
        assertEquals(View.INVISIBLE, content.getVisibility());

        // a parent takes the gesture over, so the list gets a cancel instead of the lift
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, pulled, 0));
        game.run(1000);
        // A cancel puts the content back without the reload a lift would bring, so mission/index
        // is still called only once.
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(1, count(GameDriver.requests(), "mission/index"));
    }

    /** From the top screen to the missions, once the pop of the failed ones is closed. */
    private static LDTabMissionQuest openMissions(GameDriver game) {
        game.toTopScreen();
        game.tap(game.find(LDTabTop.class).findViewById(R.id.btn_mission_all_1));
        LDTabMissionQuest missions = game.waitFor(LDTabMissionQuest.class, 5000);
        // The failed-missions pop shows each time the list opens, so it is closed here before the
        // list is used.
        game.waitFor(LDPopFailedMissions.class, 5000);
        game.click(R.id.noBtn);
        game.waitUntil(d -> d.top() == missions, 5000, "the failed missions pop closed");
        return missions;
    }

    /** The list row of the given mission, scrolled into view. */
    static View row(GameDriver game, ListView list, int index) {
        // List positions count headers first, so the header count is added to the mission's index.
        return game.row(list, list.getHeaderViewsCount() + index);
    }

    /** The mission's row, scrolled to the top of the list as the player does to see all of it. */
    private static View scrolledTo(GameDriver game, ListView list, int index) {
        // setSelection scrolls the row to the top, and the 300 run lets the list lay it out before
        // it is read.
        list.setSelection(list.getHeaderViewsCount() + index);
        game.run(300);
        return row(game, list, index);
    }

    /** The pager's page that shows the given sub-mission. */
    static View pageView(GameDriver game, ViewPager pager, String title) {
        // Pages are built only as the pager needs them, so the wait covers one that is not yet
        // there.
        game.waitUntil(d -> find(pager, title) != null, 5000, "page " + title);
        return find(pager, title);
    }

    private static View find(ViewPager pager, String title) {
        // Checks each child the pager holds; a child with no mission_desc view is skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            View desc = child.findViewById(R.id.mission_desc);
            if (desc != null && title.equals(((android.widget.TextView) desc).getText().toString())) {
                return child;
            }
        }
        // No held page has the title yet; pageView keeps waiting on this null.
        return null;
    }
}
