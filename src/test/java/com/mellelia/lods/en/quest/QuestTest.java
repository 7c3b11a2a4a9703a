/*
 * Drives the quest screens through a GameDriver, checking each step's views, its pops and the
 * server requests it causes. Each test reaches a mission with openMission, then moves the scene on
 * with tap. tap waits until the mission screen is on top and its private canPress flag, read by
 * reflection in pressable, is true. shown waits for the scene root's first child to hold a view
 * and returns its text. Some tests switch the GameDriver scenario partway through, so the steps
 * after the switch meet a different reply. The invite tests share buyOneSealForGold for the shop
 * pop that a seal invite opens.
 */
package com.mellelia.lods.en.quest;

import static com.mellelia.lods.en.GameDriver.count;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopQuestBossGotItem;
import com.mellelia.lods.en.LDPopQuestCollectionComplete;
import com.mellelia.lods.en.LDPopQuestLevelUp;
import com.mellelia.lods.en.LDPopQuestMissionIncentive;
import com.mellelia.lods.en.LDPopSelectItems;
import com.mellelia.lods.en.LDPopTopBuyCommon;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDModalQuestBossBattle;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation2;
import com.mellelia.lods.en.newQuest.LDTabQuest;
import com.mellelia.lods.en.newQuest.LDTabQuestStory;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The quest: an area's missions, the steps of a mission with their events and pops, the boss. */
public class QuestTest extends GameTest {

    /**
     * Walks one mission in order: an item drop, two friends, a stranger and a warrior, then the
     * level-up, incentive and collection pops, the warrior's battle, and last the boss with its
     * item.
     */
    @Test
    public void questStepsThroughEventsPopsAndTheBoss() {
        GameDriver game = startGame();
        // main is kept so that later waits can compare it with the driver's top screen and tell
        // that the pops over it have closed.
        LDTabTopQuestMain main = openMission(game);

        // Each tap first waits for canPress, so a tap can only advance the scene once the previous
        // step allows it.
        tap(game, main);
        assertEquals("Healing Herb", shown(game, main, R.id.item_name_itemdrop));
        // the step's gain: 40 coins, 5 experience
        assertEquals(main.getString(R.string.multiply_operator_text) + "40", text(main, R.id.exp_animation_coin));
        assertEquals(main.getString(R.string.multiply_operator_text) + "5", text(main, R.id.exp_animation_exp));
        tap(game, main);
        assertEquals("Borin", shown(game, main, R.id.player));
        tap(game, main);
        assertEquals("Cyra", shown(game, main, R.id.player));
        tap(game, main);
        // The stranger's event uses the userName and userAttack views, not the player view the two
        // friends use.
        assertEquals("Dusk", shown(game, main, R.id.userName));
        assertEquals("23,000", text(main, R.id.userAttack));
        // the stranger has 160 tea points, 20 of them from this meeting
        assertEquals("160", text(main, R.id.TEA_POINT_VALUE));
        // The old value is the new one minus this meeting's gain: 160 − 20 = 140.
        assertEquals("140", text(main, R.id.OLD_TEA_POINT_VALUE));
        tap(game, main);
        assertEquals("Grey Lancer", shown(game, main, R.id.unit_name));

        // The three pops come one at a time in a fixed order: level-up, mission incentive,
        // collection complete. Each is awaited by its class and closed with its own button before
        // the next one is expected.
        LDPopQuestLevelUp levelUp = game.waitFor(LDPopQuestLevelUp.class, 5000);
        assertEquals("12", text(levelUp, R.id.quest_level_up_item_current_lv_num));
        assertEquals("13", text(levelUp, R.id.quest_level_up_item_renew_lv_num));
        game.click(R.id.quest_level_up_button_close);
        LDPopQuestMissionIncentive incentive = game.waitFor(LDPopQuestMissionIncentive.class, 5000);
        assertEquals("Iron Key", text(incentive, R.id.quest_mission_incentive_item_name));
        game.click(R.id.quest_mission_incentive_button_ok);
        LDPopQuestCollectionComplete complete = game.waitFor(LDPopQuestCollectionComplete.class, 5000);
        assertEquals("Collection complete!", text(complete, R.id.pop_message_text));
        assertEquals("2", text(complete, R.id.quest_collection_complete_num_1));
        game.click(R.id.quest_collection_complete_button_close);
        // Tapping the scene again only makes sense once all three pops are gone and the mission
        // screen is back on top.
        game.waitUntil(d -> d.top() == main, 5000, "the pops closed");

        // the warrior met on the way fights and joins
        tap(game, main);
        // The warrior's battle opens no pop of its own, so the test polls the request log until
        // unitBattleAfter appears.
        game.waitUntil(d -> GameDriver.requests().contains("fullscreenQuest/unitBattleAfter"), 5000, "unit battle");
        assertEquals("Grey Lancer", shown(game, main, R.id.name));

        // the boss waits, is fought in its modal, drops an item
        tap(game, main);
        assertEquals("Wolf King", shown(game, main, R.id.quest_boss_incident_name));
        assertEquals("The Wolf King awaits.", text(main, R.id.textViewMissionDescription));
        tap(game, main);
        LDModalQuestBossBattle boss = game.waitFor(LDModalQuestBossBattle.class, 5000);
        assertEquals("Wolf King", text(boss, R.id.qe_bossName));
        assertEquals("3,000", text(boss, R.id.qe_bossLife));
        // After the skip button, the item pop is awaited for up to 10000 ms, twice the wait used
        // for the other screens.
        game.click(R.id.skipButton);
        LDPopQuestBossGotItem gotItem = game.waitFor(LDPopQuestBossGotItem.class, 10000);
        assertEquals("Wolf Fang", text(gotItem, R.id.got_item_name));
        // The modal's life display is read after the item pop has opened: the boss went from 3,000
        // to 0.
        assertEquals("0", text(boss, R.id.qe_bossLife));
        assertEquals("The Wolf King falls!", text(main, R.id.textViewMissionDescription));
        game.click(R.id.btn_ok);
        game.waitUntil(d -> d.top() == main, 5000, "the item pop closed");

        String calls = GameDriver.requests();
        // The trailing escaped quote limits the match to the exact bossBattle path, so
        // bossBattleAfter does not count; the prepare call must come first. The log is passed as
        // the message so that a failure prints it.
        assertTrue(calls, calls.indexOf("fullscreenQuest/bossPrepare") < calls.indexOf("fullscreenQuest/bossBattle\""));
        assertTrue(calls, calls.contains("fullscreenQuest/bossBattleAfter"));
    }

