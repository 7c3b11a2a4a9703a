/*
 * Shows the defeated boss. It makes the click indicator visible, sets up the clicker, and then
 * writes the boss's name and image from the JSON root into the popup's name view and thumbnail.
 */
package com.mellelia.lods.en.factory.tutorial;

import android.view.View;

import com.mellelia.lods.en.LDTabTutorialQuestMain;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDTutorialQuestEventBossWin extends LDTutorialQuestEvent {
	public LDTutorialQuestEventBossWin() {
		super (LDTutorialQuestManager.BOSS_WIN, null, R.layout.lowvo_pop_boss_defeat);
	}

	@Override
	public void doEvent(LDTabTutorialQuestMain main, JsonNode rootNode) {
		main.setClickVisibility(View.VISIBLE);
		main.setClicker();
		
		((LDTextViewBold) main.findViewById(R.id.txvName))
		.setTextMaxLineEllipsesEnd(rootNode.path("boss").path("name")
				.getTextValue());
		// If "boss" or its "image" is missing, getTextValue returns null, and that null reaches
		// setImageUrl.
		final String image = rootNode.path("boss").path("image").getTextValue();

		final LDNetworkImageView imgThumbnail = (LDNetworkImageView) main
				.findViewById(R.id.imgUnitImage);
		imgThumbnail.setImageUrl(image);
	}
}
