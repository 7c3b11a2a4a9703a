package com.mellelia.lods.en.guild;

import android.app.Activity;
import android.widget.ListView;
import android.view.View;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;

import org.junit.Test;

public class GuildProbeTest extends GuildGameTest {
    private void step(String what, Runnable r) {
        try { r.run(); System.out.println("OK " + what); } catch (Throwable t) { System.out.println("FAIL " + what + " " + t); t.printStackTrace(System.out); }
    }
    @Test
    public void probe() {
        GameDriver game = openGuild();
        LDTabGuild guild = game.find(LDTabGuild.class);
        step("invite", () -> {
            game.click(R.id.tab_guild_member_invite);
            LDTabGuildInvite s = game.waitFor(LDTabGuildInvite.class, 5000);
            game.run(1000);
            ListView l = (ListView) s.findViewById(R.id.invite_list);
            System.out.println("invite count " + l.getAdapter().getCount());
            game.back(); game.run(500);
        });
        step("requests", () -> {
            game.click(R.id.tab_guild_recept);
            LDTabGuildRequest s = game.waitFor(LDTabGuildRequest.class, 5000);
            game.run(1000);
            ListView l = (ListView) s.findViewById(R.id.list_guild_invites);
            System.out.println("req count " + l.getAdapter().getCount());
            game.back(); game.run(500);
        });
        step("recruit", () -> {
            game.click(R.id.tab_guild_player_guild_recruit);
            LDTabGuildRecruit s = game.waitFor(LDTabGuildRecruit.class, 5000);
            game.run(1000);
            ListView l = (ListView) s.findViewById(R.id.guild_recruit_listView);
            System.out.println("recruit count " + l.getAdapter().getCount());
            game.back(); game.run(500);
        });
        step("qa", () -> {
            game.click(R.id.tab_guild_qa);
            LDTabGuildQA s = game.waitFor(LDTabGuildQA.class, 5000);
            game.run(1000);
            ListView l = (ListView) s.findViewById(R.id.list_guild_qa);
            System.out.println("qa adapter " + l.getAdapter());
            game.back(); game.run(500);
        });
        step("collection", () -> {
            game.click(R.id.tab_guild_collection);
            LDTabGuildCollection s = game.waitFor(LDTabGuildCollection.class, 5000);
            game.run(1000);
            ListView l = (ListView) s.findViewById(R.id.collection_list);
            System.out.println("coll count " + l.getAdapter().getCount());
            View r = l.getAdapter().getView(0, null, l);
            game.back(); game.run(500);
        });
        step("shop", () -> {
            game.click(R.id.shop_guild_top);
            LDGuildShop s = game.waitFor(LDGuildShop.class, 5000);
            game.run(1000);
            ListView l = (ListView) s.findViewById(R.id.shopList);
            System.out.println("shop count " + l.getAdapter().getCount() + " " + text(s, R.id.guild_shop_crystal_num));
            row(l, 0);
            game.back(); game.run(500);
        });
        step("kill", () -> {
            game.click(R.id.tab_guild_killlist);
            game.run(1500);
            ListView l = (ListView) game.top().findViewById(R.id.guildKillList);
            System.out.println("kill count " + l.getAdapter().getCount());
            View r = row(l, 0);
            r.findViewById(R.id.kill_btnDetail_post).performClick();
            game.run(1500);
            System.out.println("top " + game.top());
        });
        System.out.println("OPENED " + game.opened);
        System.out.println("REQ " + GameDriver.requests().replaceAll("\"fields\":\\{[^}]*\\}", ""));
    }
}
