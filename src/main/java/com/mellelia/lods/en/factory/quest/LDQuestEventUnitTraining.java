/*
 * Binds a unit-training event. The item image and name come from the event's "item" object, and
 * the unit card thumbnail, name and rank stars come from its "unit" object.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventUnitTraining extends LDQuestEvent {

	public LDQuestEventUnitTraining() {
		super(LDQuestManager.UNIT_TRAINING, R.layout.n_new_quest_event_unit_training, 2131099750, View.VISIBLE, View.VISIBLE, true, true, SOUND.COMMON_02, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain activity, final JsonNode questEvent, final View eventView) {
		final LDNetworkImageView itemImg = (LDNetworkImageView)eventView.findViewById(2131232086);
		final TextView item = (TextView)eventView.findViewById(R.id.item);
		final LDNetworkImageView unitImg = (LDNetworkImageView)eventView.findViewById(R.id.unit_img);
		final TextView unit = (TextView)eventView.findViewById(R.id.name);
		final ViewGroup grade = (ViewGroup)eventView.findViewById(R.id.grade);
		// Both lookups use path, so an absent object gives a missing node. Its asText is "" and
		// its asInt is 0, so the view shows blank text and a rank of 0 instead of throwing.
		final JsonNode unitJo = questEvent.path("unit");
		final JsonNode itemJo = questEvent.path("item");
		
		itemImg.setImageUrl(itemJo.path("itemImage").asText());
		item.setText(itemJo.path("name").asText());
		unitImg.setImageUrl(unitJo.path("unitCardThumbnail").asText());
		unit.setText(unitJo.path("name").asText());
		putStars(grade, unitJo.path("rank").asInt(), activity);
	}
	
}
