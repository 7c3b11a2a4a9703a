/*
 * Walks the guild colosseum, reached from the guild top's event banner. It covers the top screen
 * with its grade, rank and glow, a battle against a rival, and the overkill after a kill,
 * including the two ways a tired player recovers for it. It also covers the leader teams, the
 * individual and guild rankings, the message board, the schedule with a past round's result, the
 * grade list and the total rewards. openColosseum and enter are shared steps that return only once
 * their screen shows loaded data, so tests read views right away. Tests select the guild-colosseum
 * scenario before openGuild and switch to another scenario right before the step it should govern.
 */
package com.mellelia.lods.en.guild;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopTopStaminaHeal;
import com.mellelia.lods.en.LDPopUseRecoveryItems;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.colosseum.LDColosseumBattleResultPop;
import com.mellelia.lods.en.colosseum.LDColosseumLeaderTop;
import com.mellelia.lods.en.colosseum.LDColosseumOverkillPop;
import com.mellelia.lods.en.colosseum.LDColosseumOverkillWarningPop;
import com.mellelia.lods.en.guildcolosseum.LDGuildColosseumBattleTop;
import com.mellelia.lods.en.guildcolosseum.LDGuildColosseumGradeList;
import com.mellelia.lods.en.guildcolosseum.LDGuildColosseumIndividualRanking;
import com.mellelia.lods.en.guildcolosseum.LDGuildColosseumResultScreen;
import com.mellelia.lods.en.guildcolosseum.LDGuildColosseumTotalRanking;
import com.mellelia.lods.en.guildcolosseum.LDPopGuildColosseumMessageBoard;
import com.mellelia.lods.en.guildcolosseum.LDTabGuildColosseumSchedule;
import com.mellelia.lods.en.guildcolosseum.LDTabGuildColosseumTotalReward;
import com.mellelia.lods.en.guildcolosseum.LDTabTopGuildColosseum;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Guild colosseum: the top, a battle, its result and overkill, the leaders, rankings, the board, schedule, grades and rewards. */
public class GuildColosseumTest extends GuildGameTest {

    /**
     * Taps the event banner and returns the top screen only once its statistics navbar turns
     * visible, which is the point at which the tests start reading its values.
     */
    private static LDTabTopGuildColosseum openColosseum(GameDriver game) {
        tapEventBanner(game);
        LDTabTopGuildColosseum top = game.waitFor(LDTabTopGuildColosseum.class, 5000);
        game.waitUntil(d -> top.findViewById(R.id.battle_statics_navbar).getVisibility() == View.VISIBLE, 5000, "the colosseum");
        return top;
    }

    /**
     * Enters the battle screen and returns once the rival's name is non-empty, so callers can read
     * the rival container's other views.
     */
    private static LDGuildColosseumBattleTop enter(GameDriver game) {
        game.click(R.id.btnEntrance);
        LDGuildColosseumBattleTop battle = game.waitFor(LDGuildColosseumBattleTop.class, 5000);
        game.waitUntil(d -> text(battle.findViewById(R.id.rival_data_container), R.id.player_name_textview).length() > 0, 5000, "the rival");
        return battle;
    }

    @Test
    public void enteringTheColosseumAndFightingTheRival() {
        GameDriver.scenario("guild-colosseum");
        GameDriver game = openGuild();
        LDTabTopGuildColosseum top = openColosseum(game);
        // Values are read as the screen formats them: the grade with its label, the rank as own
        // count over total, and glow with a thousands separator.
        assertEquals("Grade 3", text(top, R.id.lod_g_colo_guild_grade_no));
        assertEquals("5 / 20", text(top, R.id.lod_g_colo_guild_rank_count_value));
        assertEquals("1,200", text(top, R.id.lod_g_colo_guild_glow_value));

        LDGuildColosseumBattleTop battle = enter(game);
        // The battle screen is requested for section 771, while the schedule test opens the result
        // of section 770.
        assertTrue(lastCall("guild_colosseum/battle_top").contains("\"guild_colosseum_section_id\":\"771\""));
        View rival = battle.findViewById(R.id.rival_data_container);
        assertEquals("Grimm", text(rival, R.id.player_name_textview));
        assertEquals("3,100", text(rival, R.id.player_offense_textview));

        game.click(R.id.gc_battle_top_battle_button);
        game.waitFor(LDColosseumBattleResultPop.class, 5000);
        assertTrue(calls("guild_colosseum/battle") > 0);
        // The rival container fetched before the battle is read again, and its hp view now shows
        // 40.
        assertEquals("40", text(rival, R.id.player_hp_textview));
    }

