/*
 * Exercises the guild boss tab from end to end. Each test opens the guild through openGuild,
 * switches to the boss tab and waits for the list screen to fill, then taps through to the battle
 * or to the reward, fighter and status pop-ups. Checks pair what the screens show with what the
 * game sent: calls gives how many requests went to an endpoint, and lastCall gives the body of the
 * latest one, matched as quoted key and value text. The active boss carries discover id 41 and the
 * finished one 40, so the id in each request shows which boss a screen was opened for.
 */
package com.mellelia.lods.en.guild;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.guildboss.LDModalGuildBossBattle;
import com.mellelia.lods.en.guildboss.LDTabGuildBossList;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossIncentives;

import org.junit.Test;

/** Guild boss: the list of active bosses, a battle with one, their rewards, fighters and status, and the results tab. */
public class GuildBossTest extends GuildGameTest {

    @Test
    public void attackingAnActiveBossOpensTheBossBattle() {
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_boss);
        LDTabGuildBossList bosses = game.waitFor(LDTabGuildBossList.class, 5000);
        // The tab can be up before its boss row exists, so the wait checks that the name view is
        // present before reading its text.
        game.waitUntil(d -> bosses.findViewById(R.id.bossName) != null
                && "Frost Wyrm".equals(text(bosses, R.id.bossName)), 5000, "the active boss");
        assertEquals("60,000", text(bosses, R.id.bossHealth));
        // The escape marker stays hidden for a boss that is still active.
        assertEquals(View.GONE, bosses.findViewById(R.id.bossEscape).getVisibility());

        // Attacking goes through a confirmation first, and the battle modal opens only after
        // btnConfirm2, with a longer wait than the other screens.
        game.click(R.id.bossAttack);
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        game.waitFor(LDModalGuildBossBattle.class, 10000);
        // The battle request names the active boss shown above by its discover id.
        assertTrue(lastCall("guild_boss/battle").contains("\"guild_boss_discover_id\":\"41\""));
    }

    @Test
    public void theResultsTabAsksForThePageAndShowsFinishedBosses() {
        GameDriver.scenario("guild-boss-results");
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_boss);
        LDTabGuildBossList bosses = game.waitFor(LDTabGuildBossList.class, 5000);
        // The first list request, made when the tab opens, asks for the active tab with no page
        // key; page 1 is added only once the results tab is chosen.
        game.waitUntil(d -> calls("guild_boss/boss_list") > 0, 5000, "the boss list");
        assertTrue(lastCall("guild_boss/boss_list").contains("\"tab\":\"active\""));
        assertFalse(lastCall("guild_boss/boss_list").contains("\"page\""));
        game.click(R.id.btn_boss_result);
        // The wait matches the tab value rather than a count, because the active request has
        // already raised calls above zero.
        game.waitUntil(d -> lastCall("guild_boss/boss_list").contains("\"tab\":\"result\""), 5000, "the results");
        assertTrue(lastCall("guild_boss/boss_list").contains("\"page\":\"1\""));
        ListView list = (ListView) bosses.findViewById(R.id.lv_boss_list);
        // The wait needs an adapter, at least one row and a row with a Name view, because row()
        // calls getView and would fail on an unset or empty adapter.
        game.waitUntil(d -> list.getAdapter() != null && list.getAdapter().getCount() >= 1 && row(list, 0).findViewById(R.id.Name) != null, 5000, "the finished bosses");
        View giant = row(list, 0);
        assertEquals("Stone Giant", text(giant, R.id.Name));
        assertTrue(bosses.findViewById(R.id.btn_boss_result).isSelected());
        // the defeated boss shows as won; its result names who earned each reward
        assertEquals(R.drawable.ld_result_win, shadowOf(((ImageView) giant.findViewById(R.id.Result)).getDrawable()).getCreatedFromResId());
        game.tap(giant.findViewById(R.id.EntryButton));
        LDPopRaidBossIncentives result = game.waitFor(LDPopRaidBossIncentives.class, 5000);
        // Tapping a finished boss asks for its battle status under id 40, not the active boss's
        // 41.
        assertTrue(lastCall("guild_boss/battle_status").contains("\"guild_boss_discover_id\":\"40\""));
        assertEquals("Best rewards", text(result, R.id.title_text));
        ListView best = (ListView) result.findViewById(R.id.view_list);
        // Four rows in all: a section header at position 0, with player rows read at 1 and 3.
        assertEquals(4, best.getAdapter().getCount());
        assertEquals("Discoverer", text(row(best, 0), R.id.header_section_text));
        assertEquals("Aria", text(row(best, 1), R.id.list_user_name));
        assertEquals("Borin", text(row(best, 3), R.id.list_user_name));
    }

    @Test
    public void anActiveBossShowsItsRewardsItsFightersAndTheGuildsStatus() {
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_boss);
        LDTabGuildBossList bosses = game.waitFor(LDTabGuildBossList.class, 5000);
        // Waiting for the rewards button is enough here, since only that button is tapped next.
        game.waitUntil(d -> bosses.findViewById(R.id.bossRewards) != null, 5000, "the active boss");

        game.tap(bosses.findViewById(R.id.bossRewards));
        LDPopRaidBossIncentives rewards = game.waitFor(LDPopRaidBossIncentives.class, 5000);
        // All three pop-ups in this test are LDPopRaidBossIncentives; only the title text and the
        // request tell which one is up.
        assertTrue(lastCall("guild_boss/battle_status").contains("\"guild_boss_discover_id\":\"41\""));
        assertEquals("Earned rewards", text(rewards, R.id.title_text));
        ListView items = (ListView) rewards.findViewById(R.id.view_list);
        // Six rows: a first section with an item at position 1, then a second section whose header
        // sits at 4 and whose item is at 5.
        assertEquals(6, items.getAdapter().getCount());
        assertEquals("Wyrm Fang", text(row(items, 1), R.id.list_incentive_name));
        assertEquals("Received items", text(row(items, 4), R.id.header_section_text));
        assertEquals("Frost Shard", text(row(items, 5), R.id.list_incentive_name));
        game.tap(rewards.findViewById(R.id.btn_close));

        // After each pop-up closes, the test waits for the list screen to be on top again before
        // tapping its next button.
        game.waitUntil(d -> d.top() == bosses, 5000, "the boss list");
        game.tap(bosses.findViewById(R.id.bossParticipants));
        LDPopRaidBossIncentives fighters = game.waitFor(LDPopRaidBossIncentives.class, 5000);
        assertEquals("Battle members", text(fighters, R.id.title_text));
        assertEquals("Cyra", text(row((ListView) fighters.findViewById(R.id.view_list), 0), R.id.list_user_name));
        game.tap(fighters.findViewById(R.id.btn_close));

        game.waitUntil(d -> d.top() == bosses, 5000, "the boss list");
        game.click(R.id.btn_boss_status);
        LDPopRaidBossIncentives status = game.waitFor(LDPopRaidBossIncentives.class, 5000);
        // Exactly one status request, since the rewards and fighters pop-ups used battle_status
        // and only this button sends boss_status.
        assertEquals(1, calls("guild_boss/boss_status"));
        assertEquals("Rewards", text(status, R.id.title_text));
        ListView members = (ListView) status.findViewById(R.id.view_list);
        assertEquals(2, members.getAdapter().getCount());
        assertEquals("Borin", text(row(members, 1), R.id.list_user_name));
    }
}
