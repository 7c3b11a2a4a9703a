package com.mellelia.lods.en.guild;

import android.app.Activity;
import android.widget.ListView;
import android.view.View;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;

import org.junit.Test;

public class GuildProbe2Test extends GuildGameTest {
    private void step(String what, Runnable r) {
        try { r.run(); System.out.println("OK " + what); } catch (Throwable t) { System.out.println("FAIL " + what + " " + t); t.printStackTrace(System.out); }
    }
    private void dump(GameDriver game) {
        System.out.println("OPENED " + game.opened);
        System.out.println("REQ " + GameDriver.requests().replaceAll("\"fields\":\\{[^}]*\\}", ""));
    }
    @Test
    public void missionAndBoss() {
        GameDriver game = openGuild();
        step("mission", () -> {
            game.click(R.id.tab_guild_mission_list);
            LDTabTopGuildMission s = game.waitFor(LDTabTopGuildMission.class, 5000);
            game.run(1000);
            ListView l = (ListView) s.findViewById(R.id.list_guild_mission);
            System.out.println("mission count " + l.getAdapter().getCount());
            View r = row(l, 0);
            r.findViewById(R.id.guild_mission_rewards_button).performClick();
            game.run(800);
            System.out.println("top " + game.top());
            game.back(); game.run(500);
            r = row(l, 0);
            r.findViewById(R.id.guild_mission_collect_button).performClick();
            game.run(1500);
            System.out.println("top " + game.top());
            game.back(); game.run(800);
            System.out.println("top " + game.top());
            game.back(); game.run(500);
        });
        step("boss", () -> {
            game.click(R.id.tab_guild_boss);
            com.mellelia.lods.en.guildboss.LDTabGuildBossList s = game.waitFor(com.mellelia.lods.en.guildboss.LDTabGuildBossList.class, 5000);
            game.run(1500);
            ListView l = (ListView) s.findViewById(R.id.lv_boss_list);
            System.out.println("boss count " + l.getAdapter().getCount());
            View attack = s.findViewById(R.id.bossAttack);
            System.out.println("attack " + attack);
            attack.performClick();
            game.run(800);
            System.out.println("top " + game.top());
            game.click(R.id.btnConfirm2);
            game.run(3000);
            System.out.println("top " + game.top());
            if (game.top() instanceof com.mellelia.lods.en.custom.activities.LDPopAcknowledgement) System.out.println("ACK " + text(game.top(), R.id.text));
        });
        dump(game);
    }

    private void banner(GameDriver game) {
        game.run(1000);
        View b = game.top().findViewById(R.id.x7f08034e);
        System.out.println("banner " + b);
        b.performClick();
        game.run(1500);
        System.out.println("top " + game.top());
    }

    @Test
    public void battle() {
        GameDriver.scenario("guild-battle");
        GameDriver game = openGuild();
        step("battle", () -> {
            banner(game);
            game.click(R.id.ld_btn_enemy);
            game.run(1500);
            System.out.println("top " + game.top());
            game.click(R.id.ldtab_top_guilds_battle_start);
            game.run(3000);
            System.out.println("top " + game.top());
            game.back(); game.run(800); System.out.println("top " + game.top());
            game.back(); game.run(800); System.out.println("top " + game.top());
            for (int id : new int[] {R.id.ld_btn_event_ranking_and_re_sult, R.id.ld_get_reward, R.id.ld_btn_rule}) {
                try { game.click(id); game.run(1500); System.out.println("top " + game.top()); game.back(); game.run(800);} catch (Throwable t) { System.out.println("FAIL sub " + t); t.printStackTrace(System.out); }
            }
            game.back(); game.run(800); System.out.println("top " + game.top());
            game.click(R.id.tab_guild_battle); game.run(1500); System.out.println("top " + game.top());
            android.widget.ListView l = (android.widget.ListView) game.top().findViewById(R.id.listView);
            View r = row(l, 0);
            ((android.view.ViewGroup) r.findViewById(R.id.guild_battle_log_item)).getChildAt(0).findViewById(R.id.guild_battle_log_item_row_page_trans).performClick();
            game.run(1500); System.out.println("top " + game.top());
            for (int id : new int[] {R.id.rewards, R.id.view_ranking_button}) {
                try { game.click(id); game.run(1500); System.out.println("top " + game.top()); game.back(); game.run(800);} catch (Throwable t) { System.out.println("FAIL sub " + t); t.printStackTrace(System.out); }
            }
        });
        dump(game);
    }

    @Test
    public void war() {
        GameDriver.scenario("guild-war");
        GameDriver game = openGuild();
        step("war", () -> {
            banner(game);
            game.click(R.id.btn_gw_check_enemies);
            game.run(1500);
            System.out.println("top " + game.top());
            game.back(); game.run(500);
            game.click(R.id.btn_gw_logs);
            game.run(1500);
            System.out.println("top " + game.top());
            game.back(); game.run(500);
            game.click(R.id.btn_gw_reward);
            game.run(1500);
            System.out.println("top " + game.top());
            game.back(); game.run(500);
            game.click(R.id.btn_gw_battle);
            game.run(1500);
            System.out.println("top " + game.top());
            game.back(); game.run(500);
            game.click(R.id.btn_gw_rewards_battle);
            game.run(1500);
            System.out.println("top " + game.top());
            game.back(); game.run(500);
            game.click(R.id.btn_gw_player_ranking);
            game.run(1500);
            System.out.println("top " + game.top());
            game.back(); game.run(500);
            game.click(R.id.btn_gw_logs); game.run(1500);
            android.widget.ListView l = (android.widget.ListView) game.top().findViewById(R.id.ld_sched_list);
            System.out.println("sched " + l.getAdapter().getCount());
            View r = l.getAdapter().getView(1, null, l);
            r.findViewById(R.id.result).performClick(); game.run(1500);
            System.out.println("top " + game.top());
        });
        dump(game);
    }

    @Test
    public void colosseum() {
        GameDriver.scenario("guild-colosseum");
        GameDriver game = openGuild();
        step("colo", () -> {
            banner(game);
            game.click(R.id.btnEntrance);
            game.run(1500);
            System.out.println("top " + game.top());
            for (int id : new int[] {R.id.gc_battle_top_ranking_button, R.id.gc_battle_top_rewards_button, R.id.gc_battle_top_battle_message_button, R.id.gc_battle_top_status_button}) {
                try { game.click(id); game.run(1500); System.out.println("top " + game.top()); game.back(); game.run(800);} catch (Throwable t) { System.out.println("FAIL sub " + t); t.printStackTrace(System.out); }
            }
            System.out.println("top " + game.top());
            game.back(); game.run(800);
            System.out.println("top " + game.top());
            for (int id : new int[] {R.id.btnTotalReward, R.id.btnPop, R.id.btnRanking, R.id.lod_guild_colo_grade_button, R.id.btnStatus, R.id.btnSch}) {
                try { game.click(id); game.run(1500); System.out.println("top " + game.top()); if (id != R.id.btnSch) {game.back(); game.run(800);}} catch (Throwable t) { System.out.println("FAIL sub " + t); t.printStackTrace(System.out); }
            }
            android.widget.ListView l = (android.widget.ListView) game.top().findViewById(R.id.scheduleListView);
            View r = l.getAdapter().getView(0, null, l);
            game.tap(r.findViewById(R.id.BTN_VIEW_RESULT)); game.run(1500);
            System.out.println("top " + game.top());
        });
        dump(game);
    }
}
