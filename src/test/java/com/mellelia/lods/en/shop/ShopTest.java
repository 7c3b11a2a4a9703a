/*
 * Drives the shop tab through GameDriver and checks what a purchase shows and which shop request
 * it sends. openShop waits until the item list holds more than its header and footer. Each test
 * then taps a row's buy button, confirms in LDPopShopBuyItemConfirm, and checks the
 * acknowledgement and the recorded request. The request path depends on the currency: gold, coins
 * or social points. Other tests cover a purchase the player cannot pay for, a row locked by level,
 * and the purchase log with its gold tab.
 */
package com.mellelia.lods.en.shop;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.tab;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopShopBuyItemConfirm;
import com.mellelia.lods.en.LDPopTopAddGold;
import com.mellelia.lods.en.LDTabMenuPurchaseLog;
import com.mellelia.lods.en.LDTabMenuShopNew;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.objects.LDUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop: buying with gold or coins, the confirmation, what a purchase needs, and the logs. */
public class ShopTest extends GameTest {

    /**
     * Buys two of the potion at row 1, with the count chosen in the confirmation's dialog.
     */
    @Test
    public void buyingAnItemConfirmsTheChosenCountAndPaysInGold() {
        GameDriver game = startGame();
        LDTabMenuShopNew shop = openShop(game);
        View potion = game.row(items(shop), 1);
        assertEquals("Healing Potion", text(potion, R.id.shop_buy_txt_item_name));
        assertEquals("3", text(potion, R.id.shop_buy_txt_price));
        game.tap(potion.findViewById(R.id.shop_buy_bnt_buy));

        LDPopShopBuyItemConfirm confirm = game.waitFor(LDPopShopBuyItemConfirm.class, 5000);
        assertEquals("Healing Potion", text(confirm, R.id.tvItemName));
        // Before a count is chosen, the total shows the single price through the gold price
        // template.
        assertEquals(confirm.getString(R.string.purchase_price_template, "3"), text(confirm, R.id.tvTotal));
        // Tapping the count opens an AlertDialog list. Clicking item 1 picks its second entry,
        // which the count field then shows as "2".
        game.click(R.id.tvPurchaseCount);
        AlertDialog counts = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(counts).clickOnItem(1);
        assertEquals("2", text(confirm, R.id.tvPurchaseCount));
        game.click(R.id.button1);

        LDPopAcknowledgement bought = game.waitFor(LDPopAcknowledgement.class, 10000);
        // The acknowledgement names the item and the chosen count, and the gold request carries
        // shop_id 201 with count 2.
        assertEquals(bought.getString(R.string.item_bought, "Healing Potion", "2"), text(bought, R.id.text));
        String buy = lastCall("shop/buyItemByGold");
        assertTrue(buy, buy.contains("\"shop_id\":\"201\"") && buy.contains("\"count\":\"2\""));
        game.click(R.id.btnMB1);
        // Closing the acknowledgement reloads the shop, seen as a second itemList call.
        game.waitUntil(d -> calls("shop/itemList") == 2, 10000, "the shop to reload");
    }

    @Test
    public void anItemPricedInCoinsIsBoughtWithCoins() {
        GameDriver game = startGame();
        LDTabMenuShopNew shop = openShop(game);
        View drink = game.row(items(shop), 2);
        assertEquals("500", text(drink, R.id.shop_buy_txt_price));
        game.tap(drink.findViewById(R.id.shop_buy_bnt_buy));
        LDPopShopBuyItemConfirm confirm = game.waitFor(LDPopShopBuyItemConfirm.class, 5000);
        // A coin price fills the point template for the total instead of the gold one.
        assertEquals(confirm.getString(R.string.purchase_price_template_point, "500"), text(confirm, R.id.tvTotal));
        game.click(R.id.button1);

        game.waitFor(LDPopAcknowledgement.class, 10000);
        // The purchase goes through the point path, and buyItemByGold is never called.
        assertTrue(lastCall("shop/tryBuyItemWithPoint").contains("\"shop_id\":\"202\""));
        assertEquals(0, calls("shop/buyItemByGold"));
    }

