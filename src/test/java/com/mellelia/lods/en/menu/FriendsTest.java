/*
 * Tests the menu's social screens: the friend list with search by player id and friend removal,
 * friend requests in the news tab, a shop gift sent to a searched player, the attacks log and the
 * blacklist. Each test opens the menu, goes to its screen and waits for the lists to fill. It then
 * checks rows on screen and, through sent and lastSent, the fields of the requests the server got.
 * Where a step asks for confirmation, btnConfirm1 cancels and btnConfirm2 agrees. Acknowledgement
 * pop-ups are closed by back or by btnMB1.
 */
package com.mellelia.lods.en.menu;

import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDPopSendItemConfirm;
import com.mellelia.lods.en.LDPopSendToPlayer;
import com.mellelia.lods.en.LDPopSendToPlayerConfirmation;
import com.mellelia.lods.en.LDTabMenuAttacks;
import com.mellelia.lods.en.LDTabMenuFriendList;
import com.mellelia.lods.en.LDTabMenuSettings;
import com.mellelia.lods.en.LDTabMenuSettingsBlacklist;
import com.mellelia.lods.en.LDTabMenuShopNew;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;

import org.junit.Test;

import java.util.Map;

/** Friends: the list, the search by player id, removing a friend, requests; the attacks log; the blacklist. */
public class FriendsTest extends MenuGameTest {

    private LDTabMenuFriendList openFriends() {
        openMenu();
        game.click(R.id.menuFriendListButton);
        LDTabMenuFriendList friends = front(LDTabMenuFriendList.class);
        // The count reads friends / limit, 2 of 50. Once it shows, the friend list has come back
        // from the server.
        game.waitUntil(d -> "2 / 50".equals(text(friends, R.id.friend_info)), 5000, "the friend count");
        return friends;
    }

    @Test
    public void friendListShowsTheFriendsAndASearchByIdOpensThePlayerFound() {
        LDTabMenuFriendList friends = openFriends();
        ListView list = (ListView) friends.findViewById(R.id.friendRequests_listview);
        // Header and footer rows are taken off the adapter's count, leaving the two friends.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The friend list is asked for with status approved. The requests in the news use the same
        // call with status waiting.
        assertEquals("approved", lastSent("friend/list").get("status"));

        game.tapTab(R.id.tabs_friend_list, 1);
        assertEquals(View.VISIBLE, friends.findViewById(R.id.layout_search_friend).getVisibility());
        type(R.id.el_friend_key, "200300400");
        // The field groups the nine digits by threes as they are typed, and the search sends that
        // dashed form.
        assertEquals("200-300-400", text(friends, R.id.el_friend_key));
        // Pressed without the driver, so the start of the profile stays with the screen for
        // started to take.
        press(R.id.btn_search_friend);
        // The player found goes to the profile screen (the top screens' part), which is not opened here.
        android.content.Intent profile = started(friends, i -> i.getComponent() != null
                && LDModalProfile.class.getName().equals(i.getComponent().getClassName()), "profile");
        assertEquals("200-300-400", lastSent("viral/searchFriend").get("searchFriendId"));
        // The search is sent as the code, but the profile gets the found player's id, 2003, in its
        // extras.
        assertEquals("2003", profile.getStringExtra("id"));
    }

    @Test
    public void searchRefusesAnEmptyAShortAndTheOwnIdWithoutAskingTheServer() {
        LDTabMenuFriendList friends = openFriends();
        game.tapTab(R.id.tabs_friend_list, 1);

        // An empty field, five digits and the player's own nine-digit code are each refused with
        // their own message. Back closes each message before the next try.
        game.click(R.id.btn_search_friend);
        assertEquals(friends.getString(R.string.ld_msg_friend_id_req), acknowledgement());
        game.back();

        type(R.id.el_friend_key, "12345");
        game.click(R.id.btn_search_friend);
        assertEquals(friends.getString(R.string.ld_msg_error_friend_code), acknowledgement());
        game.back();

        // The player's own code came with the friend list.
        type(R.id.el_friend_key, "123456789");
        game.click(R.id.btn_search_friend);
        assertEquals(friends.getString(R.string.ld_msg_error_same_search_code), acknowledgement());
        // None of the three refusals reached the server.
        assertTrue(sent("viral/searchFriend").isEmpty());
    }

