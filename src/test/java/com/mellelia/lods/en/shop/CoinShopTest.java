/*
 * Checks the gold shop reached from the secret box, and what a purchase does when the store
 * answers that the user cancelled. The packs take their names from the game's server and their
 * prices from the store. openCoinShop walks from the top screen through LDTabSecretBox to
 * LDPopMenuShopCoins. The purchase path is tracked by counting calls to google_play/pre_purchase
 * and google_play/purchase_finished, and by gold staying at 50 both in LDUser and in the header.
 */
package com.mellelia.lods.en.shop;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopMenuShopCoins;
import com.mellelia.lods.en.LDTabSecretBox;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.objects.LDUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Buying gold: the packs come from the game's server and their prices from the store, which
 * sells nothing, so a purchase ends unpaid and grants no gold.
 */
public class CoinShopTest extends GameTest {

    @Test
    public void thePacksShowTheStorePricesAndABuyEndsUnpaidWithTheStoresAnswer() {
        GameDriver game = startGame();
        LDPopMenuShopCoins coins = openCoinShop(game);
        ListView packs = (ListView) coins.findViewById(R.id.list_gold);
        View pack = game.row(packs, 0);
        assertEquals("10 Gold", text(pack, R.id.ls_gold_name));
        // the pack's name reads on the pack's background
        assertNotEquals(((ColorDrawable) pack.getBackground()).getColor(), ((TextView) pack.findViewById(R.id.ls_gold_name)).getCurrentTextColor());
        assertEquals("$0.99", text(pack, R.id.ls_gold_price));
        assertEquals(2, packs.getAdapter().getCount());
        assertEquals("50", text(coins, R.id.header_gold_value));

        game.tap(pack.findViewById(R.id.ls_gold_button));
        // The store's answer arrives as an AlertDialog, and the wait needs a non-empty title so it
        // ends only on that answer.
        game.waitUntil(d -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().length() > 0,
                10000, "the store's answer");
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(coins.getString(R.string.error_dialog_title), shadowOf(answer).getTitle().toString());
        assertEquals("User canceled", shadowOf(answer).getMessage().toString());
        // pre_purchase is sent once before the store is asked; after the store's cancel no
        // purchase_finished follows, so gold stays at 50.
        assertEquals(1, calls("google_play/pre_purchase"));
        assertEquals(0, calls("google_play/purchase_finished"));
        assertEquals(50, LDUser.GOLD);
        assertEquals("50", text(coins, R.id.header_gold_value));
    }

    @Test
    public void lookingForUngrantedPurchasesFindsNoneAtTheUnpaidStore() {
        GameDriver game = startGame();
        LDPopMenuShopCoins coins = openCoinShop(game);
        game.row((ListView) coins.findViewById(R.id.list_gold), 0);

        // Clicking the header gold starts the lookup for purchases made but never granted; a
        // second of running lets it complete.
        game.click(R.id.header_gold);
        game.run(1000);
        assertNotNull(game.find(LDPopMenuShopCoins.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Finding nothing leaves no dialog showing, and the coin screen stays open and not
        // finishing.
        assertTrue("no dialog stays up", dialog == null || !dialog.isShowing());
        assertEquals(0, calls("google_play/purchase_finished"));
        assertFalse(coins.isFinishing());
    }

    private static LDPopMenuShopCoins openCoinShop(GameDriver game) {
        game.tap(game.toTopScreen().findViewById(R.id.btn_main_menu_secretbox));
        game.waitFor(LDTabSecretBox.class, 10000);
        game.click(R.id.buttonPurchaseGold);
        return game.waitFor(LDPopMenuShopCoins.class, 5000);
    }
}
