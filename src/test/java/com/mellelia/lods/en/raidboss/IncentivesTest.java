/*
 * Tests what a raid boss event shows: a boss's incentives and fighters, and the event's ranking
 * and rewards tabs with the requests behind them. The boss list, its second page and the field
 * lookup in the request log come from RaidBossTest. list waits until a list's adapter holds
 * exactly the expected number of rows, headers and footers included, and at least one row is laid
 * out. row returns the row on screen at a position, or one built by the adapter when that position
 * is scrolled off. backToEvent leaves the boss list for the event's top screen, where the ranking
 * and reward buttons are.
 */
package com.mellelia.lods.en.raidboss;

import static com.mellelia.lods.en.GameDriver.count;
import static com.mellelia.lods.en.GameDriver.tab;
import static com.mellelia.lods.en.GameDriver.text;
import static com.mellelia.lods.en.raidboss.RaidBossTest.field;
import static com.mellelia.lods.en.raidboss.RaidBossTest.openBossList;
import static com.mellelia.lods.en.raidboss.RaidBossTest.secondPage;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossIncentives;
import com.mellelia.lods.en.raidBoss.LDTabBossList;
import com.mellelia.lods.en.raidBoss.LDTabRaidBossMain;
import com.mellelia.lods.en.raidBoss.LDTabTopRaidBossRanking;
import com.mellelia.lods.en.raidBoss.LDTabTopRaidBossRewards;

import org.junit.Test;

/** What a raid boss gives: a boss's incentives and fighters, the event's ranking and its rewards. */
public class IncentivesTest extends GameTest {

