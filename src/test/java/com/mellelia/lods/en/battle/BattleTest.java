package com.mellelia.lods.en.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDModalBattleCollections;
import com.mellelia.lods.en.LDPopBattleResultWin;
import com.mellelia.lods.en.LDPopCampaign;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newbattle.LDTabNormalBattle;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDGlobals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BattleTest extends GameTest {

    @Test
    public void choosesACollectionSeesTheOpponentsAndWinsABattle() {
        GameDriver game = battleScreen();
        LDTabNormalBattle battle = game.find(LDTabNormalBattle.class);
        assertEquals("Battle for coins", text(battle, R.id.treasure_resources_series_name));

        click(game, battle, R.id.select_opponent_btn, null);
        LDModalBattleCollections modal = game.waitFor(LDModalBattleCollections.class, 5000);
        game.waitUntil(d -> !views(modal.findViewById(R.id.list2), R.id.llSecondItem).isEmpty(), 5000, "collections");
        tap(game, views(modal.findViewById(R.id.list2), R.id.llSecondItem).get(0));
        game.waitUntil(d -> "Dragon Relics".equals(text(battle, R.id.treasure_resources_series_name)), 5000, "series");
        assertTrue(GameDriver.requests(), GameDriver.requests().contains("\"tid\":\"102\""));

        System.out.println("NAMES " + texts(battle.findViewById(R.id.opponent_list), R.id.new_battle_name));
        click(game, battle, R.id.new_battle_btn_attack, "Borin");
        LDPopBattleResultWin win = game.waitFor(LDPopBattleResultWin.class, 5000);
        assertEquals("Borin", text(win, R.id.tvUsername_Enemy));
        assertEquals("+ 120", text(win, R.id.tvPointBR));
    }

    @Test
    public void revengeExplore() {
        GameDriver game = new GameDriver().start();
        game.waitFor(LDTabTop.class, 20000);
        game.run(500);
        if (game.find(LDPopCampaign.class) != null) {
            tap(game, game.top().findViewById(R.id.ButtonCampaignClose));
        }
        tap(game, game.top().findViewById(R.id.btn_main_menu_menu));
        Activity menu = game.waitFor(com.mellelia.lods.en.LDTabMenu.class, 5000);
        tap(game, menu.findViewById(R.id.menuAttacksMade));
        Activity feed = game.waitFor(com.mellelia.lods.en.LDTabMenuAttacks.class, 5000);
        game.waitUntil(d -> views(feed.getWindow().getDecorView(), R.id.revenge_button).stream().anyMatch(v -> v.getVisibility() == View.VISIBLE), 5000, "revenge button");
        tap(game, views(feed.getWindow().getDecorView(), R.id.revenge_button).stream().filter(v -> v.getVisibility() == View.VISIBLE).findFirst().get());
        Activity revenge = game.waitFor(com.mellelia.lods.en.LDTabBattleRevenge.class, 5000);
        game.run(2000);
        System.out.println("REV " + texts(revenge.getWindow().getDecorView(), 0) + " " + game.opened);
        click(game, revenge, R.id.btnAttack, null);
        game.run(2000);
        System.out.println("REV2 " + game.opened + " " + GameDriver.requests());
    }

    // ----- helpers -----

    /** Starts the game, closes the campaign pop-up and opens the battle screen from the top screen. */
    private static GameDriver battleScreen() {
        GameTest.class.getName();
        GameDriver game = new GameDriver().start();
        game.waitFor(LDTabTop.class, 20000);
        game.run(500);
        if (game.find(LDPopCampaign.class) != null) {
            tap(game, game.top().findViewById(R.id.ButtonCampaignClose));
        }
        tap(game, game.find(LDTabTop.class).findViewById(R.id.btn_avater_1));
        LDTabNormalBattle battle = game.waitFor(LDTabNormalBattle.class, 5000);
        game.waitUntil(d -> battle.findViewById(R.id.opponent_list).getVisibility() == View.VISIBLE
                && !views(battle.findViewById(R.id.opponent_list), R.id.new_battle_btn_attack).isEmpty(), 5000, "opponents");
        return game;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view with the id in the row whose texts hold the given one (any row when null). */
    private static void click(GameDriver game, Activity screen, int id, String rowText) {
        View root = screen.getWindow().getDecorView();
        for (View view : views(root, id)) {
            if (rowText == null || texts(view.getParent() instanceof View ? rowOf(view) : view, 0).contains(rowText)) {
                tap(game, view);
                return;
            }
        }
        throw new AssertionError("no view " + id + " by " + rowText);
    }

    /** A user's tap: after the game's guard against double taps has lapsed. */
    private static void tap(GameDriver game, View view) {
        game.waitUntil(d -> !LDGlobals.isTrashKeyEvent(), 2000, "tap guard");
        view.performClick();
        game.run(200);
    }

    private static View rowOf(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root == null) {
            return found;
        }
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The texts of the TextViews under root (with the id, or all when id is 0). */
    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View root, int id, List<String> found) {
        if (root instanceof TextView && (id == 0 || root.getId() == id)) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
    }
}