    @Test
    public void anItemPricedInSocialPointsIsBoughtWithThem() {
        GameDriver game = startGame();
        LDTabMenuShopNew shop = openShop(game);
        View charm = game.row(items(shop), 4);
        assertEquals("Friend Charm", text(charm, R.id.shop_buy_txt_item_name));
        assertEquals("10", text(charm, R.id.shop_buy_txt_price));
        game.tap(charm.findViewById(R.id.shop_buy_bnt_buy));
        LDPopShopBuyItemConfirm confirm = game.waitFor(LDPopShopBuyItemConfirm.class, 5000);
        // The social point total is built by hand as " 10 " followed by the aop_name resource,
        // spaces included.
        assertEquals(" 10 " + confirm.getString(R.string.aop_name), text(confirm, R.id.tvTotal));
        game.click(R.id.button1);

        LDPopAcknowledgement bought = game.waitFor(LDPopAcknowledgement.class, 10000);
        assertEquals(bought.getString(R.string.item_bought, "Friend Charm", "1"), text(bought, R.id.text));
        String buy = lastCall("shop/tryBuyItemWithSocialPoint");
        // The failure message lists the recorded requests when the body lacks shop_id 204 or count
        // 1.
        assertTrue(GameDriver.requests(), buy.contains("\"shop_id\":\"204\"") && buy.contains("\"count\":\"1\""));
        // After the purchase, the static LDUser.SOCIAL_POINT reads 20.
        assertEquals(20, LDUser.SOCIAL_POINT);
        // A sum of zero means that neither the gold path nor the coin path was used.
        assertEquals(0, calls("shop/buyItemByGold") + calls("shop/tryBuyItemWithPoint"));
    }

    @Test
    public void aPurchaseTheGoldDoesNotCoverOffersGoldInstead() {
        // In this scenario the gold does not cover the potion.
        GameDriver.scenario("shop-poor");
        GameDriver game = startGame();
        LDTabMenuShopNew shop = openShop(game);
        game.tap(game.row(items(shop), 1).findViewById(R.id.shop_buy_bnt_buy));
        game.waitFor(LDPopShopBuyItemConfirm.class, 5000);
        game.click(R.id.button1);

        LDPopTopAddGold addGold = game.waitFor(LDPopTopAddGold.class, 10000);
        // The confirmation leads to the add-gold pop-up, which shows 4 in its purchase field, and
        // no purchase acknowledgement opens.
        assertEquals("4", text(addGold, R.id.txt_gold_purchase_value));
        assertFalse(game.opened.contains("LDPopAcknowledgement"));
    }

    @Test
    public void anItemAboveThePlayersLevelIsLocked() {
        GameDriver game = startGame();
        LDTabMenuShopNew shop = openShop(game);
        View banner = game.row(items(shop), 3);
        // Row 3 shows its lock with level 30, and tapping buy opens no confirmation.
        assertEquals(View.VISIBLE, banner.findViewById(R.id.shop_lock_holder).getVisibility());
        assertEquals("30", text(banner, R.id.dummy_shop_stage_title_item_txt_Dummy_Stage_Level));
        game.tap(banner.findViewById(R.id.shop_buy_bnt_buy));
        assertFalse(game.opened.contains("LDPopShopBuyItemConfirm"));
    }

    @Test
    public void theShopsLogShowsItemPurchasesAndTurnsToGoldPurchases() {
        GameDriver game = startGame();
        LDTabMenuShopNew shop = openShop(game);
        ListView items = items(shop);
        game.row(items, 1);
        // The log button sits in the list's last row.
        game.tap(game.row(items, items.getCount() - 1).findViewById(R.id.btnPurchaseLog));

        LDTabMenuPurchaseLog log = game.waitFor(LDTabMenuPurchaseLog.class, 5000);
        ListView purchases = (ListView) log.findViewById(R.id.tab_menu_purchase_log_purchase_log_list_view);
        assertEquals("Healing Potion x2 for 6 gold", text(game.row(purchases, 1), R.id.history_detail));
        // The item log is fetched once, and its row 1 describes the potion purchase.
        assertEquals(1, calls("history/list"));

        // Tab 0 of the log's tab layout switches to gold purchases, which fetches search_histories
        // once.
        game.tap(tab(log, R.id.tab_menu_purchase_log_tabs_layout, 0));
        game.waitUntil(d -> calls("gold_shop/search_histories") == 1, 10000, "the gold purchases");
        // The same list is refilled, so the wait holds until it holds two entries with the gold
        // purchase in row 1.
        game.waitUntil(d -> purchases.getAdapter().getCount() == 2 && "Bought 10 Gold".equals(text(d.row(purchases, 1), R.id.history_detail)),
                10000, "the gold purchases to show");
    }

    private static LDTabMenuShopNew openShop(GameDriver game) {
        game.tap(game.toTopScreen().findViewById(R.id.shop_btn));
        LDTabMenuShopNew shop = game.waitFor(LDTabMenuShopNew.class, 10000);
        // the list holds a header and a footer until the items come
        game.waitUntil(d -> items(shop).getAdapter().getCount() > 2, 10000, "the shop's items");
        return shop;
    }

    private static ListView items(LDTabMenuShopNew shop) {
        // The shop's single ListView, with its header and footer.
        return (ListView) shop.findViewById(R.id.list_shop_newbasetab);
    }
}
