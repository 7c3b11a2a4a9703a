/*
 * Plays the tutorial as a new player would, from the opening video to the top screen, and checks
 * the screens opened and the requests sent, both in order. Other tests cover a blank or refused
 * name, resuming at a saved step, skipping, data transfer, boss and fairies failures, and the
 * fairies tutorial. Each test picks its scenario with GameDriver.scenario, some of them partway
 * through, and then acts through the tap helper. That helper waits until the named screen is on
 * top and the view can really be clicked. Request checks pull the "call" names out of
 * GameDriver.requests() and compare them with assertInOrder, which allows other entries in
 * between.
 */
package com.mellelia.lods.en.tutorial;

import static com.mellelia.lods.en.GameDriver.findView;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDModalTutorialQuestBossBattle;
import com.mellelia.lods.en.LDPopTopSettingsTransferDataConfirm;
import com.mellelia.lods.en.LDPopTutorialBattleResult;
import com.mellelia.lods.en.LDPopTutorialBattleResultKill;
import com.mellelia.lods.en.LDPopTutorialCollectionItemGained;
import com.mellelia.lods.en.LDPopTutorialConfirm;
import com.mellelia.lods.en.LDPopTutorialItemGained;
import com.mellelia.lods.en.LDPopTutorialTransferData;
import com.mellelia.lods.en.LDPopTutorialUseItem;
import com.mellelia.lods.en.LDPopTutorialWarriorLevelUp;
import com.mellelia.lods.en.LDPopTutorialWarriorStatus;
import com.mellelia.lods.en.LDSplash;
import com.mellelia.lods.en.LDTabTutorialAssignWarrior2;
import com.mellelia.lods.en.LDTabTutorialAssignWarrior;
import com.mellelia.lods.en.LDTabTutorialBattle;
import com.mellelia.lods.en.LDTabTutorialBattleSetting;
import com.mellelia.lods.en.LDTabTutorialChooseYourRace;
import com.mellelia.lods.en.LDTabTutorialEnd;
import com.mellelia.lods.en.LDTabTutorialQuest;
import com.mellelia.lods.en.LDTabTutorialQuestMain;
import com.mellelia.lods.en.LDTabTutorialSecretBox;
import com.mellelia.lods.en.LDTabTutorialTop2;
import com.mellelia.lods.en.LDTabTutorialTop;
import com.mellelia.lods.en.LDTabTutorialTypeName;
import com.mellelia.lods.en.LDTabTutorialVideoOpening;
import com.mellelia.lods.en.LDTabTutorialVideoSecretBox;
import com.mellelia.lods.en.LDTabTutorialWarrior2;
import com.mellelia.lods.en.LDTabTutorialWarrior;
import com.mellelia.lods.en.LDTabTutorialWarriorAddForce;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDVideoView;
import com.mellelia.lods.en.klabid.LDPopTutorialKLabID;
import com.mellelia.lods.en.listview.LDListViewTutorialFairiesArea;
import com.mellelia.lods.en.model.FairiesArea;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.top.fairies.LDPopTopFairiesCollected;
import com.mellelia.lods.en.top.fairies.LDPopTutorialFairiesCollectionFilled;
import com.mellelia.lods.en.top.fairies.tutorial.LDPopTopTutorialFairiesCollected;
import com.mellelia.lods.en.top.fairies.tutorial.LDPopTopTutorialFairiesIncentives;
import com.mellelia.lods.en.top.fairies.tutorial.LDTabTopTutorialFairies;
import com.mellelia.lods.en.top.fairies2.LDTabTopFairies;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The tutorial: a new player's way to the top screen, the name rules, resuming, skipping, transfer and fairies. */
public class TutorialTest extends GameTest {

    /**
     * Set by namePage or directly by a test; tap, waitForView, fightBoss, skipOpening and
     * playVideo all read it, so a game must be started before any of them runs.
     */
    private GameDriver game;