    @Test
    public void removingAFriendAsksFirstAndOnlyAnOkTellsTheServer() {
        LDTabMenuFriendList friends = openFriends();
        clickInRow(R.id.friendRequests_listview, 0, R.id.annul);
        front(LDPopConfirmation.class);
        // btnConfirm1 cancels: the list comes back in front and no annulment was sent.
        game.click(R.id.btnConfirm1);
        front(LDTabMenuFriendList.class);
        assertTrue(sent("friend/annulmentComplete").isEmpty());

        clickInRow(R.id.friendRequests_listview, 0, R.id.annul);
        front(LDPopConfirmation.class);
        game.click(R.id.btnConfirm2);
        assertEquals(friends.getString(R.string.annulment_complete), acknowledgement());
        // The first row's friend has id 2001.
        assertEquals("2001", lastSent("friend/annulmentComplete").get("target_id"));
    }

    /** From the menu, the news tab's friend requests, once Dara's request shows. */
    private LDTabNews openRequests() {
        openMenu();
        // The scenario is switched only after the menu has loaded, so only the later requests
        // answer with Dara's request.
        GameDriver.scenario("menu-requests");
        game.click(R.id.btn_main_menu_news);
        LDTabNews news = front(LDTabNews.class);
        game.tapTab(R.id.LinearLayout_menuNews, LDTabNews.NEWS_REQUEST);
        game.waitUntil(d -> "waiting".equals(lastSent("friend/list").get("status")), 5000, "the friend requests");
        ListView list = (ListView) news.findViewById(R.id.NewsGeneralView);
        game.waitUntil(d -> "Dara".equals(text(row(list, 0), R.id.name)), 5000, "the request");
        return news;
    }

    @Test
    public void aFriendRequestInTheNewsIsAcceptedAfterConfirming() {
        LDTabNews news = openRequests();
        clickInRow(R.id.NewsGeneralView, 0, R.id.accept);
        LDPopConfirmation confirm = front(LDPopConfirmation.class);
        assertEquals(news.getString(R.string.confirm_popup_request_accept), text(confirm, R.id.text));
        game.click(R.id.btnConfirm2);
        assertEquals(news.getString(R.string.approved_complete), acknowledgement());
        assertEquals("2005", lastSent("friend/approvedComplete").get("target_id"));
        // Accepting sent the approval, and no refusal was sent.
        assertTrue(sent("friend/refusalComplete").isEmpty());
    }

    @Test
    public void theSenderOfAFriendRequestIsBlacklistedAfterConfirming() {
        LDTabNews news = openRequests();
        // The row's invite button blacklists the sender. The confirmation and acknowledgement
        // texts are the community ones, and the call is blacklist/add.
        clickInRow(R.id.NewsGeneralView, 0, R.id.invite);
        LDPopConfirmation confirm = front(LDPopConfirmation.class);
        assertEquals(news.getString(R.string.confirm_popup_request_community), text(confirm, R.id.text));
        game.click(R.id.btnConfirm2);
        assertEquals(news.getString(R.string.news_add_user_ack_content), acknowledgement());
        assertEquals("2005", lastSent("blacklist/add").get("target_id"));
        // Closing the acknowledgement asks for the friend list again, so its count must rise above
        // the one taken here.
        int lists = sent("friend/list").size();
        game.click(R.id.btnMB1);
        game.waitUntil(d -> sent("friend/list").size() > lists, 5000, "the requests asked again");
    }

