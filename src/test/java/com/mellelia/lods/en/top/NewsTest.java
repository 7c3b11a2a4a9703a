/*
 * Drives the news tab through GameDriver and TopGameTest. One ListView shows every tab, so each
 * switch awaits a row that only the new tab shows. The tests cover the general news, the gifts
 * received, the incentives, and the message board with its posts and pages. Many tests switch
 * GameDriver.scenario in the middle, after the list has loaded, so only the answers to the
 * following actions change. openIncentives bundles starting the game, opening the news and
 * reaching the incentives tab with its rows loaded.
 */
package com.mellelia.lods.en.top;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.LDPopCampaign;
import com.mellelia.lods.en.LDPopLoginBonus;
import com.mellelia.lods.en.LDPopMaxRewards;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.title.LDPopTitleDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The news tab: general news, gifts and incentives received, taking an incentive, the message board. */
public class NewsTest extends TopGameTest {

    @Test
    public void newsShowsNewsGiftsAndIncentivesAndTakingOneLeavesTheRest() {
        GameDriver game = startGame();
        LDTabNews news = openNews(game);
        ListView list = (ListView) news.findViewById(R.id.NewsGeneralView);
        // The general tab comes first, and it lists both news items.
        await(game, d -> rowWith(list, "Winter event begins") != null, 5000, "general news");
        assertTrue(rowTexts(list).contains("Maintenance finished"));

        // tapTab selects a tab of the menu layout by the LDTabNews constant, and the rows then
        // change within the same list.
        game.tapTab(R.id.LinearLayout_menuNews, LDTabNews.NEWS_GIFT_LOG);
        await(game, d -> rowWith(list, "Borin") != null, 5000, "gifts received");
        assertTrue(rowTexts(list).toString(), rowTexts(list).contains("Cela"));

        game.tapTab(R.id.LinearLayout_menuNews, LDTabNews.NEWS_INCENTIVE);
        await(game, d -> rowWith(list, "Login reward") != null, 5000, "incentives");
        // The scenario changes only after the incentives have loaded, so just the pay answer and
        // the reload that follows come from it.
        GameDriver.scenario("top-incentive-taken");
        game.tap(rowWith(list, "Login reward").findViewById(R.id.button_list_collect));
        LDPopIncentives pop = game.waitFor(LDPopIncentives.class, 5000);
        // Taking the reward sends incentive/pay with id 301, and the pop-up then lists what was
        // received.
        assertTrue(lastCall("incentive/pay").contains("\"id\":\"301\""));
        await(game, d -> texts(pop).contains("Stamina Potion x 3"), 3000, "the rewards taken");

        game.click(R.id.btnCloseTop);
        // After the pop-up closes, the list reloads without the taken reward and keeps the others.
        await(game, d -> d.top() == news && !rowTexts(list).contains("Login reward"), 5000, "the list reloaded");
        assertTrue(rowTexts(list).contains("Battle reward"));
    }

    @Test
    public void theRequestSubTabsAreHiddenOnTheIncentivesTab() {
        GameDriver game = startGame();
        LDTabNews news = openNews(game);
        ListView list = (ListView) news.findViewById(R.id.NewsGeneralView);
        // The request tab shows its sub-tab bar, and the incentives tab sets the same bar to GONE.
        game.tapTab(R.id.LinearLayout_menuNews, LDTabNews.NEWS_REQUEST);
        View subTabs = news.findViewById(R.id.LinearLayout_subTabBar_request);
        assertEquals(View.VISIBLE, subTabs.getVisibility());

        game.tapTab(R.id.LinearLayout_menuNews, LDTabNews.NEWS_INCENTIVE);
        await(game, d -> rowWith(list, "Login reward") != null, 5000, "incentives");
        assertEquals(View.GONE, subTabs.getVisibility());
    }

    @Test
    public void loginBonusPopShowsTheStandInsBonusOverTheCampaigns() {
        GameDriver.scenario("top-login-bonus");
        GameDriver game = startGame();
        // The bonus pop-up is awaited for up to 20 s, because it appears on its own after the
        // start.
        LDPopLoginBonus bonus = game.waitFor(LDPopLoginBonus.class, 20000);
        assertTrue(texts(bonus).toString(), texts(bonus).containsAll(Arrays.asList("Golden Potion", "5 days in a row", "60 pt", "Gauge bonus +15 pt")));
        // The progress bar stands at 60, matching the "60 pt" text.
        assertEquals(60, ((ProgressBar) bonus.findViewById(R.id.imgStatus)).getProgress());
        game.click(R.id.btnBackLoginBonus);
        // Closing the bonus brings the campaign pop-up to the front.
        await(game, d -> d.top() instanceof LDPopCampaign, 3000, "the campaigns in front");
    }

