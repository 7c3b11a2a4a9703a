/*
 * Opens the inventory from the menu tab and checks items, an item's detail, using and deleting,
 * reverge item routes and collection trade in, each through the requests sent and the pops that
 * follow. The inventory helper opens the screen and waits for its first rows, and each test then
 * works on that list. To prove a list reloads after an acknowledgement, a test counts the list
 * request's calls before tapping the acknowledgement's button and waits for a higher count. One
 * test switches the scenario before startGame to get reverge items.
 */
package com.mellelia.lods.en.warriors;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.tab;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDTabMenu;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.inventory.LDPopDeleteItem;
import com.mellelia.lods.en.inventory.LDPopTopInventoryCollectionsItem;
import com.mellelia.lods.en.inventory.LDPopTopInventoryItemDetail;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.reverge.LDPopRevergeItemInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Inventory: the items, an item's detail, using and deleting items, collections and their trade in. */
public class InventoryTest extends WarriorsGameTest {

    @Test
    public void anItemsDetailUsesTheChosenCount() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabMenuInventoryItems inventory = inventory(game);
        // The first load asks for the recovery sub category.
        assertSent("itembox/index", "sub_category", "recovery");
        ListView list = inventory.findViewById(R.id.inventoryItemsView);
        View potion = list.getChildAt(0);
        assertEquals("Stamina Potion", text(potion, R.id.ld_inventory_item_name));
        assertEquals("x3", text(potion, R.id.ld_inventory_item_qty));

        game.tap(potion.findViewById(R.id.ld_inventory_item_container));
        LDPopTopInventoryItemDetail detail = game.waitFor(LDPopTopInventoryItemDetail.class, 3000);
        assertEquals("Restores stamina.", text(detail, R.id.btMessage));
        game.tap(detail.findViewById(R.id.btCount));
        // Count index 1 shows as 2 on the button and is sent as useCount 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        game.run(100);
        assertEquals("2", text(detail, R.id.btCount));
        // The loads are counted before using, so the wait after the acknowledgement needs a reload
        // beyond this one.
        int loads = calls("itembox/index");
        game.tap(detail.findViewById(R.id.useBtn));
        assertSent("itembox/use", "item_id", "701");
        assertSent("itembox/use", "useCount", "2");