    @Test
    public void newPlayerGoesThroughTheTutorialToTheTopScreen() {
        ((EditText) namePage().findViewById(R.id.text_yourname)).setText("Aria");
        // Each step waits for its own screen before tapping, so the chain below is only as fast as
        // the game moves between screens.
        tap(LDTabTutorialTypeName.class, R.id.btn_save_yourname);
        tap(LDPopTutorialConfirm.class, R.id.ld_pop_confirm_btn_ok);
        tap(LDTabTutorialChooseYourRace.class, R.id.iv_elf);
        tap(LDPopTutorialConfirm.class, R.id.ld_pop_confirm_btn_ok);
        tap(LDTabTutorialSecretBox.class, R.id.quest__secret_box__imageButton_unlockButton);
        // The secret-box video has to be run through playVideo before the warrior draw on the next
        // screen can be tapped.
        playVideo(LDTabTutorialVideoSecretBox.class);
        tap(LDTabTutorialWarrior2.class, R.id.button_drawcard_confirm);
        tap(LDTabTutorialTop.class, R.id.quest__top_page__linearLayout_mission);
        tap(LDTabTutorialQuest.class, R.id.quest__sort_view_mission__button_mission);
        // The first boss is fought under "tutorial-new", the scenario namePage chose.
        fightBoss();
        tap(LDPopTutorialItemGained.class, R.id.ld_activity_back_btn);
        tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
        // The scenario changes between the two boss fights, so the second fight and every step
        // after it run under "tutorial-later".
        GameDriver.scenario("tutorial-later");
        fightBoss();
        tap(LDTabTutorialQuestMain.class, R.id.btnInviteFriend);
        tap(LDPopTutorialUseItem.class, R.id.btnUseItem);
        tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
        tap(LDPopTutorialCollectionItemGained.class, R.id.ld_activity_back_btn);
        tap(LDTabTutorialBattle.class, R.id.lod_ui_tap_to_proceed);
        tap(LDTabTutorialBattleSetting.class, R.id.tv_attack);
        // The battle result's OK button is tapped twice, and each tap waits again for the button
        // to be shown and clickable.
        tap(LDPopTutorialBattleResult.class, R.id.buttonOk);
        tap(LDPopTutorialBattleResult.class, R.id.buttonOk);
        tap(LDPopTutorialBattleResultKill.class, R.id.btn_rare_gacha);
        tap(LDTabTutorialTop2.class, R.id.tutorial_top_2__to_my_page);
        tap(LDTabTutorialWarrior.class, R.id.card_thumbnail_image);
        tap(LDPopTutorialWarriorStatus.class, R.id.btnTutorialContinue);
        tap(LDTabTutorialWarriorAddForce.class, R.id.item_card_use);
        tap(LDPopTutorialWarriorLevelUp.class, R.id.btnClose);
        tap(LDTabTutorialAssignWarrior.class, R.id.tutorial_assign_next_step);
        tap(LDTabTutorialAssignWarrior2.class, R.id.lod_btn_assign_slave_enter);
        tap(LDPopConfirmation.class, R.id.btnConfirm2);
        // These waits are longer (15 and 20 seconds) than the ones before them; the scenario is
        // cleared only once the acknowledgement is up, so the tutorial's end and the top screen
        // load under the empty scenario name.
        game.waitFor(LDPopAcknowledgement.class, 15000);
        GameDriver.scenario("");
        tap(LDPopAcknowledgement.class, R.id.btnMB1);
        game.waitFor(LDTabTop.class, 20000);

        // game.opened holds screens by simple class name in the order they opened.
        // LDModalTutorialQuestBossBattle is listed once although it opens twice, because one
        // occurrence is enough for assertInOrder.
        assertInOrder(game.opened, "LDTabTutorialVideoOpening", "LDTabTutorialTypeName", "LDTabTutorialChooseYourRace", "LDTabTutorialSecretBox",
                "LDTabTutorialWarrior2", "LDTabTutorialTop", "LDTabTutorialQuestMain", "LDModalTutorialQuestBossBattle",
                "LDTabTutorialBattle", "LDTabTutorialTop2", "LDTabTutorialWarriorAddForce", "LDTabTutorialAssignWarrior2",
                "LDTabTutorialEnd", "LDTabTop");
        String requests = GameDriver.requests();
        // "fullscreenQuest/tutorialStart" and "fullscreenQuest/tutorialBossBattleAfter" appear
        // twice, once for each fightBoss. assertInOrder needs two separate occurrences of each, in
        // this order.
        assertInOrder(calls(requests), "tutorial/saveName", "tutorial/saveRace", "tutorial/unitGet", "fullscreenQuest/tutorialIndex",
                "fullscreenQuest/tutorialStart", "fullscreenQuest/tutorialBossBattleAfter", "fullscreenQuest/tutorialStart",
                "fullscreenQuest/tutorialBossBattleAfter", "fullscreenQuest/tutorialBossInvite", "tutorial/battleNo1",
                "tutorial/battleNo2", "tutorial/battleNo3", "unit/useExpItem", "unit/assignResult", "tutorial/end");
        // The typed name and the race chosen by the elf tap are checked in the raw request text as
        // quoted fields; the elf is expected to be sent as "3".
        assertTrue(requests, requests.contains("\"name\":\"Aria\"") && requests.contains("\"race\":\"3\""));
    }