    @Test
    public void theBonusTimeHidesWhenItRunsOut() {
        GameDriver.scenario("guild-colosseum");
        GameDriver game = openGuild();
        // The rush scenario is chosen only after openGuild returns, so it is in force from the
        // colosseum's opening onward but not for the guild top.
        GameDriver.scenario("guild-colosseum-rush");
        LDTabTopGuildColosseum top = openColosseum(game);
        View bonus = top.findViewById(R.id.lod_g_colo_bonus_timer_container);
        assertEquals(View.VISIBLE, bonus.getVisibility());
        // The bonus timer is visible on opening and must turn GONE within the wait without any
        // tap, once its time runs out.
        game.waitUntil(d -> bonus.getVisibility() == View.GONE, 10000, "the bonus time to end");
    }

    @Test
    public void aKillOffersTheOverkillAndATiredPlayerRecoversWithAnItemOrGold() {
        GameDriver.scenario("guild-colosseum");
        GameDriver game = openGuild();
        openColosseum(game);
        LDGuildColosseumBattleTop battle = enter(game);

        // The kill scenario is selected only after entering, so the first load of the battle
        // screen was answered under the plain colosseum scenario.
        GameDriver.scenario("guild-colosseum-kill");
        // With loads at 1, the battle runs on the screen as first entered; button5 on the warning
        // accepts the overkill, which sends one overkill request and shows 45 kill points.
        game.tap(killAndWarn(game, battle, 1).findViewById(R.id.button5));
        LDColosseumOverkillPop overkill = game.waitFor(LDColosseumOverkillPop.class, 5000);
        assertEquals(1, calls("guild_colosseum/overkill"));
        assertEquals("45", text(overkill, R.id.val_kill_points));
        game.tap(overkill.findViewById(R.id.btn_close));

        // with no stamina left for it, an item is offered first
        LDColosseumOverkillWarningPop warning = killAndWarn(game, battle, 2);
        // The warning is reached while the kill scenario still holds, and the switch to
        // tired-items comes only after it, so only the overkill tap meets the player out of
        // stamina.
        GameDriver.scenario("guild-colosseum-tired-items");
        game.tap(warning.findViewById(R.id.button5));
        // btn_use spends one of item 21, as the recover request below shows, and the overkill then
        // goes ahead with the same 45 points.
        game.tap(game.waitFor(LDPopUseRecoveryItems.class, 5000).findViewById(R.id.btn_use));
        overkill = game.waitFor(LDColosseumOverkillPop.class, 5000);
        String item = lastCall("guild_colosseum/overkill_recover_item");
        assertTrue(item, item.contains("\"item_master_id\":\"21\"") && item.contains("\"useCount\":\"1\""));
        assertEquals("45", text(overkill, R.id.val_kill_points));
        game.tap(overkill.findViewById(R.id.btn_close));

        // and without an item, gold
        GameDriver.scenario("guild-colosseum-kill");
        // Loads is 3 by now: battle_top was requested once on entry and once more before each of
        // the two later uses.
        warning = killAndWarn(game, battle, 3);
        // Under the tired scenario, the stamina heal pop-up appears instead of the item one, and
        // its btn2 pays in gold, sent as type 30.
        GameDriver.scenario("guild-colosseum-tired");
        game.tap(warning.findViewById(R.id.button5));
        game.tap(game.waitFor(LDPopTopStaminaHeal.class, 5000).findViewById(R.id.btn2));
        overkill = game.waitFor(LDColosseumOverkillPop.class, 5000);
        assertTrue(lastCall("guild_colosseum/overkill_recover_gold").contains("\"type\":\"30\""));
        assertEquals("45", text(overkill, R.id.val_kill_points));
    }