    /**
     * Starts under the quest-invite scenario: the warrior is first invited for free, then the boss
     * with a seal bought on the spot.
     */
    @Test
    public void aBeatenWarriorIsInvitedAndTheBossJoinsWithABoughtSeal() {
        GameDriver.scenario("quest-invite");
        GameDriver game = startGame();
        LDTabTopQuestMain main = openMission(game);
        tap(game, main);
        assertEquals("Grey Lancer", shown(game, main, R.id.unit_name));

        // the warrior, beaten, can be invited as it is
        tap(game, main);
        shown(game, main, R.id.unit_invite_button);
        assertEquals("Grey Lancer", shown(game, main, R.id.unit_name));
        assertEquals("The warrior kneels. Invite him?", text(main, R.id.textViewMissionDescription));
        // The invite button is looked up inside the scene's first child and sent a touch, not a
        // tap.
        game.touch(((ViewGroup) main.findViewById(R.id.viewVerticalRoot)).getChildAt(0).findViewById(R.id.unit_invite_button));
        assertEquals("Grey Lancer", shown(game, main, R.id.name));
        assertEquals("The warrior answers your call.", text(main, R.id.textViewMissionDescription));
        // The free invite sends unitInvite exactly once, and that request does not carry
        // "use":"true".
        assertEquals(1, GameDriver.calls("fullscreenQuest/unitInvite"));
        assertFalse(GameDriver.lastCall("fullscreenQuest/unitInvite").contains("\"use\":\"true\""));

        // the boss, beaten, is invited with a seal bought for gold on the spot
        tap(game, main);
        assertEquals("Wolf King", shown(game, main, R.id.quest_boss_incident_name));
        tap(game, main);
        game.waitFor(LDModalQuestBossBattle.class, 5000);
        game.click(R.id.skipButton);
        // No item pop is awaited here. The test waits until the mission screen is back on top and
        // bossBattleAfter has been sent once.
        game.waitUntil(d -> d.top() == main && GameDriver.calls("fullscreenQuest/bossBattleAfter") == 1, 10000, "the battle played out");
        shown(game, main, R.id.quest_boss_seal_invite_button);
        assertEquals("The Wolf King yields. Invite him?", text(main, R.id.textViewMissionDescription));
        game.touch(((ViewGroup) main.findViewById(R.id.viewVerticalRoot)).getChildAt(0).findViewById(R.id.quest_boss_seal_invite_button));
        // Touching the seal invite opens the shop, and buying there is what sends the bossInvite
        // checked next.
        buyOneSealForGold(game);
        game.waitUntil(d -> d.top() == main && GameDriver.calls("fullscreenQuest/bossInvite") == 1, 5000, "the boss invite");
        // A seal-backed invite sends "use":"true", unlike the free warrior invite above.
        assertTrue(GameDriver.lastCall("fullscreenQuest/bossInvite").contains("\"use\":\"true\""));
        game.waitUntil(d -> "The Wolf King joins your army!".equals(text(main, R.id.textViewMissionDescription)), 5000, "the boss joining");
        assertEquals("Wolf King", shown(game, main, R.id.quest_boss_incident_name));
        // Once the boss has joined, the success Facebook button inside the scene is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewVerticalRoot).findViewById(R.id.quest_boss_success_facebook_button).getVisibility());
    }

