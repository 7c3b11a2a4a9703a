package com.mellelia.lods.en.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.*;
import com.mellelia.lods.en.custom.views.LDVideoView;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.top.LDTabTop;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

public class ShopExploreTest extends GameTest {
    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        String txt = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + txt + " vis=" + v.getVisibility() + " h=" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static View findByClass(View v, Class<?> c) {
        if (c.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = findByClass(((ViewGroup) v).getChildAt(i), c); if (f != null) return f; }
        return null;
    }

    static void tap(GameDriver game, View v) {
        game.waitUntil(d -> !com.mellelia.lods.en.utils.LDGlobals.isTrashKeyEvent(), 5000, "click interval");
        v.performClick();
        game.run(300);
    }

    @Test
    public void explore() {
        GameDriver game = startGame();
        LDTabTop top = game.waitFor(LDTabTop.class, 20000);
        game.run(1000);
        System.out.println("OPENED " + game.opened + " top=" + game.top());
        System.out.println("TRASH0 " + com.mellelia.lods.en.utils.LDGlobals.isTrashKeyEvent());
        top.findViewById(R.id.btn_main_menu_secretbox).performClick();
        System.out.println("TRASH1 " + com.mellelia.lods.en.utils.LDGlobals.isTrashKeyEvent() + " " + android.os.SystemClock.uptimeMillis());
        game.run(1000);
        System.out.println("TRASH2 " + com.mellelia.lods.en.utils.LDGlobals.isTrashKeyEvent() + " " + android.os.SystemClock.uptimeMillis());
        LDTabSecretBox box = game.waitFor(LDTabSecretBox.class, 10000);
        ListView list = (ListView) box.findViewById(R.id.listGacha);
        game.waitUntil(d -> list.getChildCount() > 0, 10000, "rows");
        dump(list, "");
        System.out.println("TRASH " + com.mellelia.lods.en.utils.LDGlobals.isTrashKeyEvent() + " open=" + LDTabSecretBox.IS_OPEN_ENABLED + " gold=" + com.mellelia.lods.en.objects.LDUser.GOLD);
        View ob = list.getChildAt(0).findViewById(R.id.secretbox_open_btn);
        System.out.println("HASL " + ob.hasOnClickListeners());
        tap(game, ob);
        System.out.println("NEXT " + shadowOf(box).peekNextStartedActivityForResult());
        game.run(500);
        System.out.println("OPENED " + game.opened + " top=" + game.top());
        tap(game, game.top().findViewById(R.id.btnConfirm2));
        LDVideoSecretBox video = game.waitFor(LDVideoSecretBox.class, 10000);
        String uri = "android.resource://" + video.getPackageName() + "/raw/" + R.raw.video_secretbox;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        LDVideoView vv = (LDVideoView) findByClass(video.getWindow().getDecorView(), LDVideoView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(vv).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        LDPopTopGacha result = game.waitFor(LDPopTopGacha.class, 10000);
        dump(result.getWindow().getDecorView(), "");
        System.out.println("OPENED " + game.opened);
        System.out.println("REQ " + GameDriver.requests());
    }
}
