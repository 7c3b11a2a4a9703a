/*
 * Drives the game through its start-up resource download under named server scenarios and checks
 * what the download screen, its error popup and the disk-backed views show. Each test picks a
 * scenario with GameDriver.scenario before startGame and then waits for LDDownloadActivity. One
 * test switches the scenario mid-way, so the retry gets a different answer from the first attempt.
 * The page helper finds a pager child by its "n /" indicator text rather than by child index. The
 * disk helper builds the attribute set from which the disk views read the name of a downloaded
 * resource.
 */
package com.mellelia.lods.en.services;

import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDSplash;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.expandapk.LDDiskImageView;
import com.mellelia.lods.en.expandapk.LDDiskLinearLayout;
import com.mellelia.lods.en.expandapk.LDDownloadActivity;
import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** The resource download at start, the warrior pages beside it, and the disk views that show what came. */
public class DownloadTest extends ServicesGameTest {

    @Test
    public void startDownloadsTheListedResourcesAndTheDiskViewsShowThem() {
        // Under this scenario every listed resource arrives, so the screen reaches 100% and shows
        // its start button.
        GameDriver.scenario("services-download");
        GameDriver game = startGame();
        LDDownloadActivity download = game.waitFor(LDDownloadActivity.class, 20000);
        // The start button turning visible marks the end of the download; the status group is
        // hidden by then, as checked below.
        game.waitUntil(d -> download.findViewById(R.id.dlStartBtn).getVisibility() == View.VISIBLE, 10000, "the downloads");
        assertEquals("100%", text(download, R.id.download_overall_percent));
        assertEquals(View.GONE, download.findViewById(R.id.dlStatusGroup).getVisibility());
        ViewPager pager = (ViewPager) download.findViewById(R.id.viewPager);
        // getChildAt(0) is the first page before any paging; later lookups go through page(),
        // which matches by indicator text instead of child order.
        assertEquals("Knight", text(pager.getChildAt(0), R.id.warrior_name_textview));
        // The page to the right waits faded out and shrunk, where the transformer leaves it.
        assertEquals(0f, page(pager, 1).getAlpha(), 0.01f);
        assertEquals(0.75f, page(pager, 1).getScaleX(), 0.01f);
        // Passing false jumps straight to page 1 without a smooth scroll, and running 300 ms lets
        // the layout and transformer settle before alpha is read again.
        pager.setCurrentItem(1, false);
        game.run(300);
        assertEquals("Archer", text(page(pager, 1), R.id.warrior_name_textview));
        assertEquals(1f, page(pager, 1).getAlpha(), 0.01f);
        // Pressing start leaves the download screen; toTopScreen then carries the game on to the
        // top screen.
        game.click(R.id.dlStartBtn);

        LDTabTop top = game.toTopScreen();
        // The banner is built by hand on the top screen with a src attribute naming
        // "event_banner". Its drawable must be a bitmap whose first pixel matches exactly, which
        // shows it was decoded from the file the scenario served.
        LDDiskImageView banner = new LDDiskImageView(top, disk(R.attr.src, "event_banner"));
        Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        assertEquals(0xFF0080FF, shown.getPixel(0, 0));
        // Same check for a layout, which takes its downloaded image through the background
        // attribute instead of src.
        LDDiskLinearLayout panel = new LDDiskLinearLayout(top, disk(R.attr.background, "event_panel"));
        assertEquals(0xFFFF4000, ((BitmapDrawable) panel.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void aFailedDownloadOffersRetryAndOkClosesTheGame() {
        // In this scenario the download fails, so a "Connection error" popup comes up instead of
        // the start button and the percent stays at 0%.
        GameDriver.scenario("services-download-missing");
        GameDriver game = startGame();
        LDDownloadActivity download = game.waitFor(LDDownloadActivity.class, 20000);
        LDPopConfirmation error = game.waitFor(LDPopConfirmation.class, 10000);
        assertEquals("Connection error", text(error, R.id.messagebox_title));
        assertEquals("The download failed.", text(error, R.id.text));
        assertEquals("Retry", text(error, R.id.btnConfirm2));
        assertEquals("0%", text(download, R.id.download_overall_percent));

        // btnConfirm2 is Retry. The retry fails the same way and opens a second LDPopConfirmation,
        // while the download screen stays the same instance.
        game.click(R.id.btnConfirm2);
        game.waitUntil(d -> Collections.frequency(d.opened, "LDPopConfirmation") == 2, 10000, "the retry's failure");
        assertSame(download, game.find(LDDownloadActivity.class));
        // btnConfirm1, the popup's other button, ends the game: the splash and the download screen
        // both go away.
        game.click(R.id.btnConfirm1);
        game.waitUntil(d -> d.find(LDSplash.class) == null, 5000, "the game to close");
        assertNull(game.find(LDDownloadActivity.class));
    }

    @Test
    public void backingOutOfTheDownloadErrorClosesTheGame() {
        GameDriver.scenario("services-download-missing");
        GameDriver game = startGame();
        game.waitFor(LDDownloadActivity.class, 20000);
        game.waitFor(LDPopConfirmation.class, 10000);
        // Back on the error popup closes the game with no retry, so only one popup was ever
        // opened.
        game.back();
        game.waitUntil(d -> d.find(LDSplash.class) == null, 5000, "the game to close");
        assertNull(game.find(LDDownloadActivity.class));
        assertEquals(1, Collections.frequency(game.opened, "LDPopConfirmation"));
    }

    @Test
    public void aRetryWithTheFileBackFetchesWhatTheFailureCancelledAndFinishes() {
        // Starts under a failing scenario, then switches to services-download-back before pressing
        // Retry. The retry therefore finds the file, fetches again what the failed attempt
        // cancelled, and reaches 100%.
        GameDriver.scenario("services-download-retry");
        GameDriver game = startGame();
        LDDownloadActivity download = game.waitFor(LDDownloadActivity.class, 20000);
        game.waitFor(LDPopConfirmation.class, 10000);
        GameDriver.scenario("services-download-back");
        game.click(R.id.btnConfirm2);
        game.waitUntil(d -> download.findViewById(R.id.dlStartBtn).getVisibility() == View.VISIBLE, 10000, "the start button");
        assertEquals("100%", text(download, R.id.download_overall_percent));
    }

    @Test
    public void downloadedResourcesAreSkippedAtTheNextStartUnlessTheListNamesANewerCopy() {
        // The first run downloads everything and goes home, and the second start must not open the
        // download screen at all. The third start, under a list naming a newer copy, opens the
        // download screen again.
        GameDriver.scenario("services-download");
        GameDriver first = startGame();
        first.waitFor(LDDownloadActivity.class, 20000);
        first.waitUntil(d -> d.top().findViewById(R.id.dlStartBtn).getVisibility() == View.VISIBLE, 10000, "the downloads");
        first.click(R.id.dlStartBtn);
        first.toTopScreen();
        first.home();

        GameDriver second = startGame();
        second.toTopScreen();
        assertFalse(second.opened.contains("LDDownloadActivity"));
        second.home();

        GameDriver.scenario("services-download-updated");
        GameDriver third = startGame();
        LDDownloadActivity download = third.waitFor(LDDownloadActivity.class, 20000);
        // The intent carries 2 as the total and 1 as already done, so only the newer copy is
        // fetched again before the percent reaches 100%.
        assertEquals(2, download.getIntent().getIntExtra(LDDownloadActivity.INTENT_TOTAL_SIZE, 0));
        assertEquals(1, download.getIntent().getIntExtra(LDDownloadActivity.INTENT_DONE_COUNT, 0));
        third.waitUntil(d -> "100%".equals(text(download, R.id.download_overall_percent)), 10000, "the newer copy");
    }

    /** The page the pager shows for that position. */
    static View page(ViewPager pager, int position) {
        // Pages are matched by indicator text, which starts with the 1-based position and " /";
        // for example, position 1 looks for "2 /". Child order is not taken to match position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (text(child, R.id.warrior_page_indicator).startsWith((position + 1) + " /")) {
                return child;
            }
        }
        // Reached when no current child of the pager shows that position, for example a page
        // beyond those kept beside the current one.
        throw new AssertionError("no page " + position);
    }

    /** The attributes a layout gives a disk view that names a downloaded resource. */
    static AttributeSet disk(int attr, String name) {
        // Robolectric's builder makes an AttributeSet holding only this attribute, with the
        // resource name as its string value, as an inflated layout would pass it.
        return Robolectric.buildAttributeSet().addAttribute(attr, name).build();
    }
}
