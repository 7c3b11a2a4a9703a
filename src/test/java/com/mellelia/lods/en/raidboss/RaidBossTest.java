/*
 * Robolectric tests that play the raid boss screens through GameDriver: each test picks a named
 * server scenario, starts the game, taps its way to the boss list, a quest or a battle, and then
 * checks both the views and the log of requests the server got. A scenario can be switched in the
 * middle of a test, so that only the calls after the switch get the new answers. The static
 * helpers at the end are also used by ReinforcementTest. The field helpers read values out of the
 * request log with a regular expression.
 */
package com.mellelia.lods.en.raidboss;

import static com.mellelia.lods.en.GameDriver.count;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopTopStaminaHeal;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.newQuest.LDTabQuest;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.raidBoss.LDModalRaidBossBattle;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossIncentives;
import com.mellelia.lods.en.raidBoss.LDRaidBossAnimation;
import com.mellelia.lods.en.raidBoss.LDRaidBossOpenDoorAnimation;
import com.mellelia.lods.en.raidBoss.LDTabBossList;
import com.mellelia.lods.en.raidBoss.LDTabRaidBossMain;
import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The raid boss: the event's boss list, the battle with its attacks and skills, and the result. */
public class RaidBossTest extends GameTest {

    @Test
    public void bossFromTheListIsFoughtWithASkillAttackedAgainAndBeaten() {
        // The scenario is chosen before the game starts, so the boss list loaded on the way in
        // already comes from it.
        GameDriver.scenario("raidboss");
        GameDriver game = startGame();
        LDTabBossList list = openBossList(game);
        View row = activeRow(game, list);
        assertEquals("Storm Hydra", text(row, R.id.bossName));
        assertEquals("36,000", text(row, R.id.bossHealth));
        // The timer counts down while the driver runs, so a pattern is used instead of a fixed
        // string: it accepts anything from 01:20:00 to 01:39:59, and on failure the message shows
        // the text it got.
        assertTrue(text(row, R.id.bossTimer), text(row, R.id.bossTimer).matches("01:[23]\\d:\\d\\d"));

        game.tap(row.findViewById(R.id.bossAttack));
        game.waitFor(LDPopConfirmation.class, 5000);
        // On this popup btnConfirm2 starts the attack; on other popups the same id means Cancel or
        // No, so each tap is read against the popup it is made on.
        game.click(R.id.btnConfirm2);
        LDModalRaidBossBattle battle = game.waitFor(LDModalRaidBossBattle.class, 10000);
        assertEquals("Storm Hydra", text(battle, R.id.enemy_name1));
        assertEquals("Bonus damage x1.5", text(battle, R.id.bonus_damage));

        // the turns play: two hits around a skill, then the boss strikes back; the fight is lost
        LDPopConfirmation again = game.waitFor(LDPopConfirmation.class, 10000);
        // The boss falls from 36,000 on the list to 23,000, so this first fight dealt 13,000
        // damage.
        assertEquals("23,000", text(battle, R.id.enemy_hp));
        assertEquals("Blazing Edge", text(battle, R.id.skill_name));
        assertEquals("= 120", text(battle, R.id.coin_amount));
        assertEquals(0, ((ProgressBar) battle.findViewById(R.id.warrior_hp_bar)).getProgress());

        // attacking again wins
        GameDriver.scenario("raidboss-win");
        game.tap(again.findViewById(R.id.btnConfirm1));
        LDPopRaidBossIncentives best = game.waitFor(LDPopRaidBossIncentives.class, 10000);
        assertEquals("Best rewards", text(best, R.id.title_text));
        assertEquals("0", text(battle, R.id.enemy_hp));
        assertEquals(View.VISIBLE, battle.findViewById(R.id.vortex).getVisibility());
        ListView members = (ListView) best.findViewById(R.id.view_list);
        // More than one child is needed because child 0 is the section header and child 1 is the
        // first member.
        game.waitUntil(d -> members.getChildCount() > 1, 5000, "the members");
        assertEquals("Discoverer", text(members.getChildAt(0), R.id.header_section_text));
        assertEquals("Aria", text(members.getChildAt(1), R.id.list_user_name));
        game.tap(best.findViewById(R.id.btn_close));

        game.back();
        // Going back closes the battle, and the list comes to the top again.
        game.waitUntil(d -> d.top() == list, 5000, "the boss list again");
        // The request log is read once, and every count and field below is taken from this copy.
        String calls = GameDriver.requests();
        // The name is counted with its quotes, so raid_event/battle_status does not add to it.
        // There are two battles: the lost one and the won one.
        assertEquals(2, count(calls, "\"raid_event/battle\""));
        assertEquals("7001", field(calls, "raid_event/battle_status", "raid_boss_discover_id"));
        // The list is loaded twice: once on opening and once on coming back after the battle.
        assertEquals(2, count(calls, "\"raid_event/boss_list\""));
    }

