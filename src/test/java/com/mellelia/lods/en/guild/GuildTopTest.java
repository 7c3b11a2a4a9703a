/*
 * Checks the guild tab's top screen for a leader and, under the guild-member scenario, for a plain
 * member. The leader's tests read the guild's figures, rename the guild through an alert dialog
 * and use a guild item from the items list. Each of these is proven by the request the server got.
 * The member's test checks that the leader-only controls are hidden or absent, and that a refused
 * leave shows the server's reason.
 */
package com.mellelia.lods.en.guild;

import static com.mellelia.lods.en.GameDriver.calls;
import static com.mellelia.lods.en.GameDriver.lastCall;
import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.inventory.LDPopTopInventoryItemDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The guild tab's top: the guild shown, and what the leader and a plain member may do there. */
public class GuildTopTest extends GuildGameTest {

    @Test
    public void theLeaderRenamesTheGuildAndTheTopIsReloaded() {
        GameDriver game = openGuild();
        LDTabGuild guild = game.find(LDTabGuild.class);
        assertEquals("Dawn Guard", text(guild, R.id.tab_guild_guild_name));
        // Counts read current/limit: 12 members of 30 and 3 crystals of 10. The attack bonus is
        // shown signed, with a thousands separator.
        assertEquals("12/30", text(guild, R.id.tab_guild_guild_member_count));
        assertEquals("3/10", text(guild, R.id.tab_guild_guild_crystal_count));
        assertEquals("+15,400", text(guild, R.id.tab_guild_attack));
        assertEquals("2", text(guild, R.id.tab_guild_message_board_update));
        assertEquals(View.VISIBLE, guild.findViewById(R.id.tab_guild_name_change).getVisibility());
        assertTrue(guild.findViewById(R.id.tab_guild_recept) != null);

        game.click(R.id.tab_guild_name_change);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) dialog.findViewById(R.id.tab_guild_change_info_edit_text);
        assertEquals("Dawn Guard", name.getText().toString());
        // The counter shows characters left. 22 beside the 10 characters of the current name means
        // a limit of 32, so the 13 characters of the new name leave 19.
        assertEquals("22", ((TextView) dialog.findViewById(R.id.tab_guild_change_info_count)).getText().toString());
        name.setText("Dawn Guard II");
        assertEquals("19", ((TextView) dialog.findViewById(R.id.tab_guild_change_info_count)).getText().toString());
        GameDriver.resetServer();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        game.waitUntil(d -> calls("guild/myGuild") > 0, 5000, "the top reloaded after the change");
        assertTrue(lastCall("guild/changeSetting").contains("\"name\":\"Dawn Guard II\""));
        String calls = GameDriver.requests();
        // The request record is one string in sending order, so the setting change must appear
        // before the reload of the top. The string itself serves as the failure message.
        assertTrue(calls, calls.indexOf("guild/changeSetting") < calls.indexOf("guild/myGuild"));
    }

    @Test
    public void theLeaderUsesAGuildItemFromTheItemsTab() {
        GameDriver game = openGuild();
        game.click(R.id.tab_guild_guild_item);
        game.waitUntil(d -> calls("guild_item/index") > 0, 5000, "the guild items");
        ListView items = (ListView) game.top().findViewById(R.id.listview_guild_item);
        game.waitUntil(d -> items.getAdapter() != null && items.getAdapter().getCount() == 1, 5000, "the item");
        View banner = row(items, 0);
        assertEquals("Attack Banner", text(banner, R.id.lst_item_name));
        assertEquals(View.VISIBLE, banner.findViewById(R.id.lst_item_use_btn).getVisibility());

        game.tap(banner.findViewById(R.id.lst_item_use_btn));
        game.waitFor(LDPopTopInventoryItemDetail.class, 5000);
        game.click(R.id.useBtn);
        LDPopAcknowledgement used = game.waitFor(LDPopAcknowledgement.class, 5000);
        String use = lastCall("guild_item/use_item");
        // The use request names the item by its master id 81 and uses one of it. The request text
        // is the failure message.
        assertTrue(use, use.contains("\"item_master_id\":\"81\"") && use.contains("\"num\":\"1\""));
        assertTrue(text(used, R.id.text), text(used, R.id.text).contains("Attack Banner"));
    }

    @Test
    public void aMemberGetsNoLeaderButtonsAndIsToldWhyLeavingFailed() {
        GameDriver.scenario("guild-member");
        GameDriver game = openGuild();
        LDTabGuild guild = game.find(LDTabGuild.class);
        assertEquals(View.GONE, guild.findViewById(R.id.tab_guild_name_change).getVisibility());
        // For a member the tab_guild_recept view is not in the layout at all, whereas the rename
        // button is only hidden.
        assertNull(guild.findViewById(R.id.tab_guild_recept));
        assertFalse(guild.findViewById(R.id.tab_guild_comment).isClickable());
        assertEquals(View.VISIBLE, guild.findViewById(R.id.tab_guild_leave_frame).getVisibility());

        game.click(R.id.tab_guild_leave_layout);
        // Leaving asks first, and btn_rightbot confirms it. The server's refusal then comes back
        // as the acknowledgement's text.
        clickDialog(game, R.id.btn_rightbot);
        LDPopAcknowledgement refusal = game.waitFor(LDPopAcknowledgement.class, 5000);
        assertTrue(calls("guild/leave") > 0);
        assertEquals("You cannot leave during a guild battle.", text(refusal, R.id.text));
    }
}
