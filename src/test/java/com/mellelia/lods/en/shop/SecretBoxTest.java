/*
 * Drives the secret box screens through GameDriver under Robolectric and checks both the texts
 * shown and the request bodies recorded for the gatya paths. Each test starts the game and opens
 * the box tab from the top screen. A draw then runs from the open button through a confirmation
 * and the draw's video to a result or a selection pop-up. openSecretBox, drawFirstBox and
 * watchTheVideo carry that shared path, and watchTheVideo has to run after each confirmed draw
 * before any result screen is awaited. Where a test needs other server answers, it calls
 * GameDriver.scenario before startGame.
 */
package com.mellelia.lods.en.shop;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.findView;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopGachaInfoMenu;
import com.mellelia.lods.en.LDPopTopAddGold;
import com.mellelia.lods.en.LDPopTopGacha;
import com.mellelia.lods.en.LDPopTopOtherProfileWarriorStatus;
import com.mellelia.lods.en.LDPopTopOtherProfileWarriorStatusRankUp;
import com.mellelia.lods.en.LDTabSecretBox;
import com.mellelia.lods.en.LDVideoSecretBox;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDVideoView;
import com.mellelia.lods.en.gacha.LDPopSelectGachaList;
import com.mellelia.lods.en.gacha.LDSelectRetryActivity;
import com.mellelia.lods.en.warriors.LDTabGachaProbability;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The secret box: drawing, picking and redrawing, the rates, and what stops or resumes a draw. */
public class SecretBoxTest extends GameTest {

    /**
     * Follows one paid draw of the first listed box from the list to its result. The doGatya body
     * must name gatyaId 101 with payType and gatyaType both "1", which the retry test contrasts
     * with "0".
     */
    @Test
    public void drawingABoxPlaysItsVideoAndShowsTheWarriorTheServerGave() {
        GameDriver game = startGame();
        LDTabSecretBox box = openSecretBox(game);
        View row = game.row((ListView) box.findViewById(R.id.listGacha), 0);
        assertEquals("Platinum Box", text(row, R.id.secretbox_single_item_title));
        assertEquals("30", text(row, R.id.secretbox_single_item_cost_count));

        game.tap(row.findViewById(R.id.secretbox_open_btn));
        LDPopConfirmation confirm = game.waitFor(LDPopConfirmation.class, 5000);
        // The expected message is built from the app's own string resource with the box name, so
        // the check follows the resource and not a fixed English text.
        assertEquals(box.getString(R.string.gacha_open_confirm_msg, "Platinum Box"), text(confirm, R.id.text));
        game.click(R.id.btnConfirm2);
        // The video has to be driven to its end here, before the result pop-up is awaited with its
        // longer 15 s limit.
        watchTheVideo(game);

        LDPopTopGacha result = game.waitFor(LDPopTopGacha.class, 15000);
        assertEquals("Sable Knight", text(result, R.id.ld_warrior_name));
        assertEquals("1,200", text(result, R.id.ld_new_warrior_attack));
        // The star header is checked only by its number of child views, four for this warrior.
        assertEquals(4, ((ViewGroup) result.findViewById(R.id.ld_header_star_layout)).getChildCount());
        String draw = lastCall("gatya/doGatya");
        // The body is the failure message, so a failing check prints the whole request.
        assertTrue(draw, draw.contains("\"gatyaId\":\"101\"") && draw.contains("\"payType\":\"1\"") && draw.contains("\"gatyaType\":\"1\""));
    }