    @Test
    public void bossMetInAQuestOpensWithTheDoorsAndCanBeLeft() {
        GameDriver.scenario("raidboss-quest");
        GameDriver game = startGame();
        LDTabTopQuestMain quest = openQuest(game);
        // Tapping the quest area moves the quest on, and in this scenario that meets the boss.
        game.tap(quest.findViewById(R.id.layout_quest_main));

        // the boss's entrance, then the battle screen opens its doors and asks whether to fight
        game.waitFor(LDRaidBossAnimation.class, 10000);
        LDModalRaidBossBattle battle = game.waitFor(LDModalRaidBossBattle.class, 10000);
        game.waitFor(LDRaidBossOpenDoorAnimation.class, 5000);
        // waitDrawing is used because the popup waits for the door effects, which only advance
        // when the views are drawn.
        LDPopConfirmation ask = waitDrawing(game, LDPopConfirmation.class, 10000);
        assertEquals("Storm Hydra", text(battle, R.id.enemy_name1));
        assertEquals("50,000", text(battle, R.id.enemy_hp));
        assertEquals("Cancel", text(ask, R.id.btnConfirm2));

        // giving up leaves the boss to the list: the result shows, and the quest goes on
        game.tap(ask.findViewById(R.id.btnConfirm2));
        // After Cancel the battle screen is on top, with tap_hp showing. The first back shows
        // boss_complete and the second back returns to the quest.
        game.waitUntil(d -> d.top() == battle, 5000, "the battle screen");
        assertEquals(View.VISIBLE, battle.findViewById(R.id.tap_hp).getVisibility());
        game.back();
        assertEquals(View.VISIBLE, battle.findViewById(R.id.boss_complete).getVisibility());
        game.back();
        game.waitUntil(d -> d.top() == quest, 5000, "the quest again");
        assertTrue(quest.findViewById(R.id.layout_quest_main).isEnabled());
        // The name is counted without quotes, so any raid_event call would make this fail: leaving
        // a boss met in a quest sends nothing to the event.
        assertEquals(0, count(GameDriver.requests(), "raid_event/"));
    }

    @Test
    public void theDoorsWhiteGlowGrowsOverSeveralFramesBeforeTheDoorsClose() {
        GameDriver.scenario("raidboss-quest");
        GameDriver game = startGame();
        game.tap(openQuest(game).findViewById(R.id.layout_quest_main));
        LDRaidBossOpenDoorAnimation doors = game.waitFor(LDRaidBossOpenDoorAnimation.class, 10000);
        // the glow starts 100 ms after the doors, then grows to the screen's height in 0.2 s
        game.step();
        game.step();
        game.step();
        // A 1x1 bitmap is enough, because drawing into it still runs each view's onDraw, and
        // onDraw is what moves the glow on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // A one-element array, so the lambda can count frames while the local itself stays
        // effectively final.
        int[] frames = {0};
        game.waitUntil(d -> {
            // Each poll draws one frame of the door screen, until the screen finishes.
            doors.getWindow().getDecorView().draw(canvas);
            frames[0]++;
            return doors.isFinishing();
        }, 10000, "the door screen to close");
        // More than three frames must have been drawn before the screen closed, so the glow grew
        // over several draws rather than in one. The message shows the count.
        assertTrue("frames: " + frames[0], frames[0] > 3);
    }