        LDPopAcknowledgement used = game.waitFor(LDPopAcknowledgement.class, 3000);
        assertEquals("You used Stamina Potion.", text(used, R.id.text));
        game.tap(used.findViewById(R.id.btnMB1));
        game.waitUntil(d -> calls("itembox/index") > loads, 3000, "the items again");
    }

    @Test
    public void deletingAnItemAsksHowManyThenConfirms() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabMenuInventoryItems inventory = inventory(game);
        ListView list = inventory.findViewById(R.id.inventoryItemsView);
        // only deletable items have the button
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ld_inventory_item_delete_button).getVisibility());
        game.tap(list.getChildAt(0).findViewById(R.id.ld_inventory_item_delete_button));

        LDPopDeleteItem delete = game.waitFor(LDPopDeleteItem.class, 3000);
        // The delete pop starts at the held quantity, 3, matching the x3 in the list.
        assertEquals("3", text(delete, R.id.txtBuyCount));
        game.tap(delete.findViewById(R.id.txtBuyCount));
        // With 3 held, index 2 of the chooser gives 1, as the confirmation text and the num of 1
        // show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        game.run(100);
        game.tap(delete.findViewById(R.id.btnAgree));

        LDPopConfirmation confirm = game.waitFor(LDPopConfirmation.class, 3000);
        assertEquals("Delete 1 of Stamina Potion?", text(confirm, R.id.text));
        // An empty last call means no delete was sent before the confirmation was accepted.
        assertEquals("", lastCall("item/delete"));
        game.tap(confirm.findViewById(R.id.btnConfirm2));
        assertSent("item/delete", "item_master_id", "701");
        assertSent("item/delete", "num", "1");
        LDPopAcknowledgement deleted = game.waitFor(LDPopAcknowledgement.class, 3000);
        // Counted while the acknowledgement is up, so only the reload that its button causes
        // raises the count.
        int loads = calls("itembox/index");
        game.tap(deleted.findViewById(R.id.btnMB1));
        game.waitUntil(d -> calls("itembox/index") > loads, 3000, "the items again");
    }

    @Test
    public void anItemForAWarriorOpensTheWarriorsThatCanTakeIt() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabMenuInventoryItems inventory = inventory(game);
        ListView list = inventory.findViewById(R.id.inventoryItemsView);
        game.tap(list.getChildAt(1).findViewById(R.id.ld_inventory_item_container));
        LDPopTopInventoryItemDetail detail = game.waitFor(LDPopTopInventoryItemDetail.class, 3000);
        // a single use: no count to choose
        assertEquals(View.GONE, detail.findViewById(R.id.btCount).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancelBtnOnce).getVisibility());
        game.tap(detail.findViewById(R.id.useBtn));

        LDTabTopAllWarriors warriors = game.waitFor(LDTabTopAllWarriors.class, 3000);
        GridView grid = warriors.findViewById(R.id.gridview_warrior_list);
        game.waitUntil(d -> grid.getChildCount() > 0, 5000, "the warriors");
        // Using this item asks for the warriors that can take item 703, and no itembox/use is
        // sent.
        assertSent("unit/get_partition_count", "item_master_id", "703");
        assertEquals("", lastCall("itembox/use"));
        // In this mode the grid's filter is hidden.
        assertEquals(View.GONE, warriors.findViewById(R.id.gridViewWarriorsFilter).getVisibility());
        // from the inventory a warrior goes straight to its add force screen
        game.tap(grid.getChildAt(1).findViewById(R.id.view_holder));
        LDTabTopAllWarriorsAddForce addForce = game.waitFor(LDTabTopAllWarriorsAddForce.class, 5000);
        assertEquals("Kael", text(addForce, R.id.af_name));
        // No status pop opens on the way to the add force screen.
        assertNull(game.find(LDPopTopWarriorStatus.class));
    }

    @Test
    public void aRevergeItemShowsWhereItDrops() {
        GameDriver.scenario("warriors-reverge-items");
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabMenuInventoryItems inventory = inventory(game);
        // The third tab, index 2, loads items with type 4.
        game.tap(tab(inventory, R.id.tabs, 2));
        assertSent("itembox/index", "type", "4");
        ListView list = inventory.findViewById(R.id.inventoryItemsView);
        game.waitUntil(d -> list.getChildCount() > 0, 3000, "the reverge items");
        game.tap(list.getChildAt(0).findViewById(R.id.ld_inventory_item_container));
        // Tapping a reverge item asks for its route before the info pop opens.
        assertSent("item/route", "item_master_id", "601");
        LDPopRevergeItemInfo info = game.waitFor(LDPopRevergeItemInfo.class, 3000);
        assertEquals("Reverge Stone", text(info, R.id.AwakeItemName));
        ListView routes = info.findViewById(2131232372);
        // The first route is read from child 1, so more than one row is needed.
        game.waitUntil(d -> routes.getChildCount() > 1, 3000, "the routes");
        assertEquals("Stage 3-2", text(routes.getChildAt(1), R.id.reverge_drop_name));
    }

    @Test
    public void aCompleteCollectionIsTradedIn() {
        GameDriver game = startGame();
        game.toTopScreen();
        LDTabMenuInventoryItems inventory = inventory(game);
        // The fourth tab, index 3, shows the collections.
        game.tap(tab(inventory, R.id.tabs, 3));
        ListView list = inventory.findViewById(R.id.inventoryItemsView);
        // More than 2 rows are needed because rows 1 and 2 are read.
        game.waitUntil(d -> list.getChildCount() > 2, 3000, "the collections");
        // the first row is the header
        View relics = list.getChildAt(1);
        View charms = list.getChildAt(2);
        assertEquals("Dragon Relics", text(relics, R.id.collectionSeriesName));
        // The charms have 0 of item 3, so their trade in can't be tapped.
        assertEquals("0", text(charms, R.id.itemQty3));
        assertFalse(charms.findViewById(R.id.tradeIn).isClickable());

        game.tap(relics.findViewById(R.id.itemImg0));
        LDPopTopInventoryCollectionsItem item = game.waitFor(LDPopTopInventoryCollectionsItem.class, 3000);
        assertEquals("Fang", text(item, R.id.collectionsTitle));
        game.tap(item.findViewById(R.id.btnCancel));

        // The collection loads are counted before the trade in, so the wait needs the reload that
        // the acknowledgement's button causes.
        int loads = calls("collection/inventry");
        game.tap(relics.findViewById(R.id.tradeIn));
        assertSent("collection/tradeIn", "seriesId", "11");
        LDPopAcknowledgement traded = game.waitFor(LDPopAcknowledgement.class, 3000);
        game.tap(traded.findViewById(R.id.btnMB1));
        game.waitUntil(d -> calls("collection/inventry") > loads, 3000, "the collections again");
    }

    /** The inventory, opened from the menu tab of the top screen's footer, with its items listed. */
    static LDTabMenuInventoryItems inventory(GameDriver game) {
        // Waits for the menu tab before tapping its inventory button.
        LDTabMenu menu = game.menu(5000);
        game.tap(menu.findViewById(R.id.menuInventoryButton));
        LDTabMenuInventoryItems inventory = game.waitFor(LDTabMenuInventoryItems.class, 5000);
        ListView list = inventory.findViewById(R.id.inventoryItemsView);
        // Returns only once the list has a row, since every test reads rows at once.
        game.waitUntil(d -> list.getChildCount() > 0, 5000, "the items");
        return inventory;
    }
}
