/*
 * Checks the settings screen and the pages reached from it through the game driver, comparing what
 * the screens show with the local settings store and with the parameters of requests sent to the
 * server. A named scenario, set before the action it affects, changes what the game meets, as the
 * refused guild setting, the policy, the locked transfer and the saved passcode show. The tests
 * cover sound and notification toggles and whether they last, the automatic dungeon mode,
 * accepting the policy and renaming with an item. They also cover creating and using a transfer
 * passcode, and linking, unlinking and taking over data through an external ID site.
 */
package com.mellelia.lods.en.menu;

import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.LDPopChangeName;
import com.mellelia.lods.en.LDPopCreateTransferPasscode;
import com.mellelia.lods.en.LDPopPolicy;
import com.mellelia.lods.en.LDPopTopSettingsTransferDataConfirm;
import com.mellelia.lods.en.LDTabMenu;
import com.mellelia.lods.en.LDTabMenuSettings;
import com.mellelia.lods.en.LDTabMenuSettingsTransferData;
import com.mellelia.lods.en.LDTabMenuSettingsTransferDataComplete;
import com.mellelia.lods.en.LDTabMenuSettingsTransferDataId;
import com.mellelia.lods.en.LDTabMenuTransferRestart;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.inventory.LDPopTopInventoryItemDetail;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.klabid.LDTabMenuSettingsKLabID;
import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;

import java.util.List;

/** Settings: sound and notifications, the automatic modes, the policy, and moving the data to another device or linking it to an ID. */
public class SettingsTest extends MenuGameTest {

    /**
     * Shared entry point: the menu, then Consents in the others pop-up, which leads to the
     * settings tab returned here.
     */
    private LDTabMenuSettings openSettings() {
        openMenu();
        others(R.id.btnConsents);
        return front(LDTabMenuSettings.class);
    }

    @Test
    public void soundAndNotificationSettingsAreKeptWhenTheSettingsOpenAgain() {
        LDTabMenuSettings settings = openSettings();
        // Sound and notifications start on, shown by their buttons being selected.
        assertTrue(settings.findViewById(R.id.menu_settings_sound).isSelected());
        assertTrue(settings.findViewById(R.id.menu_settings_notification).isSelected());
        // A single click on sound clears both the background music and the sound effect flags in
        // the store, while notifications have a flag of their own.
        game.click(R.id.menu_settings_sound);
        game.click(R.id.menu_settings_notification);
        assertFalse(MainSettingDAO.isBgMusicOn());
        assertFalse(MainSettingDAO.isSoundEffectsOn());
        assertFalse(MainSettingDAO.isNotificationFlg());

        // Reopening settings checks that the off state is read back when the screen shows again,
        // not only held on the buttons of the screen just closed.
        game.back();
        front(LDTabMenu.class);
        others(R.id.btnConsents);
        LDTabMenuSettings again = front(LDTabMenuSettings.class);
        assertFalse(again.findViewById(R.id.menu_settings_sound).isSelected());
        assertFalse(again.findViewById(R.id.menu_settings_notification).isSelected());
    }

    @Test
    public void aGuildInviteSettingTheServerRefusesStaysAsTheButtonShows() {
        LDTabMenuSettings settings = openSettings();
        assertTrue(settings.findViewById(R.id.menu_settings_guild).isSelected());
        // Set while settings are already open, so it governs the save that the next click sends.
        GameDriver.scenario("menu-guild-invite-error");
        game.click(R.id.menu_settings_guild);
        assertEquals("Settings cannot be saved now.", acknowledgement());
        // The save request carried allowToInviteToGuild as 2, yet after the refusal the button
        // stays selected and the stored flag stays on.
        assertEquals("2", lastSent("setting/save").get("allowToInviteToGuild"));
        assertTrue(settings.findViewById(R.id.menu_settings_guild).isSelected());
        assertTrue(MainSettingDAO.isGuildInvite());
    }

