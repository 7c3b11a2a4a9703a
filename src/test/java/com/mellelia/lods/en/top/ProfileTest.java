/*
 * Tests the rankings and another player's profile by driving the game through taps and clicks,
 * with a wait after each step. Each wait is on the screen that should open (`waitFor`) and then on
 * its content (`await`, which on a timeout also reports what the front screen shows). The checks
 * read the screen and the parameters of the last request to an endpoint (`lastCall`), which is
 * matched as a text fragment. `openProfile` builds on `openRankings`, so every profile test passes
 * through the player ranking first. Some tests switch `GameDriver.scenario` before the action
 * whose outcome they check.
 */
package com.mellelia.lods.en.top;

import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDModalProfileMessageBoard;
import com.mellelia.lods.en.LDModalRankings;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation2;
import com.mellelia.lods.en.title.LDTabTopObtainedTitlesByOthers;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The rankings, another player's profile and message board, posting and deleting a message, friend requests and gifts. */
public class ProfileTest extends TopGameTest {

    /**
     * One path through the rankings and the profile: the total ranking, the tapped player's
     * profile and titles, then a post on that player's board that is deleted again.
     */
    @Test
    public void rankingsLeadToAnotherPlayersProfileWhoseBoardTakesAMessage() {
        GameDriver game = startGame();
        LDModalRankings rankings = openRankings(game);
        ListView list = (ListView) rankings.findViewById(R.id.ld_listview);
        // The total ranking is asked for from page 1; the parameters are matched as a text
        // fragment, so other parameters may appear too.
        assertTrue(lastCall("ranking/personTotal").contains("\"page\":\"1\""));
        // `rowTexts` reads every row the adapter holds, so rows that are not yet shown count too;
        // the score "98,000" appears with its thousands separator.
        assertTrue(rowTexts(list).containsAll(Arrays.asList("1", "Borin", "Iron Hall", "98,000", "2", "Cela")));
        // The player's own rank is read from a view outside the list's rows.
        assertEquals("42", text(rankings, R.id.ld_user_ranking_rank));

        // The tap goes to the row's image view, not to the row.
        game.tap(rowWith(list, "Borin").findViewById(R.id.ranking_row_image));
        LDModalProfile profile = game.waitFor(LDModalProfile.class, 5000);
        ViewGroup board = (ViewGroup) profile.findViewById(R.id.message_board_container);
        // The profile opens before its board fills, so the request is checked only once a post is
        // shown.
        await(game, d -> rowWith(board, "Good fight yesterday!") != null, 5000, "the message board");
        // 2002 is the id sent for the tapped player, and the later title, post and delete requests
        // are checked against the same id under other keys.
        assertTrue(lastCall("profile/index").contains("\"personId\":\"2002\""));
        assertTrue(texts(profile).containsAll(Arrays.asList("Borin", "222-333-444", "30", "5,200", "120", "15", "Iron Hall")));

        game.click(R.id.t_outgunned);
        LDTabTopObtainedTitlesByOthers titles = game.waitFor(LDTabTopObtainedTitlesByOthers.class, 5000);
        GridView grid = (GridView) titles.findViewById(R.id.grd_obtainables);
        await(game, d -> rowWith(grid, "Water") != null, 5000, "the player's titles");
        assertTrue(lastCall("title/obtained_list").contains("\"player_id\":\"2002\""));
        // Going back closes the titles tab; waiting for the profile in front keeps the footer
        // click from landing on the titles screen.
        game.back();
        await(game, d -> d.top() == profile, 3000, "the profile in front");

        game.click(R.id.footer_act_message_board);
        LDModalProfileMessageBoard messages = game.waitFor(LDModalProfileMessageBoard.class, 5000);
        ViewGroup posts = (ViewGroup) messages.findViewById(R.id.tab_modal_profile_message_board);
        await(game, d -> rowWith(posts, "Good fight yesterday!") != null, 5000, "the board");
        game.click(R.id.tab_modal_profile_btn_message_board);
        // The post button opens an `AlertDialog`, and `ShadowAlertDialog` hands back the latest
        // one so its text field can be filled directly.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.d_editText)).setText("See you in the arena");
        // The scenario is switched before the post is confirmed and set back to the empty name
        // once the deletion is acknowledged, so only the post and delete steps run under it.
        GameDriver.scenario("top-wall-posted");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(game, d -> rowWith(posts, "See you in the arena") != null, 5000, "the message posted");
        assertTrue(lastCall("wall/post").contains("\"comment\":\"See you in the arena\""));
        assertTrue(lastCall("wall/post").contains("\"person_id\":\"2002\""));

        // The delete button is looked up inside the new post's row, so it is that post the delete
        // request names (wall id 902).
        game.tap(rowWith(posts, "See you in the arena").findViewById(R.id.delete_message_button));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        LDPopAcknowledgement deleted = game.waitFor(LDPopAcknowledgement.class, 5000);
        // The acknowledgement is compared with the app's own string resource rather than with
        // literal text.
        assertEquals(messages.getString(R.string.profile_message_deleted_text), text(deleted, R.id.text));
        assertTrue(lastCall("wall/delete").contains("\"wall_id\":\"902\""));
        assertTrue(lastCall("wall/delete").contains("\"person_id\":\"2002\""));
        GameDriver.scenario("");
        game.click(R.id.btnMB1);
        // Both conditions are needed: the board must be in front again, and the deleted post's row
        // must be gone from it.
        await(game, d -> d.top() == messages && rowWith(posts, "See you in the arena") == null, 5000, "the board without the message");
    }

