/*
 * Drives the game through a GameDriver to Kael's add force screen and uses the first listed item
 * on him, checking the requests sent and the pop that follows for each kind of growth: a level up,
 * a rank up and an evolution. The two static helpers work as a pair: addForce reaches the screen
 * from the inherited kaelsStatus and waits until the item rows exist, and useItem then picks a
 * count from that list and confirms. So addForce must run before useItem. Tests that need other
 * replies switch the driver's scenario before startGame.
 */
package com.mellelia.lods.en.warriors;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Growth: levelling a warrior up, ranking it up and evolving it with items on its add force screen. */
public class GrowthTest extends WarriorsGameTest {

    @Test
    public void anExpItemLevelsTheWarriorUp() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabTopAllWarriorsAddForce addForce = addForce(game);
        // The level before the item is used, so the later checks for 31 show the change.
        assertEquals("30", text(addForce, R.id.af_level));
        // Count index 1 is sent as use_count 2, as the next asserts trace.
        useItem(game, addForce, 1);
        assertSent("unit/useExpItem", "unit_id", "201");
        assertSent("unit/useExpItem", "item_id", "501");
        assertSent("unit/useExpItem", "use_count", "2");

        LDPopTopWarriorLevelUp levelUp = game.waitFor(LDPopTopWarriorLevelUp.class, 5000);
        assertEquals("Kael gained 240 exp", text(levelUp, R.id.text_view_end_up));
        // While the level up pop plays, the old level stays in warrior_level and the new one goes
        // to a separate view, which starts hidden.
        assertEquals("30", text(levelUp, R.id.warrior_level));
        View newLevel = levelUp.findViewById(R.id.warrior_new_level);
        // the bar runs to the top once for the level gained, then to the new gauge; the new values show
        game.waitUntil(d -> newLevel.getVisibility() == View.VISIBLE, 5000, "the new level");
        assertEquals("31", text(levelUp, R.id.warrior_new_level));
        assertEquals("1,260", text(levelUp, R.id.warrior_new_atk));
        game.tap(levelUp.findViewById(R.id.btn_use_cardgacya));

        // The button closes the pop, and the add force screen then shows the same new level and
        // attack as the pop.
        assertNull(game.find(LDPopTopWarriorLevelUp.class));
        assertEquals("31", text(addForce, R.id.af_level));
        assertEquals("1,260", text(addForce, R.id.af_attack));
    }

    @Test
    public void aRankUpShowsTheIncreaseAndTheNewRank() {
        GameDriver.scenario("warriors-rankup");
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabTopAllWarriorsAddForce addForce = addForce(game);
        // The rank is counted in star views: 5 before the item and 6 after it, both in the pop and
        // back on the screen.
        assertEquals(5, ((ViewGroup) addForce.findViewById(R.id.af_rank_star)).getChildCount());
        useItem(game, addForce, 0);

        LDPopTopWarriorRankUp rankUp = game.waitFor(LDPopTopWarriorRankUp.class, 5000);
        assertEquals("(+300)", text(rankUp, R.id.text_view_warrior_increase_attack));
        assertEquals("1,500", text(rankUp, R.id.text_view_warrior_attack));
        assertEquals(6, ((ViewGroup) rankUp.findViewById(R.id.layout_rank_2_star_1)).getChildCount());
        game.tap(rankUp.findViewById(R.id.btn_confirm_ok));

        assertNull(game.find(LDPopTopWarriorRankUp.class));
        assertEquals(6, ((ViewGroup) addForce.findViewById(R.id.af_rank_star)).getChildCount());
    }

    @Test
    public void anEvolutionPlaysItsAnimationThenShowsTheEvolvedWarrior() {
        GameDriver.scenario("warriors-evolution");
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabTopAllWarriorsAddForce addForce = addForce(game);
        useItem(game, addForce, 0);

        // The evolution is a dialog fragment on the add force screen, so it is polled by its tag
        // through evolution rather than with waitFor.
        game.waitUntil(d -> evolution(addForce) != null, 5000, "the evolution");
        Dialog dialog = evolution(addForce).getDialog();
        View close = dialog.findViewById(R.id.closeButton);
        // the close button shows once the animation has played
        game.waitUntil(d -> close.getVisibility() == View.VISIBLE, 10000, "the end of the animation");
        // Each view is fetched from the dialog and then passed to text with its own id, which
        // View.findViewById resolves to the view itself.
        assertEquals("Kael the Bright", text(dialog.findViewById(R.id.name1), R.id.name1));
        assertEquals("1,800", text(dialog.findViewById(R.id.newUnitAtk), R.id.newUnitAtk));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.warriors_status_evolution).getVisibility());

        // The item loads are counted before the tap, so the wait below needs a new load after
        // closing, not the one addForce saw.
        int before = calls("unit/expItem");
        game.tap(close);
        game.waitUntil(d -> calls("unit/expItem") > before, 5000, "the items again");
        game.waitUntil(d -> "Kael the Bright".equals(text(addForce, R.id.af_name)), 5000, "the evolved warrior");
    }

    /**
     * Null until the fragment manager holds a fragment under this tag; the cast assumes that
     * fragment is the evolution pop.
     */
    private static LDPopTopWarriorEvolution evolution(LDTabTopAllWarriorsAddForce screen) {
        return (LDPopTopWarriorEvolution) screen.getSupportFragmentManager().findFragmentByTag("warrior_evolution_dialog");
    }

    /** Kael's add force screen, reached from his status in all warriors, with its items listed. */
    static LDTabTopAllWarriorsAddForce addForce(GameDriver game) {
        LDPopTopWarriorStatusRankUp status = kaelsStatus(game);
        game.tap(status.findViewById(R.id.btn_add_force));
        LDTabTopAllWarriorsAddForce addForce = game.waitFor(LDTabTopAllWarriorsAddForce.class, 5000);
        ListView list = addForce.findViewById(R.id.asi_list);
        // More than 2 rows are needed because useItem reads child 1.
        game.waitUntil(d -> list.getChildCount() > 2, 5000, "the items");
        return addForce;
    }

    /** Uses the first item, choosing the count at the index, and confirms. */
    static void useItem(GameDriver game, LDTabTopAllWarriorsAddForce addForce, int countIndex) {
        // The item row is child 1 of the list, and its name is checked so that a changed list
        // fails here rather than later.
        View row = ((ListView) addForce.findViewById(R.id.asi_list)).getChildAt(1);
        assertEquals("Training Scroll", text(row, R.id.ld_warrior_item_name));
        game.tap(row.findViewById(R.id.ld_warriors_list_text_use_count));
        // The count chooser is an AlertDialog, so its entry is clicked through the Robolectric
        // shadow, and running the driver for 100 lets the choice reach the row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(countIndex);
        game.run(100);
        game.tap(row.findViewById(R.id.ld_warriors_btn_use_item));
        // Using asks for confirmation, and btnConfirm2 accepts it; btnConfirm1 is the cancel, as
        // the safe chest test shows.
        LDPopConfirmation confirm = game.waitFor(LDPopConfirmation.class, 3000);
        game.tap(confirm.findViewById(R.id.btnConfirm2));
    }
}