    @Test
    public void skillsHealShieldBindAndCapAsTheTurnsSay() {
        // frames come as the clock runs, so each turn's effects can be seen (Robolectric otherwise
        // moves the clock on for every frame an animation asks for)
        ShadowChoreographer.setPaused(true);
        GameDriver.scenario("raidboss");
        GameDriver game = startGame();
        View row = activeRow(game, openBossList(game));
        // The list came from raidboss; from here on the battle gets the skills answers.
        GameDriver.scenario("raidboss-skills");
        game.tap(row.findViewById(R.id.bossAttack));
        LDPopConfirmation attack = game.waitFor(LDPopConfirmation.class, 5000);
        game.takingTaps(5000);
        // The confirm button is clicked on the view itself rather than through game.tap.
        attack.findViewById(R.id.btnConfirm2).performClick();

        // what the battle screen shows, turn by turn, until it asks to attack again
        List<String> shown = new ArrayList<>();
        // last keeps the value seen most recently for each key. Through note, shown becomes an
        // ordered log of changes only.
        Map<String, Object> last = new HashMap<>();
        game.waitUntil(d -> {
            LDModalRaidBossBattle b = d.find(LDModalRaidBossBattle.class);
            if (b != null) {
                note(shown, last, "hp", ((ProgressBar) b.findViewById(R.id.warrior_hp_bar)).getProgress());
                note(shown, last, "skill", text(b, R.id.skill_name));
                note(shown, last, "shield", b.findViewById(R.id.auto_regist_eff).getVisibility() == View.VISIBLE);
                note(shown, last, "blocked", b.findViewById(R.id.regist_eff1).getVisibility() == View.VISIBLE);
                note(shown, last, "bound", b.findViewById(R.id.auto_status_eff1).getVisibility() == View.VISIBLE);
            }
            // The loop stops once the battle exists and a confirmation is on top, which is the ask
            // to attack again.
            return b != null && d.top() instanceof LDPopConfirmation;
        }, 10000, "the battle's end");

        // a heal restores the HP the boss took; a shield takes a blow until it ends; a bind holds
        // the boss until it ends
        assertEquals(Arrays.asList("hp 0", "hp 800", "hp 500", "hp 800"), only(shown, "hp"));
        assertEquals(Arrays.asList("skill ", "skill Mend", "skill Iron Wall", "skill Chains", "skill Limit Break"), only(shown, "skill"));
        // The last return to 800 comes before Iron Wall, so the heal restored the HP before the
        // shield came up.
        assertTrue(shown.toString(), shown.lastIndexOf("hp 800") < shown.indexOf("skill Iron Wall"));
        assertEquals(Arrays.asList("shield false", "shield true", "shield false"), only(shown, "shield"));
        assertEquals(Arrays.asList("bound false", "bound true", "bound false"), only(shown, "bound"));
        // A blocked blow must fall between the shield going up and the shield going down.
        assertTrue(shown.toString(), shown.indexOf("shield true") < shown.indexOf("blocked true")
                && shown.indexOf("blocked true") < shown.lastIndexOf("shield false"));
        assertTrue(shown.toString(), shown.indexOf("skill Chains") < shown.indexOf("bound true"));
        // after the damage cap the next hit counts as a skill hit
        LDModalRaidBossBattle battle = game.find(LDModalRaidBossBattle.class);
        // A red total shows a hit counted as a skill hit. The total has no thousands separator,
        // while enemy_hp does.
        assertEquals(Color.RED, ((TextView) battle.findViewById(R.id.total_damage)).getCurrentTextColor());
        assertEquals("7000", text(battle, R.id.total_damage));
        assertEquals("27,000", text(battle, R.id.enemy_hp));
    }

