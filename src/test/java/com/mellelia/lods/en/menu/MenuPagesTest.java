/*
 * Drives the menu through the game driver and checks each page it opens. These are the tab screens
 * behind its buttons and the others pop-up, the tap sound and its setting, and the FAQ categories,
 * titles and pages with the ids their requests carry. It also covers the tips and licence web
 * views, the full-screen game page from the naming tutorial, and the retry offered when a web page
 * fails. Each test alternates an action with a wait for the expected screen in front, so no step
 * acts on the screen it has just left.
 */
package com.mellelia.lods.en.menu;

import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDFullWebView;
import com.mellelia.lods.en.LDPopMenu;
import com.mellelia.lods.en.LDTabMenu;
import com.mellelia.lods.en.LDTabMenuAttacks;
import com.mellelia.lods.en.LDTabMenuFriendList;
import com.mellelia.lods.en.LDTabMenuOtherQandA;
import com.mellelia.lods.en.LDTabMenuSafeChests;
import com.mellelia.lods.en.LDTabMenuSettings;
import com.mellelia.lods.en.LDTabMenuSocialFacebookNew;
import com.mellelia.lods.en.LDTabTopHelpTitles;
import com.mellelia.lods.en.LDTabTutorialTypeName;
import com.mellelia.lods.en.LDTabTutorialVideoOpening;
import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.LDGlobals;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The menu and its pages: the FAQ from the server, the web views and their error path. */
public class MenuPagesTest extends MenuGameTest {

    @Test
    public void menuOpensEachOfItsPages() {
        openMenu();
        // Each row holds the button to touch, then, for the two reached through the others pop-up,
        // the pop-up's button, and last the index into pages of the screen expected. So {
        // menuButtonOthers, btnConsents, 3 } touches Others, clicks Consents and expects pages[3],
        // the settings tab.
        int[][] buttons = {
                { R.id.menuMedalExchangeButton, 0 }, { R.id.menuAttacksMade, 1 }, { R.id.menuFriendListButton, 2 },
                { R.id.menuButtonOthers, R.id.btnConsents, 3 }, { R.id.menuButtonOthers, R.id.btnOtherQandA, 4 } };
        Class<?>[] pages = { LDTabMenuSocialFacebookNew.class, LDTabMenuAttacks.class, LDTabMenuFriendList.class,
                LDTabMenuSettings.class, LDTabMenuOtherQandA.class };
        for (int[] button : buttons) {
            // a finger's touch, which reaches the button only where it shows above the footer
            game.touch(game.top().findViewById(button[0]));
            // Only three-entry rows go through the pop-up, which must be in front before its inner
            // button can be clicked.
            if (button.length == 3) {
                front(LDPopMenu.class);
                game.click(button[1]);
            }
            // The last entry is the page index whatever the row's length, so two- and three-entry
            // rows share this lookup.
            Class<?> page = pages[button[button.length - 1]];
            game.waitUntil(d -> page.isInstance(d.top()), 10000, page.getSimpleName());
            if (page == LDTabMenuSocialFacebookNew.class) {
                // The invite page ignores the back key until the platform's status has come.
                game.waitUntil(d -> text(d.top(), R.id.label_social_point_detail).length() > 0, 5000, "the invite status");
            }
            // Waiting for the menu in front again matters because the next touch looks its button
            // up on game.top(), which would otherwise still be the page just left.
            game.back();
            front(LDTabMenu.class);
        }
    }

    @Test
    public void aTapPlaysItsSoundEffectUnlessTheSoundSettingIsOff() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every player created from here on reports a 60000 ms duration with no preparation delay,
        // so the effect is still playing when isPlaying is checked, and the listener records each
        // player made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openMenu();
        protectPointsInTheSafeChest();
        // Opening the menu and confirming the chest create exactly one player, and its source is
        // the shop_buy sound.
        assertEquals(1, players.size());
        assertEquals(R.raw.shop_buy, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());

