/*
 * Walks the guild war screens under the guild-war scenarios. It covers the war top with both
 * guilds, a battle against an enemy, the schedule's results, the war rewards, the guild and player
 * total rankings, the total rewards, and the entry page of a guild that has not entered. openWar
 * reaches the war top from the event banner and waits for either of its two contents, so it serves
 * both the entered and the entry scenarios. Each step checks the screen and the fields of the last
 * request of its call.
 */
package com.mellelia.lods.en.guild;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.tab;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopBattleResultWin;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.guildwar.LDTabGuildWarEnemyList;
import com.mellelia.lods.en.guildwar.LDTabGuildWarLogs;
import com.mellelia.lods.en.guildwar.LDTabGuildWarReward;
import com.mellelia.lods.en.guildwar.LDTabGuildWarTotalRanking;
import com.mellelia.lods.en.guildwar.LDTabGuildWarTotalReward;
import com.mellelia.lods.en.guildwar.LDTabTopGuildWar;

import org.junit.Test;

/** Guild war: the war top, the enemy and a battle, the schedule and its results, rewards and total rankings. */
public class GuildWarTest extends GuildGameTest {

    private static LDTabTopGuildWar openWar(GameDriver game) {
        tapEventBanner(game);
        LDTabTopGuildWar war = game.waitFor(LDTabTopGuildWar.class, 5000);
        // Either content counts as loaded: view_gw_content for a guild in the war,
        // view_gw_entry_content for one that has not entered.
        game.waitUntil(d -> war.findViewById(R.id.view_gw_content).getVisibility() == View.VISIBLE
                || war.findViewById(R.id.view_gw_entry_content).getVisibility() == View.VISIBLE, 5000, "the guild war");
        return war;
    }

    @Test
    public void theWarTopShowsBothGuildsAndAnEnemyIsFought() {
        GameDriver.scenario("guild-war");
        GameDriver game = openGuild();
        LDTabTopGuildWar war = openWar(game);
        assertTrue(lastCall("event/leagueTop").contains("\"league_event_id\":\"33\""));
        // Panel 1 holds the player's own guild and panel 2 the opponent.
        assertEquals("Dawn Guard", text(war.findViewById(R.id.scrollPanel_gw_guild_1), R.id.txt_gw_guild_name));
        assertEquals("Iron Fangs", text(war.findViewById(R.id.scrollPanel_gw_guild_2), R.id.txt_gw_guild_name));
        assertEquals("3,400", text(war, R.id.txt_personal_score));

        game.click(R.id.btn_gw_check_enemies);
        LDTabGuildWarEnemyList enemy = game.waitFor(LDTabGuildWarEnemyList.class, 5000);
        // The enemy's name is filled in after the screen opens, so an empty name means it has not
        // loaded yet.
        game.waitUntil(d -> text(enemy, R.id.ld_name).length() > 0, 5000, "the enemy");
        assertEquals("Grimm", text(enemy, R.id.ld_name));
        GameDriver.resetServer();
        game.click(R.id.ld_btn_battle);
        game.waitFor(LDPopBattleResultWin.class, 5000);
        String battle = lastCall("battle/start");
        // The battle is started against person 5001, the enemy shown, with the event field set to
        // on.
        assertTrue(battle, battle.contains("\"person_id\":\"5001\"") && battle.contains("\"event\":\"on\""));
    }