    /**
     * Map.put returns the previous value, or null the first time. value.equals(null) is false, so
     * the first value of each key is always logged, and after that only changes are. value must
     * not be null.
     */
    private static void note(List<String> shown, Map<String, Object> last, String what, Object value) {
        if (!value.equals(last.put(what, value))) {
            shown.add(what + " " + value);
        }
    }

    /**
     * Matching on what plus a space keeps entries in their logged order, and stops one key from
     * picking up another key that starts with it.
     */
    private static List<String> only(List<String> shown, String what) {
        List<String> some = new ArrayList<>();
        for (String one : shown) {
            if (one.startsWith(what + " ")) {
                some.add(one);
            }
        }
        return some;
    }

    @Test
    public void attackingWithoutStaminaRecoversWithGoldFirst() {
        GameDriver.scenario("raidboss-tired");
        GameDriver game = startGame();
        LDModalRaidBossBattle battle = fightFromTheList(game);
        LDPopConfirmation again = game.waitFor(LDPopConfirmation.class, 10000);
        // No hearts are left after the first fight. btnConfirm2 then declines the next attack,
        // leaving the battle on top.
        assertEquals("0/3", text(battle, R.id.hp_heart));
        game.tap(again.findViewById(R.id.btnConfirm2));
        game.waitUntil(d -> d.top() == battle, 5000, "the battle screen");

        // a tap on the boss with no stamina offers the gold recovery, then fights
        game.tap(battle.findViewById(R.id.atk_button_frame));
        LDPopTopStaminaHeal heal = game.waitFor(LDPopTopStaminaHeal.class, 5000);
        // btn2 takes the gold recovery, and the fight that follows ends on the next confirmation.
        game.tap(heal.findViewById(R.id.btn2));
        game.waitFor(LDPopConfirmation.class, 10000);
        assertEquals("3/3", text(battle, R.id.hp_heart));
        String calls = GameDriver.requests();
        assertEquals("30", field(calls, "api/hasRecover", "type"));
        assertEquals("4", field(calls, "api/hasRecover", "from"));
        assertEquals("7001", field(calls, "api/recoverUseGold", "raid_boss_discover_id"));
        // indexOf finds the first recovery and lastIndexOf the last battle, so the gold was spent
        // before the second fight was requested.
        assertTrue(calls, calls.indexOf("api/recoverUseGold") < calls.lastIndexOf("\"raid_event/battle\""));
        assertEquals(2, count(calls, "\"raid_event/battle\""));
    }

    @Test
    public void closedEventOpensTheFinishedBossesWithTheirRewardsAndFighters() {
        GameDriver.scenario("raidboss-closed");
        GameDriver game = startGame();
        LDTabBossList list = openBossList(game);
        // A closed event shows Ranking on its main tab.
        assertEquals("Ranking", text(game.find(LDTabRaidBossMain.class), R.id.top_raid_boss_main_ranking_button));
        ListView rows = (ListView) list.findViewById(R.id.lv_boss_list);
        // Exactly two finished bosses are expected: one won and one lost.
        game.waitUntil(d -> rows.getChildCount() == 2, 5000, "the finished bosses");
        // This field overload reads the driver's last call directly rather than a copy of the log,
        // so it sees the newest request.
        assertEquals("result", field("raid_event/boss_list", "tab"));
        assertEquals("Storm Hydra", text(rows.getChildAt(0), R.id.Name));
        assertEquals(R.drawable.ld_result_win, drawn(rows.getChildAt(0), R.id.Result));
        assertEquals(R.drawable.ld_result_lose, drawn(rows.getChildAt(1), R.id.Result));

        game.tap(rows.getChildAt(0).findViewById(R.id.EntryButton));
        LDPopRaidBossIncentives result = game.waitFor(LDPopRaidBossIncentives.class, 5000);
        assertEquals("Best rewards", text(result, R.id.title_text));
        ListView items = (ListView) result.findViewById(R.id.view_list);
        // More than three children are needed because child 3, the Final blow header, is checked
        // below.
        game.waitUntil(d -> items.getChildCount() > 3, 5000, "the rewards");
        assertEquals("Discoverer", text(items.getChildAt(0), R.id.header_section_text));
        assertEquals("Hydra Scale", text(items.getChildAt(1), R.id.list_incentive_name));
        assertEquals("Aria", text(items.getChildAt(2), R.id.list_user_name));
        assertEquals("13,000", text(items.getChildAt(2), R.id.list_total_damage));
        assertEquals("Final blow", text(items.getChildAt(3), R.id.header_section_text));
        assertEquals("7001", field("raid_event/battle_status", "raid_boss_discover_id"));
        game.tap(result.findViewById(R.id.btn_close));

        game.waitUntil(d -> d.top() == list, 5000, "the list again");
        game.tap(list.findViewById(R.id.btn_boss_active));
        // Polling field lets the test wait until the list is asked for again with the active tab.
        game.waitUntil(d -> "active".equals(field("raid_event/boss_list", "tab")), 5000, "the active tab");
    }

