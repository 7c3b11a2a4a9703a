/*
 * Drives the normal battle screen from the top screen through GameDriver and checks what the
 * pop-ups show and which requests the game sent. Each test starts the game and opens the battle
 * screen with battleScreen. It then calls GameDriver.scenario just before the tap whose reply
 * should change; that answer holds until the next scenario call. callLines returns the recorded
 * request bodies of one endpoint in call order, and calls returns their count. chooseTreasure
 * waits for a new collection settings request and for the series name, so the next step sees the
 * chosen treasure.
 */
package com.mellelia.lods.en.battle;

import static com.mellelia.lods.en.GameDriver.callLines;
import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDModalBattleCollections;
import com.mellelia.lods.en.LDPopBattleCollectionFilled;
import com.mellelia.lods.en.LDPopBattleDivineJudgment;
import com.mellelia.lods.en.LDPopBattleLevelUp;
import com.mellelia.lods.en.LDPopBattleResultKill;
import com.mellelia.lods.en.LDPopBattleResultLost;
import com.mellelia.lods.en.LDPopBattleResultWin;
import com.mellelia.lods.en.LDPopBattleRob;
import com.mellelia.lods.en.LDPopBattleRobWarning;
import com.mellelia.lods.en.LDPopTopStaminaHeal;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.newbattle.LDTabNormalBattle;

import org.junit.Test;

import java.util.List;

/** The battle from the top screen: collections, opponents, a battle and the pop-ups of its result. */
public class BattleTest extends BattleGameTest {

    @Test
    public void choosesACollectionSeesTheOpponentsAndWinsABattle() {
        GameDriver game = startGame();
        game.toTopScreen();
        // Before any treasure is chosen, the screen shows the coin battle.
        LDTabNormalBattle battle = battleScreen(game);
        assertEquals("Battle for coins", text(battle, R.id.treasure_resources_series_name));
        assertEquals("(Kill rate 66.7%)", text(battle, R.id.user_kill_rate));

        // llSecondItem is the second place in the chooser, which switches the battle to the Dragon
        // Relics series.
        chooseTreasure(game, battle, R.id.llSecondItem);
        assertEquals("Dragon Relics", text(battle, R.id.treasure_resources_series_name));
        assertTrue(shown(battle).containsAll(List.of("Borin", "Cyra")));

        tapInRow(game, battle, R.id.new_battle_btn_attack, "Borin");
        LDPopBattleResultWin win = game.waitFor(LDPopBattleResultWin.class, 5000);
        // The server log is reset before each test, so index 0 is this test's first battle start.
        String start = callLines("battle/start").get(0);
        // The body is matched as raw JSON text, so each value must be sent as a quoted string to
        // pass.
        assertTrue(start, start.contains("\"person_id\":\"2001\"") && start.contains("\"tid\":\"102\"")
                && start.contains("\"sceneDiv\":\"6\"") && start.contains("\"continue\":\"0\""));
        assertEquals("Borin", text(win, R.id.tvUsername_Enemy));
        assertEquals("+ 120", text(win, R.id.tvPointBR));
        game.tap(win.findViewById(R.id.bOK));
        assertTrue(shown(battle).contains("35"));
    }

    /**
     * A treasure of the series is picked in the header too; the coin battle is the chooser's
     * footer; treasures that can't be taken can't be chosen.
     */
    @Test
    public void treasuresArePickedInTheHeaderOrTheChooserWhichAlsoOffersTheCoinBattle() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabNormalBattle battle = battleScreen(game);
        chooseTreasure(game, battle, R.id.llFirstItem);
        // Header treasures are matched by their tag. A tag that is not the String "104" never
        // equals it, so nothing is tapped.
        for (View treasure : views(battle.getWindow().getDecorView(), R.id.battle_treasure_image_item)) {
            if ("104".equals(treasure.getTag())) {
                game.tap(treasure);
            }
        }
        // Index 2 is the third settings request, the one sent by the header tap this line waits
        // for.
        game.waitUntil(d -> calls("collection/battleSettingForCollections") == 3, 5000, "the treasure picked in the header");
        assertTrue(callLines("collection/battleSettingForCollections").get(2).contains("\"tid\":\"104\""));