    /** Once the battle screen has loaded that many times, a battle that kills the rival, and its overkill warning. */
    private static LDColosseumOverkillWarningPop killAndWarn(GameDriver game, LDGuildColosseumBattleTop battle, int loads) {
        // Matching the exact count of battle_top requests makes each use wait for a new load of
        // the battle screen, not just for the screen being on top; for example, the second use
        // passes only after the second request.
        game.waitUntil(d -> d.top() == battle && calls("guild_colosseum/battle_top") == loads, 5000, "the battle screen");
        // Lets the newly loaded screen run for 500 before its battle button is clicked.
        game.run(500);
        game.click(R.id.gc_battle_top_battle_button);
        // Finishing the result pop-up is what leads to the overkill warning after a battle that
        // killed the rival.
        game.tap(game.waitFor(LDColosseumBattleResultPop.class, 5000).findViewById(R.id.btn_finish));
        return game.waitFor(LDColosseumOverkillWarningPop.class, 5000);
    }

    @Test
    public void theLeadersAndTheRecommendedTeam() {
        GameDriver.scenario("guild-colosseum");
        GameDriver game = openGuild();
        openColosseum(game);
        game.click(R.id.btnAllocation);
        LDColosseumLeaderTop leaders = game.waitFor(LDColosseumLeaderTop.class, 5000);
        // The total attack filling in marks the leaders as loaded, while the total defence still
        // shows a dash because no defence team is set.
        game.waitUntil(d -> "1,250".equals(text(leaders, R.id.val_total_atk)), 5000, "the leaders");
        assertEquals(1, calls("guild_colosseum/leader_top"));
        assertEquals("410", text(leaders.findViewById(R.id.layout_atk_team), R.id.text_warrior_atk));
        assertEquals("-", text(leaders, R.id.val_total_def));

        // The defence team's recommended-unit button asks for a defence recommendation, after
        // which the total defence reads 980 and the warrior's defence 530.
        game.tap(leaders.findViewById(R.id.layout_def_team).findViewById(R.id.btn_recommended_unit));
        game.waitUntil(d -> "980".equals(text(leaders, R.id.val_total_def)), 5000, "the recommended team");
        assertTrue(lastCall("guild_colosseum/recommend_leader_units").contains("\"type\":\"defence\""));
        assertEquals("530", text(leaders.findViewById(R.id.layout_def_team), R.id.text_warrior_def));
    }

    @Test
    public void fromTheBattleTopTheRankingAndTheGuildBoard() {
        GameDriver.scenario("guild-colosseum");
        GameDriver game = openGuild();
        openColosseum(game);
        enter(game);
        // The ranking opened from the battle screen is requested with type 4.
        game.click(R.id.gc_battle_top_ranking_button);
        LDGuildColosseumIndividualRanking ranking = game.waitFor(LDGuildColosseumIndividualRanking.class, 5000);
        ListView players = (ListView) ranking.findViewById(R.id.listView);
        // The wait needs both the request and at least three rows, because position 1 is read
        // right after.
        game.waitUntil(d -> calls("guild_colosseum/ranking") > 0 && players.getAdapter().getCount() >= 3, 5000, "the ranking");
        assertTrue(lastCall("guild_colosseum/ranking").contains("\"type\":\"4\""));
        assertEquals("Leo", text(row(players, 1), R.id.name));
        // Going back returns to the battle screen, whose message button is clicked next.
        game.back();

        game.click(R.id.gc_battle_top_battle_message_button);
        LDPopGuildColosseumMessageBoard board = game.waitFor(LDPopGuildColosseumMessageBoard.class, 5000);
        ListView messages = (ListView) board.findViewById(R.id.pop_guild_message_board_list);
        game.waitUntil(d -> messages.getAdapter().getCount() >= 2, 5000, "the messages");
        assertEquals("Boss at 8pm, everyone in!", text(row(messages, 0), R.id.comment));
        // The delete button is hidden on the first message and shown on the second.
        assertEquals(View.GONE, row(messages, 0).findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, row(messages, 1).findViewById(R.id.delete).getVisibility());

        game.click(R.id.pop_guild_message_board_button_new_message);
        // The new-message button opens an AlertDialog, which is taken from Robolectric's shadow
        // and filled in directly; its positive button then posts the comment through
        // guild/BBSPost.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.pop_guild_message_dialog_edit_text_view)).setText("See you at eight");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        game.waitUntil(d -> calls("guild/BBSPost") > 0, 5000, "the post");
        assertTrue(lastCall("guild/BBSPost").contains("\"comment\":\"See you at eight\""));
    }

