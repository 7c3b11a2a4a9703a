/*
 * Exchange requirement backed by a Warrior built from the requirement's JSON node; the thumbnail,
 * stats and leader flag all come from that warrior.
 */
package com.mellelia.lods.en.model;

import android.content.Context;
import android.content.Intent;

import com.mellelia.lods.en.LDPopTopOtherProfileWarriorStatus;

import org.codehaus.jackson.JsonNode;

public class ExchangeUnitRequirement extends ExchangeRequirement {

	private static final long serialVersionUID = -8832220369603736653L;
	private Warrior warrior;

	public ExchangeUnitRequirement(JsonNode obj) {
		super(obj);
		warrior = new Warrior(obj);
	}

	@Override
	public String getThumbnail() {
		return warrior.getUnitCardThumbnail();
	}

	@Override
	public Intent getPopupIntent(Context context) {
		// The popup receives the warrior under the "warriorObject" key.
		Intent intent = new Intent(context, LDPopTopOtherProfileWarriorStatus.class);
		intent.putExtra("warriorObject", warrior);
		return intent;
	}

	public int getRank() {
		return warrior.getRank();
	}

	public int getNumEvolved() {
		return warrior.getNumEvolved();
	}

	public int getAtk() {
		return warrior.getAttack();
	}

	public int getDef() {
		return warrior.getDefence();
	}

	/**
	 * Exchange reads this while parsing units to set its leader flag and leader name.
	 */
	public boolean isLeader() {
		return warrior.isLeader();
	}

}
