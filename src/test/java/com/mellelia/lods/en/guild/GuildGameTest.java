package com.mellelia.lods.en.guild;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.LDPopCampaign;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.top.LDTabTop;

import org.robolectric.shadows.ShadowDialog;

/** The guild part's tests: the game started and the guild tab opened from the footer. */
abstract class GuildGameTest extends GameTest {

    /** Starts the game, closes the campaign pop-up if it shows, and taps the footer's Guild tab. */
    protected GameDriver openGuild() {
        GameDriver game = startGame();
        game.waitFor(LDTabTop.class, 20000);
        game.run(1000);
        while (game.top() instanceof LDPopCampaign) {
            game.back();
        }
        game.click(R.id.btn_main_menu_guild);
        LDTabGuild guild = game.waitFor(LDTabGuild.class, 10000);
        game.waitUntil(d -> text(guild, R.id.tab_guild_guild_name).length() > 0, 10000, "the guild top");
        return game.run(500);
    }

    /** Taps the event banner on the guild top, which leads to the event's screen. */
    static void tapEventBanner(GameDriver game) {
        game.waitUntil(d -> d.top().findViewById(R.id.x7f08034e) != null, 5000, "the event banner");
        game.tap(game.top().findViewById(R.id.x7f08034e));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row at the given position of a list, laid out by its adapter. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a button of the dialog shown last and lets the game run. */
    static void clickDialog(GameDriver game, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        game.tap(dialog.findViewById(id));
    }

    /** The text of a view in the dialog shown last, or "" while none shows. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null) {
            return "";
        }
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The stand-in's log line of the last call of that controller/action, or "" if none came. */
    static String request(String call) {
        String found = "";
        for (String line : GameDriver.requests().split("\n")) {
            if (line.contains("\"call\":\"" + call + "\"")) {
                found = line;
            }
        }
        return found;
    }

    static boolean called(String call) {
        return GameDriver.requests().contains("\"call\":\"" + call + "\"");
    }
}