    /**
     * The More button keeps its page count across a cancelled post dialog, and after a failed page
     * it asks for that page again instead of skipping it.
     */
    @Test
    public void theBoardsMoreButtonGoesOnToTheNextPageAfterACancelledMessageOrAFailedPage() {
        GameDriver game = startGame();
        openProfile(game);
        // The scenario is set before the board opens, so the first page already comes under it.
        GameDriver.scenario("top-wall-more");
        game.click(R.id.footer_act_message_board);
        LDModalProfileMessageBoard messages = game.waitFor(LDModalProfileMessageBoard.class, 5000);
        ViewGroup posts = (ViewGroup) messages.findViewById(R.id.tab_modal_profile_message_board);
        await(game, d -> rowWith(posts, "Post of page 1") != null, 5000, "the board");
        game.click(R.id.tab_modal_profile_btn_more);
        await(game, d -> rowWith(posts, "Post of page 2") != null, 5000, "page 2");

        game.click(R.id.tab_modal_profile_btn_message_board);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        game.click(R.id.tab_modal_profile_btn_more);
        // The request is checked for page 3 first, then the page's row, so a wrong page number
        // fails on the request.
        await(game, d -> lastCall("wall/wallList").contains("\"page\":\"3\""), 5000, "page 3 asked for");
        await(game, d -> rowWith(posts, "Post of page 3") != null, 5000, "page 3");

        // Under this scenario the next More ends in an acknowledgement instead of a page; the
        // paging scenario is restored before the pop-up is dismissed.
        GameDriver.scenario("top-wall-busy");
        game.click(R.id.tab_modal_profile_btn_more);
        game.waitFor(LDPopAcknowledgement.class, 5000);
        GameDriver.scenario("top-wall-more");
        game.click(R.id.btnMB1);
        await(game, d -> d.top() == messages, 3000, "the board in front");
        game.click(R.id.tab_modal_profile_btn_more);
        // Pages 1 to 3 were loaded and the failed More came after them, so "Post of page 4" now
        // shows that the failed page was asked for again.
        await(game, d -> rowWith(posts, "Post of page 4") != null, 5000, "page 4 after the failure");
    }

    /**
     * A friend request needs the confirmation pop-up, and once sent the friend button's label
     * changes.
     */
    @Test
    public void aFriendRequestIsSentFromAnotherPlayersProfileAfterConfirming() {
        GameDriver game = startGame();
        LDModalProfile profile = openProfile(game);
        game.click(R.id.addFriend);
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        LDPopAcknowledgement sent = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals(profile.getString(R.string.MSG_FRIEND_REQUEST_SENT), text(sent, R.id.text));
        assertTrue(lastCall("friend/applyingComplete").contains("\"target_id\":\"2002\""));
        game.click(R.id.btnMB1);
        await(game, d -> d.top() == profile, 3000, "the profile in front");
        // After the acknowledgement is dismissed, the friend button shows the sent-request label
        // instead of the invite label.
        assertEquals(profile.getString(R.string.BTN_REQUEST_SENT), text(profile, R.id.txt_friend));
    }