    @Test
    public void failedBattleOrEscapeKeepsTheBossAndTheListUsable() {
        GameDriver.scenario("raidboss");
        GameDriver game = startGame();
        LDTabBossList list = openBossList(game);
        View row = activeRow(game, list);
        // The switch comes after the list has loaded, so only the attack and the escape get the
        // error answers.
        GameDriver.scenario("raidboss-error");

        game.tap(row.findViewById(R.id.bossAttack));
        game.tap(game.waitFor(LDPopConfirmation.class, 5000).findViewById(R.id.btnConfirm2));
        LDPopAcknowledgement error = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("This boss has already been defeated.", text(error, R.id.text));
        game.tap(error.findViewById(R.id.btnMB1));
        // Closing the error reloads the list, which makes two boss_list calls with the first load.
        game.waitUntil(d -> count(GameDriver.requests(), "\"raid_event/boss_list\"") == 2, 5000, "the list reloaded");
        // game.opened holds the names of the screens opened so far; the battle is not among them.
        assertFalse(game.opened.contains("LDModalRaidBossBattle"));

        // the boss can't be left now; once it can, leaving it reloads the list
        ((ViewPager) activeRow(game, list).findViewById(R.id.bossListViewPager)).setCurrentItem(1);
        game.tap(activeRow(game, list).findViewById(R.id.bossEscape));
        game.tap(game.waitFor(LDPopConfirmation.class, 5000).findViewById(R.id.btnConfirm2));
        error = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertEquals("The boss can't be left while others fight it.", text(error, R.id.text));
        game.tap(error.findViewById(R.id.btnMB1));
        game.waitUntil(d -> d.top() == list, 5000, "the list again");
        GameDriver.scenario("raidboss");
        game.tap(activeRow(game, list).findViewById(R.id.bossEscape));
        game.tap(game.waitFor(LDPopConfirmation.class, 5000).findViewById(R.id.btnConfirm2));
        // The escape that succeeds reloads the list a third time.
        game.waitUntil(d -> count(GameDriver.requests(), "\"raid_event/boss_list\"") == 3, 5000, "the list reloaded");
        // Both escape tries reached the server: the refused one and the one that worked.
        assertEquals(2, count(GameDriver.requests(), "\"raid_event/escape\""));
        assertEquals("7001", field("raid_event/escape", "raid_boss_discover_id"));
    }

    /** From the top screen's event banner through the event's top screen to its boss list. */
    static LDTabBossList openBossList(GameDriver game) {
        game.openTopEvent();
        LDTabRaidBossMain main = game.waitFor(LDTabRaidBossMain.class, 5000);
        // The rank text showing 128 marks the event top as loaded with its data before the enter
        // button is tapped.
        game.waitUntil(d -> "128".equals(text(main, R.id.raid_boss_main_rank_individual)), 5000, "the event's top");
        game.tap(main.findViewById(R.id.raid_boss_main_enter_button));
        return game.waitFor(LDTabBossList.class, 5000);
    }

