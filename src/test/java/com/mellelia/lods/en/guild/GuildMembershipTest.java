/*
 * Covers joining and running a guild: searching and applying, a refusal with the server's reason,
 * search filters picked in a pop-up, the member list with profiles and kicking, inviting and
 * accepting a request, recruiting posts, Q&A, the collection and the shop, guild invitations
 * handled from the news tab, and the kill list's reinforcement report. All but one test start from
 * openGuild; the news test starts the game itself because it never enters the guild tab. Each flow
 * taps a list row built by row(), confirms through an LDPopConfirmation or through the latest
 * dialog with clickDialog, then checks the request body with lastCall and the text shown
 * afterwards.
 */
package com.mellelia.lods.en.guild;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Membership: searching and joining, members, invites and requests, recruiting, Q&A, collection, shop, reinforcement. */
public class GuildMembershipTest extends GuildGameTest {

    @Test
    public void searchingForAGuildAndAskingToJoinSendsTheRequest() {
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_member_request);
        LDTabGuildJoin join = game.waitFor(LDTabGuildJoin.class, 5000);
        ListView list = (ListView) join.findViewById(R.id.id_guild_search_listview);
        // The search returns exactly two guilds, and the first is the one applied to.
        game.waitUntil(d -> list.getAdapter().getCount() == 2, 5000, "the guilds found");
        View lions = row(list, 0);
        assertEquals("Golden Lions", text(lions, R.id.tvLocalPlayerGuildNameJoin));
        assertEquals("18/30", text(lions, R.id.tvMembers));