    @Test
    public void aGuildMatesProfileCancelsThePendingFriendRequestAndSendsAGift() {
        // The scenario is set before `startGame` so that the profile already loads with a pending
        // friend request.
        GameDriver.scenario("top-profile-guildmate");
        GameDriver game = startGame();
        LDModalProfile profile = openProfile(game);
        // With `friendPending` shown, the same add-friend button cancels the request instead of
        // sending one, as the cancel endpoint checked below shows.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.friendPending).getVisibility());
        game.click(R.id.addFriend);
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        LDPopAcknowledgement canceled = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals(profile.getString(R.string.MESSAGE_FRIEND_REQUEST_CANCELED), text(canceled, R.id.text));
        assertTrue(lastCall("friend/cancelComplete").contains("\"target_id\":\"2002\""));
        game.click(R.id.btnMB1);
        await(game, d -> d.top() == profile, 3000, "the profile in front");
        // Once the request is cancelled, the label goes back to the invite text.
        assertEquals(profile.getString(R.string.BTN_INVITE_FRIEND), text(profile, R.id.txt_friend));

        game.click(R.id.sendGift);
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        LDPopConfirmation2 gift = game.waitFor(LDPopConfirmation2.class, 5000);
        assertTrue(lastCall("gift/send").contains("\"person_id\":\"2002\""));
        // 100 TP added and 110 now means the player held 10 TP before the gift (110 − 100).
        assertEquals("100", text(gift, R.id.txt_addTP));
        assertEquals("110", text(gift, R.id.txt_nowTP));
    }

    /**
     * Tab 1 of the rankings switches the list to the daily guild ranking.
     */
    @Test
    public void theGuildTabListsTheGuildsOfTheDay() {
        GameDriver game = startGame();
        LDModalRankings rankings = openRankings(game);
        ListView list = (ListView) rankings.findViewById(R.id.ld_listview);
        game.tapTab(R.id.ld_tab, 1);
        // The list is reused across tabs, so the wait also requires the player row to be gone;
        // otherwise rows from before the switch could satisfy it.
        await(game, d -> rowTexts(list).contains("Iron Hall") && !rowTexts(list).contains("Borin"), 5000, "the guild rankings");
        assertTrue(lastCall("ranking/guildDaily").contains("\"page\":\"1\""));
        assertTrue(rowTexts(list).containsAll(Arrays.asList("Dawn Guard", "500,000", "30")));
        // The same rank view now holds the player's guild rank.
        assertEquals("7", text(rankings, R.id.ld_user_ranking_rank));
    }

    /**
     * Each period tab carries a tag naming its icon; the header text shows which period is loaded.
     */
    @Test
    public void eachPeriodTabWearsTheIconOfThePeriodItAsksFor() {
        GameDriver game = startGame();
        LDModalRankings rankings = openRankings(game);
        assertEquals("Total rank", text(rankings, R.id.ranking_header_rank_type));
        // The total ranking that opens first is on tab 2.
        assertEquals("control_rank_all", GameDriver.tab(rankings, R.id.ranking_tab, 2).getTag());
        game.tapTab(R.id.ranking_tab, 0);
        await(game, d -> "Daily rank".equals(text(rankings, R.id.ranking_header_rank_type)), 5000, "the daily ranking");
        // Switching to the daily tab asks for the daily person ranking from page 1.
        assertTrue(lastCall("ranking/personDaily").contains("\"page\":\"1\""));
        assertEquals("control_rank_day", GameDriver.tab(rankings, R.id.ranking_tab, 0).getTag());
    }

    /** From the rankings, Borin's profile, once it shows him. */
    private static LDModalProfile openProfile(GameDriver game) {
        LDModalRankings rankings = openRankings(game);
        game.tap(rowWith((ListView) rankings.findViewById(R.id.ld_listview), "Borin").findViewById(R.id.ranking_row_image));
        LDModalProfile profile = game.waitFor(LDModalProfile.class, 5000);
        // The wait is for a value that shows only once the profile has loaded, so callers can read
        // it at once.
        await(game, d -> texts(profile).contains("222-333-444"), 5000, "the profile");
        return profile;
    }

    /** From the top screen, the rank button, then the profile pop-up's rankings, once the players' ranking shows. */
    private static LDModalRankings openRankings(GameDriver game) {
        // The top screen must be in front before its rank button can be clicked.
        game.toTopScreen();
        game.click(R.id.btn_info_rank);
        game.waitFor(LDPopTopProfile.class, 5000);
        game.click(2131232062);
        LDModalRankings rankings = game.waitFor(LDModalRankings.class, 5000);
        ListView list = (ListView) rankings.findViewById(R.id.ld_listview);
        // Waiting for the player's row lets callers use `rowWith` on the list directly.
        await(game, d -> rowWith(list, "Borin") != null, 5000, "the player rankings");
        return rankings;
    }
}
