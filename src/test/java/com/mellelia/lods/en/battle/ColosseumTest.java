/*
 * Drives the colosseum screens end to end through GameDriver: each test starts the game, reaches
 * the top screen, opens the colosseum through the menu's others button and its settings entry,
 * then taps buttons and waits for the next screen or popup. Server answers are changed by calling
 * GameDriver.scenario before the tap that sends the request, and the requests sent are checked by
 * endpoint with calls, callLines and lastCall. colosseumTop and overkill are shared step
 * sequences, and loaded keeps the tests from tapping while the game's progress dialog is still up.
 * Every wait is bounded at 5000 and carries a label naming what it waited for.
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
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopMenu;
import com.mellelia.lods.en.LDPopTopStaminaHeal;
import com.mellelia.lods.en.LDPopUseRecoveryItems;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.colosseum.LDColosseumBattleResultPop;
import com.mellelia.lods.en.colosseum.LDColosseumBattleTop;
import com.mellelia.lods.en.colosseum.LDColosseumGradeList;
import com.mellelia.lods.en.colosseum.LDColosseumGradePop;
import com.mellelia.lods.en.colosseum.LDColosseumGradeUpPop;
import com.mellelia.lods.en.colosseum.LDColosseumLeaderTop;
import com.mellelia.lods.en.colosseum.LDColosseumOverkillPop;
import com.mellelia.lods.en.colosseum.LDColosseumOverkillWarningPop;
import com.mellelia.lods.en.colosseum.LDColosseumRankingTop;
import com.mellelia.lods.en.colosseum.LDColosseumTop;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;

import org.junit.Test;

import java.util.List;

/** The colosseum: its top, battles and their results, leaders, rankings and grades. */
public class ColosseumTest extends BattleGameTest {

    /**
     * Reads the grade figures from the colosseum top, fights one challenge, and then uses both
     * buttons of the result popup: finish, which leads to another battle request, and retry, which
     * returns to the battle screen.
     */
    @Test
    public void showsTheGradeAndFightsABattle() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDColosseumTop top = colosseumTop(game);
        // All the listed texts must be shown at once before the wait ends, because the top fills
        // them in only after the server's answer arrives; containsAll stays false while any one of
        // them is missing.
        game.waitUntil(d -> shown(top).containsAll(List.of("Grade 3", "1,200", "Going up", "300", "Rank 12 of 240", "To battle")), 5000, "the grade");

        game.tap(top.findViewById(R.id.btn_enter_colosseum));
        LDColosseumBattleTop battle = game.waitFor(LDColosseumBattleTop.class, 5000);
        // The battle screen's data also arrives asynchronously, so the rival's name is awaited
        // before the rewards are read and before the challenge button is tapped.
        game.waitUntil(d -> shown(battle).contains("Fenna"), 5000, "the rival");
        assertTrue(shown(battle).containsAll(List.of("Gold Gladiator", "Glory Potion", "Arena Coin")));
        game.tap(battle.findViewById(R.id.ldbtnChallenge));
        LDColosseumBattleResultPop result = game.waitFor(LDColosseumBattleResultPop.class, 5000);
        // The result popup shows the gains and losses that the default scenario's battle answer
        // carries.
        assertTrue(shown(result).containsAll(List.of("+40", "+90", "62", "-38")));