    @Test
    public void autoDungeonForcesTheRapidAnimationLocksItsTabsAndTellsTheServer() {
        LDTabMenuSettings settings = openSettings();
        // Tab 1 of the auto-battle control sends auto for the loop quest, stores the eternal
        // dungeon flag as 1 and sets the animation flag to 2. The third button of the speed group
        // is then selected and the first stops being clickable.
        game.tapTab(R.id.menu_settings_auto_battle, 1);
        assertEquals("auto", lastSent("player/settings").get("loop_quest_auto_setting"));
        assertEquals(1, MainSettingDAO.getAutoEternalDungeonFlag());
        assertEquals(2, MainSettingDAO.getAnimationFlg());
        ViewGroup speed = (ViewGroup) settings.findViewById(R.id.menu_settings_animation_speed);
        assertTrue(speed.getChildAt(2).findViewById(R.id.button).isSelected());
        assertFalse(speed.getChildAt(0).isClickable());

        // Tab 0 sends normal and makes the speeds clickable again, but the animation flag stays at
        // 2 instead of going back to its earlier value.
        game.tapTab(R.id.menu_settings_auto_battle, 0);
        assertEquals("normal", lastSent("player/settings").get("loop_quest_auto_setting"));
        assertTrue(speed.getChildAt(0).isClickable());
        assertEquals(2, MainSettingDAO.getAnimationFlg());
    }

    @Test
    public void policyMustBeAcceptedBeforeTheGameGoesOn() {
        // Under this scenario a fresh game stops on the policy pop-up before reaching the top
        // screen.
        GameDriver.scenario("menu-policy");
        game = startGame();
        LDPopPolicy policy = game.waitFor(LDPopPolicy.class, 20000);
        WebView page = (WebView) policy.findViewById(R.id.policy_web);
        // The policy loads from the game server with id 1 and version 2.11. The loaded URL is also
        // the assertion's message, so a mismatch prints it.
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().startsWith("http://prod.en.game-api.example/main_android.php/webview/index?id=1&version=2.11&"));
        // Back does nothing here: the pop-up is not finishing, so the policy cannot be skipped.
        policy.onBackPressed();
        assertFalse(policy.isFinishing());

        // Agreeing with the box unticked shows the must-agree message and sends no agreement. Its
        // button dismisses the message and leaves the policy in front.
        game.click(R.id.agreement_btn);
        assertEquals(policy.getString(R.string.const_api_require_agree_to_eula), acknowledgement());
        game.click(R.id.btnMB1);
        front(LDPopPolicy.class);
        assertTrue(sent("player/agree_to_terms").isEmpty());

