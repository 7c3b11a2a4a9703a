/*
 * Drives the guild's mission tab through the game driver. The mission list is opened and waited on
 * until its three rows are laid out. One test views and collects a completed mission's rewards,
 * and the other unlocks a locked mission. Each action is checked on screen and against the last
 * request of its call. The server's record is reset before any action whose effect is proven by a
 * later list reload, so that reload can't be confused with the first load.
 */
package com.mellelia.lods.en.guild;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;

import org.junit.Test;

/** Guild missions: the list, the rewards, collecting them, and unlocking a locked mission. */
public class GuildMissionTest extends GuildGameTest {

    private static ListView openMissions(GameDriver game) {
        game.click(R.id.tab_guild_mission_list);
        LDTabTopGuildMission missions = game.waitFor(LDTabTopGuildMission.class, 5000);
        ListView list = (ListView) missions.findViewById(R.id.list_guild_mission);
        // Three rows make the whole list, and the tests read row 0, the completed mission, and row
        // 2, the locked one. Waiting on the count keeps them from reading an empty adapter.
        game.waitUntil(d -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000, "the missions");
        return list;
    }

    @Test
    public void aCompletedMissionShowsItsRewardsAndTheLeaderCollectsThem() {
        GameDriver game = openGuild();
        ListView list = openMissions(game);
        View hunt = row(list, 0);
        assertEquals("Crystal Hunt", text(hunt, R.id.missionTitle));
        // A visible success overlay is the completed state in which the rewards and collect
        // buttons are tested.
        assertEquals(View.VISIBLE, hunt.findViewById(R.id.guild_mission_success_overlay).getVisibility());

        game.tap(hunt.findViewById(R.id.guild_mission_rewards_button));
        LDPopGuildMissionRewards rewards = game.waitFor(LDPopGuildMissionRewards.class, 5000);
        ListView rewardList = (ListView) rewards.findViewById(R.id.a_d_g_m_a_lv);
        assertEquals("Guild Crystal", text(row(rewardList, 0), R.id.tvReward));
        assertEquals("x100", text(row(rewardList, 0), R.id.tvRewardStaminaAmount));
        game.click(R.id.a_d_g_m_a_close);

        // The reset comes before the collect so that the later wait for an index call is met by
        // the reload after the collected pop-up closes, not by the first load.
        GameDriver.resetServer();
        game.tap(row(list, 0).findViewById(R.id.guild_mission_collect_button));
        LDPopGuildMissionCollectedIncentives collected = game.waitFor(LDPopGuildMissionCollectedIncentives.class, 5000);
        assertTrue(lastCall("guild_mission/collect").contains("\"guild_mission_id\":\"31\""));
        ListView got = (ListView) collected.findViewById(R.id.a_d_g_m_i_l_lv);
        assertEquals("Guild Crystal", text(row(got, 0), R.id.missionIncentiveName));
        game.click(R.id.a_d_g_m_i_l_close);
        game.waitUntil(d -> calls("guild_mission/index") > 0, 5000, "the list reloaded after collecting");
    }

    @Test
    public void theLeaderUnlocksAnItemLockedMissionAfterConfirming() {
        GameDriver game = openGuild();
        ListView list = openMissions(game);
        View wall = row(list, 2);
        assertEquals(View.VISIBLE, wall.findViewById(R.id.guild_mission_lock_overlay).getVisibility());
        // The level text stays hidden while the lock overlay and the unlock button show, so this
        // lock is one the unlock button lifts, not a level requirement.
        assertEquals(View.GONE, wall.findViewById(R.id.guild_mission_locked_level).getVisibility());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.guild_mission_unlock_button).getVisibility());

        game.tap(wall.findViewById(R.id.guild_mission_unlock_button));
        game.waitFor(LDPopConfirmation.class, 5000);
        // The unlock is validated with the server as soon as the button is tapped, before the
        // player confirms. btnConfirm2 then confirms and sends the unlock itself.
        assertTrue(lastCall("guild_mission/validate_unlock").contains("\"guild_mission_id\":\"33\""));
        GameDriver.resetServer();
        game.click(R.id.btnConfirm2);
        game.waitUntil(d -> calls("guild_mission/index") > 0, 5000, "the list reloaded after unlocking");
        assertTrue(lastCall("guild_mission/unlock").contains("\"guild_mission_id\":\"33\""));
    }
}