    @Test
    public void theScheduleAPastRoundsResultGradesRankingAndRewards() {
        GameDriver.scenario("guild-colosseum");
        GameDriver game = openGuild();
        openColosseum(game);
        game.click(R.id.btnSch);
        LDTabGuildColosseumSchedule schedule = game.waitFor(LDTabGuildColosseumSchedule.class, 5000);
        ListView rounds = (ListView) schedule.findViewById(R.id.scheduleListView);
        // Exactly two rounds are listed: the first is finished and offers its result, and the
        // second is still in progress.
        game.waitUntil(d -> rounds.getAdapter().getCount() == 2, 5000, "the schedule");
        assertTrue(lastCall("guild_colosseum/schedule").contains("\"guild_colosseum_event_id\":\"77\""));
        View evening = row(rounds, 0);
        assertEquals(View.VISIBLE, evening.findViewById(R.id.BTN_VIEW_RESULT).getVisibility());
        assertEquals(View.VISIBLE, row(rounds, 1).findViewById(R.id.BTN_IN_PROGRESS).getVisibility());
        game.tap(evening.findViewById(R.id.BTN_VIEW_RESULT));
        LDGuildColosseumResultScreen result = game.waitFor(LDGuildColosseumResultScreen.class, 5000);
        // The result screen is requested for section 770 of the event, whose schedule was asked
        // for under event id 77.
        assertTrue(lastCall("guild_colosseum/battle_result").contains("\"guild_colosseum_event_section_id\":\"770\""));
        assertEquals("Evening round", text(result, R.id.mission_desc));
        assertEquals("450", text(result, R.id.lod_ranking_total_glow_value));
        // Both sides go through getCreatedFromResId, so the check compares the resource ids of the
        // grade-up drawable and the result image rather than the drawable objects.
        assertEquals(shadowOf(result.getResources().getDrawable(R.drawable.gradeup)).getCreatedFromResId(),
                shadowOf(((android.widget.ImageView) result.findViewById(R.id.result_img)).getDrawable()).getCreatedFromResId());
        // Two backs leave the result screen and then the schedule, so the next clicks land on the
        // colosseum top.
        game.back();
        game.back();

        game.click(R.id.btnPop);
        LDGuildColosseumGradeList grades = game.waitFor(LDGuildColosseumGradeList.class, 5000);
        ListView gradeList = (ListView) grades.findViewById(R.id.guild_colosseum_grade_list_listview);
        // Five grades must be listed before the test goes back.
        game.waitUntil(d -> gradeList.getAdapter().getCount() == 5, 5000, "the grades");
        game.back();

        game.click(R.id.btnRanking);
        LDGuildColosseumTotalRanking ranking = game.waitFor(LDGuildColosseumTotalRanking.class, 5000);
        ListView guilds = (ListView) ranking.findViewById(R.id.lod_ranking_listview);
        // The wait asks for three guilds before the one at position 1 is read.
        game.waitUntil(d -> guilds.getAdapter().getCount() >= 3, 5000, "the guild ranking");
        assertEquals("Golden Lions", text(row(guilds, 1), R.id.name));
        game.back();

        game.click(R.id.btnTotalReward);
        LDTabGuildColosseumTotalReward rewards = game.waitFor(LDTabGuildColosseumTotalReward.class, 5000);
        ListView rewardList = (ListView) rewards.findViewById(R.id.reward_list);
        game.waitUntil(d -> rewardList.getAdapter().getCount() >= 2, 5000, "the rewards");
        // Reward rows show the guild rank as an ordinal label.
        assertEquals("1st", text(row(rewardList, 0), R.id.TXT_GUILD_RANK));
    }
}
