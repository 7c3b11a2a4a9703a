/*
 * Drives the fairies tab and checks its six work areas, which are looked up in the area layout by
 * the name each row shows. The tests cover sending fairies, calling them back, opening areas
 * locked by level or by an item, using an item that shortens an area's work, paging through an
 * area's collection, and collecting. Each action goes through a pop-up or confirmation and is
 * checked against its worker request. Visible state is then awaited on rows looked up again,
 * because the rows are read afresh after each change. backgroundOf compares slot drawables by the
 * resource id they were created from.
 */
package com.mellelia.lods.en.top;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopBuyItemConfirm;
import com.mellelia.lods.en.LDPopFairiesCollectionFilled;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.top.fairies.LDPopTopFairiesCollected;
import com.mellelia.lods.en.top.fairies.LDPopTopFairiesUseItem;
import com.mellelia.lods.en.top.fairies2.LDTabTopFairies;

import org.junit.Test;

/** The fairies: the work areas with their collections, sending and calling back, opening locked areas, an item used on an area, a collection filled. */
public class FairiesTest extends TopGameTest {

    @Test
    public void fairiesShowTheCollectionsAnItemShortensAnAreasWorkAndAFilledCollectionIsShown() {
        GameDriver game = startGame();
        LDTabTopFairies fairies = openFairies(game);
        ViewGroup areas = (ViewGroup) fairies.findViewById(R.id.areaListLayout);
        // The header reads 2/5 fairies, and the grove row shows its work status.
        assertEquals("2/5", text(fairies, R.id.fairyNumberTextView));
        View grove = rowWith(areas, "Mossy Grove");
        assertEquals(View.VISIBLE, grove.findViewById(R.id.goStatus).getVisibility());

        // The reduce button opens the list of items that shorten the grove's work.
        game.tap(grove.findViewById(R.id.reduceBtn));
        LDPopTopFairiesUseItem items = game.waitFor(LDPopTopFairiesUseItem.class, 5000);
        ListView list = (ListView) items.findViewById(R.id.fairies_list_use_item_pop);
        // The row texts must include both items with their counts, and the failure message prints
        // every row text.
        assertTrue(rowTexts(list).toString(), rowTexts(list).containsAll(java.util.Arrays.asList("Fairy Dust", "x 2", "Moon Dew", "100")));
        await(game, d -> rowWith(list, "Fairy Dust") != null, 3000, "the item rows");
        game.tap(rowWith(list, "Fairy Dust").findViewById(R.id.use_button));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        game.waitFor(LDPopAcknowledgement.class, 5000);
        // Using the item sends item_id 11 for area_id 1, and the failure message lists the
        // requests.
        assertTrue(GameDriver.requests(), lastCall("worker/useWorkTimeShortItem").contains("\"item_id\":\"11\""));
        assertTrue(lastCall("worker/useWorkTimeShortItem").contains("\"area_id\":\"1\""));
        // The grove row is looked up again after the acknowledgement, and its collect button is
        // now visible.
        View done = rowWith(areas, "Mossy Grove");
        assertEquals(View.VISIBLE, done.findViewById(R.id.collectBtn).getVisibility());
        game.click(R.id.btnMB1);

        // The next tap must wait for the fairies tab to be on top once the acknowledgement closes.
        await(game, d -> d.top() == fairies, 3000, "the fairies in front");
        // Collecting at Silver Lake sends area_id 2 and opens the filled collection with its
        // per-slot counts.
        game.tap(rowWith(areas, "Silver Lake").findViewById(R.id.collectBtn));
        LDPopFairiesCollectionFilled filled = game.waitFor(LDPopFairiesCollectionFilled.class, 5000);
        assertTrue(lastCall("worker/collect").contains("\"area_id\":\"2\""));
        assertEquals("Lake Treasures", text(filled, R.id.Pop_Fairies_Deposit_Title));
        assertEquals("4", text(filled, R.id.PopFairiesCompleteNum4));
        assertEquals("0", text(filled, R.id.PopFairiesCompleteNum5));
    }

