package com.mellelia.lods.en.custom.activities;

/**
 * Pop-up shown during the tutorial.
 */
public class LDActivityPopTutorial extends LDActivityPop {
}