        game.tap(battle.findViewById(R.id.select_opponent_btn));
        LDModalBattleCollections chooser = game.waitFor(LDModalBattleCollections.class, 5000);
        waitForView(game, chooser, R.id.llSixthItem);
        // The sixth place holds a treasure that can't be taken, so the chooser must stay open
        // after the tap.
        game.tap(views(chooser.getWindow().getDecorView(), R.id.llSixthItem).get(0));
        assertTrue("Dragon Heart can't be taken", game.find(LDModalBattleCollections.class) != null);
        // Cancel falls back to the coin battle, which is sent as tid 0 with isPointBattle true in
        // the fourth settings request.
        game.tap(chooser.findViewById(R.id.cancel));
        game.waitUntil(d -> "Battle for coins".equals(text(battle, R.id.treasure_resources_series_name)), 5000, "coin battle");
        String last = callLines("collection/battleSettingForCollections").get(3);
        assertTrue(last, last.contains("\"tid\":\"0\"") && last.contains("\"isPointBattle\":\"true\""));
    }

    /** Kill, rob warning (declined, then accepted), rob; then the battle goes back to the coin battle. */
    @Test
    public void aKillCanBeRobbedAfterTheWarning() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabNormalBattle battle = battleScreen(game);
        chooseTreasure(game, battle, R.id.llSecondItem);
        // The scenario is set after chooseTreasure, so only the attack's reply is a kill.
        GameDriver.scenario("battle-kill");
        tapInRow(game, battle, R.id.new_battle_btn_attack, "Borin");
        LDPopBattleResultKill kill = game.waitFor(LDPopBattleResultKill.class, 5000);
        // "+ 300" is searched among all texts under lay_lower_pp, not under a single view id.
        assertTrue(texts(kill.findViewById(R.id.lay_lower_pp)).contains("+ 300"));
        assertEquals("Dragon Fang", text(kill, R.id.txt_treasure_name));

        game.tap(kill.findViewById(R.id.btn_mid));
        LDPopBattleRobWarning warning = game.waitFor(LDPopBattleRobWarning.class, 5000);
        // bConfirm declines the warning: the kill pop-up comes back and no rob request is sent.
        game.tap(warning.findViewById(R.id.bConfirm));
        kill = game.waitFor(LDPopBattleResultKill.class, 5000);
        assertTrue(calls("battle/rob") == 0);

        game.tap(kill.findViewById(R.id.btn_mid));
        // bYes accepts the warning, and the rob request follows.
        game.tap(game.waitFor(LDPopBattleRobWarning.class, 5000).findViewById(R.id.bYes));
        LDPopBattleRob rob = game.waitFor(LDPopBattleRob.class, 5000);
        String call = callLines("battle/rob").get(0);
        // The rob request carries the opponent and the battle log id from the kill reply.
        assertTrue(call, call.contains("\"opponentId\":\"2001\"") && call.contains("\"battleResultLogId\":\"7001\"") && call.contains("\"sceneDiv\":\"6\""));
        assertEquals("+ 350", text(rob, R.id.tvPointBRO));
        game.tap(rob.findViewById(R.id.bConfirm));
        game.waitUntil(d -> "Battle for coins".equals(text(battle, R.id.treasure_resources_series_name)), 5000, "back to the coin battle");
    }

    /** A level up shows first and leads to the result; a lost battle can be fought again. */
    @Test
    public void levelUpLeadsToTheResultAndALostBattleIsFoughtAgain() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabNormalBattle battle = battleScreen(game);
        // No treasure was chosen, so this level up happens in the coin battle.
        GameDriver.scenario("battle-levelup");
        tapInRow(game, battle, R.id.new_battle_btn_attack, "Borin");
        LDPopBattleLevelUp levelUp = game.waitFor(LDPopBattleLevelUp.class, 5000);
        assertEquals("12", text(levelUp, R.id.txt_level_before));
        assertEquals("13", text(levelUp, R.id.txt_level_after));
        assertEquals("1,300", text(levelUp, R.id.txt_attack_after));
        game.tap(levelUp.findViewById(R.id.btn_ok));
        // Closing the level up opens the win result, which the test closes before the next fight.
        game.tap(game.waitFor(LDPopBattleResultWin.class, 5000).findViewById(R.id.bOK));

        GameDriver.scenario("battle-lost");
        // The lost scenario still holds for the fight again, so that fight is lost as well.
        tapInRow(game, battle, R.id.new_battle_btn_attack, "Borin");
        LDPopBattleResultLost lost = game.waitFor(LDPopBattleResultLost.class, 5000);
        assertEquals("Borin", text(lost, R.id.txt_right_name));
        assertEquals(View.VISIBLE, lost.findViewById(R.id.btn_report).getVisibility());
        game.tap(lost.findViewById(R.id.btn_battle_fighting_again));
        // Three starts are expected: the won fight, the lost fight and the fight again. The third
        // start is sent with continue 1.
        game.waitUntil(d -> calls("battle/start") == 3 && d.find(LDPopBattleResultLost.class) != null, 5000, "second fight");
        assertTrue(callLines("battle/start").get(2).contains("\"continue\":\"1\""));
    }

    /** Divine judgment warns only in a treasure battle; a completed series shows before the kill. */
    @Test
    public void divineJudgmentWarnsAndACompletedSeriesShowsBeforeTheKill() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabNormalBattle battle = battleScreen(game);
        // In the coin battle, attacking Cyra goes straight to a win with no warning.
        tapInRow(game, battle, R.id.new_battle_btn_attack, "Cyra");
        game.tap(game.waitFor(LDPopBattleResultWin.class, 5000).findViewById(R.id.bOK));

        chooseTreasure(game, battle, R.id.llSecondItem);
        tapInRow(game, battle, R.id.new_battle_btn_attack, "Cyra");
        LDPopBattleDivineJudgment judgment = game.waitFor(LDPopBattleDivineJudgment.class, 5000);
        // The divine judgment warning opens before any request, so only the first start is
        // counted.
        assertEquals(1, calls("battle/start"));
        game.tap(judgment.findViewById(R.id.boss_battle_close));
        // Closing the warning sends no start request.
        assertEquals(1, calls("battle/start"));
        tapInRow(game, battle, R.id.new_battle_btn_attack, "Cyra");
        // The scenario changes between opening the warning and confirming it, so only the
        // confirmed attack gets the completed series reply.
        GameDriver.scenario("battle-complete");
        game.tap(game.waitFor(LDPopBattleDivineJudgment.class, 5000).findViewById(R.id.boss_battle_attack_screen));
        LDPopBattleCollectionFilled filled = game.waitFor(LDPopBattleCollectionFilled.class, 5000);
        // Index 1 is the confirmed attack on Cyra, sent with person_id 2002.
        assertTrue(callLines("battle/start").get(1).contains("\"person_id\":\"2002\""));
        assertEquals("Dragon Relics", text(filled, R.id.battle_after_big_bonus_bg_collection_title));
        game.tap(filled.findViewById(R.id.boss_battle_close));
        // Closing the completed series pop-up leads on to the kill result.
        game.waitFor(LDPopBattleResultKill.class, 5000);
    }

    /** The server's refusal is shown, and the screen takes taps again. */
    @Test
    public void aRefusedBattleShowsTheServersMessage() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabNormalBattle battle = battleScreen(game);
        GameDriver.scenario("battle-error");
        tapInRow(game, battle, R.id.new_battle_btn_attack, "Borin");
        LDPopAcknowledgement error = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("Borin is hiding in a cave.", text(error, R.id.text));
        assertFalse(game.opened.contains("LDPopBattleResultWin"));
        // Closing the error with back, then running 300 ms, lets the battle screen take taps
        // again.
        error.onBackPressed();
        game.run(300);
        // An empty scenario restores the normal answers, so the same attack now wins.
        GameDriver.scenario("");
        tapInRow(game, battle, R.id.new_battle_btn_attack, "Borin");
        game.waitFor(LDPopBattleResultWin.class, 5000);
    }

    /** With no stamina left the battle offers the stamina recovery; gold recovers it. */
    @Test
    public void withNoStaminaLeftTheBattleOffersTheStaminaRecovery() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabNormalBattle battle = battleScreen(game);
        // The helper sets the tired scenario and checks the hasRecover request and a need of 10.
        LDPopTopStaminaHeal heal = attackWithNoStaminaLeft(game, battle, R.id.new_battle_btn_attack, "Borin");
        assertEquals("50", text(heal, R.id.num_have));

        // btn2 asks to recover with gold: a recoverUseGold request with type 30 is sent, and a
        // confirmation opens instead of a battle result.
        game.tap(heal.findViewById(R.id.btn2));
        game.waitFor(LDPopConfirmation.class, 5000);
        assertTrue(lastCall("api/recoverUseGold").contains("\"type\":\"30\""));
        assertFalse(game.opened.contains("LDPopBattleResultWin"));
    }

    private static LDTabNormalBattle battleScreen(GameDriver game) {
        // btn_avater_1 on the top screen opens the battle screen.
        game.click(R.id.btn_avater_1);
        LDTabNormalBattle battle = game.waitFor(LDTabNormalBattle.class, 5000);
        // The opponent rows may fill in after the screen opens, so the test waits for an attack
        // button before any row tap.
        waitForView(game, battle, R.id.new_battle_btn_attack);
        return battle;
    }

    /** Opens the collection chooser and picks the treasure in that place of the first series. */
    private static void chooseTreasure(GameDriver game, LDTabNormalBattle battle, int place) {
        // The count is taken first, so the wait below needs a new settings request, not an older
        // one.
        int before = calls("collection/battleSettingForCollections");
        game.tap(battle.findViewById(R.id.select_opponent_btn));
        LDModalBattleCollections chooser = game.waitFor(LDModalBattleCollections.class, 5000);
        waitForView(game, chooser, place);
        game.tap(views(chooser.getWindow().getDecorView(), place).get(0));
        // Both the new request and the series name are needed, so a name shown before the reply is
        // logged does not end the wait.
        game.waitUntil(d -> calls("collection/battleSettingForCollections") > before
                && "Dragon Relics".equals(text(battle, R.id.treasure_resources_series_name)), 5000, "the chosen treasure");
    }
}