    @Test
    public void anAreaAboveThePlayersLevelIsLockedAndAShowcaseTurnsItsPages() {
        GameDriver game = startGame();
        LDTabTopFairies fairies = openFairies(game);
        ViewGroup areas = (ViewGroup) fairies.findViewById(R.id.areaListLayout);
        View peak = rowWith(areas, "Frost Peak");
        // Frost Peak needs level 40 and its add button does not respond, while Windy Hills has no
        // level need and responds.
        assertEquals(View.VISIBLE, peak.findViewById(R.id.needLevelLayout).getVisibility());
        assertEquals("40", text(peak, R.id.needLevelNumber));
        assertFalse(peak.findViewById(R.id.peopleAddBtn).isClickable());
        View hills = rowWith(areas, "Windy Hills");
        assertEquals(View.GONE, hills.findViewById(R.id.needLevelLayout).getVisibility());
        assertTrue(hills.findViewById(R.id.peopleAddBtn).isClickable());

        View grove = rowWith(areas, "Mossy Grove");
        // On the first page of the collection the left arrow does not respond.
        assertFalse(grove.findViewById(R.id.collectionLeftArrowBtn).isClickable());
        // Seven treasures: five on the first page, two and three empty slots on the second.
        assertEquals(R.drawable.fairy_list_clear, backgroundOf(grove, R.id.fairyImg4));
        game.tap(grove.findViewById(R.id.collectionRightArrowBtn));
        assertEquals(R.drawable.fairy_list_clear, backgroundOf(grove, R.id.fairyImg1));
        assertEquals(R.drawable.ld_bg_border, backgroundOf(grove, R.id.fairyImg2));
        // On the last page the right arrow stops responding and the left arrow responds.
        assertFalse(grove.findViewById(R.id.collectionRightArrowBtn).isClickable());
        assertTrue(grove.findViewById(R.id.collectionLeftArrowBtn).isClickable());
    }

    @Test
    public void fairiesAreSentToAnAreaAndCalledBackFromAnother() {
        GameDriver game = startGame();
        LDTabTopFairies fairies = openFairies(game);
        ViewGroup areas = (ViewGroup) fairies.findViewById(R.id.areaListLayout);
        // Sending to Windy Hills posts area_id 3 with worker_cnt 2, so the header drops from 2/5
        // to 0/5 and the row's total shows 2.
        game.tap(rowWith(areas, "Windy Hills").findViewById(R.id.peopleAddBtn));
        await(game, d -> rowWith(areas, "Windy Hills").findViewById(R.id.goStatus).getVisibility() == View.VISIBLE, 5000, "the fairies at work");
        String send = lastCall("worker/send");
        assertTrue(send, send.contains("\"area_id\":\"3\"") && send.contains("\"worker_cnt\":\"2\""));
        assertEquals("2", text(rowWith(areas, "Windy Hills"), R.id.nowTotal));
        assertEquals("0/5", text(fairies, R.id.fairyNumberTextView));

        // Calling back the grove's fairies takes a confirmation, posts area_id 1, and brings the
        // header to 4/5.
        game.tap(rowWith(areas, "Mossy Grove").findViewById(R.id.cancelBtn));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        await(game, d -> rowWith(areas, "Mossy Grove").findViewById(R.id.peopleAddBtn).isShown(), 5000, "the grove's fairies back");
        assertTrue(lastCall("worker/cancel").contains("\"area_id\":\"1\""));
        assertEquals("4/5", text(fairies, R.id.fairyNumberTextView));
    }