    @Test
    public void noNameShowsTheMessageAndStaysOnTheNameScreen() {
        ((EditText) namePage().findViewById(R.id.text_yourname)).setText("   ");
        // The name is three spaces, so it counts as empty.
        tap(LDTabTutorialTypeName.class, R.id.btn_save_yourname);
        LDPopAcknowledgement message = game.waitFor(LDPopAcknowledgement.class, 10000);
        assertEquals("Please enter a name.", text(message, R.id.text));
        tap(LDPopAcknowledgement.class, R.id.btnMB1);
        // After the message is dismissed the name screen is still on top, and no name request was
        // ever sent.
        assertTrue(game.top() instanceof LDTabTutorialTypeName);
        assertFalse(GameDriver.requests().contains("tutorial/saveName"));
    }

    @Test
    public void playerWhoStoppedHalfWayStartsAgainAtTheirStep() {
        GameDriver.scenario("tutorial-resume");
        game = startGame();
        // Under "tutorial-resume" the game starts straight on the battle screen, with no name or
        // race step before it.
        tap(LDTabTutorialBattle.class, R.id.lod_ui_tap_to_proceed);
        LDTabTutorialBattleSetting setting = game.waitFor(LDTabTutorialBattleSetting.class, 10000);
        // after the second battle the enemy has 20 of its hit points left, and the next attack is the third
        assertEquals("20", text(setting.findViewById(R.id.ll_enemy1), R.id.tv_hp_num));
        tap(LDTabTutorialBattleSetting.class, R.id.tv_attack);
        game.waitFor(LDPopTutorialBattleResultKill.class, 10000);
        // Neither earlier tutorial screen opened, so the resume skipped them.
        assertFalse(game.opened.contains("LDTabTutorialTypeName") || game.opened.contains("LDTabTutorialTop"));
        List<String> calls = calls(GameDriver.requests());
        // The third battle's request is sent, but the first one never is.
        assertTrue(calls.toString(), calls.contains("tutorial/battleNo3") && !calls.contains("tutorial/battleNo1"));
    }

    @Test
    public void transferDataOfferOpensTheTransferConfirmation() {
        namePage();
        // namePage has already started the game under "tutorial-new"; the scenario changes only
        // after that, for the linkup tap and what follows.
        GameDriver.scenario("tutorial-transfer");
        tap(LDTabTutorialTypeName.class, R.id.btn_lod_id_linkup);
        // In this scenario the linkup button first opens the KLab ID pop, whose transfer button
        // leads on to the transfer pop.
        tap(LDPopTutorialKLabID.class, R.id.BtnTransferData);
        LDPopTutorialTransferData transfer = game.waitFor(LDPopTutorialTransferData.class, 10000);
        ((EditText) transfer.findViewById(R.id.ld_pop_tutorial_transfer_data_edit_user_id)).setText("987654321");
        ((EditText) transfer.findViewById(R.id.ld_pop_tutorial_transfer_data_edit_passcode)).setText("moon");
        tap(LDPopTutorialTransferData.class, R.id.ld_pop_settings_transfer_data_btn_ok);
        Activity confirm = game.waitFor(LDPopTopSettingsTransferDataConfirm.class, 10000);
        // The id typed as "987654321" reaches the confirmation formatted as "987-654-321".
        assertEquals("987-654-321", confirm.getIntent().getStringExtra("userIdStr"));
        assertEquals("moon", confirm.getIntent().getStringExtra("passcodeStr"));
        // Only the presence of the "tutorial" extra is checked, not its value.
        assertTrue(confirm.getIntent().hasExtra("tutorial"));
    }