        game.tap(result.findViewById(R.id.btn_finish));
        // Finishing sends a second colosseum/battle request, so the wait holds until that count
        // reaches 2 and a result popup can be found again.
        game.waitUntil(d -> calls("colosseum/battle") == 2 && d.find(LDColosseumBattleResultPop.class) != null, 5000, "the next battle");
        // The popup is looked up again through game.find rather than through result, after the
        // second battle answer has come in.
        game.tap(game.find(LDColosseumBattleResultPop.class).findViewById(R.id.btn_retry));
        game.waitUntil(d -> d.top() == battle, 5000, "the battle screen");
        // Retry returns to the same battle activity without sending a third colosseum/battle
        // request.
        assertEquals(2, calls("colosseum/battle"));
    }

    /** A kill offers an overkill for glory; a grade reached shows before the result. */
    @Test
    public void aKillOffersAnOverkillAndAGradeUpShowsFirst() {
        // Each scenario call comes just before the tap whose request it should answer, so the
        // battle screen loads from the default data and only the challenges use the kill and
        // grade-up answers.
        GameDriver game = startGame();
        game.toTopScreen();
        game.tap(colosseumTop(game).findViewById(R.id.btn_enter_colosseum));
        LDColosseumBattleTop battle = game.waitFor(LDColosseumBattleTop.class, 5000);
        game.waitUntil(d -> shown(battle).contains("Fenna"), 5000, "the rival");
        GameDriver.scenario("colosseum-kill");
        game.tap(battle.findViewById(R.id.ldbtnChallenge));
        LDColosseumBattleResultPop kill = game.waitFor(LDColosseumBattleResultPop.class, 5000);
        assertTrue(shown(kill).containsAll(List.of("+80", "Arena Coin", "OK")));
        game.tap(kill.findViewById(R.id.btn_finish));
        // button5 on the overkill warning accepts the overkill, and the overkill popup that
        // follows shows the kill points from the kill scenario.
        game.tap(game.waitFor(LDColosseumOverkillWarningPop.class, 5000).findViewById(R.id.button5));
        LDColosseumOverkillPop overkill = game.waitFor(LDColosseumOverkillPop.class, 5000);
        assertEquals("25", text(overkill, R.id.val_kill_points));
        game.tap(overkill.findViewById(R.id.btn_close));
        // Closing the overkill popup reloads the battle screen with a second colosseum/battle_top
        // request; loaded is also required so the next challenge tap doesn't land while the
        // progress dialog is still up.
        game.waitUntil(d -> d.top() == battle && calls("colosseum/battle_top") == 2 && loaded(), 5000, "the battle screen reloaded");

        GameDriver.scenario("colosseum-gradeup");
        game.tap(battle.findViewById(R.id.ldbtnChallenge));
        LDColosseumGradeUpPop gradeUp = game.waitFor(LDColosseumGradeUpPop.class, 5000);
        assertTrue(shown(gradeUp).containsAll(List.of("Rewards on 2025-12-21", "2,000", "Gold Gladiator")));
        // In the grade-up case the grade popup comes before the result, and the result popup only
        // appears after the grade popup is closed with its back button.
        game.tap(gradeUp.findViewById(R.id.backBtn));
        assertTrue(shown(game.waitFor(LDColosseumBattleResultPop.class, 5000)).contains("+320"));
    }

    /** With no stamina left an overkill is recovered by gold, and the next one by an item. */
    @Test
    public void anOverkillWithNoStaminaLeftIsRecoveredByGoldOrByAnItem() {
        GameDriver game = startGame();
        game.toTopScreen();
        game.tap(colosseumTop(game).findViewById(R.id.btn_enter_colosseum));
        LDColosseumBattleTop battle = game.waitFor(LDColosseumBattleTop.class, 5000);
        game.waitUntil(d -> shown(battle).contains("Fenna"), 5000, "the rival");

        // The tired scenario answers the overkill with no stamina left, so the stamina heal popup
        // opens in place of the overkill popup; btn2 is the choice that leads to
        // colosseum/overkill_recover_gold.
        overkill(game, battle, "colosseum-tired");
        game.tap(game.waitFor(LDPopTopStaminaHeal.class, 5000).findViewById(R.id.btn2));
        LDColosseumOverkillPop byGold = game.waitFor(LDColosseumOverkillPop.class, 5000);
        assertEquals("25", text(byGold, R.id.val_kill_points));
        String ask = lastCall("api/hasRecover");
        // The stamina check request must carry both fields; the whole request line is the
        // assertion message, so a failure prints what was actually sent.
        assertTrue(ask, ask.contains("\"type\":\"30\"") && ask.contains("\"from\":\"5\""));
        assertTrue(lastCall("colosseum/overkill_recover_gold").contains("\"type\":\"30\""));
        game.tap(byGold.findViewById(R.id.btn_close));
        // Same reload wait as after any overkill; the count is 2 again because this test made no
        // battle_top reload before this point.
        game.waitUntil(d -> d.top() == battle && calls("colosseum/battle_top") == 2 && loaded(), 5000, "the battle screen reloaded");

        // With the item scenario the game offers the recovery items popup instead of the heal
        // popup, and using the item finishes the overkill with the same kill points.
        overkill(game, battle, "colosseum-tired-item");
        LDPopUseRecoveryItems items = game.waitFor(LDPopUseRecoveryItems.class, 5000);
        assertEquals("Stamina Tonic", text(items, R.id.txt_title));
        game.tap(items.findViewById(R.id.btn_use));
        assertEquals("25", text(game.waitFor(LDColosseumOverkillPop.class, 5000), R.id.val_kill_points));
        String use = lastCall("colosseum/overkill_recover_item");
        // The item request names item master 31 and a use count of 1, both sent as strings in the
        // request line.
        assertTrue(use, use.contains("\"item_master_id\":\"31\"") && use.contains("\"useCount\":\"1\""));
    }

    /** The leaders' slots, the recommended team, the ranking's pages, and the grades' details. */
    @Test
    public void leadersRankingAndGrades() {
        // Visits three pages reached from the colosseum top, going back to the top between them;
        // each return reloads the top, so the colosseum/index count goes from 1 to 2 to 3.
        GameDriver game = startGame();
        game.toTopScreen();
        LDColosseumTop top = colosseumTop(game);
        game.tap(top.findViewById(R.id.btn_change_leader));
        LDColosseumLeaderTop leaders = game.waitFor(LDColosseumLeaderTop.class, 5000);
        game.waitUntil(d -> shown(leaders).contains("331"), 5000, "the leaders");
        // The first child of the attack team's warriors layout is the first leader slot, and its
        // attack and defence texts come from the server's leader data.
        View first = ((ViewGroup) leaders.findViewById(R.id.layout_atk_team).findViewById(R.id.layout_warriors)).getChildAt(0);
        assertEquals("331", text(first, R.id.text_warrior_atk));
        assertEquals("221", text(first, R.id.text_warrior_def));
        // Before a defence team is chosen the defence total shows a dash; tapping the recommended
        // unit button fills it in from the colosseum/recommend_leader_units answer.
        assertEquals("-", text(leaders, R.id.val_total_def));
        game.tap(leaders.findViewById(R.id.layout_def_team).findViewById(R.id.btn_recommended_unit));
        game.waitUntil(d -> "1,020".equals(text(leaders, R.id.val_total_def)), 5000, "the recommended team");
        // The recommendation request is for the defence team, because the button tapped is the one
        // inside the defence team layout.
        assertTrue(callLines("colosseum/recommend_leader_units").get(0).contains("\"type\":\"defence\""));
        game.back();
        game.waitUntil(d -> calls("colosseum/index") == 2 && loaded(), 5000, "the colosseum reloaded");

        game.tap(game.waitFor(LDColosseumTop.class, 5000).findViewById(R.id.btn_view_rank_list));
        LDColosseumRankingTop ranking = game.waitFor(LDColosseumRankingTop.class, 5000);
        game.waitUntil(d -> shown(ranking).contains("Gale"), 5000, "the ranking");
        assertTrue(shown(ranking).containsAll(List.of("Your rank", "GRADE 3", "Aria")));
        ListView players = (ListView) ranking.findViewById(R.id.ranking_players_list);
        // A ListView only builds views for rows near the visible area, so the list is scrolled
        // near its end to make the more-menu button exist before waiting for it.
        players.setSelection(players.getCount() - 2);
        waitForView(game, ranking, R.id.moremenu_button);
        // The button sits inside a list row rather than at a fixed place in the layout, so it is
        // searched for from the window's decor view.
        game.tap(views(ranking.getWindow().getDecorView(), R.id.moremenu_button).get(0));
        game.waitUntil(d -> calls("colosseum/ranking") == 2, 5000, "the next page");
        // The second ranking request asks for page 2; callLines keeps the requests in the order
        // they were sent.
        assertTrue(callLines("colosseum/ranking").get(1).contains("\"page\":\"2\""));
        game.back();
        game.waitUntil(d -> calls("colosseum/index") == 3 && loaded(), 5000, "the colosseum reloaded");

        game.tap(game.waitFor(LDColosseumTop.class, 5000).findViewById(R.id.btn_view_colosseum_info));
        LDColosseumGradeList grades = game.waitFor(LDColosseumGradeList.class, 5000);
        game.waitUntil(d -> shown(grades).contains("Current grade 3"), 5000, "the grades");
        // The first detail button in the grade list opens the grade popup, whose texts come from
        // the grades answer.
        game.tap(views(grades.getWindow().getDecorView(), R.id.detailBtn).get(0));
        assertTrue(shown(game.waitFor(LDColosseumGradePop.class, 5000)).containsAll(List.of("GRADE 5", "Crystal Gladiator", "2,500")));
    }

    /** A closed colosseum isn't entered; an unavailable one shows no grade and can't be fought in. */
    @Test
    public void closedOrUnavailableColosseum() {
        // The first scenario is set before the menu tap so the colosseum check answers closed; the
        // second makes the colosseum open but unavailable.
        GameDriver game = startGame();
        game.toTopScreen();
        GameDriver.scenario("colosseum-closed");
        game.tap(game.menu(5000).findViewById(R.id.menuButtonOthers));
        game.tap(game.waitFor(LDPopMenu.class, 5000).findViewById(R.id.btnSettings));
        LDPopAcknowledgement closed = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("The colosseum is closed for repairs.", text(closed, R.id.text));
        // game.opened records the names of the activities that were started; the closed answer
        // shows a notice and never starts the colosseum top.
        assertFalse(game.opened.contains("LDColosseumTop"));
        closed.onBackPressed();
        // Pressing back dismisses the notice, and running 300 lets the game settle before the menu
        // is used again.
        game.run(300);

        GameDriver.scenario("colosseum-unavailable");
        game.click(R.id.menuButtonOthers);
        game.tap(game.waitFor(LDPopMenu.class, 5000).findViewById(R.id.btnSettings));
        LDColosseumTop top = game.waitFor(LDColosseumTop.class, 5000);
        game.waitUntil(d -> shown(top).contains("Entrance closed"), 5000, "the closed entrance");
        // When the colosseum is unavailable the top still opens, but its enter button is disabled
        // and the glory point value shows dashes.
        assertFalse(top.findViewById(R.id.btn_enter_colosseum).isEnabled());
        assertEquals("---", text(top, R.id.txtVal_cur_glory_point));
    }

    /** A kill in the battle, then the overkill accepted while the server answers from the given scenario. */
    private static void overkill(GameDriver game, LDColosseumBattleTop battle, String scenario) {
        // The kill scenario is set first so the challenge ends in a kill; the given scenario
        // replaces it only after the result popup, so it answers the overkill request and what
        // follows. The battle screen has to be loaded already when this is called.
        GameDriver.scenario("colosseum-kill");
        game.tap(battle.findViewById(R.id.ldbtnChallenge));
        game.tap(game.waitFor(LDColosseumBattleResultPop.class, 5000).findViewById(R.id.btn_finish));
        GameDriver.scenario(scenario);
        game.tap(game.waitFor(LDColosseumOverkillWarningPop.class, 5000).findViewById(R.id.button5));
    }

    /** Top screen, menu, others, then the colosseum entry after the server's check. */
    private static LDColosseumTop colosseumTop(GameDriver game) {
        game.tap(game.menu(5000).findViewById(R.id.menuButtonOthers));
        game.tap(game.waitFor(LDPopMenu.class, 5000).findViewById(R.id.btnSettings));
        LDColosseumTop top = game.waitFor(LDColosseumTop.class, 5000);
        // The wait needs exactly one colosseum/index request, an enabled enter button and no
        // showing progress dialog, which together mean the top has finished loading.
        game.waitUntil(d -> calls("colosseum/index") == 1 && top.findViewById(R.id.btn_enter_colosseum).isEnabled() && loaded(), 5000, "the colosseum");
        // By the time the top has loaded, the entry's colosseum/check request has been sent
        // exactly once.
        assertTrue(calls("colosseum/check") == 1);
        return top;
    }

    /** The screens take taps once the answer they wait for came, when the game's loading spinner is gone. */
    private static boolean loaded() {
        // If no dialog has been shown yet, the latest dialog is null, instanceof is false, and the
        // method returns true.
        android.app.Dialog spinner = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return !(spinner instanceof com.mellelia.lods.en.utils.LDProgressDialog) || !spinner.isShowing();
    }
}
