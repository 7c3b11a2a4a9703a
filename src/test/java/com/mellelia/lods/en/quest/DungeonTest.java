/*
 * Drives the dungeon screens end to end under Robolectric (ShadowAlertDialog is used for the
 * friend's message dialog). Each test picks a named scenario of server answers with
 * GameDriver.scenario, starts the game, then taps and clicks through screens. It waits on them
 * with waitFor and waitUntil, and checks the shown text and the requests recorded by GameDriver.
 * Shared routes are the static helpers at the end: openDungeon reaches a screen from the top event
 * banner, and enterJoinedDungeon goes on from there through the dungeon's top into LDDungeonMain.
 * startAutoRun and beatTheBoss build on these routes. Scenarios are also switched mid-test, so
 * that requests sent after the switch get that scenario's answers.
 */
package com.mellelia.lods.en.quest;

import static com.mellelia.lods.en.GameDriver.count;
import static com.mellelia.lods.en.GameDriver.tab;
import static com.mellelia.lods.en.GameDriver.text;
import static com.mellelia.lods.en.quest.MissionTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation2;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.dungeon.LDPopAutoEDResult;
import com.mellelia.lods.en.dungeon.LDPopDungeonAutoPotion;
import com.mellelia.lods.en.dungeon.LDResultScreen;
import com.mellelia.lods.en.dungeon.LDModalDungeonBossBattle;
import com.mellelia.lods.en.dungeon.LDPopDungeonBossGotItem;
import com.mellelia.lods.en.dungeon.LDPopDungeonLevelUp;
import com.mellelia.lods.en.dungeon.LDPopDungeonRushIn;
import com.mellelia.lods.en.dungeon.LDPopTopDungeonUseTicket;
import com.mellelia.lods.en.dungeon.LDTabTopDungeon;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonClosed;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonFirstTime;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonFirstTime2;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonJoined;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonJoined2;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonRankings;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonRankings2;
import com.mellelia.lods.en.dungeon.LDTabTopDungeonRewards;
import com.mellelia.lods.en.newQuest.LDTabQuestStory;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dungeon: its top in each state, entering, the dungeon's steps, boss, auto mode and results. */
public class DungeonTest extends GameTest {

