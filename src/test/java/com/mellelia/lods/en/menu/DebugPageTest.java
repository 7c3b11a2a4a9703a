package com.mellelia.lods.en.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.top.LDTabTop;

import org.junit.Test;

/**
 * The debug pages open only from the top screen's QA panel button (and the tutorial's name page),
 * which debug builds alone show. This build is a release build, so the way stays closed.
 */
public class DebugPageTest extends MenuGameTest {

    @Test
    public void aReleaseBuildHidesTheQaPanelButtonAndItOpensNoDebugPage() {
        game = startGame();
        LDTabTop top = game.waitFor(LDTabTop.class, 20000);
        View qa = top.findViewById(R.id.qa_panel_button);
        assertEquals(View.GONE, qa.getVisibility());
        qa.performClick();
        game.run(500);
        assertFalse(game.opened.toString(), game.opened.contains("LDTabTopDebugPage"));
    }
}