    @Test
    public void aGiftFromTheShopGoesToThePlayerFoundAfterTheConfirmation() {
        openMenu();
        game.click(R.id.menuGemButton);
        front(LDTabMenuShopNew.class);
        game.tapTab(R.id.layout_subtabs, 4);
        // Sub-tab 4 is the gift list, asked for with type 11.
        game.waitUntil(d -> "11".equals(lastSent("shop/itemList").get("type")), 5000, "the gifts");
        clickInRow(R.id.list_shop_newbasetab, 0, R.id.shop_buy_bnt_buy);
        front(LDPopSendItemConfirm.class);
        game.click(R.id.buy_item_confirm_pop_buy);

        LDPopSendToPlayer send = front(LDPopSendToPlayer.class);
        // Next with no recipient chosen is refused before any search, and back closes that
        // message.
        game.click(R.id.btn_next);
        assertEquals(send.getString(R.string.gift_acknowledgement_no_recipient_selected), acknowledgement());
        game.back();
        type(R.id.send_to_name_code, "200300400");
        game.click(R.id.search_button);
        // A visible search_success view is the sign that the player was found.
        game.waitUntil(d -> send.findViewById(R.id.search_success).getVisibility() == View.VISIBLE, 5000, "the player found");
        assertEquals("Eldra", text(send, R.id.player_name));
        assertEquals("200-300-400", lastSent("gift_shop/search_player").get("player_id"));
        game.click(R.id.btn_next);

        LDPopSendToPlayerConfirmation confirm = front(LDPopSendToPlayerConfirmation.class);
        assertEquals("Eldra", text(confirm, R.id.player_name));
        type(R.id.et_send_gift_message, "Enjoy!");
        game.click(R.id.send_button);
        assertEquals("Your gift is on its way.", acknowledgement());
        Map<String, String> purchase = lastSent("gift_shop/purchase");
        // The purchase names the recipient by the id 2003, not by the code that was searched for.
        assertEquals("2003", purchase.get("player_id"));
        assertEquals("201", purchase.get("product_id"));
        assertEquals("Enjoy!", purchase.get("message"));
    }

    @Test
    public void attacksLogListsTheEnemiesWithRevengeAndSwitchesToTheFriendsFeed() {
        openMenu();
        game.click(R.id.menuAttacksMade);
        LDTabMenuAttacks attacks = front(LDTabMenuAttacks.class);
        ListView list = (ListView) attacks.findViewById(R.id.attacks_listview);
        // Only the footer is taken off here. The two rows are the enemies, asked for with activity
        // type 10.
        game.waitUntil(d -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2, 5000, "the enemies");
        assertEquals("10", lastSent("activity/index").get("type"));
        assertEquals("Dusk attacked you and won.", text(row(list, 0), R.id.message_news));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.revenge_button).getVisibility());
        // Revenge is offered on the first row only.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.revenge_button).getVisibility());

        game.tapTab(R.id.tabs_sortBy, 1);
        // Tab 1 asks for the friends feed, type 20, which has one row and hides the enemy tab.
        game.waitUntil(d -> "20".equals(lastSent("activity/index").get("type")), 5000, "the friends feed");
        game.waitUntil(d -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1, 5000, "the friends");
        assertEquals("Borin reached level 15.", text(row(list, 0), R.id.message_news));
        assertEquals(View.GONE, attacks.findViewById(R.id.attacks_enemy_tab).getVisibility());
    }

    @Test
    public void blacklistShowsTheBlockedPlayersAndUnblocksOneAfterConfirming() {
        openMenu();
        // The Others pop-up's btnConsents entry leads to the settings screen that holds the
        // blacklist.
        others(R.id.btnConsents);
        front(LDTabMenuSettings.class);
        game.click(R.id.menu_settings_blacklist);
        LDTabMenuSettingsBlacklist blacklist = front(LDTabMenuSettingsBlacklist.class);
        ListView list = (ListView) blacklist.findViewById(R.id.list_blacklist);
        game.waitUntil(d -> list.getAdapter().getCount() == 1, 5000, "the blocked player");
        assertEquals("Grim", text(row(list, 0), R.id.user_name));

        clickInRow(R.id.list_blacklist, 0, R.id.remove_blacklist);
        front(LDPopConfirmation.class);
        game.click(R.id.btnConfirm2);
        assertEquals(blacklist.getString(R.string.blacklist_unlock_ack_content), acknowledgement());
        assertEquals("4001", lastSent("blacklist/remove").get("target_id"));
        game.click(R.id.btnMB1);
        // Two index calls are expected: the first load and the reload after btnMB1 closes the
        // acknowledgement.
        game.waitUntil(d -> sent("blacklist/index").size() == 2, 5000, "the list asked again");
    }
}