    @Test
    public void firstEntryTakesATicketThenStepsThroughEventsAndPops() {
        // The scenario is chosen before the game starts, so every request from startup on is
        // answered from it.
        GameDriver.scenario("quest-dungeon");
        GameDriver game = startGame();
        LDTabTopDungeonFirstTime first = openDungeon(game, LDTabTopDungeonFirstTime.class);
        // The null check lets the condition be evaluated before the details view exists, instead
        // of failing on it; the text is read only once the view is there.
        game.waitUntil(d -> first.findViewById(R.id.ld_tab_dungeon_short_detail) != null && "The Endless Vault is open!".equals(text(first, R.id.ld_tab_dungeon_short_detail)), 5000, "the dungeon's details");
        // In this scenario the guild-member grid holds one entry.
        assertEquals(1, ((GridView) first.findViewById(R.id.gList_guildMembers)).getAdapter().getCount());

        // joining takes a ticket: the one that can be used is chosen and confirmed
        game.tap(first.findViewById(R.id.ld_dungeon_join_event_btn_img));
        // waitFor returns the screen of the given class once it is in front, failing after the
        // timeout; the following lines read views from the returned activity.
        LDPopTopDungeonUseTicket tickets = game.waitFor(LDPopTopDungeonUseTicket.class, 5000);
        ListView list = (ListView) tickets.findViewById(R.id.ticket_list);
        // Rows exist as children only after the list has laid them out, so the test waits for two
        // children before reading them.
        game.waitUntil(d -> list.getChildCount() == 2, 5000, "the tickets");
        // Row 1 holds the ticket this scenario lets the player use, so its own use button is
        // tapped rather than row 0's.
        assertEquals("Vault Pass", text(list.getChildAt(1), R.id.item_name));
        game.tap(list.getChildAt(1).findViewById(R.id.use_button));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        LDTabTopDungeonJoined joined = game.waitFor(LDTabTopDungeonJoined.class, 5000);
        // requests() is the text of the recorded requests, so the JSON fragment proves the chosen
        // ticket's id was sent with the join.
        assertTrue(GameDriver.requests().contains("\"ticket_id\":\"81\""));
        assertEquals("15", text(joined, R.id.lo_rank));
        assertEquals("3", text(joined, R.id.lo_incentive_progress));

        // the dungeon's top, then the dungeon itself
        game.tap(joined.findViewById(R.id.lo_dungeon_top_guild_enter_button));
        LDTabTopDungeon top = game.waitFor(LDTabTopDungeon.class, 5000);
        // The round count fills in after the dungeon's answer arrives, so it is awaited rather
        // than asserted at once.
        game.waitUntil(d -> "12".equals(text(top, R.id.text_eternal_dungeon_count)), 5000, "the dungeon's round");
        assertEquals("Dragon Egg", text(top, R.id.eternal_dungeon_item_name));
        game.tap(top.findViewById(R.id.button_start));
        LDDungeonMain main = game.waitFor(LDDungeonMain.class, 5000);

        // Each step shows the next event in the scene; shown waits for the event view to carry the
        // given id before returning its text.
        step(game, main);
        assertEquals("Vault Key", shown(game, main, R.id.textview_item_name));
        assertEquals("Something glints on the floor.", text(main, R.id.text_fairy_message));
        step(game, main);
        assertEquals("Rusty Crown", shown(game, main, R.id.textview_collection_name));
        step(game, main);
        // The third step brings the friend, whose name is read from the event view by its numeric
        // id.
        assertEquals("Borin", shown(game, main, 2131232692));

        // a message to the friend met on the way
        View friend = ((ViewGroup) main.findViewById(R.id.layout_main_substory_animation)).getChildAt(0);
        // The tap opens an AlertDialog; Robolectric's ShadowAlertDialog hands back the latest one
        // shown, which is this write dialog.
        game.tap(friend.findViewById(2131232426));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.textview_dialog_write_editview)).setText("See you below!");
        // With the 14-character message set, the counter reads 126, so it shows what is left
        // rather than what was typed.
        assertEquals("126", ((TextView) dialog.findViewById(R.id.textview_dialog_write_counter)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.waitFor(LDPopConfirmation2.class, 5000);
        assertTrue(GameDriver.requests().contains("\"comment\":\"See you below!\""));
        // Once the message is sent, the friend's message button is gone from the event view.
        assertEquals(View.GONE, friend.findViewById(2131232426).getVisibility());
        game.touch(game.top().findViewById(R.id.btn_close));
        // top() is the activity in front; main being there again means the token pop has closed.
        game.waitUntil(d -> d.top() == main, 5000, "the token pop closed");

        step(game, main);
        // The fourth step raises the level from 12 to 13, and the level-up pop shows both values.
        LDPopDungeonLevelUp levelUp = game.waitFor(LDPopDungeonLevelUp.class, 5000);
        assertEquals("12", text(levelUp, R.id.preLevelTextView));
        assertEquals("13", text(levelUp, R.id.levelTextView));
        // closing a pop goes on to the next one
        game.click(R.id.x7f080004);
        LDPopDungeonRushIn rush = game.waitFor(LDPopDungeonRushIn.class, 5000);
        assertEquals("Rush! Rewards are doubled for a while.", text(rush, R.id.message));
        // While the rush lasts, its remaining-time layout shows on the dungeon screen itself,
        // under the pop.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_rush_time_remaining).getVisibility());
        game.click(R.id.close);
        game.waitUntil(d -> d.top() == main, 5000, "the rush pop closed");
        // both lists are played out: the next step asks for the next round
        step(game, main);
        // count tallies occurrences in the request text: the first start plus the one for the next
        // round makes 2.
        game.waitUntil(d -> count(GameDriver.requests(), "subStory/start") == 2, 5000, "the next round");
    }

    @Test
    public void anItemFoundWithoutExpOrPointsIsShownAfterTheStep() {
        GameDriver.scenario("quest-dungeon-nogain");
        GameDriver game = startGame();
        // The shared route reaches the dungeon at round 12 without checking the top's details.
        LDDungeonMain main = enterJoinedDungeon(game);

        step(game, main);
        // The item must still be shown even though this scenario's answer brings no exp or points
        // with it.
        assertEquals("Vault Key", shown(game, main, R.id.textview_item_name));
    }

    @Test
    public void joinedDungeonLeadsToTheBossWhoIsFoughtAndDropsAnItem() {
        GameDriver.scenario("quest-dungeon-boss");
        GameDriver game = startGame();
        LDTabTopDungeonJoined joined = openDungeon(game, LDTabTopDungeonJoined.class);
        game.waitUntil(d -> "15".equals(text(joined, R.id.lo_rank)), 5000, "the joined dungeon");
        game.tap(joined.findViewById(R.id.lo_dungeon_top_guild_enter_button));
        LDTabTopDungeon top = game.waitFor(LDTabTopDungeon.class, 5000);
        // With a boss waiting, the top shows the boss banner and hides the forth layout, and the
        // round is entered through button_again instead of button_start.
        game.waitUntil(d -> top.findViewById(R.id.layout_dungeon_top_boss).getVisibility() == View.VISIBLE, 5000, "the boss banner");
        assertEquals(View.GONE, top.findViewById(R.id.layout_dungeon_top_forth).getVisibility());
        game.tap(top.findViewById(R.id.button_again));

        LDDungeonMain main = game.waitFor(LDDungeonMain.class, 5000);
        // The boss's name and power come from numeric ids in the event view; the power keeps its
        // thousands separator, as in 8,800.
        assertEquals("Vault Keeper", shown(game, main, 2131233611));
        assertEquals("8,800", shown(game, main, 2131230896));
        View action = main.findViewById(R.id.layout_main_action_button);
        // Both the screen's isCanPress flag and the action button's enabled state must hold before
        // the tap is sent.
        game.waitUntil(d -> main.isCanPress() && action.isEnabled(), 5000, "the boss waiting");
        game.tap(action);
        LDModalDungeonBossBattle battle = game.waitFor(LDModalDungeonBossBattle.class, 5000);
        assertEquals("Vault Keeper", text(battle, R.id.boss_name));
        assertEquals("5,000", text(battle, R.id.boss_hp));
        // Skipping plays the battle out to its end, which is why the wait that follows allows
        // 10000 rather than 5000.
        game.click(R.id.btn_skipButton);
        game.waitUntil(d -> d.top() == main, 10000, "the battle played out");
        // The battle activity's views stay readable after it has closed, showing the boss's hit
        // points down at 0.
        assertEquals("0", text(battle, R.id.boss_hp));
        assertEquals("Vault Keeper", shown(game, main, 2131233611));
        // The fall message arrives after the battle closes, so it is awaited.
        game.waitUntil(d -> "The Vault Keeper falls!".equals(text(main, R.id.text_fairy_message)), 5000, "the boss's fall");
        step(game, main);
        LDPopDungeonBossGotItem item = game.waitFor(LDPopDungeonBossGotItem.class, 5000);
        assertEquals("Keeper's Lantern", text(item, R.id.txtItemName));
        game.click(R.id.buttonOK);
        game.waitUntil(d -> d.top() == main, 5000, "the item pop closed");
        String calls = GameDriver.requests();
        // calls is passed as the failure message so the request log shows up. The closing quote in
        // the second search keeps it from matching bossBattleAfter, so the check compares
        // bossPrepare with the battle call itself.
        assertTrue(calls, calls.indexOf("subStory/bossPrepare") < calls.indexOf("subStory/bossBattle\""));
        assertTrue(calls, calls.contains("subStory/bossBattleAfter"));
    }

    @Test
    public void aBeatenBossIsInvitedAndAWarriorIsFoughtOnTheNextTapThenJoinsWithAnOwnedSeal() {
        GameDriver.scenario("quest-dungeon-boss");
        GameDriver game = startGame();
        // beatTheBoss has already switched to the invite scenario, so the invite requests below
        // get its answers.
        LDDungeonMain main = beatTheBoss(game);

        // the beaten boss is invited as it is, by a touch on its card
        shown(game, main, R.id.x7f080a81);
        assertEquals("Vault Keeper", shown(game, main, R.id.x7f080b4b));
        assertEquals("The Vault Keeper yields. Invite him?", text(main, R.id.text_fairy_message));
        game.touch(scene(main).findViewById(R.id.x7f080a81));
        game.waitUntil(d -> "The Vault Keeper joins your army!".equals(text(main, R.id.text_fairy_message)), 5000, "the boss joining");
        assertEquals("Vault Keeper", shown(game, main, R.id.x7f080b4b));
        // lastCall returns the last recorded request to the given path.
        String invite = GameDriver.lastCall("subStory/bossInvite");
        assertTrue(invite, invite.contains("\"sub_story_id\":\"7\""));
        // Inviting by a touch on the card sends no use flag of true, unlike the seal invites.
        assertFalse(invite, invite.contains("\"use\":\"true\""));

        // the round is played out, so the step after next asks for the next round, which brings
        // a warrior, fought on the next step; beaten, it may be invited with the seal held
        step(game, main);
        step(game, main);
        // The second of these steps brings the warrior, whose power shows with a thousands
        // separator.
        assertEquals("2,600", shown(game, main, R.id.textview_unit_power));
        step(game, main);
        // calls counts requests to a path: the fight is over once exactly one unitBattleAfter has
        // gone out.
        game.waitUntil(d -> GameDriver.calls("subStory/unitBattleAfter") == 1, 5000, "the fight");
        // This waits for the seal button; the unit's name is then read from the same scene view.
        shown(game, main, R.id.button_royal_seal);
        assertEquals("Ash Guard", text(scene(main), R.id.textview_unit_name));
        game.touch(scene(main).findViewById(R.id.button_royal_seal));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        game.waitUntil(d -> "The warrior answers your call.".equals(text(main, R.id.text_fairy_message)), 5000, "the warrior joining");
        assertEquals("Ash Guard", shown(game, main, R.id.x7f080b4b));
        // A seal invite sends use as true, unlike the card touch earlier in this test.
        assertTrue(GameDriver.lastCall("subStory/unitInvite").contains("\"use\":\"true\""));
        step(game, main);
        step(game, main);
        // Two more steps play out the round and ask for the next one, making two start requests in
        // all.
        game.waitUntil(d -> GameDriver.calls("subStory/start") == 2, 5000, "the next round");
    }

    @Test
    public void aBeatenBossJoinsWithASealBoughtForGold() {
        GameDriver.scenario("quest-dungeon-boss");
        GameDriver game = startGame();
        LDDungeonMain main = beatTheBoss(game);
        // This waits for the card that buys a seal with gold, then touches it.
        shown(game, main, R.id.x7f0808b7);
        game.touch(scene(main).findViewById(R.id.x7f0808b7));
        // The purchase dialogs are gone through by QuestTest's helper.
        QuestTest.buyOneSealForGold(game);
        game.waitUntil(d -> "The Vault Keeper joins your army!".equals(text(main, R.id.text_fairy_message)), 5000, "the boss joining");
        // A bought seal is sent as use true, the same as a seal already held.
        assertTrue(GameDriver.lastCall("subStory/bossInvite").contains("\"use\":\"true\""));
    }

    @Test
    public void closedDungeonShowsTheFinalRanksItsRankingsAndRewards() {
        GameDriver.scenario("quest-dungeon-closed");
        GameDriver game = startGame();
        LDTabTopDungeonClosed closed = openDungeon(game, LDTabTopDungeonClosed.class);
        // The closed top shows the final personal rank, guild rank and round straight away, with
        // no wait.
        assertEquals("9", text(closed, R.id.eternalDungeonPersonalRank));
        assertEquals("2", text(closed, R.id.eternalDungeonGuildRank));
        assertEquals("31", text(closed, R.id.eternalDungeonCurrentRoundNumber));
        assertTrue(closed.findViewById(R.id.eternalDungeonRankingsButton).isEnabled());

        // rankings: guilds first, then the players' tab
        game.tap(closed.findViewById(R.id.eternalDungeonRankingsButton));
        LDTabTopDungeonRankings rankings = game.waitFor(LDTabTopDungeonRankings.class, 5000);
        ListView ranks = (ListView) rankings.findViewById(R.id.ld_dungeon_rank_list_view);
        // Header and footer views count in the adapter, so they are subtracted to get the two data
        // rows.
        game.waitUntil(d -> ranks.getAdapter() != null && ranks.getAdapter().getCount() - ranks.getHeaderViewsCount() - ranks.getFooterViewsCount() == 2, 5000, "the guild ranking");
        // The player's own entry is a separate view above the list, not a list row.
        assertEquals("Night Owls", text(rankings.findViewById(R.id.in_rank_my_ranking), R.id.showName));
        assertEquals("Iron Wolves", text(row(game, ranks, 0), R.id.showName));
        // Tab 1 of the sub-tabs is the players' ranking, and the switch sends a ranking request
        // with type 1.
        game.tap(tab(rankings, R.id.rank_subtabs_container, 1));
        game.waitUntil(d -> GameDriver.requests().contains("\"type\":\"1\""), 5000, "the players' ranking");
        // My rank is awaited by name, because the guild's entry is shown until the players' answer
        // arrives.
        game.waitUntil(d -> "Aria".equals(text(rankings.findViewById(R.id.in_rank_my_ranking), R.id.showName)), 5000, "my rank");
        assertEquals("Borin", text(row(game, ranks, 0), R.id.showName));
        assertEquals("58", text(row(game, ranks, 0), R.id.stageVal));
        game.back();

        // rewards by rank
        game.waitUntil(d -> d.top() == closed, 5000, "back on the closed dungeon");
        game.tap(closed.findViewById(R.id.eternalDungeonOverallRewardsButton));
        LDTabTopDungeonRewards rewards = game.waitFor(LDTabTopDungeonRewards.class, 5000);
        ListView list = (ListView) rewards.findViewById(R.id.dungeon_rewards_list_view);
        // Two rows: a rank header, then the item given for it.
        game.waitUntil(d -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000, "the rewards");
        assertEquals("Rank 1", text(row(game, list, 0), R.id.RewardIncentiveHeaderString));
        assertEquals("Silver Crown x1", text(row(game, list, 1), R.id.rewardItemName));
        // By this point a request with type 2 has been sent.
        assertTrue(GameDriver.requests().contains("\"type\":\"2\""));
    }

    @Test
    public void theGatesLeadThroughAnEntranceAndItsRankingsToTheFirstRoundsStory() {
        GameDriver.scenario("quest-dungeon-gates");
        GameDriver game = startGame();
        LDTabTopDungeonFirstTime2 gates = openDungeon(game, LDTabTopDungeonFirstTime2.class);
        // The gates are inflated after the selection answer, so the first door is awaited being
        // both present and visible.
        game.waitUntil(d -> gates.findViewById(R.id.door1) != null && gates.findViewById(R.id.door1).getVisibility() == View.VISIBLE, 5000, "the gates");
        View door = gates.findViewById(R.id.door1);
        assertEquals("Open now", text(door, R.id.openDoorTime));
        assertEquals("Opens on Dec 20", text(gates.findViewById(R.id.door2), R.id.openDoorTime));
        // This scenario has only two gates, so the third door is hidden.
        assertEquals(View.GONE, gates.findViewById(R.id.door3).getVisibility());
        // The gates' request carries the dungeon's sub_story_id 7, as entry and story requests do
        // later.
        assertTrue(GameDriver.lastCall("subStory/selectionTop").contains("\"sub_story_id\":\"7\""));

        // the open gate's entrance
        game.touch(door);
        LDTabTopDungeonJoined2 entrance = game.waitFor(LDTabTopDungeonJoined2.class, 5000);
        assertEquals("15", text(entrance, R.id.tv_score));
        assertEquals("3", text(entrance, R.id.dungeon_next_pri_num));

        // its rankings: my rank with portrait, title and trophies, then the guilds' tab
        game.tap(entrance.findViewById(R.id.btn_ranking));
        LDTabTopDungeonRankings2 rankings = game.waitFor(LDTabTopDungeonRankings2.class, 5000);
        ViewGroup mine = (ViewGroup) rankings.findViewById(R.id.in_rank_my_ranking);
        game.waitUntil(d -> mine.getChildCount() > 0, 5000, "my rank");
        assertEquals("Aria", text(mine, R.id.showName));
        // The portrait and title are network images, so only their view type is checked, not what
        // they show.
        assertTrue(mine.findViewById(R.id.in_dungeon_rank_boss_icon) instanceof LDNetworkImageView);
        assertTrue(mine.findViewById(R.id.in_rank_title_thumbnail) instanceof LDNetworkImageView);
        assertEquals("1", text(mine.findViewById(R.id.in_bottom_rank_trophy), R.id.trophy_silver_count));
        // The door's tab label names its gate, for the players' ranking shown first.
        assertEquals("Gate 1", text(rankings.findViewById(R.id.tab_guild_indv_door1_rank), R.id.menuBtn));
        ListView ranks = (ListView) rankings.findViewById(R.id.ld_dungeon_rank_list_view);
        assertEquals("Borin", text(row(game, ranks, 0), R.id.showName));
        game.touch(rankings.findViewById(R.id.tab_guild_door_rank));
        // Touching the guild tab swaps the player's own entry to the guild's and sends the ranking
        // with type 2.
        game.waitUntil(d -> "Night Owls".equals(text(mine, R.id.showName)), 5000, "my guild's rank");
        assertTrue(GameDriver.lastCall("subStoryExtra/ranking").contains("\"type\":\"2\""));
        game.back();

        // entering leads to the dungeon, whose first round opens with its story
        game.waitUntil(d -> d.top() == entrance && GameDriver.calls("subStory/entrance") == 2, 5000, "the entrance again");
        game.tap(entrance.findViewById(R.id.event_enter_button));
        game.waitFor(LDPopConfirmation.class, 5000);
        // Entering asks for confirmation, and only the confirm leads to the entry request and the
        // dungeon's top.
        game.click(R.id.btnConfirm2);
        LDTabTopDungeon top = game.waitFor(LDTabTopDungeon.class, 5000);
        assertTrue(GameDriver.lastCall("subStory/entry").contains("\"sub_story_id\":\"7\""));
        game.waitUntil(d -> "1".equals(text(top, R.id.text_eternal_dungeon_count)), 5000, "the dungeon's round");
        game.tap(top.findViewById(R.id.button_start));
        // Round 1 opens with the stage story before the dungeon screen.
        LDTabQuestStory story = game.waitFor(LDTabQuestStory.class, 5000);
        assertEquals("The Vault Gates", text(story, R.id.textTitle));
        assertTrue(GameDriver.lastCall("subStory/getStageStory").contains("\"sub_story_id\":\"7\""));
        game.click(R.id.btClose);
        LDDungeonMain main = game.waitFor(LDDungeonMain.class, 5000);

        // once read, the server has no story for the round, and the next tap starts it
        GameDriver.scenario("");
        // The tap goes straight to the next button, with no wait for it to be enabled as step
        // makes.
        game.tap(main.findViewById(R.id.button_main_more));
        game.waitUntil(d -> GameDriver.calls("subStory/start") == 1, 5000, "the round to start");
    }

    @Test
    public void autoModeSetsPotionsPlaysOnItsOwnAndEndsOnTheResultScreen() {
        GameDriver.scenario("quest-dungeon-auto");
        GameDriver game = startGame();
        // the player has switched auto mode on in the settings
        MainSettingDAO.setAutoEternalDungeonFlag(1);
        LDTabTopDungeonJoined joined = openDungeon(game, LDTabTopDungeonJoined.class);
        game.tap(joined.findViewById(R.id.lo_dungeon_top_guild_enter_button));
        LDTabTopDungeon top = game.waitFor(LDTabTopDungeon.class, 5000);
        // With auto mode on, the top shows the auto history layout.
        assertEquals(View.VISIBLE, top.findViewById(R.id.layout_dungeon_history_auto).getVisibility());
        game.waitUntil(d -> "12".equals(text(top, R.id.text_eternal_dungeon_count)), 5000, "the dungeon's round");
        game.tap(top.findViewById(R.id.button_start));
        LDDungeonMain main = game.waitFor(LDDungeonMain.class, 5000);

        // the potions to use on the run
        game.tap(main.findViewById(R.id.layout_main_action_button));
        LDPopDungeonAutoPotion potions = game.waitFor(LDPopDungeonAutoPotion.class, 5000);
        ListView items = (ListView) potions.findViewById(R.id.listView);
        game.waitUntil(d -> items.getChildCount() == 2, 5000, "the auto items");
        assertEquals("Energy Potion", text(items.getChildAt(0), R.id.autoed_name));
        // The first item's count button shows 3, which the run then sends as potion_num.
        assertEquals("3", text(items.getChildAt(0), R.id.count_auto_button));
        assertEquals("Pacify", text(items.getChildAt(1), R.id.count_auto_button));
        // Running the setup starts the run; no step is tapped after this.
        game.click(R.id.auto_request_execute);

        // the run plays both events and both pops by itself until energy runs out
        LDResultScreen result = game.waitFor(LDResultScreen.class, 20000);
        String calls = GameDriver.requests();
        assertTrue(calls, calls.contains("\"potion_num\":\"3\""));
        // The seal count sent with the run is 0, with no seal picked in the setup.
        assertTrue(calls, calls.contains("\"royal_seal_num\":\"0\""));
        assertTrue(calls, calls.contains("\"loop_quest_type\":\"auto\""));
        // The run ends without asking for a second round.
        assertEquals(1, count(calls, "subStory/start"));
        // The dungeon screen is finishing by the time the result screen shows.
        assertTrue(main.isFinishing());
        game.waitUntil(d -> "Out of energy: the run ends here.".equals(text(result, R.id.message_text)), 5000, "the run's result");
        assertEquals("13", text(result, R.id.stage_section_name));
        assertEquals("Energy Potion", text(result, R.id.energy_item_used_name));
        assertEquals("13", text(result, R.id.after_level));
        // The items view shows because the run found an item; the warriors view stays hidden with
        // none invited.
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_view_item).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.result_view_warriors).getVisibility());

        // what the run brought back
        game.tap(result.findViewById(R.id.result_view_item));
        LDPopAutoEDResult found = game.waitFor(LDPopAutoEDResult.class, 5000);
        ListView list = (ListView) found.findViewById(R.id.listView);
        game.waitUntil(d -> list.getChildCount() > 0, 5000, "the items found");
        assertEquals("Vault Key", text(list.getChildAt(0), R.id.ld_rewards_list_item_name));
    }

    @Test
    public void anAutoRunGoesOnPastTheLastRoundOfAStageSetToTheResultScreen() {
        GameDriver.scenario("quest-dungeon-autoclear");
        GameDriver game = startGame();
        LDDungeonMain main = startAutoRun(game);

        // round 10 closes the stage set: its clear shows, then the run goes on by itself
        game.waitUntil(d -> main.findViewById(R.id.dungeon_stage_clear_cp).getVisibility() == View.VISIBLE, 10000, "the stage clear");
        assertEquals("10", text(main, R.id.text_battle_header_stage));
        LDResultScreen result = game.waitFor(LDResultScreen.class, 20000);
        game.waitUntil(d -> "Out of energy: the run ends here.".equals(text(result, R.id.message_text)), 5000, "the run's result");
    }

    @Test
    public void aRefusedAutoRunIsTriedFourTimesThenEndsWithAnErrorOnTheResultScreen() {
        GameDriver.scenario("quest-dungeon-autoerror");
        GameDriver game = startGame();
        startAutoRun(game);

        // The refusal is shown in an acknowledgement pop, and only after the retries.
        LDPopAcknowledgement error = game.waitFor(LDPopAcknowledgement.class, 10000);
        assertEquals("The vault is sealed for maintenance.", text(error, R.id.text));
        // Four start requests: the first try and the repeats, all refused in this scenario.
        assertEquals(4, count(GameDriver.requests(), "subStory/start"));
        // Closing the error pop moves on to the result screen, which names the error as the
        // reason.
        game.click(R.id.btnMB1);
        LDResultScreen result = game.waitFor(LDResultScreen.class, 5000);
        game.waitUntil(d -> "The run stopped because of an error.".equals(text(result, R.id.message_text)), 5000, "the run's result");
    }

    /** From the top screen, with auto mode on: the joined dungeon's auto run is started. */
    static LDDungeonMain startAutoRun(GameDriver game) {
        // The flag must be set before entering, or the action button would not open the potion
        // setup.
        MainSettingDAO.setAutoEternalDungeonFlag(1);
        LDDungeonMain main = enterJoinedDungeon(game);
        game.tap(main.findViewById(R.id.layout_main_action_button));
        // Only the setup's arrival is awaited; its items are left as they are.
        game.waitFor(LDPopDungeonAutoPotion.class, 5000);
        game.click(R.id.auto_request_execute);
        return main;
    }

    /** From the top screen, through the joined dungeon's top at round 12, into the dungeon. */
    static LDDungeonMain enterJoinedDungeon(GameDriver game) {
        LDTabTopDungeonJoined joined = openDungeon(game, LDTabTopDungeonJoined.class);
        game.tap(joined.findViewById(R.id.lo_dungeon_top_guild_enter_button));
        LDTabTopDungeon top = game.waitFor(LDTabTopDungeon.class, 5000);
        // The round count is awaited so the start button is tapped only once the top has its
        // answer.
        game.waitUntil(d -> "12".equals(text(top, R.id.text_eternal_dungeon_count)), 5000, "the dungeon's round");
        game.tap(top.findViewById(R.id.button_start));
        return game.waitFor(LDDungeonMain.class, 5000);
    }

    /** From the top screen's event banner to the dungeon screen the server's state leads to. */
    static <T extends Activity> T openDungeon(GameDriver game, Class<T> screen) {
        // Which screen opens depends on the scenario's answer, so the caller names the class it
        // expects.
        game.openTopEvent();
        return game.waitFor(screen, 5000);
    }

    /** From the joined dungeon's top to its boss, beaten (the battle skipped); the answers after it are the invites'. */
    static LDDungeonMain beatTheBoss(GameDriver game) {
        LDTabTopDungeonJoined joined = openDungeon(game, LDTabTopDungeonJoined.class);
        game.tap(joined.findViewById(R.id.lo_dungeon_top_guild_enter_button));
        LDTabTopDungeon top = game.waitFor(LDTabTopDungeon.class, 5000);
        // The boss banner must show before button_again is tapped.
        game.waitUntil(d -> top.findViewById(R.id.layout_dungeon_top_boss).getVisibility() == View.VISIBLE, 5000, "the boss banner");
        game.tap(top.findViewById(R.id.button_again));
        LDDungeonMain main = game.waitFor(LDDungeonMain.class, 5000);
        View action = main.findViewById(R.id.layout_main_action_button);
        game.waitUntil(d -> main.isCanPress() && action.isEnabled(), 5000, "the boss waiting");
        // The scenario is switched after the dungeon has loaded and before the battle's requests,
        // so everything from the battle on is answered from the invite scenario.
        GameDriver.scenario("quest-dungeon-invite");
        game.tap(action);
        game.waitFor(LDModalDungeonBossBattle.class, 5000);
        game.click(R.id.btn_skipButton);
        // Returning with main in front leaves the invite card for the caller to await.
        game.waitUntil(d -> d.top() == main, 10000, "the battle played out");
        return main;
    }

    /** A tap on the dungeon's "next" button once the dungeon is in front. */
    static void step(GameDriver game, LDDungeonMain main) {
        View next = main.findViewById(R.id.button_main_more);
        // A pop in front would take the tap, so the dungeon must be the top activity and the
        // button enabled first.
        game.waitUntil(d -> d.top() == main && next.isEnabled(), 5000, "the dungeon in front");
        game.tap(next);
    }

    /** The event shown in the dungeon's scene. */
    static View scene(LDDungeonMain main) {
        // The scene layout holds the current event's view as its first child.
        return ((ViewGroup) main.findViewById(R.id.layout_main_substory_animation)).getChildAt(0);
    }

    /**
     * Waits up to 5000 for the scene to hold an event whose view has the given id, then returns
     * that view's text; the failure names the id.
     */
    static String shown(GameDriver game, LDDungeonMain main, int id) {
        ViewGroup scene = (ViewGroup) main.findViewById(R.id.layout_main_substory_animation);
        game.waitUntil(d -> scene.getChildCount() > 0 && scene.getChildAt(0).findViewById(id) != null, 5000, "event view " + id);
        return text(scene.getChildAt(0), id);
    }
}