    /**
     * Opens a boss's incentives, then its fighters, from a row on the list's second page. It then
     * goes to the event's ranking and rewards and checks the requests each made.
     */
    @Test
    public void bossIncentivesThenTheEventsRankingAndRewards() {
        GameDriver.scenario("raidboss");
        GameDriver game = startGame();
        LDTabBossList list = openBossList(game);
        View row = secondPage(game, list);

        // the boss's incentives, and the items behind one of them
        game.tap(row.findViewById(R.id.bossRewards));
        LDPopRaidBossIncentives rewards = game.waitFor(LDPopRaidBossIncentives.class, 5000);
        assertEquals("Earned rewards", text(rewards, R.id.title_text));
        // Six rows, with section headers among them: row 0 heads Discoverer, row 2 heads Final
        // blow, and row 1 is the Hydra Scale incentive.
        ListView items = list(game, rewards, R.id.view_list, 6);
        assertEquals("Discoverer", text(row(items, 0), R.id.header_section_text));
        assertEquals("Hydra Scale", text(row(items, 1), R.id.list_incentive_name));
        assertEquals("For finding the boss", text(row(items, 1), R.id.list_incentive_detail));
        assertEquals("Final blow", text(row(items, 2), R.id.header_section_text));
        // Tapping row 3's thumbnail opens the gift list behind that incentive, one gift here.
        game.tap(row(items, 3).findViewById(R.id.list_media_thumbnail));
        LDPopIncentives crystal = game.waitFor(LDPopIncentives.class, 5000);
        ListView gifts = list(game, crystal, R.id.lstGifts, 1);
        assertEquals("Storm Crystal x 2", text(row(gifts, 0), R.id.ld_inventory_item_incentive_name));
        game.tap(crystal.findViewById(R.id.btnCloseTop));
        game.waitUntil(d -> d.top() == rewards, 5000, "the incentives");
        game.tap(rewards.findViewById(R.id.btn_close));
        game.waitUntil(d -> d.top() == list, 5000, "the boss list");

        // the boss's fighters
        game.tap(row.findViewById(R.id.bossParticipants));
        // The fighters open in the same pop class as the incentives; only the title tells the two
        // apart.
        LDPopRaidBossIncentives members = game.waitFor(LDPopRaidBossIncentives.class, 5000);
        assertEquals("Battle members", text(members, R.id.title_text));
        ListView fighters = list(game, members, R.id.view_list, 7);
        assertEquals("Aria", text(row(fighters, 1), R.id.list_user_name));
        assertEquals("12", text(row(fighters, 1), R.id.level_value));
        game.tap(members.findViewById(R.id.btn_close));
        game.waitUntil(d -> d.top() == list, 5000, "the boss list");

        // the event's ranking: the player's own row over the others
        LDTabRaidBossMain main = backToEvent(game);
        game.tap(main.findViewById(R.id.top_raid_boss_main_ranking_button));
        LDTabTopRaidBossRanking ranking = game.waitFor(LDTabTopRaidBossRanking.class, 5000);
        ListView others = list(game, ranking, R.id.list_view_tab_guild, 5);
        // The player's own guild is shown in a separate layout above the list, not as one of its
        // rows.
        ViewGroup mine = (ViewGroup) ranking.findViewById(R.id.my_guild_ranking_layout);
        assertEquals("128", text(mine, R.id.text_rank_position));
        assertEquals("14", text(mine, R.id.text_guild_members_number));
        assertEquals("Dusk", text(row(others, 1), R.id.name_list));
        assertEquals("1", text(row(others, 1), R.id.list_rank));
        assertEquals("1,204", text(row(others, 2), R.id.list_points));

        // the event's rewards, and the items of the first
        game.back();
        game.waitUntil(d -> d.top() == main, 5000, "the event's top");
        game.tap(main.findViewById(R.id.raid_boss_main_reward_button));
        LDTabTopRaidBossRewards prizes = game.waitFor(LDTabTopRaidBossRewards.class, 5000);
        ListView prizeList = list(game, prizes, R.id.raid_boss_rewards_list_view, 4);
        assertEquals("Rank 1", text(row(prizeList, 0), R.id.bossItemName));
        assertEquals("Hydra Crown and 5,000 gold", text(row(prizeList, 0), R.id.bossItemDescription));
        game.tap(row(prizeList, 0).findViewById(R.id.bossItemImage));
        LDPopIncentives crown = game.waitFor(LDPopIncentives.class, 5000);
        ListView crownItems = list(game, crown, R.id.lstGifts, 2);
        assertEquals("Hydra Crown x 1", text(row(crownItems, 0), R.id.ld_inventory_item_incentive_name));

        String calls = GameDriver.requests();
        // field looks up a field of a named request in the log snapshot taken above.
        assertEquals("guild_ranking", field(calls, "raid_event/search_ranking", "tab"));
        assertEquals("5", field(calls, "raid_event/search_ranking", "raid_event_id"));
        assertEquals("guild_reward", field(calls, "raid_event/reward", "tab"));
    }