    @Test
    public void fairiesTutorialSendsCollectsAndLeadsToTheFairies() {
        GameDriver.scenario("tutorial-fairies");
        game = startGame();
        // The fairies tutorial is reached from the top screen, so that screen has to load first.
        game.toTopScreen();
        tap(LDTabTop.class, R.id.btn_fairies);
        tap(LDTabTopTutorialFairies.class, R.id.tab_top_fairies_content_btn_send);
        // the fairies are away five seconds, then they can be collected
        tap(LDTabTopTutorialFairies.class, R.id.tab_top_fairies_content_btn_collect);
        tap(LDPopTutorialFairiesCollectionFilled.class, R.id.closeCrossImg);
        // the fairies go back to work from their finds, by a touch on the button's word
        LDPopTopFairiesCollected finds = game.waitFor(LDPopTopFairiesCollected.class, 10000);
        assertEquals("Send again", text(finds, R.id.btnSend));
        // Here the button is reached with game.touch instead of the tap helper.
        game.touch(finds.findViewById(R.id.btnSend));
        LDPopTopTutorialFairiesIncentives incentive = game.waitFor(LDPopTopTutorialFairiesIncentives.class, 10000);
        // lastCall gives the text of the latest "worker/send" request, which must name area "1"
        // and "10" workers.
        String send = GameDriver.lastCall("worker/send");
        assertTrue(send, send.contains("\"area_id\":\"1\"") && send.contains("\"worker_cnt\":\"10\""));
        assertEquals("Fairy Charm", text(incentive, R.id.pop_top_title_fairies_incentive_content_collected_title));
        tap(LDPopTopTutorialFairiesIncentives.class, R.id.pop_top_fairies_incentive_content_ok);
        game.waitFor(LDTabTopFairies.class, 10000);
        // The three tutorial worker calls must come in this order, and the plain "worker/send"
        // checked above may fall between them.
        assertInOrder(calls(GameDriver.requests()), "worker/tutorialIndex", "worker/tutorialSend", "worker/tutorialCollect");
    }

    /** A finished area's row in the tutorial's area list (built here; no screen builds it today): its finds, then their incentive. */
    @Test
    public void aFinishedAreaRowsFindsLeadToTheirIncentive() {
        GameDriver.scenario("tutorial-fairies");
        game = startGame();
        game.toTopScreen();
        tap(LDTabTop.class, R.id.btn_fairies);
        LDTabTopTutorialFairies fairies = game.waitFor(LDTabTopTutorialFairies.class, 10000);
        // The area row is built by hand from these values, with an empty raw list as its showcase.
        FairiesArea area = new FairiesArea();
        area.setWorkerStatus(2);
        area.setBonus(0);
        area.setNeedLevel(0);
        area.setSendableWorkerCnt("0");
        area.setShowCase(new ArrayList());
        // rows is made with the fairies screen as its context but is never attached to that
        // screen's window.
        LinearLayout rows = new LinearLayout(fairies);
        // setAreas receives one area, a second empty list and two nulls. The row it builds ends up
        // inside rows, because rows.findViewById finds its collect button just after.
        new LDListViewTutorialFairiesArea(fairies, rows).setAreas(Arrays.asList(area), new ArrayList(), null, null);
        game.tap(rows.findViewById(R.id.btnOpenFairiesCollect));
        tap(LDPopTopTutorialFairiesCollected.class, R.id.pop_top_tutorial_fairies_collected_content_ok);
        LDPopTopTutorialFairiesIncentives incentive = game.waitFor(LDPopTopTutorialFairiesIncentives.class, 10000);
        assertEquals("Fairy Charm", text(incentive, R.id.pop_top_title_fairies_incentive_content_collected_title));
    }

