/*
 * Fills the event view shown when a unit is invited. It plays a sound, then shows the image, name
 * and rank stars from the event's "unit" object, and wires a share button. Pressing that button
 * builds a Facebook share bundle from the unit's "unitShareInfo" and passes it to the activity's
 * session helper. Only a reported share success makes ShareDoneListener set the activity's
 * Facebook flag to true and request the social bonus for the unit's id. The flag is cleared on
 * each bind, before any share from this view.
 */
package com.mellelia.lods.en.factory.quest;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.valbevan.facebook.FacebookHelper;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventUnitInviteSuccess extends LDQuestEvent {

	public LDQuestEventUnitInviteSuccess() {
		super(LDQuestManager.UNIT_INVITE_SUCCESS, R.layout.n_new_quest_event_unit_invite_success, 2131099753, View.VISIBLE, View.GONE, false, false, SOUND.SECRET_BOX_OPEN, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain activity, final JsonNode questEvent, final View eventView) {
		final LDNetworkImageView thumbnail = (LDNetworkImageView)eventView.findViewById(R.id.thumbnail);
		final LDTextView name = (LDTextView)eventView.findViewById(R.id.name);
		final ViewGroup starList = (ViewGroup)eventView.findViewById(R.id.grade);
		final Button btnPostFacebook = (Button)eventView.findViewById(R.id.btn_mid);
		
		final JsonNode unit = questEvent.path("unit");
		
		LDSoundManager.playSoundEffects(SOUND.SECRET_BOX_OPEN);
		// getTextValue returns null when "image" is absent or not a string, unlike the asText
		// calls used elsewhere, which give an empty string.
		thumbnail.setImageUrl(unit.path("image").getTextValue());
		name.setTextMaxLineEllipsesEnd(unit.path("name").getTextValue());
		putStars(starList, unit.path("rank").asInt(), activity);
		// Cleared before the listener is attached, so the flag can only become true again through
		// onShareSuccess for a share made from this event.
		activity.setFacebookPressed(false);
    	btnPostFacebook.setOnClickListener(new ShareClickListener(this, unit, activity));
    	
	}
	

	/**
	 * Keeps the unit node and activity captured at bind time; every press rebuilds the share
	 * bundle from that same unit.
	 */
	static class ShareClickListener extends OnControlledClickListener {
	    final LDQuestEventUnitInviteSuccess success;
	    final JsonNode unit;
	    final LDTabTopQuestMain activity;

	    ShareClickListener(final LDQuestEventUnitInviteSuccess success, final JsonNode unit, final LDTabTopQuestMain activity) {
	        this.success = success;
	        this.unit = unit;
	        this.activity = activity;
	    }

	    @Override
	    public void onControlledClick(final View v) {
	        final Bundle params = new Bundle();
	        final JsonNode unitShareInfo = this.unit.path("unitShareInfo");
	        // A missing share field becomes an empty string, because asText on a missing node
	        // returns "".
	        params.putString("name", unitShareInfo.path("name").asText());
	        params.putString("caption", unitShareInfo.path("caption").asText());
	        params.putString("picture", unitShareInfo.path("picture").asText());
	        params.putString("link", unitShareInfo.path("link").asText());
	        LDSoundManager.playSoundEffects(SOUND.COMMON_02);
	        this.activity.getFBSessionHelper().share(params, new ShareDoneListener(this));
	    }

		static class ShareDoneListener implements FacebookHelper.ShareListener {
			final ShareClickListener parent;

		    ShareDoneListener(final ShareClickListener that) {
		    	this.parent = that;
		    }

		    @Override
		    public void onShareSuccess() {
		        this.parent.activity.setFacebookPressed(true);
		        // getIntValue yields 0 when "id" is missing or not numeric, so the bonus call then
		        // receives 0 as the id.
		        LDAPISocialFunction.giveSocialBonus(this.parent.activity, this.parent.unit.path("id").getIntValue());
		    }
		}
	}
}
