/*
 * Walks the medal exchange list, reached from the top screen's menu, and each popup that opens
 * from a row. These are the trade confirmation, result, history, reward and requirement
 * descriptions, the protect and rate-up pickers, and the insufficient-items notice. Rows come from
 * the ld_exchange_items list, where row 0 is the header, so the exchanges used are rows 1, 2 and
 * 3. A trade is checked through the ids in the exchange/process body, and exchange/top call counts
 * show when the list reloads.
 */
package com.mellelia.lods.en.shop;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.medalExchange.LDExchangeConfirmation;
import com.mellelia.lods.en.medalExchange.LDMedalExchangeHistory;
import com.mellelia.lods.en.medalExchange.LDPopExchangeAcknowledgement;
import com.mellelia.lods.en.medalExchange.LDPopExchangeIncentiveList;
import com.mellelia.lods.en.medalExchange.LDPopExchangeItems;
import com.mellelia.lods.en.medalExchange.LDPopExchangeResult;
import com.mellelia.lods.en.medalExchange.LDPopMedalDescription;
import com.mellelia.lods.en.medalExchange.LDTabMenuMedalExchangeTop;

import org.junit.Test;

/**
 * The medal exchange: trading, its result and history, what an exchange gives and takes, the
 * protect and success-rate items, and an exchange the player can't afford.
 */
public class MedalExchangeTest extends GameTest {

    @Test
    public void tradingAnExchangeShowsTheResultAndThenTheHistory() {
        GameDriver game = startGame();
        LDTabMenuMedalExchangeTop exchanges = openMedalExchange(game);
        // Row 1 is the first exchange: it requires 5 medals and has 8 in stock.
        View chest = game.row(list(exchanges), 1);
        assertEquals("Gold Medal Chest", text(chest, R.id.exchange_incentive_text_incentive_name));
        assertEquals("5", text(chest, R.id.exchange_incentive_item_text_required));
        assertEquals("8", text(chest, R.id.exchange_incentive_item_text_stock));

        game.tap(chest.findViewById(R.id.exchange_incentive_button_trade));
        LDExchangeConfirmation confirm = game.waitFor(LDExchangeConfirmation.class, 5000);
        // The confirmation title is the format string with the exchange's name filled in.
        assertEquals(confirm.getString(R.string.exchange_confirm_title, "Gold Medal Chest"), text(confirm, R.id.exchange_confirm_title));
        game.click(R.id.exchange_confirm_trade);

        LDPopExchangeResult result = game.waitFor(LDPopExchangeResult.class, 10000);
        assertEquals(result.getString(R.string.set_count_success), text(result, R.id.exchange_result));
        // incentive_2 shows the potion count x3; on success incentive_1 shows no lock icon, unlike
        // the failed trade in the protect test.
        assertEquals("x3", text(result.findViewById(R.id.incentive_2), R.id.incentive_count));
        assertEquals(View.GONE, result.findViewById(R.id.incentive_1).findViewById(R.id.locked_icon).getVisibility());
        // The chest is exchange 301, sent as a string in the request body.
        assertTrue(lastCall("exchange/process").contains("\"exchange_id\":\"301\""));

        game.click(R.id.trade_history_btn);
        LDMedalExchangeHistory history = game.waitFor(LDMedalExchangeHistory.class, 10000);
        ListView trades = (ListView) history.findViewById(R.id.balloon_history_listview);
        // History row 0 is the successful trade just made. Row 1 is a failed trade already in the
        // history, and its text joins the failure, the kept medals and the rate item with blank
        // lines.
        assertEquals("Traded Bronze Medal x5 for Gold Medal x1 and Healing Potion x3.",
                text(game.row(trades, 0), R.id.balloon_history_text_detail));
        assertEquals("The trade of Silver Medal x3 failed.\n\nGuard Scroll kept Silver Medal x3.\n\nLucky Charm raised the success rate.",
                text(game.row(trades, 1), R.id.balloon_history_text_detail));
    }

    @Test
    public void anExchangeShowsWhatItGivesAndWhatItTakes() {
        GameDriver game = startGame();
        LDTabMenuMedalExchangeTop exchanges = openMedalExchange(game);
        View chest = game.row(list(exchanges), 1);

        // The reward image opens the list of what the exchange gives: row 0 is a title row with
        // the exchange's name, and row 2 is the potion.
        game.tap(chest.findViewById(R.id.exchange_incentive_image_incentive));
        LDPopExchangeIncentiveList gives = game.waitFor(LDPopExchangeIncentiveList.class, 5000);
        ListView rewards = (ListView) gives.findViewById(R.id.popup_exchange_listview);
        assertEquals("Gold Medal Chest", text(game.row(rewards, 0), R.id.title));
        View potion = game.row(rewards, 2);
        assertEquals("Healing Potion", text(potion, R.id.exchange_incentive_list_name));
        assertEquals("x3", text(potion, R.id.exchange_incentive_list_count));
        game.click(R.id.popup_button_ok);

        // Waits until the exchange list is on top again before tapping another part of the same
        // row view.
        game.waitUntil(d -> d.top() == exchanges, 5000, "the exchanges");
        // The requirement image opens the description of the medal the exchange takes.
        game.tap(chest.findViewById(R.id.exchange_incentive_item_image_requirement));
        LDPopMedalDescription takes = game.waitFor(LDPopMedalDescription.class, 5000);
        assertEquals("Bronze Medal", text(takes, R.id.item_name));
        assertEquals("A medal of bronze.", text(takes, R.id.item_detail));
    }