        // The request link opens a dialog that btn_rightbot confirms, and the join request then
        // names guild 601.
        game.tap(lions.findViewById(R.id.linkSendRequest));
        clickDialog(game, R.id.btn_rightbot);
        game.waitUntil(d -> calls("guild/joinReq") > 0, 5000, "the join request");
        assertTrue(lastCall("guild/joinReq").contains("\"g_id\":\"601\""));
        // The confirmation text arrives in a later dialog, so the wait polls dialogText, which
        // gives an empty string while no dialog with that view is showing.
        game.waitUntil(d -> dialogText(R.id.text_message).contains("Golden Lions"), 5000, "the request confirmed");
        assertEquals("Your application to Golden Lions has been sent.", dialogText(R.id.text_message));
    }

    @Test
    public void aRefusedJoinRequestShowsTheServersReason() {
        // Under the guild-full scenario the same join request is refused, and the reason appears
        // in an acknowledgement pop-up instead of a dialog.
        GameDriver.scenario("guild-full");
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_member_request);
        LDTabGuildJoin join = game.waitFor(LDTabGuildJoin.class, 5000);
        ListView list = (ListView) join.findViewById(R.id.id_guild_search_listview);
        game.waitUntil(d -> list.getAdapter().getCount() == 2, 5000, "the guilds found");
        game.tap(row(list, 0).findViewById(R.id.linkSendRequest));
        clickDialog(game, R.id.btn_rightbot);
        LDPopAcknowledgement refusal = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("Golden Lions is full.", text(refusal, R.id.text));
    }

    @Test
    public void theSearchFiltersChosenInThePopUpAreSentAndShown() {
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_member_request);
        LDTabGuildJoin join = game.waitFor(LDTabGuildJoin.class, 5000);
        game.click(R.id.select_box_guild);
        game.waitFor(LDPopGuildJoinSearch.class, 5000);
        // Each filter opens an AlertDialog list, and the picked index is what the search sends:
        // item 2 of level gives level 2, and item 1 of the member list gives member_sort 1.
        game.click(R.id.a_d_g_j_s_lvl);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        game.click(R.id.a_d_g_j_s_mem);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The server is reset just before OK, so the wait and lastCall on guild/search look at the
        // search this tap sends.
        GameDriver.resetServer();
        game.click(R.id.a_d_g_j_s_ok);
        game.waitUntil(d -> calls("guild/search") > 0, 5000, "the new search");
        String search = lastCall("guild/search");
        // A search with new filters starts again from page 1.
        assertTrue(search, search.contains("\"level\":\"2\"") && search.contains("\"member_sort\":\"1\"") && search.contains("\"page\":\"1\""));
        // The join tab's labels show the chosen filters, so level index 2 reads as Lv 11-30.
        assertEquals("Lv 11-30", text(join, R.id.text_level));
        assertEquals("Most members", text(join, R.id.text_sort));
    }

    @Test
    public void theMembersListShowsProfilesAndTheLeaderCanKick() {
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_members);
        LDModalMember members = game.waitFor(LDModalMember.class, 5000);
        ListView list = (ListView) members.findViewById(R.id.list);
        game.waitUntil(d -> list.getAdapter().getCount() >= 3, 5000, "the members");
        View borin = row(list, 1);
        assertEquals("Borin", text(borin, R.id.name_member));
        assertEquals("8,400", text(borin, R.id.contribution_total));
        // The remove button shows on the second member's row and is hidden on the first, so the
        // kick is tried on row 1.
        assertEquals(View.VISIBLE, borin.findViewById(R.id.btn_remove_guild_member).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_remove_guild_member).getVisibility());

        game.tap(borin.findViewById(R.id.icon_member));
        LDModalProfile profile = game.waitFor(LDModalProfile.class, 5000);
        // The profile is opened with the member's id 1002 as its id extra, the same id the kick
        // sends below.
        assertEquals("1002", profile.getIntent().getStringExtra("id"));
        game.back();

        // row() builds a new view from the adapter on every call, so the remove button comes from
        // a fresh row after returning from the profile.
        game.tap(row(list, 1).findViewById(R.id.btn_remove_guild_member));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        game.waitUntil(d -> calls("guild/kick") > 0, 5000, "the kick");
        assertTrue(lastCall("guild/kick").contains("\"target_person_id\":\"1002\""));
        game.waitFor(LDPopAcknowledgement.class, 5000);
    }

    @Test
    public void invitingAPlayerAndAcceptingARequest() {
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_member_invite);
        LDTabGuildInvite invite = game.waitFor(LDTabGuildInvite.class, 5000);
        ListView players = (ListView) invite.findViewById(R.id.invite_list);
        // Exactly three players can be invited, and the one at position 1 is invited, sent as
        // target_id 3001.
        game.waitUntil(d -> players.getAdapter().getCount() == 3, 5000, "the players to invite");
        View dorian = row(players, 1);
        assertEquals("Dorian", text(dorian, R.id.txtSubTitle));
        game.tap(dorian.findViewById(R.id.btn_next));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        game.waitUntil(d -> calls("guild/invite") > 0, 5000, "the invitation");
        assertTrue(lastCall("guild/invite").contains("\"target_id\":\"3001\""));
        game.waitFor(LDPopAcknowledgement.class, 5000);
        // btnMB1 closes the acknowledgement, and back leaves the invite tab so the requests tab
        // can be clicked.
        game.click(R.id.btnMB1);
        game.back();

        game.click(R.id.tab_guild_recept);
        LDTabGuildRequest requests = game.waitFor(LDTabGuildRequest.class, 5000);
        ListView list = (ListView) requests.findViewById(R.id.list_guild_invites);
        // The adapter can still be unset while the requests load, so it is null-checked before
        // counting; exactly one request is expected.
        game.waitUntil(d -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000, "the join requests");
        View fenwick = row(list, 0);
        assertEquals("Fenwick", text(fenwick, R.id.txtSubTitle));
        game.tap(fenwick.findViewById(R.id.btn_yes));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        game.waitUntil(d -> calls("guild/joinReqAccept") > 0, 5000, "the acceptance");
        // Accepting sends the requester's id as p_id.
        assertTrue(lastCall("guild/joinReqAccept").contains("\"p_id\":\"4001\""));
    }

    @Test
    public void recruitingQuestionsCollectionAndShop() {
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_player_guild_recruit);
        LDTabGuildRecruit recruit = game.waitFor(LDTabGuildRecruit.class, 5000);
        ListView posts = (ListView) recruit.findViewById(R.id.guild_recruit_listView);
        // There are four recruiting posts; the apply button is hidden on position 2 and used on
        // position 1.
        game.waitUntil(d -> posts.getAdapter() != null && posts.getAdapter().getCount() == 4, 5000, "the recruiting posts");
        View lions = row(posts, 1);
        assertEquals("Looking for strong fighters", text(lions, R.id.recruit_title));
        assertEquals(View.GONE, row(posts, 2).findViewById(R.id.rectuit_apply_button).getVisibility());
        // the leader posts the guild's recruiting message, then applies to another guild's post
        game.tap(recruit.findViewById(R.id.recruit_recruit));
        // Posting takes two confirmations in a row, each on btn_rightbot of the latest dialog,
        // before recruitPost goes out with axis_want 0.
        clickDialog(game, R.id.btn_rightbot);
        clickDialog(game, R.id.btn_rightbot);
        game.waitUntil(d -> calls("guild/recruitPost") > 0, 5000, "the recruiting post");
        assertTrue(lastCall("guild/recruitPost").contains("\"axis_want\":\"0\""));
        // btn_center closes the dialog left after posting, so the post row's apply button can be
        // tapped.
        clickDialog(game, R.id.btn_center);
        // The row view built before posting is tapped directly, and its application is a join
        // request for guild 601.
        game.tap(lions.findViewById(R.id.rectuit_apply_button));
        clickDialog(game, R.id.btn_rightbot);
        game.waitUntil(d -> calls("guild/joinReq") > 0, 5000, "the application");
        assertTrue(lastCall("guild/joinReq").contains("\"g_id\":\"601\""));
        // The outcome of applying shows in the recruit_title view of a dialog, read through
        // dialogText until it is non-empty.
        game.waitUntil(d -> dialogText(R.id.recruit_title).length() > 0, 5000, "the application sent");
        assertEquals("Application sent to Golden Lions!", dialogText(R.id.recruit_title));
        clickDialog(game, R.id.btn_center);
        game.back();

        game.click(R.id.tab_guild_qa);
        LDTabGuildQA qa = game.waitFor(LDTabGuildQA.class, 5000);
        ListView questions = (ListView) qa.findViewById(R.id.list_guild_qa);
        game.waitUntil(d -> questions.getAdapter() != null, 5000, "the guild questions");
        assertEquals("Guilds", text(qa, R.id.guild_qa_title));
        // The Q&A adapter's items are plain titles, so the first item compares equal to a string.
        assertEquals("Guild basics", questions.getAdapter().getItem(0));
        game.back();

        game.click(R.id.tab_guild_collection);
        LDTabGuildCollection collection = game.waitFor(LDTabGuildCollection.class, 5000);
        ListView series = (ListView) collection.findViewById(R.id.collection_list);
        game.waitUntil(d -> series.getAdapter().getCount() == 1, 5000, "the collection");
        game.back();

        game.click(R.id.shop_guild_top);
        LDGuildShop shop = game.waitFor(LDGuildShop.class, 5000);
        ListView items = (ListView) shop.findViewById(R.id.shopList);
        // The crystal count filling in marks the shop as loaded; it reads as owned over maximum,
        // with separators.
        game.waitUntil(d -> text(shop, R.id.guild_shop_crystal_num).length() > 0, 5000, "the shop");
        assertEquals("1,250/5,000", text(shop, R.id.guild_shop_crystal_num));
        // The first item's detail button opens the buy confirmation, where button1 buys product
        // 71, and the acknowledgement that follows names the item bought.
        game.tap(row(items, 0).findViewById(R.id.guildShopItemDetailButton));
        game.waitFor(com.mellelia.lods.en.LDPopShopBuyItemConfirm.class, 5000);
        game.click(R.id.button1);
        game.waitUntil(d -> calls("guild_shop/purchase") > 0, 5000, "the purchase");
        assertTrue(lastCall("guild_shop/purchase").contains("\"product_id\":\"71\""));
        LDPopAcknowledgement done = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertTrue(text(done, R.id.text).contains("Attack Banner"));
    }

    @Test
    public void aGuildsInvitationInTheNewsIsAcceptedAndAnotherRefused() {
        // The news tab is reached from the footer, so this test starts the game directly instead
        // of opening the guild.
        GameDriver game = startGame();
        game.toTopScreen();
        game.click(R.id.btn_main_menu_news);
        LDTabNews news = game.waitFor(LDTabNews.class, 10000);
        // tapTab picks the request sub-tab first, whose friend/list request is awaited, and only
        // then the guild sub-tab under it.
        game.tapTab(R.id.LinearLayout_menuNews, LDTabNews.NEWS_REQUEST);
        game.waitUntil(d -> calls("friend/list") > 0, 5000, "the requests");
        game.tapTab(R.id.LinearLayout_subTabBar_request, LDTabNews.REQUEST_GUILD);
        ListView list = (ListView) news.findViewById(R.id.NewsGeneralView);
        // Row positions are offset by the list's header views; with one header, the adapter must
        // hold three entries and the first invitation sits at position 1.
        game.waitUntil(d -> calls("guild/guildInviteList") > 0 && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2
                && "Golden Lions".equals(text(row(list, list.getHeaderViewsCount()), R.id.name)), 5000, "the invitations");
        View lions = row(list, list.getHeaderViewsCount());
        assertEquals("Golden Lions", text(lions, R.id.name));

        game.tap(lions.findViewById(R.id.accept));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        LDPopAcknowledgement joined = game.waitFor(LDPopAcknowledgement.class, 5000);
        // Accepting joins guild 601 through guildJoin, and the acknowledgement shows the app's own
        // string resource.
        assertTrue(lastCall("guild/guildJoin").contains("\"g_id\":\"601\""));
        assertEquals(news.getString(R.string.guild_send_request_msg), text(joined, R.id.text));
        game.click(R.id.btnMB1);

        // Once the news tab is on top again, the second invitation, at the header count plus one,
        // is rejected, which sends guild 602.
        game.waitUntil(d -> d.top() == news, 5000, "the invitations again");
        game.tap(row(list, list.getHeaderViewsCount() + 1).findViewById(R.id.reject));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        LDPopAcknowledgement refused = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertTrue(lastCall("guild/guildInviteReject").contains("\"g_id\":\"602\""));
        assertEquals(news.getString(R.string.guild_invitation_refusedsuccessfully), text(refused, R.id.text));
    }

    @Test
    public void theKillListOpensTheReinforcementReport() {
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_killlist);
        // The kill list is looked up on whatever screen is on top, and only after its request has
        // gone out.
        game.waitUntil(d -> calls("killList/list") > 0, 5000, "the kill list");
        ListView kills = (ListView) game.top().findViewById(R.id.guildKillList);
        // The adapter is null-checked before counting, and exactly one kill is expected.
        game.waitUntil(d -> kills.getAdapter() != null && kills.getAdapter().getCount() == 1, 5000, "the kills");
        View grimm = row(kills, 0);
        assertEquals("Grimm", text(grimm, R.id.name));
        game.tap(grimm.findViewById(R.id.kill_btnDetail_post));
        LDPopGuildReinforcement report = game.waitFor(LDPopGuildReinforcement.class, 5000);
        // The detail button asks for the revenge result with r_id 801, and the report shows who
        // came to help along with the enemy's name and attack.
        assertTrue(lastCall("battle/revengeResult").contains("\"r_id\":\"801\""));
        assertEquals("Cyra came to help", text(report, R.id.a_d_g_r_type));
        assertEquals("Borin", text(report, R.id.a_d_g_r_nemy_brv_name));
        assertEquals("2,450", text(report, R.id.a_d_g_r_nemy_brv_atk));
    }
}
