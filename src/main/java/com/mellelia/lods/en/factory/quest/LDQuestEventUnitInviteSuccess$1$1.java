package com.mellelia.lods.en.factory.quest;

import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.valbevan.facebook.FacebookHelper;

/**
 * Share callback: on success it marks the share done and claims the social bonus for this unit's
 * id.
 */
class LDQuestEventUnitInviteSuccess$1$1 implements FacebookHelper.ShareListener {
	final LDQuestEventUnitInviteSuccess$1 parent;
	
    LDQuestEventUnitInviteSuccess$1$1(final LDQuestEventUnitInviteSuccess$1 that) {
    	this.parent = that;
    }

    @Override
    public void onShareSuccess() {
        this.parent.activity.setFacebookPressed(true);
        LDAPISocialFunction.giveSocialBonus(this.parent.activity, this.parent.unit.path("id").getIntValue());
    }
}
