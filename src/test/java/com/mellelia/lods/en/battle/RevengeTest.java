/*
 * Tests revenge from the attacks-made feed: revengeScreen opens the feed from the menu and touches
 * the first revenge button, then the tests attack the listed player and follow the result popups.
 * The battle answers are switched with GameDriver.scenario just before the attack or fight-again
 * tap that sends them, and the battle/start and kill-list requests are checked by their order in
 * callLines. The row, text and view lookups and the no-stamina attack come from the shared battle
 * test base.
 */
package com.mellelia.lods.en.battle;

import static com.mellelia.lods.en.GameDriver.callLines;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopBattleResultKill;
import com.mellelia.lods.en.LDPopBattleResultLost;
import com.mellelia.lods.en.LDTabBattleRevenge;
import com.mellelia.lods.en.LDTabMenuAttacks;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgementKillMark;

import org.junit.Test;

import java.util.List;

/** Revenge on a player from the attacks made on you, and putting a winner on the kill list. */
public class RevengeTest extends BattleGameTest {

    /**
     * The first revenge attack loses, the report button puts the winner's battle on the kill list,
     * and after the acknowledgement is closed the loss popup no longer offers the report.
     */
    @Test
    public void takesRevengeAndPutsTheWinnerOnTheKillList() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabBattleRevenge revenge = revengeScreen(game);
        // Opening the revenge screen sends one battle setting request for scene 3, which is also
        // the scene the revenge battle starts in.
        assertTrue(callLines("collection/battleSettingForCollections").get(0).contains("\"sceneDiv\":\"3\""));
        assertTrue(shown(revenge).containsAll(List.of("Dusk", "14", "1,800", "1,250", "Win rate 66.7%", "Dragon Scale")));

        GameDriver.scenario("battle-revenge");
        tapInRow(game, revenge, R.id.btnAttack, "Dusk");
        LDPopBattleResultLost lost = game.waitFor(LDPopBattleResultLost.class, 5000);
        String start = callLines("battle/start").get(0);
        // The first start is not a continued fight and is sent with isDefActivity false, along
        // with the battle result log it takes revenge for.
        assertTrue(start, start.contains("\"sceneDiv\":\"3\"") && start.contains("\"battleResultLogId\":\"501\"")
                && start.contains("\"isDefActivity\":\"false\""));
        assertEquals("Dusk", text(lost, R.id.txt_right_name));

        game.tap(lost.findViewById(R.id.btn_report));
        LDPopAcknowledgementKillMark marked = game.waitFor(LDPopAcknowledgementKillMark.class, 5000);
        // The kill list request names the battle log of the lost fight, taken from the
        // battle-revenge answer.
        assertTrue(callLines("battle/postOnKillList").get(0).contains("\"battleLogId\":\"7009\""));
        game.tap(marked.findViewById(R.id.btnClose));
        LDPopBattleResultLost again = game.waitFor(LDPopBattleResultLost.class, 5000);
        // After the kill mark is acknowledged the loss popup is back, with the report button
        // hidden and the left button reading Back.
        assertEquals(View.GONE, again.findViewById(R.id.btn_report).getVisibility());
        assertEquals("Back", text(again, R.id.btn_bottom_left));
    }

    /** Fighting again continues the same revenge; killing the player ends the revenge screen. */
    @Test
    public void fightingAgainContinuesAndAKillEndsTheRevenge() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabBattleRevenge revenge = revengeScreen(game);
        GameDriver.scenario("battle-revenge");
        tapInRow(game, revenge, R.id.btnAttack, "Dusk");
        LDPopBattleResultLost lost = game.waitFor(LDPopBattleResultLost.class, 5000);
        // The kill scenario is set only after the first loss, so the first battle/start still
        // answers with a loss and only the fight-again request answers with a kill.
        GameDriver.scenario("battle-revenge-kill");
        game.tap(lost.findViewById(R.id.btn_battle_fighting_again));
        LDPopBattleResultKill kill = game.waitFor(LDPopBattleResultKill.class, 5000);
        // The second battle/start request continues the same revenge and, unlike the first,
        // carries isDefActivity true.
        String again = callLines("battle/start").get(1);
        assertTrue(again, again.contains("\"continue\":\"on\"") && again.contains("\"isDefActivity\":\"true\""));
        assertTrue(texts(kill.findViewById(R.id.lay_lower_pp)).contains("+ 260"));

        game.tap(kill.findViewById(R.id.btn_bottom_left));
        // Leaving the kill popup finishes the revenge activity, leaving the attacks feed on top.
        game.waitUntil(d -> d.find(LDTabBattleRevenge.class) == null, 5000, "the revenge screen to close");
        assertTrue(game.top() instanceof LDTabMenuAttacks);
    }

    /** A revenge on a player whose series holds no treasures still shows the player to attack. */
    @Test
    public void aRevengeWithNoTreasuresStillShowsThePlayer() {
        GameDriver game = startGame();
        game.toTopScreen();
        GameDriver.scenario("battle-revenge-no-treasure");
        LDTabBattleRevenge revenge = revengeScreen(game);
        assertTrue(shown(revenge).containsAll(List.of("Dusk", "14", "1,800")));
        // With no treasures in the series the card text is empty, while the player's name and
        // figures are still shown.
        assertEquals("", text(revenge, R.id.cardText));
    }

    /** With no stamina left the revenge offers the stamina recovery instead of a result. */
    @Test
    public void withNoStaminaLeftTheRevengeOffersTheStaminaRecovery() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabBattleRevenge revenge = revengeScreen(game);
        attackWithNoStaminaLeft(game, revenge, R.id.btnAttack, "Dusk");
        // The no-stamina helper does the attack and recovery steps; the loss popup is never
        // started in this case.
        assertFalse(game.opened.contains("LDPopBattleResultLost"));
    }

    /** Top screen, menu, attacks made on you, then a finger on the Revenge button of the first revenge. */
    private static LDTabBattleRevenge revengeScreen(GameDriver game) {
        // The feed's revenge buttons live in list rows, so they are awaited and searched for from
        // the decor view; the first is pressed with touch rather than tap, and the revenge screen
        // counts as ready once its attack button exists.
        game.tap(game.menu(5000).findViewById(R.id.menuAttacksMade));
        LDTabMenuAttacks feed = game.waitFor(LDTabMenuAttacks.class, 5000);
        waitForView(game, feed, R.id.button_revenge);
        game.touch(views(feed.getWindow().getDecorView(), R.id.button_revenge).get(0));
        LDTabBattleRevenge revenge = game.waitFor(LDTabBattleRevenge.class, 5000);
        waitForView(game, revenge, R.id.btnAttack);
        return revenge;
    }
}