    /**
     * A new progress item is chosen while one is still running. OK in the confirmation must send
     * itembox/use for that item and then reload the item box once.
     */
    @Test
    public void okInTheProgressItemConfirmationUsesTheChosenItem() {
        GameDriver.scenario("quest-progress-item");
        GameDriver game = startGame();
        LDTabTopQuestMain main = openMission(game);

        // an item is still at work, so a new one is first confirmed
        game.tap(main.findViewById(R.id.quest_progress_item_icon));
        LDPopSelectItems items = game.waitFor(LDPopSelectItems.class, 5000);
        // game.row fetches list row 0; it should be the first selectable item, Swift Scroll.
        View scroll = game.row((ListView) items.findViewById(R.id.select_items_list), 0);
        assertEquals("Swift Scroll", text(scroll, R.id.player_name));
        game.tap(scroll.findViewById(R.id.button_progress_rate_items));
        LDPopConfirmation ask = game.waitFor(LDPopConfirmation.class, 5000);
        assertEquals("OK", text(ask, R.id.btnConfirm1));
        // In this confirmation, OK is btnConfirm1. Its label is checked first so that the tapped
        // button is the one that reads OK.
        game.tap(ask.findViewById(R.id.btnConfirm1));

        game.waitUntil(d -> GameDriver.calls("itembox/use") == 1, 5000, "the item used");
        assertTrue(GameDriver.lastCall("itembox/use").contains("\"item_master_id\":\"801\""));
        // A single itembox/index follows the use.
        assertEquals(1, GameDriver.calls("itembox/index"));
    }

    /**
     * Here the warrior is invited with a seal the player already owns, so no shop is opened.
     */
    @Test
    public void aBeatenWarriorIsInvitedWithAnOwnedSeal() {
        GameDriver.scenario("quest-invite");
        GameDriver game = startGame();
        LDTabTopQuestMain main = openMission(game);
        tap(game, main);
        assertEquals("Grey Lancer", shown(game, main, R.id.unit_name));
        // The scenario is switched only after the warrior has appeared. The beaten step that
        // follows then offers the royal invite button instead of the plain one.
        GameDriver.scenario("quest-invite-seal");
        tap(game, main);
        shown(game, main, R.id.unit_invite_royal_button);
        game.touch(((ViewGroup) main.findViewById(R.id.viewVerticalRoot)).getChildAt(0).findViewById(R.id.unit_invite_royal_button));
        game.waitFor(LDPopConfirmation.class, 5000);
        // Confirming with btnConfirm2 sends the unitInvite that carries "use":"true".
        game.click(R.id.btnConfirm2);
        game.waitUntil(d -> "The warrior answers your call.".equals(text(main, R.id.textViewMissionDescription)), 5000, "the warrior joining");
        assertTrue(GameDriver.lastCall("fullscreenQuest/unitInvite").contains("\"use\":\"true\""));
    }

