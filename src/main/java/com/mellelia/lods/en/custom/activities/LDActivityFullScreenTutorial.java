package com.mellelia.lods.en.custom.activities;

/**
 * Full-screen step of the tutorial.
 */
public class LDActivityFullScreenTutorial extends LDActivityFullScreen {
}
