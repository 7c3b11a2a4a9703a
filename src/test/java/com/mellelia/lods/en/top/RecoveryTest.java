/*
 * Tests restoring the header's counters from the top screen. Each step switches the scenario, taps
 * a counter's container, confirms in the pop-up that opens, and then checks the request and the
 * value shown in the header. When the player has too little gold, a gold purchase pop-up opens in
 * place of the restore.
 */
package com.mellelia.lods.en.top;

import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopTopAddGold;
import com.mellelia.lods.en.LDPopTopEnergyHeal;
import com.mellelia.lods.en.LDPopTopHealthHeal;
import com.mellelia.lods.en.LDPopUseRecoveryItems;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;

import org.junit.Test;

/** Energy, health and stamina restored from the header, with gold or with an item. */
public class RecoveryTest extends TopGameTest {

    /**
     * The scenarios change step by step, and each acknowledgement is dismissed before the next
     * scenario and click.
     */
    @Test
    public void energyAndHealthAreRestoredWithGoldAndStaminaWithAnItem() {
        // The scenario is set before `startGame` so that the top screen starts with low energy.
        GameDriver.scenario("top-recover");
        GameDriver game = startGame();
        LDTabTop top = game.toTopScreen();
        // Waiting for energy to read 5 first makes the later change to 20 attributable to the
        // heal.
        await(game, d -> "5".equals(text(top, R.id.energy)), 3000, "low energy");

        game.click(R.id.energy_container);
        LDPopTopEnergyHeal energyHeal = game.waitFor(LDPopTopEnergyHeal.class, 5000);
        // The pop-up shows the cost (10) and the gold held (50).
        assertEquals("10", text(energyHeal, R.id.txt_healt_gold));
        assertEquals("50", text(energyHeal, R.id.txt_gold));
        game.click(R.id.btn_heal);
        game.waitFor(LDPopAcknowledgement.class, 5000);
        // Energy is paid for with gold (type 10), while health (type 20) and stamina (type 30) go
        // through `hasRecover`.
        assertTrue(lastCall("api/recoverUseGold").contains("\"type\":\"10\""));
        await(game, d -> "20".equals(text(top, R.id.energy)), 3000, "energy restored");
        game.click(R.id.btnMB1);

        GameDriver.scenario("top-recover-health");
        game.click(R.id.health_container);
        game.waitFor(LDPopTopHealthHeal.class, 5000);
        // Health is restored with the pop-up's second button.
        game.click(R.id.postPopTopHealthBtn2);
        game.waitFor(LDPopAcknowledgement.class, 5000);
        assertTrue(lastCall("api/hasRecover").contains("\"type\":\"20\""));
        await(game, d -> "5".equals(text(top, R.id.health)), 3000, "health restored");
        game.click(R.id.btnMB1);

        GameDriver.scenario("top-recover-item");
        game.click(R.id.stamina_container);
        LDPopUseRecoveryItems item = game.waitFor(LDPopUseRecoveryItems.class, 5000);
        // The item pop-up lists the item's name and how many are held.
        assertTrue(texts(item).containsAll(java.util.Arrays.asList("Stamina Tonic", "x 4")));
        game.click(R.id.btn_use);
        game.waitFor(LDPopAcknowledgement.class, 5000);
        // Using the item calls `itembox/use` and then `hasRecover`; `lastCall` is read per
        // endpoint, so both can be checked.
        assertTrue(lastCall("itembox/use").contains("\"item_id\":\"31\""));
        assertTrue(lastCall("api/hasRecover").contains("\"type\":\"30\""));
    }

    /**
     * With 5 gold held and a cost of 10, healing opens the gold purchase pop-up and energy stays
     * at 5.
     */
    @Test
    public void withoutEnoughGoldTheGoldShopIsOffered() {
        GameDriver.scenario("top-recover-poor");
        GameDriver game = startGame();
        LDTabTop top = game.toTopScreen();
        await(game, d -> "5".equals(text(top, R.id.energy)), 3000, "low energy");
        game.click(R.id.energy_container);
        game.waitFor(LDPopTopEnergyHeal.class, 5000);
        game.click(R.id.btn_heal);
        LDPopTopAddGold addGold = game.waitFor(LDPopTopAddGold.class, 5000);
        assertEquals("5", text(addGold, R.id.top_gold_value));
        assertEquals("10", text(addGold, R.id.txt_gold_purchase_value));
        assertEquals("5", text(top, R.id.energy));
    }
}