    /** LDSplash opens the screen of the step the server reports; a finished tutorial leads to the top screen. */
    @Test
    public void eachTutorialStepOpensItsScreen() {
        // A plain Activity, set up only to give getNextActivityIntent a context; no game is
        // started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sixteen expected screens, one for each flag from 0 to 15. For example, flag 9 must give
        // LDTabTutorialBattle (as do flags 8 to 10), and flags 14 and 15 both give LDTabTop.
        List<Class<?>> expected = Arrays.asList(LDTabTutorialVideoOpening.class, LDTabTutorialChooseYourRace.class,
                LDTabTutorialSecretBox.class, LDTabTutorialTop.class, LDTabTutorialTop.class, LDTabTutorialTop.class,
                LDTabTutorialTop.class, LDTabTutorialTop.class, LDTabTutorialBattle.class, LDTabTutorialBattle.class,
                LDTabTutorialBattle.class, LDTabTutorialTop2.class, LDTabTutorialAssignWarrior.class, LDTabTutorialEnd.class,
                LDTabTop.class, LDTabTop.class);
        for (int flag = 0; flag < expected.size(); flag++) {
            Intent next = LDSplash.getNextActivityIntent(activity, "123-456-789", flag);
            // Each flag's intent must name its expected class, and the failure message gives the
            // flag.
            assertEquals("flag " + flag, expected.get(flag).getName(), next.getComponent().getClassName());
        }
        // For flag 0 the user id passed in is carried as the "initial_name" extra.
        assertEquals("123-456-789", LDSplash.getNextActivityIntent(activity, "123-456-789", 0).getStringExtra("initial_name"));
    }

    @Test
    public void skippingSendsTheCurrentStepAndEndsTheTutorial() {
        GameDriver.scenario("tutorial-resume");
        game = startGame();
        tap(LDTabTutorialBattle.class, R.id.txtSkip);
        // The skip confirmation is a DialogFragment, found by its tag in the battle screen's
        // support fragment manager. Its dialog's positive button is then tapped directly.
        DialogFragment confirm = (DialogFragment) game.find(LDTabTutorialBattle.class).getSupportFragmentManager()
                .findFragmentByTag("tutorial_skip_confirm");
        game.tap(confirm.getDialog().findViewById(R.id.btn_positive));
        game.waitFor(LDTabTop.class, 20000);
        assertInOrder(game.opened, "LDTabTutorialBattle", "LDTabTutorialEnd", "LDTabTop");
        String requests = GameDriver.requests();
        // [^}]* keeps the match inside the fields of the same "tutorial/skip" request. "10" is one
        // of the flags that eachTutorialStepOpensItsScreen maps to LDTabTutorialBattle, the screen
        // the skip started from.
        assertTrue(requests, Pattern.compile("\"call\":\"tutorial/skip\",\"fields\":\\{[^}]*\"tutorialFlag\":\"10\"").matcher(requests).find());
        assertInOrder(calls(requests), "tutorial/skip", "tutorial/end");
    }

    @Test
    public void nameTheServerRefusesShowsItsMessageAndCanBeChanged() {
        ((EditText) namePage().findViewById(R.id.text_yourname)).setText("Aria");
        // The scenario changes after namePage has started the game and before the name is saved,
        // so only the save is refused.
        GameDriver.scenario("tutorial-name-taken");
        tap(LDTabTutorialTypeName.class, R.id.btn_save_yourname);
        tap(LDPopTutorialConfirm.class, R.id.ld_pop_confirm_btn_ok);
        LDPopAcknowledgement message = game.waitFor(LDPopAcknowledgement.class, 10000);
        assertEquals("That name is already taken.", text(message, R.id.text));
        tap(LDPopAcknowledgement.class, R.id.btnMB1);
        // The race screen never opened, so the refusal kept the player on the name step.
        assertFalse(game.opened.contains("LDTabTutorialChooseYourRace"));
        // The name typed earlier stays in its field, so saving again opens the confirmation
        // without a new entry.
        tap(LDTabTutorialTypeName.class, R.id.btn_save_yourname);
        game.waitFor(LDPopTutorialConfirm.class, 10000);
    }

