package com.mellelia.lods.en.raidboss;

import static com.mellelia.lods.en.raidboss.RaidBossTest.activeRow;
import static com.mellelia.lods.en.raidboss.RaidBossTest.field;
import static com.mellelia.lods.en.raidboss.RaidBossTest.openBossList;
import static com.mellelia.lods.en.raidboss.RaidBossTest.press;
import static com.mellelia.lods.en.raidboss.RaidBossTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossCallReinforcement;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossSelectReinforcement;
import com.mellelia.lods.en.raidBoss.LDTabBossList;

import org.junit.Test;

/** Reinforcements for a raid boss: choosing helpers and calling them. */
public class ReinforcementTest extends GameTest {

    @Test
    public void helpersAreChosenUpToTheSlotsAndCalled() {
        GameDriver.scenario("raidboss");
        GameDriver game = startGame();
        LDTabBossList list = openBossList(game);
        LDPopRaidBossSelectReinforcement select = openHelpers(game, list);

        // friends, then guild members, then recommended players; two slots
        ListView helpers = rows(game, select, 3);
        assertEquals("Borin", text(helpers.getChildAt(0), R.id.txtName));
        assertEquals("Cyra", text(helpers.getChildAt(1), R.id.txtName));
        assertEquals("Dusk", text(helpers.getChildAt(2), R.id.txtName));
        assertEquals("23,000", text(helpers.getChildAt(0), R.id.txtAttack));
        assertEquals("Select (0/2)", text(select, R.id.ld_btn_confirm));
        press(game, helpers.getChildAt(0));
        press(game, helpers.getChildAt(2));
        assertEquals("Select (2/2)", text(select, R.id.ld_btn_confirm));

        press(game, select.findViewById(R.id.ld_btn_confirm));
        LDPopRaidBossCallReinforcement call = game.waitFor(LDPopRaidBossCallReinforcement.class, 5000);
        ListView called = rows(game, call, 2);
        assertEquals("Borin", text(called.getChildAt(0), R.id.user_name));
        assertEquals("Dusk", text(called.getChildAt(1), R.id.user_name));
        press(game, call.findViewById(R.id.ld_btn_confirm));
        LDPopAcknowledgement done = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("Reinforcements are on their way.", text(done, R.id.text));
        press(game, done.findViewById(R.id.btnMB1));

        game.waitUntil(d -> d.top() == list, 5000, "the boss list again");
        String calls = GameDriver.requests();
        assertEquals("2002-2004", field(calls, "raid_event/call_helper", "helper_id"));
        assertEquals("7001", field(calls, "raid_event/call_helper", "raid_boss_discover_id"));
        assertEquals(2, RaidBossTest.count(calls, "\"raid_event/boss_list\""));
    }

    /** The support button on the second page of the first boss's row. */
    static LDPopRaidBossSelectReinforcement openHelpers(GameDriver game, LDTabBossList list) {
        View row = activeRow(game, list);
        ((ViewPager) row.findViewById(R.id.bossListViewPager)).setCurrentItem(1);
        game.run(300);
        press(game, row.findViewById(R.id.requestSupport));
        return game.waitFor(LDPopRaidBossSelectReinforcement.class, 5000);
    }

    static ListView rows(GameDriver game, android.app.Activity screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.ld_friends_list);
        game.waitUntil(d -> list.getChildCount() == count, 5000, count + " rows");
        return list;
    }
}
