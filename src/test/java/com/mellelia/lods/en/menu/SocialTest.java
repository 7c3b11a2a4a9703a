/*
 * Checks the invite screen opened from the menu's medal exchange button, its platform tabs and
 * what each share or invite hands to other apps. Each tab change asks the server for that
 * platform's status, so tests wait for the social_platform value sent before reading the tab's
 * buttons. The Facebook and Twitter actions, from the invite screen and from settings, must end
 * with the same screen in front, no incentive request and the Twitter sign-in flag off.
 */
package com.mellelia.lods.en.menu;

import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.LDTabMenuSettings;
import com.mellelia.lods.en.LDTabMenuSocialFacebookNew;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.db.dao.MainSettingDAO;

import org.junit.Test;

/** Social: the invite page per platform, and Facebook and Twitter through their stand-ins. */
public class SocialTest extends MenuGameTest {

    /**
     * Waits for the status text, which appears once the first status request has been answered,
     * before handing the screen to the test.
     */
    private LDTabMenuSocialFacebookNew openInvite() {
        openMenu();
        game.click(R.id.menuMedalExchangeButton);
        LDTabMenuSocialFacebookNew invite = front(LDTabMenuSocialFacebookNew.class);
        game.waitUntil(d -> "Invite friends and earn social points.".equals(text(invite, R.id.label_social_point_detail)), 5000, "the status");
        return invite;
    }

    @Test
    public void invitePageAsksTheStatusOfEachPlatformAndShowsItsButton() {
        LDTabMenuSocialFacebookNew invite = openInvite();
        // The first tab asks for platform 2 and shows the Facebook invite button.
        assertEquals("2", lastSent("viral/getStatus").get("social_platform"));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.TopTab_Menu_Facebook_Invite).getVisibility());
        int[] platforms = { 1, 3, 4 };
        int[] buttons = { R.id.SignInButton, R.id.TopTab_Menu_Market_Invite, R.id.TopTab_Menu_Mail_MessageInvite };
        // Tab k asks for platforms[k - 1] and shows buttons[k - 1]. Tab 3, for example, waits for
        // platform 4 and checks the mail invite, while the Facebook button stays hidden on each.
        for (int tab = 1; tab <= 3; tab++) {
            game.tapTab(R.id.Toptab_Menu_Child_Tab_Container, tab);
            String platform = String.valueOf(platforms[tab - 1]);
            game.waitUntil(d -> platform.equals(lastSent("viral/getStatus").get("social_platform")), 5000, "platform " + platform);
            assertEquals(View.VISIBLE, invite.findViewById(buttons[tab - 1]).getVisibility());
            assertEquals(View.GONE, invite.findViewById(R.id.TopTab_Menu_Facebook_Invite).getVisibility());
        }
    }

    @Test
    public void reviewAndMailInvitesHandTheStoreLinkAndTheMailToOtherApps() {
        LDTabMenuSocialFacebookNew invite = openInvite();
        game.tapTab(R.id.Toptab_Menu_Child_Tab_Container, 2);
        // The store invite starts an intent that carries another in EXTRA_INTENT, and that inner
        // intent holds the game's store page.
        press(R.id.TopTab_Menu_Market_Invite);
        Intent store = startedOutside(invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.mellelia.lods.en", store.getDataString());

        game.tapTab(R.id.Toptab_Menu_Child_Tab_Container, 3);
        // The mail tab's status must arrive before its button is pressed.
        game.waitUntil(d -> "4".equals(lastSent("viral/getStatus").get("social_platform")), 5000, "the mail status");
        press(R.id.TopTab_Menu_Mail_MessageInvite);
        Intent mail = startedOutside(invite).getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail is an ACTION_SEND with a fixed subject and a text giving the player's grouped
        // ID.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Play with me", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My player ID is 123-456-789.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookAndTwitterSharesEndAsCancelledAndGiveNoIncentive() {
        LDTabMenuSocialFacebookNew invite = openInvite();
        game.click(R.id.social_friendsShareBtn);
        // Each attempt gets 500 ms to end. Afterwards the invite screen is still on top and no
        // incentive was requested.
        game.run(500);
        game.tapTab(R.id.Toptab_Menu_Child_Tab_Container, 1);
        game.waitUntil(d -> "1".equals(lastSent("viral/getStatus").get("social_platform")), 5000, "the Twitter status");
        game.click(R.id.social_friends_animateBtn);
        game.run(500);
        assertTrue(game.top() == invite);
        assertTrue(sent("viral/giveIncentive").isEmpty());
        assertFalse(MainSettingDAO.isTwitterSigninFlg());
    }

    @Test
    public void facebookAndTwitterSignInFromTheSettingsEndAsCancelled() {
        openMenu();
        others(R.id.btnConsents);
        LDTabMenuSettings settings = front(LDTabMenuSettings.class);
        game.click(R.id.btn_facebook_login);
        game.click(R.id.menu_settings_Twitter);
        // Both sign-ins leave settings in front and the Twitter sign-in flag off.
        game.run(500);
        assertTrue(game.top() == settings);
        assertFalse(MainSettingDAO.isTwitterSigninFlg());
    }
}