    @Test
    public void anIncentiveThatEvolvedAWarriorShowsTheMaxRewardThenTheTitleThenTheRewards() {
        GameDriver game = openIncentives();
        ListView list = (ListView) game.top().findViewById(R.id.NewsGeneralView);
        // The scenario is switched only after openIncentives, so just taking the reward uses its
        // answer.
        GameDriver.scenario("top-incentive-evolved");
        game.tap(rowWith(list, "Login reward").findViewById(R.id.button_list_collect));
        // Three screens follow in order: the max reward, then the title details, then the rewards.
        LDPopMaxRewards max = game.waitFor(LDPopMaxRewards.class, 5000);
        assertEquals("Flame Knight reached its last evolution and brought Dragon Scale.", text(max, R.id.lblDesc));
        game.click(R.id.btnBack);
        LDPopTitleDetails title = game.waitFor(LDPopTitleDetails.class, 5000);
        assertEquals("Collector", text(title, R.id.LDTitleName));
        game.click(R.id.LDPopTitleDetailsClose);
        LDPopIncentives rewards = game.waitFor(LDPopIncentives.class, 5000);
        assertTrue(texts(rewards).contains("Stamina Potion x 3"));
    }

    @Test
    public void takingAllIncentivesShowsTheStandInsMessageAndLeavesAnEmptyList() {
        GameDriver game = openIncentives();
        LDTabNews news = (LDTabNews) game.top();
        ListView list = (ListView) news.findViewById(R.id.NewsGeneralView);
        // The collect-all button is visible while incentives are listed.
        assertEquals(View.VISIBLE, news.findViewById(R.id.btnCollectAllIncentives).getVisibility());
        GameDriver.scenario("top-incentive-all-taken");
        game.click(R.id.btnCollectAllIncentives);
        LDPopAcknowledgement done = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("All rewards taken", text(done, R.id.text));
        game.click(R.id.btnMB1);
        await(game, d -> d.top() == news && rowTexts(list).isEmpty(), 5000, "the emptied list");
        // Once the list is empty, its empty view shows and the collect-all button turns INVISIBLE,
        // not GONE.
        assertEquals(View.VISIBLE, news.getEmptyView().getVisibility());
        assertEquals(View.INVISIBLE, news.findViewById(R.id.btnCollectAllIncentives).getVisibility());
    }

    @Test
    public void anIncentiveTheStandInRefusesShowsItsErrorAndTheListReloads() {
        GameDriver game = openIncentives();
        LDTabNews news = (LDTabNews) game.top();
        ListView list = (ListView) news.findViewById(R.id.NewsGeneralView);
        GameDriver.scenario("top-incentive-refused");
        game.tap(rowWith(list, "Login reward").findViewById(R.id.button_list_collect));
        LDPopAcknowledgement error = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("This reward has expired.", text(error, R.id.text));
        // The count is taken before the message closes, so the wait sees a new index call, and the
        // refused reward is still listed.
        int loads = calls("incentive/index");
        game.click(R.id.btnMB1);
        await(game, d -> d.top() == news && calls("incentive/index") > loads, 5000, "the list reloaded");
        assertTrue(rowTexts(list).contains("Login reward"));
    }

    @Test
    public void aGiftFromAnotherPlayerIsTakenFromTheGiftsTab() {
        GameDriver game = startGame();
        LDTabNews news = openNews(game);
        ListView list = (ListView) news.findViewById(R.id.NewsGeneralView);
        game.tapTab(R.id.LinearLayout_menuNews, LDTabNews.NEWS_GIFT_LOG);
        await(game, d -> rowWith(list, "Borin") != null, 5000, "gifts received");
        game.tapTab(2131231709, LDTabNews.GIFT_LOG_GIFTS);
        await(game, d -> rowWith(list, "Healing Kit x2") != null, 5000, "gifts to take");
        // The gifts sub-tab shows a collect-all button for gifts.
        assertEquals(View.VISIBLE, news.findViewById(R.id.btnCollectAllGift).getVisibility());
        int loads = calls("gift_shop/search_gifts");
        // Taking the gift sends gift_shop/accept with gift_id 71, and its pop-up lists the herbs.
        game.tap(rowWith(list, "Healing Kit x2").findViewById(R.id.itemCollect));
        LDPopIncentives taken = game.waitFor(LDPopIncentives.class, 5000);
        assertTrue(lastCall("gift_shop/accept").contains("\"gift_id\":\"71\""));
        assertTrue(texts(taken).contains("Herb x 4"));
        // Closing the pop-up searches the gifts again, seen as a count above the one taken before.
        game.click(R.id.btnCloseTop);
        await(game, d -> d.top() == news && calls("gift_shop/search_gifts") > loads, 5000, "the gifts reloaded");
    }

