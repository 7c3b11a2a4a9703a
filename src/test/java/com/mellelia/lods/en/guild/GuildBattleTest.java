/*
 * Tests guild battle screens reached from the guild: every test sets the guild-battle scenario
 * before openGuild, so all guild requests answer from it. openBattle opens the guild battle
 * through the event banner and waits until the rival guild's name is filled in; from there the
 * tests open the enemy list, the ranking, the rewards, and the past results on the guild battle
 * tab. Requests are checked with lastCall, and list rows are read with row by position.
 */
package com.mellelia.lods.en.guild;

import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopBattleResultWin;
import com.mellelia.lods.en.LDTabTopGuildBattle;
import com.mellelia.lods.en.LDTabTopGuildBattleEnemyList;
import com.mellelia.lods.en.LDTabTopGuildBattleRanking;
import com.mellelia.lods.en.LDTabTopGuildBattleRewardPlayer;
import com.mellelia.lods.en.R;

import org.junit.Test;

/** Guild battle: the rival, the enemy list and a battle, the ranking, the rewards and past results. */
public class GuildBattleTest extends GuildGameTest {

    /**
     * The battle screen's views exist before its data arrives, so readiness means a non-empty
     * rival guild name, not just the activity being found.
     */
    private static LDTabTopGuildBattle openBattle(GameDriver game) {
        tapEventBanner(game);
        LDTabTopGuildBattle battle = game.waitFor(LDTabTopGuildBattle.class, 5000);
        game.waitUntil(d -> text(battle, R.id.ld_guild_player_challenge_guild_name).length() > 0, 5000, "the guild battle");
        return battle;
    }

    @Test
    public void attackingAnEnemyFromTheEnemyListFightsAGuildBattle() {
        GameDriver.scenario("guild-battle");
        GameDriver game = openGuild();
        LDTabTopGuildBattle battle = openBattle(game);
        assertEquals("Iron Fangs", text(battle, R.id.ld_guild_player_challenge_guild_name));
        assertEquals("Winter Clash Round 3", text(battle, R.id.ld_battle_name));

        // The enemy list fills in asynchronously, so the opponent's name is awaited before the
        // name and attack value are compared.
        game.click(R.id.ld_btn_enemy);
        LDTabTopGuildBattleEnemyList enemies = game.waitFor(LDTabTopGuildBattleEnemyList.class, 5000);
        game.waitUntil(d -> text(enemies, R.id.ldtab_top_guilds_battle_opponent_member_name).length() > 0, 5000, "the enemy");
        assertEquals("Grimm", text(enemies, R.id.ldtab_top_guilds_battle_opponent_member_name));
        assertEquals("3,100", text(enemies, R.id.ldtab_top_guilds_battle_opponent_member_data_atk));

        game.click(R.id.ldtab_top_guilds_battle_start);
        game.waitFor(LDPopBattleResultWin.class, 5000);
        String start = lastCall("battle/start");
        // The start request is sent as an event battle against the listed opponent's person id, in
        // scene 7.
        assertTrue(start, start.contains("\"event\":\"on\"") && start.contains("\"person_id\":\"5001\"") && start.contains("\"sceneDiv\":\"7\""));
    }

