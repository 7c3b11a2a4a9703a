package com.mellelia.lods.en;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests that run the game: a fresh stand-in server log before, a clean slate after. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    @Before
    public void resetServer() {
        GameDriver.resetServer();
    }

    @After
    public void forgetRun() {
        GameDriver.forgetRun();
    }

    /** The game, started from its launcher screen. */
    protected GameDriver startGame() {
        return new GameDriver().start();
    }
}