    @Test
    public void aBoxToChooseFromOffersItsRewardsARetryAndTheRewardPages() {
        // The scenario is set before startGame, so the draw answers with a box to choose from
        // instead of a single warrior.
        GameDriver.scenario("shop-select");
        GameDriver game = startGame();
        LDTabSecretBox box = openSecretBox(game);
        drawFirstBox(game, box);

        watchTheVideo(game);
        LDPopSelectGachaList select = game.waitFor(LDPopSelectGachaList.class, 15000);
        ListView rewards = (ListView) select.findViewById(R.id.lstGacha);
        assertEquals("Ash Archer", text(game.row(rewards, 1), R.id.txvRewardName));
        assertEquals(3, rewards.getAdapter().getCount());
        // The rests field reads 1 before the retry is used.
        assertEquals("1", text(select, R.id.txvRests));

        // Retrying draws the same box again, paid for by the retry.
        game.click(R.id.btnApplicantExpired);
        // The retry asks for confirmation like a first draw and then plays the video again.
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        watchTheVideo(game);
        // Waiting for the count of doGatya calls to reach two makes sure lastCall below reads the
        // redraw and not the first draw.
        game.waitUntil(d -> calls("gatya/doGatya") == 2, 10000, "the second draw");
        String redraw = lastCall("gatya/doGatya");
        // The redraw carries payType and gatyaType "0", where a first draw carries "1".
        assertTrue(redraw, redraw.contains("\"payType\":\"0\"") && redraw.contains("\"gatyaType\":\"0\""));

        // The rewards one page each: the second page's warrior is taken.
        select = game.waitFor(LDPopSelectGachaList.class, 15000);
        // The more-information button opens the paged view of the rewards, one page each.
        game.click(R.id.btnMoreInformation);
        LDSelectRetryActivity pages = game.waitFor(LDSelectRetryActivity.class, 5000);
        ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
        // The right arrow moves the pager from item 0 to item 1, and the wait holds until the
        // pager reports that item.
        game.click(R.id.gacha_right_arrow);
        game.waitUntil(d -> pager.getCurrentItem() == 1, 5000, "the second page");
        // The page is looked up by the name it shows, because a ViewPager keeps neighbouring pages
        // as children and their child order need not follow page order.
        View page = pageShowing(game, pager, "Ash Archer");
        // The selection label reads choice 2 of 3, matching the second page of three rewards.
        assertEquals(select.getString(R.string.gacha_selection, 2, 3), text(page, R.id.selection_value));
        game.tap(page.findViewById(R.id.accept_only));
        LDPopConfirmation take = game.waitFor(LDPopConfirmation.class, 5000);
        assertEquals(take.getString(R.string.gacha_confirm_claim_title, "Ash Archer"), text(take, R.id.text));
        game.click(R.id.btnConfirm2);

        LDPopTopGacha result = game.waitFor(LDPopTopGacha.class, 15000);
        // Taking the page's warrior sends a claim with slot_num 12, and once the result shows, the
        // selection list must no longer be found.
        assertTrue(lastCall("gatya/claim").contains("\"slot_num\":\"12\""));
        assertEquals("Ash Archer", text(result, R.id.ld_warrior_name));
        assertNull(game.find(LDPopSelectGachaList.class));
    }

    @Test
    public void aWarriorThatGainedNothingStillShowsInTheBoxToChooseFrom() {
        // This scenario answers the draw with a box to choose from in which a warrior gained
        // nothing.
        GameDriver.scenario("shop-select-plain");
        GameDriver game = startGame();
        LDTabSecretBox box = openSecretBox(game);
        drawFirstBox(game, box);

        watchTheVideo(game);
        LDPopSelectGachaList select = game.waitFor(LDPopSelectGachaList.class, 15000);
        ListView rewards = (ListView) select.findViewById(R.id.lstGacha);
        // That warrior fills the first row, and the list still holds all three rewards.
        assertEquals("Moss Guard", text(game.row(rewards, 0), R.id.txvRewardName));
        assertEquals(3, rewards.getAdapter().getCount());
    }