    @Test
    public void bossBattleTheServerFailsToRecordLeadsBackToTheQuestList() {
        GameDriver.scenario("tutorial-boss");
        game = startGame();
        tap(LDTabTutorialTop.class, R.id.quest__top_page__linearLayout_mission);
        tap(LDTabTutorialQuest.class, R.id.quest__sort_view_mission__button_mission);
        // The boss is reached by the same taps that fightBoss makes, with its own failure scenario
        // in place.
        waitForView(LDTabTutorialQuestMain.class, R.id.boss_battle_prepare_name);
        tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
        tap(LDModalTutorialQuestBossBattle.class, R.id.boss_battle_skip);
        LDPopAcknowledgement message = game.waitFor(LDPopAcknowledgement.class, 10000);
        assertEquals("The battle could not be saved.", text(message, R.id.text));
        tap(LDPopAcknowledgement.class, R.id.btnMB1);
        game.waitFor(LDTabTutorialQuest.class, 10000);
        // The quest list opened twice: once from the top page and once more after the failure
        // message.
        assertEquals(2, game.opened.stream().filter("LDTabTutorialQuest"::equals).count());
    }

    @Test
    public void transferDataNeedsAUserIdAndPasscode() {
        namePage();
        GameDriver.scenario("tutorial-transfer-plain");
        tap(LDTabTutorialTypeName.class, R.id.btn_lod_id_linkup);
        LDPopTutorialTransferData transfer = game.waitFor(LDPopTutorialTransferData.class, 10000);
        ((EditText) transfer.findViewById(R.id.ld_pop_tutorial_transfer_data_edit_user_id)).setText("98765");
        ((EditText) transfer.findViewById(R.id.ld_pop_tutorial_transfer_data_edit_passcode)).setText("moon");
        // The id typed here has five digits, against nine in
        // transferDataOfferOpensTheTransferConfirmation.
        tap(LDPopTutorialTransferData.class, R.id.ld_pop_settings_transfer_data_btn_ok);
        LDPopAcknowledgement message = game.waitFor(LDPopAcknowledgement.class, 10000);
        assertEquals("Please enter your user ID and passcode.", text(message, R.id.text));
        // Under "tutorial-transfer-plain" the linkup button opens the transfer pop directly, and
        // neither the KLab ID pop nor the confirmation opens.
        assertFalse(game.opened.contains("LDPopTutorialKLabID") || game.opened.contains("LDPopTopSettingsTransferDataConfirm"));
    }

    @Test
    public void fairiesTutorialTheServerRefusesShowsNoData() {
        GameDriver.scenario("tutorial-fairies");
        game = startGame();
        game.toTopScreen();
        // The switch comes after the top screen is reached, so only the fairies tap and what
        // follows run under "tutorial-fairies-closed".
        GameDriver.scenario("tutorial-fairies-closed");
        tap(LDTabTop.class, R.id.btn_fairies);
        LDPopAcknowledgement message = game.waitFor(LDPopAcknowledgement.class, 10000);
        assertEquals("The fairies are resting.", text(message, R.id.text));
        LDTabTopTutorialFairies fairies = game.find(LDTabTopTutorialFairies.class);
        // After the refusal the screen shows its no-data view in place of the content layout.
        assertEquals(View.VISIBLE, fairies.findViewById(R.id.tab_top_fairies_timer_content_no_data).getVisibility());
        assertEquals(View.GONE, fairies.findViewById(R.id.tab_top_fairies_content_layout).getVisibility());
    }

    // ----- helpers -----

