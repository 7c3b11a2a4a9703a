package com.mellelia.lods.en.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mellelia.lods.en.*;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDVideoView;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDGlobals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class TutorialTest extends GameTest {

    private GameDriver game;

    /** Waits for the screen, then taps the view with the given id on it. */
    private <T extends Activity> T tap(Class<T> screen, int id) {
        T activity = game.waitFor(screen, 15000);
        game.waitUntil(d -> screen.isInstance(d.top()) && d.top().findViewById(id) != null && d.top().findViewById(id).isShown()
                && d.top().findViewById(id).hasOnClickListeners() && !LDGlobals.isTrashKeyEvent(), 15000, screen.getSimpleName() + " view " + id);
        System.out.println("TAP " + screen.getSimpleName() + " trash=" + LDGlobals.isTrashKeyEvent() + " clickable=" + game.top().findViewById(id).isClickable());
        game.click(id);
        System.out.println("  next " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() + " top " + game.top());
        return activity;
    }

    /** The video plays to its end: its surface appears and the player runs a short clip. */
    private void playVideo(Class<? extends Activity> screen, int ms) {
        Activity activity = game.waitFor(screen, 15000);
        LDVideoView video = find(activity.getWindow().getDecorView(), LDVideoView.class);
        String path = "android.resource://" + activity.getPackageName() + "/raw/" + R.raw.ld_video_secretbox;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
        game.run(ms + 500);
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newPlayerGoesThroughTheTutorialToTheTopScreen() {
        GameDriver.scenario("tutorial-new");
        game = startGame();
        try {
            EditText name = game.waitFor(LDTabTutorialTypeName.class, 20000).findViewById(R.id.text_yourname);
            name.setText("Aria");
            tap(LDTabTutorialTypeName.class, R.id.btn_save_yourname);
            tap(LDPopTutorialConfirm.class, R.id.ld_pop_confirm_btn_ok);
            tap(LDTabTutorialChooseYourRace.class, R.id.iv_elf);
            tap(LDPopTutorialConfirm.class, R.id.ld_pop_confirm_btn_ok);
            tap(LDTabTutorialSecretBox.class, R.id.quest__secret_box__imageButton_unlockButton);
            playVideo(LDTabTutorialVideoSecretBox.class, 1000);
            tap(LDTabTutorialWarrior2.class, R.id.button_drawcard_confirm);
            tap(LDTabTutorialTop.class, R.id.quest__top_page__linearLayout_mission);
            tap(LDTabTutorialQuest.class, R.id.quest__sort_view_mission__button_mission);
            // the first quest: march on until the boss, prepare, fight
            tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
            game.run(3000);
            tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
            game.run(1000);
            tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
            tap(LDModalTutorialQuestBossBattle.class, R.id.boss_battle_skip);
            tap(LDPopTutorialItemGained.class, R.id.ld_activity_back_btn);
            tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
            GameDriver.scenario("tutorial-later");
            tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
            game.run(3000);
            tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
            game.run(1000);
            tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
            tap(LDModalTutorialQuestBossBattle.class, R.id.boss_battle_skip);
            tap(LDTabTutorialQuestMain.class, R.id.btnInviteFriend);
            tap(LDPopTutorialUseItem.class, R.id.btnUseItem);
            tap(LDTabTutorialQuestMain.class, R.id.clickable_holder);
            tap(LDPopTutorialCollectionItemGained.class, R.id.ld_activity_back_btn);
            // the first battles
            tap(LDTabTutorialBattle.class, R.id.lod_ui_tap_to_proceed);
            tap(LDTabTutorialBattleSetting.class, R.id.tv_attack);
            tap(LDPopTutorialBattleResult.class, R.id.buttonOk);
            tap(LDPopTutorialBattleResult.class, R.id.buttonOk);
            tap(LDPopTutorialBattleResultKill.class, R.id.btn_rare_gacha);
            // the warriors
            tap(LDTabTutorialTop2.class, R.id.tutorial_top_2__to_my_page);
            tap(LDTabTutorialWarrior.class, R.id.card_thumbnail_image);
            tap(LDPopTutorialWarriorStatus.class, R.id.btnTutorialContinue);
            tap(LDTabTutorialWarriorAddForce.class, R.id.item_card_use);
            tap(LDPopTutorialWarriorLevelUp.class, R.id.btnClose);
            tap(LDTabTutorialAssignWarrior.class, R.id.tutorial_assign_next_step);
            tap(LDTabTutorialAssignWarrior2.class, R.id.lod_btn_assign_slave_enter);
            tap(LDPopConfirmation.class, R.id.btnConfirm1);
            game.waitFor(LDPopAcknowledgement.class, 15000);
            GameDriver.scenario("");
            tap(LDPopAcknowledgement.class, R.id.btnMB1);
            game.waitFor(LDTabTop.class, 20000);
        } finally {
            System.out.println("OPENED " + game.opened + " top " + game.top());
            System.out.println("REQ " + GameDriver.requests());
        }
    }
}