    @Test
    public void theRatesOfABoxShowItsTableAndItsWarriorsAndTurnToTheNextOne() {
        GameDriver game = startGame();
        LDTabSecretBox box = openSecretBox(game);
        View row = game.row((ListView) box.findViewById(R.id.listGacha), 0);
        // Tapping the banner image, not the open button, opens the info menu, and its
        // btnComingSoon button leads to the rates.
        game.tap(row.findViewById(R.id.secretbox_single_banner_item_image));
        game.waitFor(LDPopGachaInfoMenu.class, 5000);
        game.click(R.id.btnComingSoon);

        LDTabGachaProbability rates = game.waitFor(LDTabGachaProbability.class, 5000);
        // The title appears only after the table has loaded, so the test waits for the text "table
        // 501".
        game.waitUntil(d -> text(rates, R.id.probability_title_textview).equals("Platinum Box table 501"), 10000, "the table");
        // The summary grid holds three entries for this table.
        assertEquals(3, ((GridView) rates.findViewById(R.id.probability_summary_gridview)).getAdapter().getCount());
        // Three warriors fill a row of four with one empty place.
        assertEquals(4, ((GridView) rates.findViewById(R.id.probability_warrior_gridview)).getAdapter().getCount());
        // On the first table the previous-table button is GONE, not just hidden.
        assertEquals(View.GONE, rates.findViewById(R.id.button_prev_gacha).getVisibility());

        // a warrior of the table shows its status and skills
        GridView warriors = (GridView) rates.findViewById(R.id.probability_warrior_gridview);
        // Row 0 opens the plain status pop-up, and row 1 below opens the evolved one.
        game.tap(game.row(warriors, 0).findViewById(R.id.warrior_image));
        LDPopTopOtherProfileWarriorStatus status = game.waitFor(LDPopTopOtherProfileWarriorStatus.class, 5000);
        assertEquals("Sable Knight", text(status, R.id.postPopTopOtherProfileWarriorStatusUnitNameTv));
        assertEquals("Night Edge", text(status.findViewById(R.id.LeaderSkillSection), R.id.SkillDetails_Name));
        game.back();

        // an evolved warrior's pop-up is as wide as its words and closes at a finger's touch
        game.waitUntil(d -> d.top() == rates, 5000, "the rates in front");
        game.tap(game.row(warriors, 1).findViewById(R.id.warrior_image));
        LDPopTopOtherProfileWarriorStatusRankUp evolved = game.waitFor(LDPopTopOtherProfileWarriorStatusRankUp.class, 5000);
        TextView close = (TextView) evolved.findViewById(R.id.postActivityPopTopTitleWhiteCloseBtn);
        // The close button must grow wider than half of the window's decor view, which only
        // happens once the pop-up is laid out at full width.
        game.waitUntil(d -> close.getWidth() > evolved.getWindow().getDecorView().getWidth() / 2, 5000, "a pop-up wide enough to read");
        assertEquals("Close", close.getText().toString());
        assertEquals("Ash Archer", text(evolved, R.id.postPopTopOtherProfileWarriorStatusUnitNameTv));
        game.touch(close);
        game.waitUntil(d -> d.top() == rates, 5000, "the rates in front");
        // Turning to the next table changes the title from 501 to 502.
        game.click(R.id.button_next_gacha);
        game.waitUntil(d -> text(rates, R.id.probability_title_textview).equals("Platinum Box table 502"), 10000, "the next table");
    }

    @Test
    public void theResultOpensTheSameBoxAgain() {
        GameDriver game = startGame();
        drawFirstBox(game, openSecretBox(game));
        watchTheVideo(game);
        LDPopTopGacha result = game.waitFor(LDPopTopGacha.class, 15000);
        // The result's cost label uses the string resource for a single-cost draw.
        assertEquals(result.getString(R.string.open_secrect_box_btn_cost1), text(result, R.id.ld_cost_type));

        // The box button on the result opens the same box again, through the same confirmation and
        // video.
        game.click(R.id.ld_secret_box_button);
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
        watchTheVideo(game);
        // The first result may still be found while the second one loads, so the wait compares by
        // identity and ends only on a new LDPopTopGacha after the second doGatya call.
        game.waitUntil(d -> calls("gatya/doGatya") == 2 && d.find(LDPopTopGacha.class) != null && d.find(LDPopTopGacha.class) != result,
                15000, "the second result");
        assertTrue(lastCall("gatya/doGatya").contains("\"gatyaId\":\"101\""));
    }

    @Test
    public void aBoxThePlayerCannotPayForOffersGoldInsteadOfDrawing() {
        // In this scenario the player cannot pay for the box.
        GameDriver.scenario("shop-poor");
        GameDriver game = startGame();
        LDTabSecretBox box = openSecretBox(game);
        View row = game.row((ListView) box.findViewById(R.id.listGacha), 0);
        game.tap(row.findViewById(R.id.secretbox_open_btn));

        // An add-gold pop-up opens instead of the confirmation. No doGatya call is made, and the
        // opened list never names LDPopConfirmation.
        game.waitFor(LDPopTopAddGold.class, 5000);
        assertEquals(0, calls("gatya/doGatya"));
        assertFalse(game.opened.contains("LDPopConfirmation"));
    }