    @Test
    public void anAreaLockedByAnItemOpensWithTheItemOrOffersIt() {
        GameDriver game = startGame();
        LDTabTopFairies fairies = openFairies(game);
        ViewGroup areas = (ViewGroup) fairies.findViewById(R.id.areaListLayout);
        View cave = rowWith(areas, "Crystal Cave");
        // The cave needs an item and the player holds it. Opening it posts area_id 5, hides the
        // item need and makes the add button respond.
        assertEquals(View.VISIBLE, cave.findViewById(R.id.needItemLayout).getVisibility());
        assertFalse(cave.findViewById(R.id.peopleAddBtn).isClickable());
        game.tap(cave.findViewById(R.id.openAreaBtn));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        await(game, d -> rowWith(areas, "Crystal Cave").findViewById(R.id.needItemLayout).getVisibility() == View.GONE, 5000, "the cave open");
        assertTrue(lastCall("worker/unlockArea").contains("\"area_id\":\"5\""));
        assertTrue(rowWith(areas, "Crystal Cave").findViewById(R.id.peopleAddBtn).isClickable());

        // the player has no key to the ruins: the key is offered and bought
        game.tap(rowWith(areas, "Sunken Ruins").findViewById(R.id.openAreaBtn));
        // Without the key, opening the ruins first asks for unlockAreaItemInfo with area_id 6, and
        // the key is offered for purchase.
        LDPopBuyItemConfirm offer = game.waitFor(LDPopBuyItemConfirm.class, 5000);
        assertTrue(lastCall("worker/unlockAreaItemInfo").contains("\"area_id\":\"6\""));
        assertEquals("Ruins Key", text(offer, R.id.tvItemName));
        game.click(R.id.button1);
        game.waitFor(LDPopAcknowledgement.class, 5000);
        assertTrue(lastCall("shop/buyItemByGold").contains("\"shop_id\":\"205\""));
        // The count is taken before the acknowledgement closes, so the wait sees the new index
        // call that reloads the areas.
        int loads = calls("worker/index");
        game.click(R.id.btnMB1);
        await(game, d -> calls("worker/index") > loads, 5000, "the areas again");
    }

    @Test
    public void anAreaWithoutTreasuresShowsEmptySlots() {
        // In this scenario no area has treasures.
        GameDriver.scenario("fairies-no-showcase");
        GameDriver game = startGame();
        LDTabTopFairies fairies = openFairies(game);
        View ruins = rowWith((ViewGroup) fairies.findViewById(R.id.areaListLayout), "Sunken Ruins");
        // The first slot is empty, and with nothing to page through the right arrow does not
        // respond.
        assertEquals(R.drawable.ld_bg_border, backgroundOf(ruins, R.id.fairyImg1));
        assertFalse(ruins.findViewById(R.id.collectionRightArrowBtn).isClickable());
    }

    @Test
    public void elevenFindsTurnToTheirSecondPage() {
        // In this scenario the lake brings eleven finds.
        GameDriver.scenario("fairies-many-finds");
        GameDriver game = startGame();
        LDTabTopFairies fairies = openFairies(game);
        game.tap(rowWith((ViewGroup) fairies.findViewById(R.id.areaListLayout), "Silver Lake").findViewById(R.id.collectBtn));
        LDPopTopFairiesCollected finds = game.waitFor(LDPopTopFairiesCollected.class, 5000);
        // The counters move by five per page: the first slot reads 1, and after one turn it reads
        // 6 while the fifth slot reads 10.
        assertEquals("1", text(finds, R.id.collectedCnt0));
        game.tap(finds.findViewById(R.id.fairyBtnFoundListRight));
        assertEquals("6", text(finds, R.id.collectedCnt0));
        assertEquals("10", text(finds, R.id.collectedCnt4));
    }

    /** From the top screen to the fairies, once their six work areas show. */
    private static LDTabTopFairies openFairies(GameDriver game) {
        game.toTopScreen();
        game.click(R.id.btn_fairies);
        LDTabTopFairies fairies = game.waitFor(LDTabTopFairies.class, 5000);
        ViewGroup areas = (ViewGroup) fairies.findViewById(R.id.areaListLayout);
        // Waits until all six work areas are child views of the area layout.
        await(game, d -> areas.getChildCount() == 6, 5000, "the work areas");
        return fairies;
    }

    private static int backgroundOf(View row, int id) {
        // Robolectric's drawable shadow reports the resource id the background was created from,
        // which lets slots be compared by drawable.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