    @Test
    public void theScheduleResultsRewardsAndTotalRankings() {
        GameDriver.scenario("guild-war");
        GameDriver game = openGuild();
        openWar(game);
        game.click(R.id.btn_gw_logs);
        LDTabGuildWarLogs logs = game.waitFor(LDTabGuildWarLogs.class, 5000);
        ListView schedule = (ListView) logs.findViewById(R.id.ld_sched_list);
        // The schedule has five days. Row 1 is Day 2, which has a result to open, and row 3 is
        // still to come.
        game.waitUntil(d -> schedule.getAdapter().getCount() == 5, 5000, "the schedule");
        View day2 = row(schedule, 1);
        assertEquals("Day 2", text(day2, R.id.guild_detail));
        assertEquals(View.VISIBLE, day2.findViewById(R.id.result).getVisibility());
        assertEquals(View.VISIBLE, row(schedule, 3).findViewById(R.id.in_soon).getVisibility());
        game.tap(day2.findViewById(R.id.result));
        LDTabGuildBattleResult result = game.waitFor(LDTabGuildBattleResult.class, 5000);
        game.waitUntil(d -> calls("event/battleResult") > 0, 5000, "the result");
        assertTrue(lastCall("event/battleResult").contains("\"event_battle_id\":\"9100\""));
        game.click(R.id.rewards);
        LDTabGuildWarReward rewards = game.waitFor(LDTabGuildWarReward.class, 5000);
        ListView rewardList = (ListView) rewards.findViewById(R.id.activity_guild_war_reward_list);
        game.waitUntil(d -> rewardList.getAdapter() != null, 5000, "the war rewards");
        assertEquals("Winning guild", text(row(rewardList, 0), R.id.lowMedChunky));
        // Three backs close the rewards, the result and the logs, in reverse of their opening
        // order, to return to the war top's buttons.
        game.back();
        game.back();
        game.back();

        game.click(R.id.btn_gw_battle);
        LDTabGuildWarTotalRanking ranking = game.waitFor(LDTabGuildWarTotalRanking.class, 5000);
        ListView ranks = (ListView) ranking.findViewById(R.id.guild_war_rank_tab_ranking_list);
        game.waitUntil(d -> ranks.getAdapter() != null, 5000, "the guild ranking");
        assertEquals("Golden Lions", text(row(ranks, 1), R.id.ld_war_total_ranking_list_name_name));
        GameDriver.resetServer();
        // Tab 1 switches the same ranking list from guilds to players. The reset makes the wait
        // below see only the new ranking request.
        game.tap(tab(ranking, R.id.guild_war_rank_tab_menu, 1));
        game.waitUntil(d -> calls("event/eventRanking") > 0, 5000, "the player ranking");
        assertTrue(lastCall("event/eventRanking").contains("\"type\":\"person\""));
        // The row is read again on each check because the list refills with players after the
        // request, so row 1 turns from a guild into Leo.
        game.waitUntil(d -> "Leo".equals(text(row(ranks, 1), R.id.ld_war_total_ranking_list_name_name)), 5000, "the players");
        game.back();

        game.click(R.id.btn_gw_reward);
        LDTabGuildWarTotalReward total = game.waitFor(LDTabGuildWarTotalReward.class, 5000);
        ListView totals = (ListView) total.findViewById(R.id.ld_guild_war_layout_list);
        // There are three reward tiers, the first labelled 1st, and the list is asked for with
        // type guild.
        game.waitUntil(d -> totals.getAdapter().getCount() == 3, 5000, "the total rewards");
        assertEquals("1st", text(row(totals, 0), R.id.lowMedChunky));
        assertTrue(lastCall("event/leagueRewardList").contains("\"type\":\"guild\""));
    }

    @Test
    public void theRunningBattleIsTitledWithItsNameAndPlainDetail() {
        GameDriver.scenario("guild-war");
        GameDriver game = openGuild();
        LDTabTopGuildWar war = openWar(game);
        // The current battle's title is the league name followed by its day.
        assertEquals("Winter League Day 3", text(war.findViewById(R.id.view_gw_current_sched), R.id.txt_gw_sched_title));
    }

    @Test
    public void aGuildThatHasNotEnteredSeesTheEntryPageAndEnters() {
        GameDriver.scenario("guild-war-entry");
        GameDriver game = openGuild();
        LDTabTopGuildWar war = openWar(game);
        assertEquals(View.VISIBLE, war.findViewById(R.id.view_gw_entry_content).getVisibility());
        assertEquals(View.GONE, war.findViewById(R.id.view_gw_content).getVisibility());
        assertEquals("Winter League", text(war, R.id.txt_gw_entry_title));
        GameDriver.resetServer();
        game.click(R.id.btn_entry_gw);
        // The entry is proven by its leagueEntry request and by the reload of the top that follows
        // it.
        game.waitUntil(d -> calls("event/leagueTop") > 0, 5000, "the page reloaded after the entry");
        assertTrue(lastCall("event/leagueEntry").contains("\"league_event_id\":\"33\""));
    }
}
