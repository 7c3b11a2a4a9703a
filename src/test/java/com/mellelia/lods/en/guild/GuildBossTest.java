package com.mellelia.lods.en.guild;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.guildboss.LDModalGuildBossBattle;
import com.mellelia.lods.en.guildboss.LDTabGuildBossList;

import org.junit.Test;

/** Guild boss: the list of active bosses, a battle with one, and the results tab. */
public class GuildBossTest extends GuildGameTest {

    @Test
    public void attackingAnActiveBossOpensTheBossBattle() {
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_boss);
        LDTabGuildBossList bosses = game.waitFor(LDTabGuildBossList.class, 5000);
        game.waitUntil(d -> bosses.findViewById(R.id.bossName) != null
                && "Frost Wyrm".equals(text(bosses, R.id.bossName)), 5000, "the active boss");
        assertEquals("60,000", text(bosses, R.id.bossHealth));
        assertEquals(View.GONE, bosses.findViewById(R.id.bossEscape).getVisibility());

        game.click(R.id.bossAttack);
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        game.waitFor(LDModalGuildBossBattle.class, 10000);
        assertTrue(lastCall("guild_boss/battle").contains("\"guild_boss_discover_id\":\"41\""));
    }

    @Test
    public void theResultsTabAsksForThePageAndShowsFinishedBosses() {
        GameDriver.scenario("guild-boss-results");
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_boss);
        LDTabGuildBossList bosses = game.waitFor(LDTabGuildBossList.class, 5000);
        game.waitUntil(d -> calls("guild_boss/boss_list") > 0, 5000, "the boss list");
        assertTrue(lastCall("guild_boss/boss_list").contains("\"tab\":\"active\""));
        assertFalse(lastCall("guild_boss/boss_list").contains("\"page\""));
        game.click(R.id.btn_boss_result);
        game.waitUntil(d -> lastCall("guild_boss/boss_list").contains("\"tab\":\"result\""), 5000, "the results");
        assertTrue(lastCall("guild_boss/boss_list").contains("\"page\":\"1\""));
        ListView list = (ListView) bosses.findViewById(R.id.lv_boss_list);
        game.waitUntil(d -> list.getAdapter() != null && list.getAdapter().getCount() >= 1, 5000, "the finished bosses");
        assertEquals("Stone Giant", text(row(list, 0), R.id.Name));
        assertTrue(bosses.findViewById(R.id.btn_boss_result).isSelected());
    }
}
