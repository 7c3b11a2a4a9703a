package com.mellelia.lods.en.guild;

import android.app.Dialog;
import android.widget.ListView;
import android.view.View;

import com.mellelia.lods.en.GameDriver;
import com.mellelia.lods.en.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GuildProbeTest extends GuildGameTest {
    @Test
    public void probe() {
        GameDriver game = openGuild();
        View b = game.top().findViewById(R.id.tab_guild_member_request);
        System.out.println("BTN " + b + " listeners=" + b.hasOnClickListeners() + " trash=" + com.mellelia.lods.en.utils.LDGlobals.isTrashKeyEvent() + " top=" + game.top());
        game.click(R.id.tab_guild_member_request);
        System.out.println("trash=" + com.mellelia.lods.en.utils.LDGlobals.isTrashKeyEvent() + " opened=" + game.opened);
        LDTabGuildJoin join = game.waitFor(LDTabGuildJoin.class, 5000);
        game.run(1000);
        ListView list = (ListView) join.findViewById(R.id.id_guild_search_listview);
        System.out.println("COUNT " + list.getAdapter().getCount());
        View r = row(list, 0);
        System.out.println("ROW " + text(r, R.id.tvLocalPlayerGuildNameJoin));
        r.findViewById(R.id.linkSendRequest).performClick();
        game.run(300);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DLG " + d + " " + text(d.findViewById(R.id.contents), R.id.privacy_policy));
        clickDialog(game, R.id.btn_rightbot);
        game.run(1000);
        d = ShadowDialog.getLatestDialog();
        System.out.println("DLG2 " + d + " " + ((android.widget.TextView) d.findViewById(R.id.text_message)).getText());
        game.back();
        game.run(500);
        System.out.println("TOP " + game.top());
        game.click(R.id.tab_guild_members);
        LDModalMember members = game.waitFor(LDModalMember.class, 5000);
        game.run(1000);
        list = (ListView) members.findViewById(R.id.list);
        System.out.println("MCOUNT " + list.getAdapter().getCount());
        System.out.println("OPENED " + game.opened);
        System.out.println("REQ " + GameDriver.requests());
    }
}
