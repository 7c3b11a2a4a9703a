/*
 * Drives the game through GameDriver to the top screen and checks what it shows: the player's
 * status texts, which places stay hidden, and the profile pop reached from the rank info button. A
 * second test, under the "top-screen" scenario, opens the mail, event and campaign pages in turn
 * and checks the screen each one leads to. Between those steps, backToTop returns to the top
 * screen and waits for it to reload. It uses the count of "loginBonus/index" calls as the sign, so
 * each later step reads freshly loaded pages and not the ones from before.
 */
package com.mellelia.lods.en.top;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.objects.LDNews;
import com.mellelia.lods.en.title.LDTabTopObtainableTitles;
import com.mellelia.lods.en.top.fairies2.LDTabTopFairies;

import org.junit.Test;

/** The top screen: the player's status, the profile pop, the mail, the event and campaign pages. */
public class TopScreenTest extends TopGameTest {

    @Test
    public void topScreenShowsTheStatusAndItsHeaderOpensTheProfile() {
        GameDriver game = startGame();
        LDTabTop top = game.toTopScreen();
        assertEquals("Aria", text(top, R.id.player_name));
        assertEquals("123-456-789", text(top, R.id.player_id));
        assertEquals("Rank 42", text(top, R.id.player_title));
        assertEquals("12", text(top, R.id.rank));
        assertEquals("18", text(top, R.id.energy));
        // No alerts, events or campaigns from the stand-in: their places stay hidden.
        assertEquals(View.INVISIBLE, top.findViewById(R.id.btn_mail).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.event_view_pager).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.campaign_view_pager).getVisibility());

        game.click(R.id.btn_info_rank);
        // The pop can open after the click has returned, so the test waits up to 5000 ms for it.
        LDPopTopProfile profile = game.waitFor(LDPopTopProfile.class, 5000);
        // containsAll ignores order and extra entries, so the pop may hold more texts than these
        // ten; the message lists every text found when one is missing.
        assertTrue(texts(profile).toString(), texts(profile).containsAll(java.util.Arrays.asList(
                "Aria", "123-456-789", "Rank 42", "Rank 7", "1,250", "980", "50", "2,500", "Dawn Guard", "Forest Kin")));
    }

    /** Goes back to the top screen and waits until it has reloaded its pages. */
    private static void backToTop(GameDriver game, LDTabTop top) {
        // The count is read before going back, so the wait below can tell a new load from one that
        // had already happened.
        int loads = calls("loginBonus/index");
        game.back();
        // Both conditions are needed: the top screen can be back on top before its reload has been
        // requested.
        await(game, d -> d.top() == top && calls("loginBonus/index") > loads, 5000, "the top screen reloaded");
        // Gives the reloaded pages another 500 ms on the driver before the caller reads them.
        game.run(500);
    }

    @Test
    public void mailEventAndCampaignPagesShowTheStandInsItemsAndOpenTheirScreens() {
        GameDriver.scenario("top-screen");
        GameDriver game = startGame();
        LDTabTop top = game.toTopScreen();
        assertEquals("2", text(top, R.id.mail_cnt));

        game.click(R.id.btn_mail);
        LDPopTopMail mail = game.waitFor(LDPopTopMail.class, 5000);
        ListView alerts = (ListView) mail.findViewById(2131232327);
        assertEquals(2, alerts.getCount());
        assertEquals("A title can be obtained", alerts.getItemAtPosition(1));
        // With a null view, performItemClick acts on position 1, the second alert, whose text was
        // just checked.
        alerts.performItemClick(null, 1, 0);
        game.waitFor(LDTabTopObtainableTitles.class, 5000);
        backToTop(game, top);

        ViewPager events = (ViewPager) top.findViewById(R.id.event_view_pager);
        assertEquals(2, events.getAdapter().getCount());
        // getItem(0) is the first of the two event pages; the tap goes to a view inside its
        // fragment's view, so that view must already be built.
        LDEventFragment event = (LDEventFragment) ((LDEventAdapter) events.getAdapter()).getItem(0);
        game.tap(event.getView().findViewById(R.id.x7f08034e));
        game.waitFor(LDTabTopFairies.class, 5000);
        backToTop(game, top);

        ViewPager campaigns = (ViewPager) top.findViewById(R.id.campaign_view_pager);
        assertEquals(1, campaigns.getAdapter().getCount());
        LDCampaignFragment campaign = (LDCampaignFragment) ((LDCampaignAdapter) campaigns.getAdapter()).getItem(0);
        assertTrue(texts(campaign.getView()).contains("Spring Festival"));
        // The fragment's view wraps the page the user taps.
        game.tap(((ViewGroup) campaign.getView()).getChildAt(0));
        game.waitFor(LDTabNews.class, 5000);
        // Besides opening, the news screen must be on its NEWS_INCENTIVE tab, as LDNews.getTab
        // reports it.
        assertEquals(LDTabNews.NEWS_INCENTIVE, LDNews.getTab());
    }
}
