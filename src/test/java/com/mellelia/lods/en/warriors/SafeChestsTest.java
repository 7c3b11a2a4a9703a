/*
 * Opens the safe chests from the menu tab and checks protecting points, which ends the chest's
 * tutorial, and upgrading the chest with points or with gold. safeChests waits until the level
 * text is filled before a test reads it. During the tutorial a translucent layer covers the screen
 * and only the protect button works; once points are protected the layer goes and the upgrade
 * controls respond. One test switches the scenario before startGame so that a gold upgrade has too
 * little gold.
 */
package com.mellelia.lods.en.warriors;

import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopTopAddGold;
import com.mellelia.lods.en.LDTabMenu;
import com.mellelia.lods.en.LDTabMenuSafeChests;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;

import org.junit.Test;

/** Safe chests: protecting points (which ends the chest's tutorial) and upgrading the chest. */
public class SafeChestsTest extends WarriorsGameTest {

    @Test
    public void protectingPointsEndsTheTutorialAndAnUpgradeRaisesTheLevel() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabMenuSafeChests chests = safeChests(game);
        // The chest's level is read from this view.
        assertEquals("Lv. 1", text(chests, R.id.tab_menu_safe_chests_text_view_number_of_legendary_coin));
        // 1,000 points are there to protect.
        assertEquals("1,000", text(chests, R.id.tab_menu_safe_chests_text_view_bottom_right_number));
        // the tutorial: only the protect button can be used
        assertEquals(View.VISIBLE, chests.findViewById(R.id.tab_menu_safe_chests_layer_translucent).getVisibility());
        assertFalse(chests.findViewById(R.id.tab_menu_safe_chests_confirmation_button_upgrade).isClickable());

        game.tap(chests.findViewById(R.id.tab_menu_safe_chests_confirmation_button));
        // Protecting moves the 1,000 points into the chest, which fills the bar to 100.
        game.waitUntil(d -> "1,000".equals(text(chests, R.id.tab_menu_safe_chests_text_view_bottom_left_number)), 3000, "the protected points");
        assertEquals(100, ((ProgressBar) chests.findViewById(R.id.tab_menu_safe_chests_progress_bar)).getProgress());
        // the chest is full
        assertFalse(chests.findViewById(R.id.tab_menu_safe_chests_confirmation_button).isEnabled());
        assertEquals(View.GONE, chests.findViewById(R.id.tab_menu_safe_chests_layer_translucent).getVisibility());
        assertTrue(chests.findViewById(R.id.tab_menu_safe_chests_confirmation_button_upgrade).isClickable());

        game.tap(chests.findViewById(R.id.tab_menu_safe_chests_confirmation_button_upgrade));
        LDPopConfirmation confirm = game.waitFor(LDPopConfirmation.class, 3000);
        assertEquals("Upgrade the safe chest with points?", text(confirm, R.id.text));
        game.tap(confirm.findViewById(R.id.btnConfirm2));
        // An upgrade with points is sent as payType 2.
        assertSent("safeChest/levelUp", "payType", "2");
        LDPopAcknowledgement done = game.waitFor(LDPopAcknowledgement.class, 3000);
        assertEquals("The safe chest was upgraded.", text(done, R.id.text));
        assertEquals("Lv. 2", text(chests, R.id.tab_menu_safe_chests_text_view_number_of_legendary_coin));
        // After the upgrade the bar shows 33.
        assertEquals(33, ((ProgressBar) chests.findViewById(R.id.tab_menu_safe_chests_progress_bar)).getProgress());
        // the next level needs a higher player level
        assertEquals(View.VISIBLE, chests.findViewById(R.id.tab_menu_safe_chests_level_cap_layout).getVisibility());
        assertEquals("LV.20", text(chests, R.id.tab_menu_safe_chests_text_view_upgrade_button));
    }

    @Test
    public void aGoldUpgradeWithoutEnoughGoldOffersGoldInstead() {
        GameDriver.scenario("warriors-safechest-poor");
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabMenuSafeChests chests = safeChests(game);
        game.tap(chests.findViewById(R.id.tab_menu_safe_chests_confirmation_button));
        // Once the tutorial is over this layout becomes clickable, and tapping it starts the gold
        // upgrade.
        game.waitUntil(d -> chests.findViewById(R.id.tab_menu_safe_chests_user_layout_tutorial).isClickable(), 3000, "the end of the tutorial");

        game.tap(chests.findViewById(R.id.tab_menu_safe_chests_user_layout_tutorial));
        LDPopConfirmation confirm = game.waitFor(LDPopConfirmation.class, 3000);
        // cancelled: nothing is sent
        game.tap(confirm.findViewById(R.id.btnConfirm1));
        assertEquals("", lastCall("safeChest/levelUp"));

        game.tap(chests.findViewById(R.id.tab_menu_safe_chests_user_layout_tutorial));
        game.tap(game.waitFor(LDPopConfirmation.class, 3000).findViewById(R.id.btnConfirm2));
        // A gold upgrade is sent as payType 1.
        assertSent("safeChest/levelUp", "payType", "1");
        LDPopTopAddGold addGold = game.waitFor(LDPopTopAddGold.class, 3000);
        // Without enough gold the add gold pop opens with a price of 5 in its intent, and the
        // level stays Lv. 1.
        assertEquals(5, addGold.getIntent().getIntExtra("priceInGold", 0));
        assertEquals("Lv. 1", text(chests, R.id.tab_menu_safe_chests_text_view_number_of_legendary_coin));
    }

    /** The safe chests, opened from the menu tab of the top screen's footer, with their status loaded. */
    private static LDTabMenuSafeChests safeChests(GameDriver game) {
        LDTabMenu menu = game.menu(5000);
        game.tap(menu.findViewById(R.id.menuSafeChestsButton));
        LDTabMenuSafeChests chests = game.waitFor(LDTabMenuSafeChests.class, 5000);
        // A filled level text means the chest's status has loaded.
        game.waitUntil(d -> !text(chests, R.id.tab_menu_safe_chests_text_view_number_of_legendary_coin).isEmpty(), 3000, "the chest");
        return chests;
    }
}