    /**
     * The area arrows follow what the server reports: previous and next are shown or hidden per
     * area. A stage's story can be read from the mission list, and it opens on its own at the
     * start of the stage's first mission.
     */
    @Test
    public void areaButtonsFollowTheServerAndANewStageOpensWithItsStory() {
        GameDriver game = startGame();
        game.toTopScreen();
        game.run(300);
        game.tap(game.find(LDTabTop.class).findViewById(R.id.btn_quest));
        LDTabQuest quest = game.waitFor(LDTabQuest.class, 5000);
        game.waitUntil(d -> "Misty Woods".equals(text(quest, R.id.areaNameText)), 5000, "the area");
        assertEquals(View.VISIBLE, quest.findViewById(R.id.btPrevArea).getVisibility());
        // Misty Woods shows a previous-area arrow but no next one.
        assertEquals(View.INVISIBLE, quest.findViewById(R.id.btNextArea).getVisibility());

        // the previous area: asked for by its number, it has no area before it
        GameDriver.scenario("quest-area-first");
        game.tap(quest.findViewById(R.id.btPrevArea));
        game.waitUntil(d -> "Green Meadow".equals(text(quest, R.id.areaNameText)), 5000, "the previous area");
        assertTrue(GameDriver.requests().contains("\"area_id\":\"1\""));
        assertEquals(View.INVISIBLE, quest.findViewById(R.id.btPrevArea).getVisibility());
        assertEquals(View.VISIBLE, quest.findViewById(R.id.btNextArea).getVisibility());
        ListView list = (ListView) quest.findViewById(R.id.quest_list_listview);
        // The mission rows fill in after the area name, so the test waits for the first row's
        // title before reading the row.
        game.waitUntil(d -> list.getChildCount() > 0 && "First Steps".equals(text(list.getChildAt(0), R.id.mission_title)), 5000, "the area's missions");
        View row = list.getChildAt(0);
        assertEquals("Meadow Path", text(row, R.id.stage_title));
        // an area with a next area counts as cleared, so its stage story can be read from the list
        assertEquals("100% cleared", text(row, R.id.progress));
        assertEquals("Coins10", text(row, R.id.coin));
        game.tap(row.findViewById(R.id.button_stage_story));
        LDTabQuestStory story = game.waitFor(LDTabQuestStory.class, 5000);
        game.waitUntil(d -> "Into the Deep Forest".equals(text(story, R.id.textTitle)), 5000, "the story");
        // The story opened from the list is requested with stage_id 1.
        assertTrue(GameDriver.requests().contains("\"stage_id\":\"1\""));
        game.click(R.id.btClose);
        game.waitUntil(d -> d.top() == quest, 5000, "the story closed");

        // the player's first mission of a stage not yet begun opens with the stage's story
        game.tap(row.findViewById(R.id.btn_do));
        game.waitFor(LDTabTopQuestMain.class, 5000);
        LDTabQuestStory opening = game.waitFor(LDTabQuestStory.class, 5000);
        assertEquals("Into the Deep Forest", text(opening, R.id.textTitle));
        // Two getStageStory requests: one from the list's story button, and one when the mission
        // opened.
        assertEquals(2, count(GameDriver.requests(), "fullscreenQuest/getStageStory"));
        game.click(R.id.btClose);
        // Closing the opening story leaves the mission screen on top.
        game.waitFor(LDTabTopQuestMain.class, 5000);
    }

    /**
     * Under quest-start-error, the first step comes back as an acknowledgement pop with the
     * server's message.
     */
    @Test
    public void aStepTheServerRefusesShowsItsMessageAndCanBeTriedAgain() {
        GameDriver game = startGame();
        LDTabTopQuestMain main = openMission(game);
        GameDriver.scenario("quest-start-error");
        tap(game, main);
        LDPopAcknowledgement error = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("The path is blocked for now.", text(error, R.id.text));
        game.click(R.id.btnMB1);
        game.waitUntil(d -> d.top() == main, 5000, "the error closed");
        // The refused step adds nothing to the scene: its root still has no children after the pop
        // closes.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.viewVerticalRoot)).getChildCount());

        GameDriver.scenario("");
        tap(game, main);
        assertEquals("Healing Herb", shown(game, main, R.id.item_name_itemdrop));
        // Two start requests in total: the refused one and the retry that shows the item drop.
        assertEquals(2, count(GameDriver.requests(), "fullscreenQuest/start"));
    }