    /** From the event's boss list: the first boss is attacked and its battle screen opens. */
    static LDModalRaidBossBattle fightFromTheList(GameDriver game) {
        View row = activeRow(game, openBossList(game));
        game.tap(row.findViewById(R.id.bossAttack));
        // On this popup btnConfirm2 confirms the attack.
        game.tap(game.waitFor(LDPopConfirmation.class, 5000).findViewById(R.id.btnConfirm2));
        return game.waitFor(LDModalRaidBossBattle.class, 10000);
    }

    /** The drawable resource an image view shows. */
    static int drawn(View row, int id) {
        // Robolectric's drawable shadow returns the resource id the drawable was made from, which
        // is compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** From the top screen's quest button to the first mission of the area. */
    static LDTabTopQuestMain openQuest(GameDriver game) {
        LDTabTop top = game.toTopScreen();
        game.tap(top.findViewById(R.id.btn_quest));
        LDTabQuest area = game.waitFor(LDTabQuest.class, 5000);
        ListView missions = (ListView) area.findViewById(R.id.quest_list_listview);
        game.waitUntil(d -> missions.getChildCount() > 0, 5000, "the missions");
        // The quest opens from the first mission's do button, once the mission list has rows.
        game.tap(missions.getChildAt(0).findViewById(R.id.btn_do));
        return game.waitFor(LDTabTopQuestMain.class, 5000);
    }

    /** The first row of the active list, turned to its second page (rewards, fighters, support). */
    static View secondPage(GameDriver game, LDTabBossList list) {
        View row = activeRow(game, list);
        ((ViewPager) row.findViewById(R.id.bossListViewPager)).setCurrentItem(1);
        // Running the driver for 300 lets the pager finish turning before the row's second-page
        // buttons are tapped.
        game.run(300);
        return row;
    }

    /** The first row of the active list, once it is shown. */
    static View activeRow(GameDriver game, LDTabBossList list) {
        ListView rows = (ListView) list.findViewById(R.id.lv_boss_list);
        // The row must also hold a bossName view, so a first child without one is not taken for a
        // boss row.
        game.waitUntil(d -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.bossName) != null, 5000, "the boss list");
        return rows.getChildAt(0);
    }

    /**
     * Runs the game until a screen of the class is open, drawing the screen in front as the display
     * does: the raid screens' glow and slash effects advance in their views' onDraw.
     */
    static <T extends Activity> T waitDrawing(GameDriver game, Class<T> screen, long timeoutMs) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        game.waitUntil(d -> {
            // The screen on top is drawn on each poll, so its onDraw effects advance while the
            // driver waits. top() must not be null here.
            d.top().getWindow().getDecorView().draw(canvas);
            return d.find(screen) != null;
        }, timeoutMs, "screen " + screen.getSimpleName());
        return game.find(screen);
    }

    /** A field of the last call of that name the server got, or null when none came. */
    static String field(String call, String name) {
        return fieldOf(GameDriver.lastCall(call), name);
    }

    /** A field of the last call of that name in a log the test took before (GameDriver.requests()), or null. */
    static String field(String calls, String call, String name) {
        // The search text ends with a quote after the call's name, so raid_event/battle does not
        // match raid_event/battle_status. lastIndexOf picks the newest such entry.
        int at = calls.lastIndexOf("{\"call\":\"" + call + "\"");
        if (at < 0) {
            return null;
        }
        // The entry is cut off at the first "}}" after its start, so fieldOf only searches that
        // one call.
        return fieldOf(calls.substring(at, calls.indexOf("}}", at)), name);
    }

    /**
     * Returns the first value written as "name":"...". For example "type":"30" gives "30", while
     * an unquoted value does not match. The name goes into the pattern as it is; the names used
     * here contain only letters and underscores.
     */
    private static String fieldOf(String log, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(log);
        return m.find() ? m.group(1) : null;
    }
}