        game.back();
        front(LDTabMenu.class);
        others(R.id.btnConsents);
        front(LDTabMenuSettings.class);
        // This click turns sound off; SettingsTest shows the same click clearing both the music
        // and the sound effect flags.
        game.click(R.id.menu_settings_sound);
        game.back();
        front(LDTabMenu.class);
        protectPointsInTheSafeChest();
        // The count is still 1, so with sound off the second confirmation tap creates no player at
        // all.
        assertEquals(1, players.size());
    }

    /** From the menu: the safe chests, and their button that protects the player's points. */
    private void protectPointsInTheSafeChest() {
        game.click(R.id.menuSafeChestsButton);
        LDTabMenuSafeChests chests = front(LDTabMenuSafeChests.class);
        // The confirmation is clicked only once the legendary coin count shows text, so the chest
        // screen has its data before the tap.
        game.waitUntil(d -> !text(chests, R.id.tab_menu_safe_chests_text_view_number_of_legendary_coin).isEmpty(), 5000, "the chest");
        game.click(R.id.tab_menu_safe_chests_confirmation_button);
    }

    @Test
    public void faqCategoriesTitlesAndPageComeFromTheServer() {
        openMenu();
        others(R.id.btnOtherQandA);
        LDTabMenuOtherQandA categories = front(LDTabMenuOtherQandA.class);
        // The null check lets the wait poll before the category list exists. It ends once the
        // list's adapter holds the three categories.
        game.waitUntil(d -> categories.findViewById(R.id.other_top_04) != null
                && ((android.widget.ListView) categories.findViewById(R.id.other_top_04)).getAdapter().getCount() == 3, 5000, "categories");

        clickInRow(R.id.other_top_04, 0, R.id.faq_container);
        LDTabTopHelpTitles titles = front(LDTabTopHelpTitles.class);
        game.waitUntil(d -> "Getting started".equals(text(titles, R.id.lod_ui_guild_subtitle)), 5000, "category name");
        // Opening row 0 asks the server for that category's titles with category_id 10, and the
        // titles screen shows the category's name.
        assertEquals("10", lastSent("faq/title").get("category_id"));

        // The first title opens the question's page in another LDTabMenuOtherQandA screen, filled
        // from a page request with faq_id 101.
        clickInRow(R.id.lod_ui_tab_help_questions_content, 0, R.id.faq_container);
        LDTabMenuOtherQandA page = front(LDTabMenuOtherQandA.class);
        game.waitUntil(d -> "Finish quests to gain experience.".equals(text(page, R.id.other_top_02_content)), 5000, "faq page");
        assertEquals("How do I level up?", text(page, R.id.other_top_01_title));
        assertEquals("101", lastSent("faq/page").get("faq_id"));
    }

    @Test
    public void aCategoryWithSubcategoriesListsThemAndEachLeadsToItsTitlesAndPages() {
        openMenu();
        others(R.id.btnOtherQandA);
        LDTabMenuOtherQandA categories = front(LDTabMenuOtherQandA.class);
        ListView list = (ListView) categories.findViewById(R.id.other_top_04);
        game.waitUntil(d -> list.getAdapter().getCount() == 3, 5000, "categories");

        // Row 1 is opened through its arrow button and lists its two subcategories, in the same
        // titles screen that row 0 filled with questions.
        clickInRow(R.id.other_top_04, 1, R.id.arrowButton);
        LDTabTopHelpTitles children = front(LDTabTopHelpTitles.class);
        ListView childList = (ListView) children.findViewById(R.id.lod_ui_tab_help_questions_content);
        // The subcategories come with the category, not from the titles the server sends.
        game.waitUntil(d -> childList.getAdapter().getCount() == 2, 5000, "subcategories");
        assertEquals("Revenge", text(row(childList, 1), R.id.faq_title));

        clickInRow(R.id.lod_ui_tab_help_questions_content, 0, R.id.faq_container);
        LDTabMenuFAQTitles titles = front(LDTabMenuFAQTitles.class);
        // Choosing a subcategory opens a separate titles screen. The wait is on the sent
        // category_id, 21, so the list is read only after that request.
        game.waitUntil(d -> "21".equals(lastSent("faq/title").get("category_id")), 5000, "the subcategory's titles");
        ListView titleList = (ListView) titles.findViewById(R.id.ld_faq_titles);
        // The adapter can still be null when the screen first shows, hence the check before
        // counting.
        game.waitUntil(d -> titleList.getAdapter() != null && titleList.getAdapter().getCount() == 2, 5000, "titles");
        assertEquals("What are warriors?", text(row(titleList, 1), R.id.ld_text));

        // The item click is made on the list itself at position 1, the second title, and its page
        // request carries faq_id 102.
        titleList.performItemClick(row(titleList, 1), 1, 0);
        LDTabMenuFAQPage page = front(LDTabMenuFAQPage.class);
        game.waitUntil(d -> "Finish quests to gain experience.".equals(text(page, R.id.ld_text)), 5000, "the page");
        assertEquals("102", lastSent("faq/page").get("faq_id"));
    }

    @Test
    public void tipsLoadFromTheGameServerAndLicencesFromTheApp() {
        openMenu();
        others(R.id.btnTips);
        WebView tips = (WebView) front(LDTabWebView.class).findViewById(R.id.web_tab);
        // The tips page loads from the game server with id 2, version 2.11 and the player's viewer
        // id appended. The whole address is compared.
        assertEquals("http://prod.en.game-api.example/main_android.php/webview/index?id=2&version=2.11&opensocial_viewer_id="
                + LDGlobals.getOpenSocialViewerId(), shadowOf(tips).getLastLoadedUrl());
        // Back leaves the tips for the menu, where the others pop-up opens again for the licences.
        game.back();

        others(R.id.btnOssLicense);
        WebView licences = (WebView) front(LDTabWebView.class).findViewById(R.id.web_tab);
        // The licences load from a file in the app's assets, not from the server.
        assertEquals("file:///android_asset/oss_license.html", shadowOf(licences).getLastLoadedUrl());
    }

    @Test
    public void theNamePagesLinkOpensTheGamePageFullScreenAndItsButtonClosesIt() {
        // A fresh game under this scenario opens on the tutorial, and the next two waits take it
        // from the opening video to the name page.
        GameDriver.scenario("tutorial-new");
        game = startGame();
        // The player touches the opening video to go on to the name page.
        game.waitFor(LDTabTutorialVideoOpening.class, 20000).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        game.waitFor(LDTabTutorialTypeName.class, 20000);
        // Tapping the user name label opens the full-screen web view, loaded with the same id,
        // version and viewer id as the tips page.
        game.click(R.id.label_user_name);
        LDFullWebView full = front(LDFullWebView.class);
        WebView web = (WebView) full.findViewById(R.id.ld_full_webview_wv);
        assertEquals("http://prod.en.game-api.example/main_android.php/webview/index?id=2&version=2.11&opensocial_viewer_id="
                + LDGlobals.getOpenSocialViewerId(), shadowOf(web).getLastLoadedUrl());
        // The prev button closes the full-screen view and leaves the name page in front again.
        game.click(R.id.prev);
        front(LDTabTutorialTypeName.class);
    }

    @Test
    public void aPageThatFailsToLoadOffersARetryThatReloadsIt() {
        openMenu();
        others(R.id.btnTips);
        LDTabWebView screen = front(LDTabWebView.class);
        WebView web = (WebView) screen.findViewById(R.id.web_tab);
        // The load error is raised by calling the web view client's onReceivedError directly, with
        // an error code, a message and the last loaded URL. game.run(300) then gives the screen
        // time to show its pop-up.
        shadowOf(web).getWebViewClient().onReceivedError(web, -8, "connection refused", shadowOf(web).getLastLoadedUrl());
        game.run(300);
        // Tips ask for the retry-only pop-up and the error's own message.
        assertEquals(screen.getString(R.string.cmn_ng_network_rest_error), acknowledgement());
        // The pop-up's first button is the retry. After it the tips screen is still in front and
        // the web view has been reloaded exactly once.
        game.click(R.id.btnMB1);
        front(LDTabWebView.class);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
