package com.mellelia.lods.en;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The program's start (README): launches LDSplash against the stand-in server, follows the game's
 * own flow to the top screen or the tutorial, prints each screen that opens and saves a PNG of the
 * screen it reaches to target/screen.png. Run with: mvn test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        GameDriver game = new GameDriver().start();
        game.waitUntil(d -> reached(d) != null, 60000, "the top screen or the tutorial");
        game.run(2000);
        for (String screen : game.opened) {
            System.out.println("opened: " + screen);
        }
        // The screen reached, with any pop-up that sits over it drawn on top.
        Activity screen = reached(game);
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<Activity> screens = game.screens();
        for (Activity shown : screens.subList(screens.indexOf(screen), screens.size())) {
            shown.getWindow().getDecorView().draw(canvas);
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("reached: " + screen.getClass().getSimpleName() + ", screen saved to " + png.getAbsolutePath());
    }

    private static Activity reached(GameDriver game) {
        for (Activity screen : game.screens()) {
            if (screen instanceof LDTabTop || screen.getClass().getSimpleName().startsWith("LDTabTutorial")) {
                return screen;
            }
        }
        return null;
    }
}