    /**
     * Two taps bring up Borin's event. Its message button opens a dialog whose send button is
     * enabled by text, and posting swaps that button for the pressed one.
     */
    @Test
    public void aMessageToTheFriendMetOnTheWayIsPostedAndItsButtonTurnsToReply() {
        GameDriver game = startGame();
        LDTabTopQuestMain main = openMission(game);
        tap(game, main);
        tap(game, main);
        assertEquals("Borin", shown(game, main, R.id.player));
        // The event view is held so that its buttons can still be checked after the post.
        View event = ((ViewGroup) main.findViewById(R.id.viewVerticalRoot)).getChildAt(0);
        game.tap(event.findViewById(R.id.btn_message));

        // The message dialog is a plain AlertDialog, fetched through Robolectric's
        // ShadowAlertDialog rather than the driver.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Button send = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(send.isEnabled());
        EditText message = (EditText) dialog.findViewById(R.id.editTextMessage);
        message.setText("Thanks for the help!");
        // The message is 20 characters long, so 120 remaining fits a limit of 140. The send button
        // turns on once text is present.
        assertEquals("120", ((TextView) dialog.findViewById(R.id.textViewRemaining)).getText().toString());
        assertTrue(send.isEnabled());
        // The scenario is switched before sending, so the post's reply leads to the
        // LDPopConfirmation2 pop with 150 in txt_addTP.
        GameDriver.scenario("quest-message");
        send.performClick();
        LDPopConfirmation2 tokens = game.waitFor(LDPopConfirmation2.class, 5000);
        assertEquals("150", text(tokens, R.id.txt_addTP));
        String calls = GameDriver.requests();
        assertTrue(calls, calls.contains("\"comment\":\"Thanks for the help!\""));
        assertTrue(calls, calls.contains("\"person_id\":\"2002\""));
        // The post carries the typed comment, the friend's person_id 2002 and is_add_token 1.
        assertTrue(calls, calls.contains("\"is_add_token\":\"1\""));
        // After the post, the event shows the pressed button in place of the message button.
        assertEquals(View.GONE, event.findViewById(R.id.btn_message).getVisibility());
        assertEquals(View.VISIBLE, event.findViewById(R.id.btn_mind_pressed).getVisibility());
    }

    /** From the top screen's quest button to the first mission of the area the server shows. */
    static LDTabTopQuestMain openMission(GameDriver game) {
        game.toTopScreen();
        game.run(300);
        game.tap(game.find(LDTabTop.class).findViewById(R.id.btn_quest));
        LDTabQuest quest = game.waitFor(LDTabQuest.class, 5000);
        ListView list = (ListView) quest.findViewById(R.id.quest_list_listview);
        game.waitUntil(d -> list.getChildCount() > 0, 5000, "the mission list");
        assertEquals("Misty Woods", text(quest, R.id.areaNameText));
        assertEquals("Wolf Den", text(list.getChildAt(0), R.id.mission_title));
        game.tap(list.getChildAt(0).findViewById(R.id.btn_do));
        return game.waitFor(LDTabTopQuestMain.class, 5000);
    }

    /** A tap on the scene once the screen takes taps again. */
    static void tap(GameDriver game, LDTabTopQuestMain main) {
        // Both conditions are needed: a pop on top or a screen still busy would swallow the tap.
        // The tap goes to layout_quest_main, not to any event view.
        game.waitUntil(d -> d.top() == main && pressable(main), 5000, "the quest screen taking taps");
        game.tap(main.findViewById(R.id.layout_quest_main));
    }

    private static boolean pressable(LDTabTopQuestMain main) {
        try {
            // canPress is private, so it is read by reflection. If the field cannot be found or
            // read, the test fails with an AssertionError instead of waiting out the timeout.
            java.lang.reflect.Field field = LDTabTopQuestMain.class.getDeclaredField("canPress");
            field.setAccessible(true);
            return field.getBoolean(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of a view in the event shown in the scene, once it is there. */
    static String shown(GameDriver game, LDTabTopQuestMain main, int id) {
        // Only the scene's first child is searched. The view id goes into the timeout message so
        // that a failed wait names what was missing.
        ViewGroup scene = (ViewGroup) main.findViewById(R.id.viewVerticalRoot);
        game.waitUntil(d -> scene.getChildCount() > 0 && scene.getChildAt(0).findViewById(id) != null, 5000, "event view " + id);
        return text(scene.getChildAt(0), id);
    }

    /** The shop pop-up a seal invite opens: one seal bought for gold, then its confirmation (the one that invites). */
    static void buyOneSealForGold(GameDriver game) {
        // The gold price must read 30 before buying.
        LDPopTopBuyCommon shop = game.waitFor(LDPopTopBuyCommon.class, 5000);
        assertEquals("30", text(shop, R.id.vip_text_view_gold));
        game.click(R.id.buy_button_vip_gold);
        game.waitFor(LDPopConfirmation.class, 5000);
        // The buy request is already in the log when the confirmation shows, and it asks for a
        // count of 1. btnConfirm2 then accepts, which is what sends the invite.
        assertTrue(GameDriver.lastCall("shop/buyUnitInviteItem").contains("\"count\":\"1\""));
        game.click(R.id.btnConfirm2);
    }
}
