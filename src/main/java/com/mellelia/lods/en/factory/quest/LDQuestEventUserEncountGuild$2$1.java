package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain.WriteMessageHelper;

/**
 * Callback handed to writeMessage by the message button's handler, which holds the views it
 * toggles.
 */
class LDQuestEventUserEncountGuild$2$1 implements WriteMessageHelper {
	final LDQuestEventUserEncountGuild$2 parent;
	
    LDQuestEventUserEncountGuild$2$1(final LDQuestEventUserEncountGuild$2 that) {
    	this.parent = that;
    }

    @Override
    public void exec() {
        // Hide the message button and show its pressed counterpart
        this.parent.messageView.setVisibility(View.GONE);
        this.parent.messageButton.setVisibility(View.VISIBLE);
    }
}