    /**
     * Switching to the individual tab asks for player_ranking and relabels the screen. Rows of
     * other players open profiles, and More asks for page 2 of the current tab.
     */
    @Test
    public void rankingTabsAskForTheirRankingAndMoreAddsTheNextPage() {
        GameDriver.scenario("raidboss");
        GameDriver game = startGame();
        openBossList(game);
        LDTabRaidBossMain main = backToEvent(game);
        game.tap(main.findViewById(R.id.top_raid_boss_main_ranking_button));
        LDTabTopRaidBossRanking ranking = game.waitFor(LDTabTopRaidBossRanking.class, 5000);
        ListView others = list(game, ranking, R.id.list_view_tab_guild, 5);
        assertEquals("Guild ranking", text(ranking, R.id.category_text));
        assertEquals("Guild total score", text(ranking, R.id.my_rank_category_text));
        assertEquals("Guild defeats", text(row(others, 1), R.id.list_points_lbl));
        // the player's own guild opens no profile
        assertEquals("Dawn Guard", text(row(others, 3), R.id.name_list));
        // Tapping the player's own guild leaves the ranking on top.
        game.tap(row(others, 3));
        assertEquals(ranking, game.top());

        game.tap(tab(ranking, R.id.sub_tabs, 1));
        game.waitUntil(d -> "Individual ranking".equals(text(ranking, R.id.category_text)), 5000, "the individual ranking");
        assertEquals("player_ranking", field("raid_event/search_ranking", "tab"));
        assertEquals("Individual defeats", text(ranking, R.id.my_rank_category_text));
        assertEquals("Defeats", text(row(others, 1), R.id.list_points_lbl));
        // another player's row opens that player's profile
        game.tap(row(others, 1));
        // The profile opens with the tapped player's id, 2004, in its intent.
        assertEquals("2004", game.waitFor(LDModalProfile.class, 5000).getIntent().getStringExtra("id"));
        game.back();
        // Three ranking requests by now: the guild tab, the individual tab, and the reload after
        // coming back from the profile.
        game.waitUntil(d -> d.top() == ranking && GameDriver.calls("raid_event/search_ranking") == 3, 5000, "the ranking reloaded");
        game.run(300);

        // More sits in row 4, the last of five. The list then grows to 8 rows and asks for page 2,
        // still for player_ranking.
        game.tap(row(others, 4).findViewById(R.id.moremenu_button));
        list(game, ranking, R.id.list_view_tab_guild, 8);
        assertEquals("2", field("raid_event/search_ranking", "p"));
        assertEquals("player_ranking", field("raid_event/search_ranking", "tab"));
    }

    /**
     * openTopEvent lands directly on the rewards screen. Its first request asks for player_reward
     * of event 5.
     */
    @Test
    public void rewardsLinkOpensItsTabAndTabsAskForTheirRewards() {
        GameDriver.scenario("raidboss-rewards");
        GameDriver game = startGame();
        game.openTopEvent();
        LDTabTopRaidBossRewards prizes = game.waitFor(LDTabTopRaidBossRewards.class, 5000);
        list(game, prizes, R.id.raid_boss_rewards_list_view, 4);
        String calls = GameDriver.requests();
        assertEquals("player_reward", field(calls, "raid_event/reward", "tab"));
        assertEquals("5", field(calls, "raid_event/reward", "raid_event_id"));
        assertEquals("Rewards are sent when the event ends.", text(prizes, R.id.text_description_preferred_target));

        // Tab 2 asks for kills_reward. Tapping it a second time must send nothing new.
        game.tap(tab(prizes, R.id.layout_guest_character_help, 2));
        game.waitUntil(d -> "kills_reward".equals(field("raid_event/reward", "tab")), 5000, "the kill rewards");
        // the tab shown asks for nothing
        game.tap(tab(prizes, R.id.layout_guest_character_help, 2));
        // The path is counted with its quotes, so no longer path that contains it adds to the
        // count: two requests, the first load and tab 2.
        assertEquals(2, count(GameDriver.requests(), "\"raid_event/reward\""));
    }

    /** Back from the boss list to the event's top screen. */
    static LDTabRaidBossMain backToEvent(GameDriver game) {
        game.back();
        // The screen is awaited by its class first, then until it is on top, because it may exist
        // before it is on top.
        LDTabRaidBossMain main = game.waitFor(LDTabRaidBossMain.class, 5000);
        game.waitUntil(d -> d.top() == main, 5000, "the event's top");
        return main;
    }

    /** A list of the screen once it holds the given number of rows (headers and footers included). */
    static ListView list(GameDriver game, Activity screen, int id, int rows) {
        ListView list = (ListView) screen.findViewById(id);
        // A list can have its adapter and count before any row is laid out, hence the third check.
        game.waitUntil(d -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0, 5000, rows + " rows");
        return list;
    }

    /** The row at a position of a list: the one shown, or the one the list shows when scrolled to it. */
    static View row(ListView list, int position) {
        // The child index is the position minus the first visible one. If no such child is laid
        // out, the adapter builds the row with no view to reuse.
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }
}
