/*
 * Shows the image and name of a unit won in a quest event. Through setQuestView, it also points
 * the activity at the current mission, the current stage and the area named in the event.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventUnitWin extends LDQuestEvent {

	public LDQuestEventUnitWin() {
		super(LDQuestManager.UNIT_WIN, R.layout.n_new_quest_event_unit_win, 2131099753, View.VISIBLE, View.VISIBLE, false, false, SOUND.COMMON_02, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain activity, final JsonNode questEvent, final View eventView) {
		final LDNetworkImageView thumbnail = (LDNetworkImageView)eventView.findViewById(R.id.thumbnail);
		final TextView name = (TextView)eventView.findViewById(R.id.name);
		
		final JsonNode unit = questEvent.path("unit");
		
		thumbnail.setImageUrl(unit.path("image").asText());
		name.setText(unit.path("name").asText());
	}
	
	@Override
	public void setQuestView(final LDTabTopQuestMain activity, final View v, final JsonNode questEvent) {
		// Walks area, then areaInfo, then id. If any level is missing, getIntValue gives 0 and the
		// activity's area id becomes 0. Mission and stage come from LDUser's current values, not
		// from the event.
		final int effectedAreaId = questEvent.path("area").path("areaInfo").path("id").getIntValue();
		activity.setMissionNo(LDUser.CURRENT_MISSION_NO);
		activity.setStageId(LDUser.CURRENT_STAGE_ID);
		activity.setAreaId(effectedAreaId);
	}

}