        ((CheckBox) policy.findViewById(R.id.accept_agree)).setChecked(true);
        // With the box ticked the agreement goes out with agree as 1, and the game continues to
        // the top screen.
        game.click(R.id.agreement_btn);
        game.waitFor(LDTabTop.class, 20000);
        assertEquals("1", lastSent("player/agree_to_terms").get("agree"));
    }

    @Test
    public void aNameTicketChangesTheNameAfterConfirmingAndRefusesAnEmptyName() {
        GameDriver.scenario("menu-rename");
        openMenu();
        game.click(R.id.menuInventoryButton);
        front(LDTabMenuInventoryItems.class);
        // Under the menu-rename scenario the first inventory row is the item that opens the rename
        // pop-up from its detail page.
        clickInRow(R.id.inventoryItemsView, 0, R.id.ld_inventory_item_container);
        front(LDPopTopInventoryItemDetail.class);
        game.click(R.id.useBtn);

        LDPopChangeName rename = front(LDPopChangeName.class);
        assertEquals("Aria", text(rename, R.id.TextViewUserName));
        // A name of spaces only is refused with the input error, and back from that message
        // returns to the rename pop-up.
        type(R.id.editTextUserName, "   ");
        game.click(R.id.buttonModify);
        assertEquals(rename.getString(R.string.PopCharacterNameInputTextError), acknowledgement());
        game.back();
        front(LDPopChangeName.class);

        // the name is confirmed and sent without its surrounding spaces
        type(R.id.editTextUserName, "  Nova ");
        // The confirmation quotes the trimmed name. Confirming sends item 501 with Nova as the
        // name, and the success message is shown.
        game.click(R.id.buttonModify);
        LDPopConfirmation confirm = front(LDPopConfirmation.class);
        assertEquals("Change your name to Nova?", text(confirm, R.id.text));
        game.click(R.id.btnConfirm2);
        assertEquals(rename.getString(R.string.inventory_change_player_name), acknowledgement());
        assertEquals("Nova", lastSent("itembox/use").get("name"));
        assertEquals("501", lastSent("itembox/use").get("item_id"));
    }

    /**
     * Opens the transfer page from settings and waits until its input form is visible, so callers
     * can act on the form at once.
     */
    private LDTabMenuSettingsTransferData openTransfer() {
        openSettings();
        game.click(R.id.menu_settings_transfer);
        LDTabMenuSettingsTransferData transfer = front(LDTabMenuSettingsTransferData.class);
        game.waitUntil(d -> transfer.findViewById(R.id.input_settings_transfer).getVisibility() == View.VISIBLE, 5000, "the transfer form");
        return transfer;
    }

    @Test
    public void aPasscodeMadeForTransferShowsTheIdAndLeadsToTheIdPage() {
        LDTabMenuSettingsTransferData transfer = openTransfer();
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.save_setting_passcode).getVisibility());
        // The save label opens the passcode pop-up. abc123 has six characters, which is accepted,
        // while the next test shows five refused.
        game.click(R.id.lbl_save_passcode);
        front(LDPopCreateTransferPasscode.class);
        type(R.id.editText1, "abc123");
        game.click(R.id.PopCreateTransferPasscodeButtonDecide);

        LDTabMenuSettingsTransferDataComplete complete = front(LDTabMenuSettingsTransferDataComplete.class);
        assertEquals("abc123", lastSent("transfer/save").get("password"));
        // The save carries the passcode and is_another_device as 0. The completion screen shows
        // the ID in groups of three, along with the passcode.
        assertEquals("0", lastSent("transfer/save").get("is_another_device"));
        assertEquals("123-456-789", text(complete, R.id.input_transfer_id));
        assertEquals("abc123", text(complete, R.id.input_transfer_password));

        // Back from the completion screen leads to the ID page, not to the form, and that page
        // shows the same ID and passcode.
        game.back();
        LDTabMenuSettingsTransferDataId id = front(LDTabMenuSettingsTransferDataId.class);
        assertEquals("123-456-789", text(id, R.id.input_transfer_id));
        assertEquals("abc123", text(id, R.id.input_transfer_password));
    }

    @Test
    public void aPasscodeShorterThanSixIsRefusedAndNothingIsSaved() {
        LDTabMenuSettingsTransferData transfer = openTransfer();
        game.click(R.id.lbl_save_passcode);
        front(LDPopCreateTransferPasscode.class);
        // Five characters are refused with the no-passcode error, and no save request goes out.
        type(R.id.editText1, "12345");
        game.click(R.id.PopCreateTransferPasscodeButtonDecide);
        assertEquals(transfer.getString(R.string.create_transfer_error_no_passcode_message), acknowledgement());
        assertTrue(sent("transfer/save").isEmpty());
    }

    @Test
    public void aSavedPasscodeOpensTheIdPageWhoseCancelReturnsToTheForm() {
        GameDriver.scenario("menu-transfer-saved");
        openSettings();
        game.click(R.id.menu_settings_transfer);
        // With a passcode already saved, opening transfer goes straight to the ID page instead of
        // the form.
        LDTabMenuSettingsTransferDataId id = front(LDTabMenuSettingsTransferDataId.class);
        assertEquals("123-456-789", text(id, R.id.input_transfer_id));
        assertEquals("abc123", text(id, R.id.input_transfer_password));

        GameDriver.scenario("");
        game.click(R.id.btn_cancel_transfer);
        LDTabMenuSettingsTransferData form = front(LDTabMenuSettingsTransferData.class);
        // Cancelling sends exactly one cancel request and returns to the form, whose input is then
        // awaited as in openTransfer.
        assertEquals(1, sent("transfer/cancel").size());
        game.waitUntil(d -> form.findViewById(R.id.input_settings_transfer).getVisibility() == View.VISIBLE, 5000, "the form");
    }

    @Test
    public void aLockedTransferShowsWhyAndOffersNoInput() {
        GameDriver.scenario("menu-transfer-locked");
        LDTabMenuSettingsTransferData transfer = openTransfer();
        // In the locked state the passcode entry is hidden and the lock message shown in its place
        // carries the server's text.
        assertEquals(View.GONE, transfer.findViewById(R.id.layout_enter_transfer_passcode).getVisibility());
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.locked_message_detail).getVisibility());
        assertEquals("Too many wrong passcodes. Try again tomorrow.", text(transfer, R.id.locked_message_detail));
    }

    @Test
    public void transferringAnotherAccountsDataAsksToConfirmThenRestartsTheGame() {
        LDTabMenuSettingsTransferData transfer = openTransfer();
        // Transfer with both fields empty gives the ID-or-passcode error, and back closes that
        // message.
        game.click(R.id.btnTransfer);
        assertEquals(transfer.getString(R.string.settings_tab_transfer_id_or_passcode_error), acknowledgement());
        game.back();

        // The ID is typed as nine digits. The confirmation and the execute request both carry it
        // grouped as 987-654-321.
        type(R.id.input_userid, "987654321");
        type(R.id.input_password, "secret");
        game.click(R.id.btnTransfer);
        LDPopTopSettingsTransferDataConfirm confirm = front(LDPopTopSettingsTransferDataConfirm.class);
        assertEquals("Transfer the data of ID 987-654-321 to this device?", text(confirm, R.id.postPopTopTransferConfirmContent));
        game.click(R.id.postPopTopTransferConfirmOkBtn);

        LDTabMenuTransferRestart restart = front(LDTabMenuTransferRestart.class);
        assertEquals("987-654-321", lastSent("transfer/execute").get("code"));
        assertEquals("secret", lastSent("transfer/execute").get("password"));
        // getUser requests are counted before back is pressed. Back finishes the restart screen,
        // and the game reaches the top screen after exactly one more getUser.
        int users = sent("api/getUser").size();
        game.back();
        game.waitFor(LDTabTop.class, 20000);
        assertTrue(restart.isFinishing());
        assertEquals(users + 1, sent("api/getUser").size());
    }

    @Test
    public void idLinkPageShowsItsHelpAndSendsThePlayerToTheIdSiteToLink() {
        GameDriver.scenario("menu-klabid");
        openSettings();
        game.click(R.id.menu_settings_transfer);
        LDTabMenuSettingsKLabID link = front(LDTabMenuSettingsKLabID.class);
        assertEquals(View.VISIBLE, link.findViewById(R.id.llClickContainerGeneral).getVisibility());
        assertEquals("Passcodes can still be used until March.", text(link, R.id.tv_passCode_detail));

        game.click(R.id.HelpFrame);
        // The help frame fetches the titles of category 38 and lists a single notice, whose title
        // is then shown.
        game.waitUntil(d -> ((ViewGroup) link.findViewById(R.id.list_notices_item_container)).getChildCount() == 1, 5000, "the help");
        assertEquals("38", lastSent("faq/view_titles").get("category_id"));
        assertEquals("What is an ID link?", text(link, R.id.notices_title));

        press(R.id.BtnProceed);
        // The ID site opens in another app. Its address carries the redirect scheme, code as the
        // response type and a non-empty state.
        Uri site = startedOutside(link).getData();
        assertEquals("www.id.klabgames.net", site.getHost());
        assertEquals("gameidlink://", site.getQueryParameter("redirect_uri"));
        assertEquals("code", site.getQueryParameter("response_type"));
        assertFalse(site.getQueryParameter("state").isEmpty());

        // The transfer-data button leads from the ID link page to the passcode transfer form.
        game.click(R.id.BtnTransferData);
        front(LDTabMenuSettingsTransferData.class);
    }

    @Test
    public void anIdLinksUnlinksAndTakesOverTheDataWithTheCodeTheIdSiteSendsBack() {
        GameDriver.scenario("menu-klabid");
        openSettings();
        game.click(R.id.menu_settings_transfer);
        front(LDTabMenuSettingsKLabID.class);
        // The list of intents started outside the game is taken before any button is pressed and
        // given to backFromIdSite with the code the site returns each time.
        List<Intent> sites = otherApps();

        game.click(R.id.BtnProceed);
        // Linking sends the returned code, code1, to link_account as auth_code, and the success
        // message is then dismissed.
        backFromIdSite(sites, "code1");
        assertEquals("Your game data is now linked to your ID.", acknowledgement());
        assertEquals("code1", lastSent("player_takeover/link_account").get("auth_code"));
        game.click(R.id.btnMB1);
        front(LDTabMenuSettingsKLabID.class);

        game.click(R.id.BtnUnlinkGeneral);
        // Unlinking takes the same round trip with code2, sent to unlink_account.
        backFromIdSite(sites, "code2");
        assertEquals("Your game data is no longer linked to your ID.", acknowledgement());
        assertEquals("code2", lastSent("player_takeover/unlink_account").get("auth_code"));
        game.click(R.id.btnMB1);
        front(LDTabMenuSettingsKLabID.class);

        // Taking over the data asks for two confirmations before the site opens. Its code, code3,
        // goes to process_takeover, and the game moves to the restart screen.
        game.click(R.id.BtnLinkGeneral);
        front(LDPopConfirmation.class);
        game.click(R.id.btnConfirm2);
        front(LDPopConfirmation.class);
        game.click(R.id.btnConfirm2);
        front(LDTabMenuSettingsKLabID.class);
        backFromIdSite(sites, "code3");
        front(LDTabMenuTransferRestart.class);
        assertEquals("code3", lastSent("player_takeover/process_takeover").get("auth_code"));
    }
}
