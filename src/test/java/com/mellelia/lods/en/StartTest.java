/*
 * Tests the game's start by running it from its launcher through GameDriver, then checking the
 * screens that open and the server requests it logged. GameTest resets the server log before each
 * test, and GameDriver.scenario changes the server's answers before startGame. The music test
 * builds BackgroundSoundService itself. It hands the service the intents the app started and reads
 * the service's player through reflection.
 */
package com.mellelia.lods.en;

import static com.mellelia.lods.en.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.BackgroundSoundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** The start: login, the user's data, the top screen, the start's error path and the music. */
public class StartTest extends GameTest {

    @Test
    public void startReachesTopScreenWithThePlayersNameAndLevel() {
        GameDriver game = startGame();
        LDTabTop top = game.waitFor(LDTabTop.class, 20000);
        // The name may not be shown yet when LDTabTop opens, so the test polls for it for up to 10
        // s before reading the rank.
        game.waitUntil(d -> "Aria".equals(text(top, R.id.player_name)), 10000, "player name");
        assertEquals("12", text(top, R.id.rank));
        String calls = GameDriver.requests();
        // requests() is one string of the calls in order, so comparing the two positions checks
        // that login came before the resource list.
        assertTrue(calls, calls.indexOf("player/login") < calls.indexOf("api/getResourceList"));
        assertTrue(calls, calls.contains("mypage/index"));
    }

    @Test
    public void serverErrorAtLoginShowsTheErrorDialogAndStops() {
        // Set before startGame, so the game's first requests already get the error answer.
        GameDriver.scenario("error");
        GameDriver game = startGame();
        LDPopAcknowledgement dialog = game.waitFor(LDPopAcknowledgement.class, 20000);
        assertEquals("The game server is busy. Please try again later.",
                text(dialog, R.id.text));
        // The game runs 1.5 s more so that a top screen opening late would still appear in opened.
        game.run(1500);
        assertFalse(game.opened.contains("LDTabTop"));
    }

    @Test
    public void topScreenPlaysItsMusicUntilTheAppLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info for a data source before a player on it can be
        // prepared; this gives the resource 60000 ms of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/2131427328")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        GameDriver game = startGame();
        game.waitFor(LDTabTop.class, 20000);
        game.run(500);
        // Robolectric does not run started services, so the test creates one and feeds it the
        // commands itself.
        BackgroundSoundService service = Robolectric.buildService(BackgroundSoundService.class).create().get();
        // delivered counts the intents started so far, so the second call hands over only the
        // commands sent after home().
        int delivered = deliver(service, app, 0);
        MediaPlayer player = shadowOf(app).getAllStartedServices().isEmpty() ? null : playerOf(service);
        assertTrue(service.isPlaying());
        assertTrue(player.isPlaying());

        game.home();
        deliver(service, app, delivered);
        assertFalse(player.isPlaying());
    }

    /** Hands the music service the commands the game sent it since the first'th. */
    private static int deliver(BackgroundSoundService service, Application app, int first) {
        // Every service start the app asked for, in order.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        for (int i = first; i < started.size(); i++) {
            Intent intent = started.get(i);
            // Only intents that name this service class are delivered; intents without a component
            // are skipped.
            if (intent.getComponent() != null && BackgroundSoundService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, i);
            }
        }
        // The total is returned as the next starting index; with 3 intents started, the next call
        // begins at index 3.
        return started.size();
    }

    private static MediaPlayer playerOf(BackgroundSoundService service) {
        try {
            // player is private, so it is read by reflection; a failure becomes an AssertionError.
            java.lang.reflect.Field field = BackgroundSoundService.class.getDeclaredField("player");
            field.setAccessible(true);
            return (MediaPlayer) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
