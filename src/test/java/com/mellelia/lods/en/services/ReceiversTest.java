/*
 * Checks that buying energy with gold from the shop's header popup updates the shop screen still
 * open beneath it, without reopening it. Starting from 50 gold and 18 energy, a heal through
 * LDPopTopEnergyHeal leaves 40 and 20, read once the acknowledgement is up.
 */
package com.mellelia.lods.en.services;

import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopTopEnergyHeal;
import com.mellelia.lods.en.LDTabMenuShopNew;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;

import org.junit.Test;

/** The broadcasts that keep an open screen's gold and header up to date. */
public class ReceiversTest extends ServicesGameTest {

    @Test
    public void energyBoughtWithGoldFromTheShopsHeaderRefreshesItsGoldAndHeader() {
        GameDriver game = startGame();
        game.toTopScreen();
        game.click(R.id.shop_btn);
        LDTabMenuShopNew shop = game.waitFor(LDTabMenuShopNew.class, 10000);
        game.waitUntil(d -> "50".equals(text(shop, R.id.textGold_newshop)), 5000, "the shop's gold");
        assertEquals("18", text(shop, R.id.energy));

        game.click(R.id.energy_container);
        game.waitFor(LDPopTopEnergyHeal.class, 5000);
        game.click(R.id.btn_heal);
        game.waitFor(LDPopAcknowledgement.class, 5000);
        // Read while the acknowledgement is on top, so the shop's figures changed while it stayed
        // open underneath.
        assertEquals("40", text(shop, R.id.textGold_newshop));
        assertEquals("20", text(shop, R.id.energy));
    }
}