    @Test
    public void aProtectedTradeWithARateItemSendsBothAndAFailureShowsWhatWasKept() {
        // In this scenario the trade on row 2 fails, so the result shows what protection kept.
        GameDriver.scenario("shop-exchange-fail");
        GameDriver game = startGame();
        LDTabMenuMedalExchangeTop exchanges = openMedalExchange(game);
        game.tap(game.row(list(exchanges), 2).findViewById(R.id.exchange_incentive_button_trade));
        LDExchangeConfirmation confirm = game.waitFor(LDExchangeConfirmation.class, 5000);
        // The base rate 60 is filled into the rate format string.
        assertEquals(confirm.getString(R.string.exchange_confirm_rate, 60), text(confirm, R.id.exchange_confirm_rate));

        // The protect picker names the medal at stake; using the scroll returns to the
        // confirmation, now marked as protected.
        game.click(R.id.exchange_confirm_protect);
        LDPopExchangeItems protect = game.waitFor(LDPopExchangeItems.class, 5000);
        assertEquals("Silver Medal", text(protect, R.id.protect_item_name));
        View scroll = game.row((ListView) protect.findViewById(R.id.listView), 0);
        assertEquals("Guard Scroll", text(scroll, R.id.item_name));
        game.tap(scroll.findViewById(R.id.button_use));
        game.waitUntil(d -> d.top() == confirm, 5000, "the confirmation");
        assertEquals(confirm.getString(R.string.exchange_confirm_protected), text(confirm, R.id.exchange_confirm_protect));

        // Below 100 the trade first offers the items that raise the rate.
        game.click(R.id.exchange_confirm_trade);
        LDPopExchangeItems rates = game.waitFor(LDPopExchangeItems.class, 10000);
        assertEquals("60%", text(rates, R.id.baseSuccessRateText));
        View charm = game.row((ListView) rates.findViewById(R.id.listView), 0);
        // The charm raises the 60% base to 90%, and using it goes straight on to the trade.
        assertEquals("90%", text(charm, R.id.rate_change_txt));
        game.tap(charm.findViewById(R.id.button_use));

        LDPopExchangeResult result = game.waitFor(LDPopExchangeResult.class, 10000);
        String trade = lastCall("exchange/process");
        // Both choices travel with the trade: protect item 77 and rate-up item 88 beside exchange
        // 302.
        assertTrue(trade, trade.contains("\"exchange_id\":\"302\"") && trade.contains("\"protect_item_id\":\"77\"") && trade.contains("\"rate_up_item_id\":\"88\""));
        assertEquals(result.getString(R.string.set_count_fail), text(result, R.id.exchange_result));
        // On failure the lock icon shows, and the protection holder names the kept Silver Medal.
        assertEquals(View.VISIBLE, result.findViewById(R.id.incentive_1).findViewById(R.id.locked_icon).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.other_items_protection_holder).getVisibility());
        assertEquals("Silver Medal", text(result, R.id.attributes));

        game.click(R.id.exit_btn);
        // Leaving the result reloads the list, which is why exchange/top has been called a second
        // time.
        game.waitUntil(d -> d.top() == exchanges && calls("exchange/top") == 2, 10000, "the exchanges to reload");
    }

    @Test
    public void anExchangeThePlayerLacksTheItemsForSaysSoInsteadOfTrading() {
        GameDriver game = startGame();
        LDTabMenuMedalExchangeTop exchanges = openMedalExchange(game);
        // Row 3 is shaded because the player lacks its items; tapping trade brings the notice and
        // never opens a confirmation.
        View crown = game.row(list(exchanges), 3);
        assertEquals(View.VISIBLE, crown.findViewById(R.id.exchange_incentive_item_image_shade).getVisibility());
        game.tap(crown.findViewById(R.id.exchange_incentive_button_trade));

        LDPopExchangeAcknowledgement notice = game.waitFor(LDPopExchangeAcknowledgement.class, 5000);
        assertEquals(notice.getString(R.string.Insufficient_Items), text(notice, R.id.title));
        assertEquals(notice.getString(R.string.exchangeAck_tradeFailed), text(notice, R.id.message));
        assertFalse(game.opened.contains("LDExchangeConfirmation"));
    }

    private static LDTabMenuMedalExchangeTop openMedalExchange(GameDriver game) {
        game.toTopScreen();
        game.menu(10000);
        game.click(R.id.menuMedalExchangeButton1);
        return game.waitFor(LDTabMenuMedalExchangeTop.class, 5000);
    }

    /** The exchanges; row 0 is the header with the history button. */
    private static ListView list(LDTabMenuMedalExchangeTop exchanges) {
        return (ListView) exchanges.findViewById(R.id.ld_exchange_items);
    }
}
