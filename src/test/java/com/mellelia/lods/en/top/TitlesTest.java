/*
 * Tests the title screens reached from the top screen's title button. They cover the obtainable
 * grid with its normal and limited lists, a title's details pop-up, and the obtained titles list.
 * A chain of pop-ups (details, equip confirmation, final confirmation, acknowledgement) ends in
 * the equip request. A second test checks that the equip button stays disabled while the equipped
 * title's countdown runs.
 */
package com.mellelia.lods.en.top;

import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.title.LDObtainedTitles;
import com.mellelia.lods.en.title.LDPopEquipFinalConfirmation;
import com.mellelia.lods.en.title.LDPopTitleDetails;
import com.mellelia.lods.en.title.LDPopTitleEquipConfirmation;
import com.mellelia.lods.en.title.LDTabTopObtainableTitles;

import org.junit.Test;

import java.util.Arrays;

/** Titles: obtainable and obtained ones, a title's details, equipping one. */
public class TitlesTest extends TopGameTest {

    /**
     * One path runs from the obtainable titles through their details to equipping an obtained
     * title, after two confirmations.
     */
    @Test
    public void titlesAreListedDetailedAndOneIsEquipped() {
        GameDriver game = startGame();
        game.toTopScreen();
        game.click(R.id.title_button);
        LDTabTopObtainableTitles obtainable = game.waitFor(LDTabTopObtainableTitles.class, 5000);
        GridView grid = (GridView) obtainable.findViewById(R.id.grd_obtainables);
        await(game, d -> rowWith(grid, "Wind") != null, 5000, "the obtainable titles");
        // The normal list shows each title beside a letter, and "Ice" appears only once the
        // limited list is chosen.
        assertTrue(texts(grid).containsAll(Arrays.asList("Fire", "C", "Water", "A", "Wind", "B")));
        assertFalse(texts(grid).contains("Ice"));
        game.click(R.id.button_limited);
        await(game, d -> rowWith(grid, "Ice") != null, 3000, "the limited titles");

        // The normal list is shown again before "Wind" is tapped, because that title is not in the
        // limited list.
        game.click(R.id.button_normal);
        await(game, d -> rowWith(grid, "Wind") != null, 3000, "the normal titles");
        game.tap(rowWith(grid, "Wind"));
        LDPopTitleDetails details = game.waitFor(LDPopTitleDetails.class, 5000);
        // The details show the title's name and its conditions, joined by a line break.
        assertTrue(texts(details).containsAll(Arrays.asList("Sky Walker", "Win 10 battles\nReach level 20")));
        assertEquals(View.VISIBLE, details.findViewById(R.id.LDTitleObtainableWrapper).getVisibility());
        // For a title that is only obtainable, the wrapper is shown and the equip button is
        // disabled.
        assertFalse(details.findViewById(R.id.LDObtainedBottom).isEnabled());
        game.click(R.id.LDPopTitleDetailsClose);

        // Closing the details must bring the obtainable tab to the front before its button can be
        // clicked.
        await(game, d -> d.top() == obtainable, 3000, "the obtainable titles in front");
        game.click(R.id.btn_obtained_titles);
        LDObtainedTitles obtained = game.waitFor(LDObtainedTitles.class, 5000);
        GridView owned = (GridView) obtained.findViewById(R.id.LDTitlesObtainedListGridView);
        await(game, d -> rowWith(owned, "Water") != null, 5000, "the obtained titles");
        // The name of the title currently equipped is shown above the obtained grid.
        assertEquals("Novice Lord", text(obtained, R.id.LDTitleName));
        game.tap(rowWith(owned, "Water"));
        game.waitFor(LDPopTitleDetails.class, 5000);
        game.click(R.id.LDObtainedBottom);
        LDPopTitleEquipConfirmation confirm = game.waitFor(LDPopTitleEquipConfirmation.class, 5000);
        // The confirmation names both the current title and the one to be equipped.
        assertTrue(texts(confirm).containsAll(Arrays.asList("Novice Lord", "Dragon Slayer")));
        game.click(R.id.button_obtain_confirm);
        game.waitFor(LDPopEquipFinalConfirmation.class, 5000);
        game.click(R.id.LDPopEquipConfirmationOK);
        game.waitFor(LDPopAcknowledgement.class, 5000);
        // The equip request is sent only after the final confirmation, with the id of the chosen
        // title (2).
        assertTrue(lastCall("title/equip").contains("\"equip_title_id\":\"2\""));
    }

    /**
     * While the equipped title's time runs, the equip button stays disabled, and it turns enabled
     * when the countdown ends.
     */
    @Test
    public void aTitleCanBeEquippedOnlyOnceTheEquippedTitlesTimeIsUp() {
        // The scenario is set before `startGame` so that the title list comes with a running
        // countdown.
        GameDriver.scenario("top-title-countdown");
        GameDriver game = startGame();
        game.toTopScreen();
        game.click(R.id.title_button);
        LDTabTopObtainableTitles obtainable = game.waitFor(LDTabTopObtainableTitles.class, 5000);
        GridView grid = (GridView) obtainable.findViewById(R.id.grd_obtainables);
        await(game, d -> rowWith(grid, "Water") != null, 5000, "the obtainable titles");
        game.tap(rowWith(grid, "Water"));
        LDPopTitleDetails details = game.waitFor(LDPopTitleDetails.class, 5000);
        View equip = details.findViewById(R.id.LDObtainedBottom);
        // The equipped title had 20 s left when the list came: 2 s on, the button still waits.
        long opened = SystemClock.elapsedRealtime();
        await(game, d -> SystemClock.elapsedRealtime() - opened >= 2000, 10000, "2 s on the game's clock");
        // After 2 of the 20 s, the button must still be disabled.
        assertFalse(equip.isEnabled());
        // The 30 s timeout covers the roughly 18 s the countdown still has left.
        await(game, d -> equip.isEnabled(), 30000, "the countdown to end");
        game.tap(equip);
        // Tapping the enabled button leads on to the equip confirmation.
        game.waitFor(LDPopTitleEquipConfirmation.class, 5000);
    }
}