    @Test
    public void aDrawTheServerRefusesShowsItsMessageAndReloadsTheBoxes() {
        // In this scenario the server refuses the draw.
        GameDriver.scenario("shop-draw-error");
        GameDriver game = startGame();
        LDTabSecretBox box = openSecretBox(game);
        drawFirstBox(game, box);

        LDPopAcknowledgement error = game.waitFor(LDPopAcknowledgement.class, 10000);
        assertEquals("This secret box has closed.", text(error, R.id.text));
        // A refused draw shows the server's message and must not start the video screen.
        assertFalse(game.opened.contains("LDVideoSecretBox"));
        game.click(R.id.btnMB1);
        // Closing the message asks for the box list again: the second list call after the one made
        // when the tab opened.
        game.waitUntil(d -> calls("gatya/list") == 2, 10000, "the boxes to reload");
    }

    @Test
    public void anUnfinishedBoxAsksToGoOnAndThenOffersItsRewardsWithoutRetry() {
        GameDriver.scenario("shop-resume");
        GameDriver game = startGame();
        // Opening the tab is enough, because the question to go on comes without any draw.
        openSecretBox(game);

        LDPopConfirmation resume = game.waitFor(LDPopConfirmation.class, 10000);
        assertEquals(resume.getString(R.string.ld_dialog_message_gacha_resume), text(resume, R.id.text));
        game.click(R.id.btnConfirm2);

        LDPopSelectGachaList select = game.waitFor(LDPopSelectGachaList.class, 5000);
        // A resumed box has its retry button disabled.
        assertFalse(select.findViewById(R.id.btnApplicantExpired).isEnabled());
        ListView rewards = (ListView) select.findViewById(R.id.lstGacha);
        View ashArcher = game.row(rewards, 1);
        // The row is chosen by performItemClick, at position 1 with id 0, instead of through the
        // paged view.
        rewards.performItemClick(ashArcher, 1, 0);
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);

        LDPopTopGacha result = game.waitFor(LDPopTopGacha.class, 10000);
        assertEquals("Ash Archer", text(result, R.id.ld_warrior_name));
        // No doGatya call is made, because the resumed rewards come without a new draw.
        assertEquals(0, calls("gatya/doGatya"));
    }

    private static LDTabSecretBox openSecretBox(GameDriver game) {
        // Goes back to the top screen first, so the test can open the box tab from wherever it is.
        game.tap(game.toTopScreen().findViewById(R.id.btn_main_menu_secretbox));
        return game.waitFor(LDTabSecretBox.class, 10000);
    }

    private static void drawFirstBox(GameDriver game, LDTabSecretBox box) {
        // Taps open on the first row and confirms, leaving the video to the caller.
        View row = game.row((ListView) box.findViewById(R.id.listGacha), 0);
        game.tap(row.findViewById(R.id.secretbox_open_btn));
        game.waitFor(LDPopConfirmation.class, 5000);
        game.click(R.id.btnConfirm2);
    }

    /** The draw's video plays its placeholder to the end. */
    private static void watchTheVideo(GameDriver game) {
        LDVideoSecretBox video = game.waitFor(LDVideoSecretBox.class, 10000);
        // Robolectric's ShadowMediaPlayer needs media info registered for the exact data source,
        // here the raw resource URI built from the package name and the id of video_secretbox.
        // MediaInfo gives a 500 ms duration and no preparation delay, so the placeholder ends
        // quickly.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + video.getPackageName() + "/raw/" + R.raw.video_secretbox),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // Android makes the video's surface once the screen shows; Robolectric leaves that to the test.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(findView(video.getWindow().getDecorView(), LDVideoView.class)).getFakeSurfaceHolder();
        // Each callback registered on the fake holder is told that the surface now exists, which
        // lets the video view start.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The video screen must still be running at this point, so an end seen later comes from
        // playback.
        assertFalse(video.isFinishing());
        // Either finishing or destroyed counts as the end, since the screen may already be gone
        // when the wait checks it.
        game.waitUntil(d -> video.isFinishing() || video.isDestroyed(), 10000, "the video to end");
    }

    private static View pageShowing(GameDriver game, ViewPager pager, String name) {
        // Waits for a page with the name, then looks it up again to return it.
        game.waitUntil(d -> pageOf(pager, name) != null, 5000, "the page of " + name);
        return pageOf(pager, name);
    }

    private static View pageOf(ViewPager pager, String name) {
        // Returns the first child whose name view shows the given name, or null when no child
        // does.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (name.equals(text(page, R.id.name))) {
                return page;
            }
        }
        return null;
    }
}
