package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain.WriteMessageHelper;

/**
 * Callback handed to writeMessage by the message button's handler, which holds the views it
 * toggles.
 */
class LDQuestEventUserEncountFriend$3$1  implements WriteMessageHelper {
	final LDQuestEventUserEncountFriend$3 parent;
	
    LDQuestEventUserEncountFriend$3$1(final LDQuestEventUserEncountFriend$3 that) {
    	this.parent = that;
    }

    @Override
    public void exec() {
        // Hide the message button and show its pressed counterpart
        this.parent.messageView.setVisibility(View.GONE);
        this.parent.messageButton.setVisibility(View.VISIBLE);
    }
}