    @Test
    public void aPostWrittenOnTheMessageBoardShowsInTheListAndIsDeletedAfterConfirming() {
        GameDriver game = startGame();
        LDTabNews news = openNews(game);
        ListView list = (ListView) news.findViewById(R.id.NewsGeneralView);
        game.tapTab(R.id.LinearLayout_menuNews, LDTabNews.NEWS_MESSAGE_BOARD);
        await(game, d -> rowWith(list, "Good fight yesterday!") != null, 5000, "the board");

        // The purchase-credits button opens the AlertDialog in which the post is written.
        game.touch(news.findViewById(R.id.button_messageWall_purchaseCredits));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("See you in the arena");
        // The words-left counter reads 120 once the text is set.
        assertEquals("120", ((TextView) dialog.findViewById(R.id.number_of_words_left)).getText().toString());
        // The scenario is switched before the positive button is pressed, so the posting answer
        // and the reloaded list include the new post.
        GameDriver.scenario("top-wall-posted");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(game, d -> rowWith(list, "See you in the arena") != null, 5000, "the post in the list");
        assertTrue(lastCall("wall/post").contains("\"comment\":\"See you in the arena\""));

        GameDriver.scenario("");
        // Deleting asks for confirmation, and the request names wall_id 902.
        game.tap(rowWith(list, "See you in the arena").findViewById(R.id.fp_btn_del));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        LDPopAcknowledgement deleted = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals(news.getString(R.string.news_message_board_delete), text(deleted, R.id.text));
        assertTrue(lastCall("wall/delete").contains("\"wall_id\":\"902\""));
        game.click(R.id.btnMB1);
        // After the acknowledgement the board reloads without the post.
        await(game, d -> d.top() == news && rowWith(list, "See you in the arena") == null, 5000, "the board without the post");
    }

    @Test
    public void aPostWrittenAfterTheBoardsSecondPageReloadsTheFirstPage() {
        // In this scenario the board has a second page.
        GameDriver.scenario("top-wall-more");
        GameDriver game = startGame();
        LDTabNews news = openNews(game);
        ListView list = (ListView) news.findViewById(R.id.NewsGeneralView);
        game.tapTab(R.id.LinearLayout_menuNews, LDTabNews.NEWS_MESSAGE_BOARD);
        await(game, d -> rowWith(list, "Post of page 1") != null, 5000, "the board");
        // The more button appends page 2 to the list.
        game.tap(news.findViewById(R.id.moremenu_button));
        await(game, d -> rowTexts(list).contains("Post of page 2"), 5000, "page 2");

        game.touch(news.findViewById(R.id.button_messageWall_purchaseCredits));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("See you in the arena");
        GameDriver.scenario("top-wall-posted");
        // The count is taken before posting, so the wait sees a reload after the post.
        int loads = calls("wall/wallList");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(game, d -> calls("wall/wallList") > loads && rowTexts(list).contains("See you in the arena"), 5000, "the board reloaded");
        // After posting, the board is reloaded from page 1, so the page 2 rows are gone.
        assertTrue(lastCall("wall/wallList"), lastCall("wall/wallList").contains("\"page\":\"1\""));
        assertFalse(rowTexts(list).toString(), rowTexts(list).contains("Post of page 2"));
    }

    /** From the top screen to the news tab of the footer. */
    private static LDTabNews openNews(GameDriver game) {
        game.toTopScreen();
        // The news button is awaited for up to 10 s after the top screen shows.
        game.click(R.id.btn_main_menu_news);
        return game.waitFor(LDTabNews.class, 10000);
    }

    /** Starts the game, opens the news and its incentives tab. */
    private GameDriver openIncentives() {
        GameDriver game = startGame();
        LDTabNews news = openNews(game);
        ListView list = (ListView) news.findViewById(R.id.NewsGeneralView);
        game.tapTab(R.id.LinearLayout_menuNews, LDTabNews.NEWS_INCENTIVE);
        // Returns only once the reward row is listed, so callers can tap it right away.
        await(game, d -> rowWith(list, "Login reward") != null, 5000, "incentives");
        return game;
    }
}