    @Test
    public void theRankingTheRewardsAndAPastResult() {
        GameDriver.scenario("guild-battle");
        GameDriver game = openGuild();
        openBattle(game);
        game.click(R.id.ld_btn_event_ranking_and_re_sult);
        LDTabTopGuildBattleRanking ranking = game.waitFor(LDTabTopGuildBattleRanking.class, 5000);
        // The ranking is ready once this text is non-empty, and the request must name the event
        // battle id from the battle answer.
        game.waitUntil(d -> text(ranking, R.id.x7f080845).length() > 0, 5000, "the ranking");
        assertTrue(lastCall("event/guildBattleRanking").contains("\"event_battle_id\":\"9001\""));
        assertEquals("4", text(ranking, R.id.x7f080845));
        ListView people = (ListView) ranking.findViewById(R.id.ldguild_battle_ranking_listview);
        // Row 1 is the second row of the ranking list.
        assertEquals("Leo", text(row(people, 1), R.id.x7f0806f1));
        game.back();

        game.click(R.id.ld_get_reward);
        LDTabTopGuildBattleRewardPlayer rewards = game.waitFor(LDTabTopGuildBattleRewardPlayer.class, 5000);
        ListView list = (ListView) rewards.findViewById(R.id.ldtab_top_guild_battle_refresh_list_view);
        // The adapter can be null before the answer arrives, so it is checked before its count;
        // more than one row must be present.
        game.waitUntil(d -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000, "the rewards");
        assertEquals("Crown Banner + Guild Crystal", text(row(list, 0), R.id.txt_reward_item_name));
        game.back();
        // Two backs leave the rewards and then the guild battle screen, which returns to the guild
        // with its guild battle tab.
        game.back();

        game.click(R.id.tab_guild_battle);
        LDTabGuildBattle history = game.waitFor(LDTabGuildBattle.class, 5000);
        ListView events = (ListView) history.findViewById(R.id.listView);
        game.waitUntil(d -> events.getAdapter().getCount() >= 1, 5000, "the history");
        // Each history row holds a layout with one child per battle of that event; the
        // guild-battle answer gives two.
        ViewGroup battles = (ViewGroup) row(events, 0).findViewById(R.id.guild_battle_log_item);
        assertEquals(2, battles.getChildCount());
        // The first battle's page-transition view opens its result, which is requested by event
        // battle id.
        game.tap(battles.getChildAt(0).findViewById(R.id.guild_battle_log_item_row_page_trans));
        LDTabGuildBattleResult result = game.waitFor(LDTabGuildBattleResult.class, 5000);
        game.waitUntil(d -> text(result, R.id.vsguild_name).length() > 0, 5000, "the result");
        assertTrue(lastCall("event/battleResult").contains("\"event_battle_id\":\"9001\""));
        assertEquals("Iron Fangs", text(result, R.id.vsguild_name));
        // The no-result view is hidden because the result answer has data for the rival guild.
        assertEquals(View.GONE, result.findViewById(R.id.view_no_result).getVisibility());
    }

    @Test
    public void theOwnCastleInAPastResultOpensTheOwnGuild() {
        GameDriver.scenario("guild-battle");
        GameDriver game = openGuild();
        // The history tab is opened straight from the guild, without visiting the guild battle
        // screen first.
        game.click(R.id.tab_guild_battle);
        LDTabGuildBattle history = game.waitFor(LDTabGuildBattle.class, 5000);
        ListView events = (ListView) history.findViewById(R.id.listView);
        game.waitUntil(d -> events.getAdapter().getCount() >= 1, 5000, "the history");
        ViewGroup battles = (ViewGroup) row(events, 0).findViewById(R.id.guild_battle_log_item);
        game.tap(battles.getChildAt(0).findViewById(R.id.guild_battle_log_item_row_page_trans));
        LDTabGuildBattleResult result = game.waitFor(LDTabGuildBattleResult.class, 5000);
        game.waitUntil(d -> text(result, R.id.myguild_name).length() > 0, 5000, "the result");
        // Tapping the own castle in a past result opens the guild profile modal, which loads
        // through guild/otherGuild with the own guild's id.
        game.tap(result.findViewById(R.id.myguild_castle));
        LDModalGuildPlayerProfile profile = game.waitFor(LDModalGuildPlayerProfile.class, 5000);
        game.waitUntil(d -> text(profile, R.id.tab_guild_guild_crystal_count).length() > 0, 5000, "the guild's profile");
        assertTrue(lastCall("guild/otherGuild").contains("\"g_id\":\"501\""));
        assertEquals("40", text(profile, R.id.tab_guild_guild_crystal_count));
        // The modal's title is the guild profile string resource, read from the modal itself.
        assertEquals(profile.getString(R.string.modal_btn_guild_profile), text(profile, R.id.title));
    }
}
