package com.mellelia.lods.en.battle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopCampaign;
import com.mellelia.lods.en.LDTabMenu;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.colosseum.*;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDGlobals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ColosseumTest extends GameTest {

    @Test
    public void explore() {
        GameDriver game = colosseumTop();
        LDColosseumTop top = game.find(LDColosseumTop.class);
        System.out.println("TOP " + texts(top.getWindow().getDecorView()));
        tap(game, top.findViewById(R.id.btn_enter_colosseum));
        LDColosseumBattleTop battle = game.waitFor(LDColosseumBattleTop.class, 5000);
        game.run(1500);
        System.out.println("BTOP " + texts(battle.getWindow().getDecorView()));
        tap(game, battle.findViewById(R.id.ldbtnChallenge));
        Activity pop = game.waitFor(LDColosseumBattleResultPop.class, 5000);
        System.out.println("RES " + texts(pop.getWindow().getDecorView()));
        tap(game, pop.findViewById(R.id.btn_retry));
        game.back();
        game.waitFor(LDColosseumTop.class, 5000);
        game.run(1000);
        for (int id : new int[] { R.id.btn_view_grade_info, R.id.btn_view_rank_list, R.id.btn_change_leader, R.id.btn_view_colosseum_info }) {
            tap(game, game.find(LDColosseumTop.class).findViewById(id));
            game.run(1500);
            System.out.println("SCREEN " + game.top().getClass().getSimpleName() + " " + texts(game.top().getWindow().getDecorView()));
            game.back();
            game.run(1000);
        }
        System.out.println("OPENED " + game.opened);
    }

    private static GameDriver colosseumTop() {
        GameDriver game = new GameDriver().start();
        game.waitFor(LDTabTop.class, 20000);
        game.run(500);
        if (game.find(LDPopCampaign.class) != null) {
            tap(game, game.top().findViewById(R.id.ButtonCampaignClose));
        }
        tap(game, game.top().findViewById(R.id.btn_main_menu_menu));
        LDTabMenu menu = game.waitFor(LDTabMenu.class, 5000);
        tap(game, menu.findViewById(R.id.menuButtonOthers));
        game.waitFor(com.mellelia.lods.en.LDPopMenu.class, 5000);
        tap(game, game.top().findViewById(R.id.btnSettings));
        game.waitFor(LDColosseumTop.class, 5000);
        game.run(1000);
        return game;
    }

    private static void tap(GameDriver game, View view) {
        game.waitUntil(d -> !LDGlobals.isTrashKeyEvent(), 2000, "tap guard");
        view.performClick();
        game.run(200);
    }

    private static List<String> texts(View root) {
        List<String> found = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }
}