    /** Waits for the screen, then taps the view with the given id on it as soon as a user could. */
    private <T extends Activity> void tap(Class<T> screen, int id) {
        // The three view checks hold the click back until the screen can handle it. The view is
        // looked up again each time the condition is checked, because the top screen may change;
        // the label names the screen and the raw id if the 15000 ms run out.
        game.waitUntil(d -> screen.isInstance(d.top()) && d.top().findViewById(id) != null && d.top().findViewById(id).isShown()
                && d.top().findViewById(id).hasOnClickListeners(), 15000,
                screen.getSimpleName() + " view " + id);
        // click takes only an id, and the condition above has made sure that the named screen is
        // the one on top.
        game.click(id);
    }

    private void waitForView(Class<? extends Activity> screen, int id) {
        // Unlike tap, this looks the screen up with find and not top, and only needs the view to
        // exist, not to be shown or clickable.
        game.waitUntil(d -> d.find(screen) != null && d.find(screen).findViewById(id) != null, 15000, screen.getSimpleName() + " view " + id);
    }

    /** The quest goes on to its boss, who is prepared for and fought, the battle skipped to its end. */
    private void fightBoss() {
        // Two taps move the quest on, then the wait for boss_battle_prepare_name makes sure the
        // boss preparation is up before the tap that starts the fight.
        tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
        tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
        waitForView(LDTabTutorialQuestMain.class, R.id.boss_battle_prepare_name);
        tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
        tap(LDModalTutorialQuestBossBattle.class, R.id.boss_battle_skip);
    }

    /** A new player's game, past the opening, on the name screen. */
    private LDTabTutorialTypeName namePage() {
        // The scenario is chosen before startGame; the tests that change it (transfer, name taken)
        // do so only once the name screen is up.
        GameDriver.scenario("tutorial-new");
        game = startGame();
        skipOpening();
        return game.waitFor(LDTabTutorialTypeName.class, 20000);
    }

    /** Where the opening video is shown, the player touches it to go on. */
    private void skipOpening() {
        // Either screen counts, because the opening may already have given way to the name screen.
        game.waitUntil(d -> d.find(LDTabTutorialVideoOpening.class) != null || d.find(LDTabTutorialTypeName.class) != null, 20000, "the opening");
        Activity opening = game.find(LDTabTutorialVideoOpening.class);
        if (opening != null) {
            // An ACTION_DOWN at (10, 10) is handed straight to the activity's onTouchEvent, not
            // dispatched through its views.
            opening.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
    }

    /** The video plays to its end: its surface appears and the player runs a short clip. */
    private void playVideo(Class<? extends Activity> screen) {
        Activity activity = game.waitFor(screen, 15000);
        LDVideoView video = findView(activity.getWindow().getDecorView(), LDVideoView.class);
        // The media info is registered for the secret-box clip's resource URI, whichever screen is
        // passed; the helper is only called with the secret-box screen.
        String path = "android.resource://" + activity.getPackageName() + "/raw/" + R.raw.ld_video_secretbox;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Robolectric's fake surface holder creates no surface of its own, so every registered
        // callback is told by hand that the surface was created.
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
    }

    /**
     * Collects each "call" value in the order it appears; for example, text holding
     * "call":"tutorial/skip" and then "call":"tutorial/end" gives [tutorial/skip, tutorial/end].
     */
    private static List<String> calls(String requests) {
        List<String> calls = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"call\":\"([^\"]+)\"").matcher(requests);
        while (matcher.find()) {
            calls.add(matcher.group(1));
        }
        return calls;
    }

    /** The items appear in the list in this order, others between them. */
    private static void assertInOrder(List<String> list, String... items) {
        // from is where the next search starts; each item must be found at or after it. For
        // example, with list [A, B, A, C] and items A, A, C: A is at 0, so from becomes 1; A is at
        // offset 1 in [B, A, C], so from becomes 3; C is at offset 0, so from becomes 4.
        int from = 0;
        for (String item : items) {
            int at = list.subList(from, list.size()).indexOf(item);
            assertTrue(item + " after position " + from + " in " + list, at >= 0);
            // at is relative to the sublist, so it is added to from; the + 1 makes a repeated item
            // need its own later occurrence.
            from += at + 1;
        }
    }
}
