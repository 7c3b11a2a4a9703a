package com.mellelia.lods.en.top;

import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDModalProfileMessageBoard;
import com.mellelia.lods.en.LDModalRankings;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.title.LDTabTopObtainedTitlesByOthers;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The rankings, another player's profile and message board, posting a message. */
public class ProfileTest extends TopGameTest {

    @Test
    public void rankingsLeadToAnotherPlayersProfileWhoseBoardTakesAMessage() {
        GameDriver game = startGame();
        LDModalRankings rankings = openRankings(game);
        ListView list = (ListView) rankings.findViewById(R.id.ld_listview);
        assertTrue(lastCall("ranking/personTotal").contains("\"page\":\"1\""));
        assertTrue(rowTexts(list).containsAll(Arrays.asList("1", "Borin", "Iron Hall", "98,000", "2", "Cela")));
        assertEquals("42", text(rankings, R.id.ld_user_ranking_rank));

        game.tap(rowWith(list, "Borin").findViewById(R.id.ranking_row_image));
        LDModalProfile profile = game.waitFor(LDModalProfile.class, 5000);
        ViewGroup board = (ViewGroup) profile.findViewById(R.id.message_board_container);
        await(game, d -> rowWith(board, "Good fight yesterday!") != null, 5000, "the message board");
        assertTrue(lastCall("profile/index").contains("\"personId\":\"2002\""));
        assertTrue(texts(profile).containsAll(Arrays.asList("Borin", "222-333-444", "30", "5,200", "120", "15", "Iron Hall")));

        game.click(R.id.t_outgunned);
        LDTabTopObtainedTitlesByOthers titles = game.waitFor(LDTabTopObtainedTitlesByOthers.class, 5000);
        GridView grid = (GridView) titles.findViewById(R.id.grd_obtainables);
        await(game, d -> rowWith(grid, "Water") != null, 5000, "the player's titles");
        assertTrue(lastCall("title/obtained_list").contains("\"player_id\":\"2002\""));
        game.back();
        await(game, d -> d.top() == profile, 3000, "the profile in front");

        game.click(R.id.footer_act_message_board);
        LDModalProfileMessageBoard messages = game.waitFor(LDModalProfileMessageBoard.class, 5000);
        ViewGroup posts = (ViewGroup) messages.findViewById(R.id.tab_modal_profile_message_board);
        await(game, d -> rowWith(posts, "Good fight yesterday!") != null, 5000, "the board");
        game.click(R.id.tab_modal_profile_btn_message_board);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.d_editText)).setText("See you in the arena");
        GameDriver.scenario("top-wall-posted");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(game, d -> rowWith(posts, "See you in the arena") != null, 5000, "the message posted");
        assertTrue(lastCall("wall/post").contains("\"comment\":\"See you in the arena\""));
        assertTrue(lastCall("wall/post").contains("\"person_id\":\"2002\""));
    }

    @Test
    public void theGuildTabListsTheGuildsOfTheDay() {
        GameDriver game = startGame();
        LDModalRankings rankings = openRankings(game);
        ListView list = (ListView) rankings.findViewById(R.id.ld_listview);
        game.tapTab(R.id.ld_tab, 1);
        await(game, d -> rowTexts(list).contains("Iron Hall") && !rowTexts(list).contains("Borin"), 5000, "the guild rankings");
        assertTrue(lastCall("ranking/guildDaily").contains("\"page\":\"1\""));
        assertTrue(rowTexts(list).containsAll(Arrays.asList("Dawn Guard", "500,000", "30")));
        assertEquals("7", text(rankings, R.id.ld_user_ranking_rank));
    }

    /** From the top screen, the rank button, then the profile pop-up's rankings, once the players' ranking shows. */
    private static LDModalRankings openRankings(GameDriver game) {
        game.toTopScreen();
        game.click(R.id.btn_info_rank);
        game.waitFor(LDPopTopProfile.class, 5000);
        game.click(2131232062);
        LDModalRankings rankings = game.waitFor(LDModalRankings.class, 5000);
        ListView list = (ListView) rankings.findViewById(R.id.ld_listview);
        await(game, d -> rowWith(list, "Borin") != null, 5000, "the player rankings");
        return rankings;
    }
}
