package com.mellelia.lods.en.guild;

import static com.mellelia.lods.en.GameDriver.text;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.GameTest;
import com.mellelia.lods.en.R;

import org.robolectric.shadows.ShadowDialog;

/** The guild part's tests: the game started and the guild tab opened from the footer. */
abstract class GuildGameTest extends GameTest {

    /** Starts the game, closes the campaign pop-up over the top screen, and taps the footer's Guild tab. */
    protected GameDriver openGuild() {
        GameDriver game = startGame();
        game.toTopScreen();
        game.click(R.id.btn_main_menu_guild);
        LDTabGuild guild = game.waitFor(LDTabGuild.class, 10000);
        game.waitUntil(d -> text(guild, R.id.tab_guild_guild_name).length() > 0, 10000, "the guild top");
        return game.run(500);
    }

    /** Taps the event banner on the guild top, which leads to the event's screen. */
    static void tapEventBanner(GameDriver game) {
        game.waitUntil(d -> d.top().findViewById(R.id.x7f08034e) != null, 5000, "the event banner");
        game.click(R.id.x7f08034e);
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
}
