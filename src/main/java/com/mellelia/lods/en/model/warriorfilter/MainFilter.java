/*
 * Requires an item when the ITEM flag is set and skills when SKILL is set. The array needs at
 * least three entries, since SKILL is index 2.
 */
package com.mellelia.lods.en.model.warriorfilter;

import com.mellelia.lods.en.model.Warrior;

public class MainFilter extends WarriorFilter {
	public static final int ITEM = 0, RACE = 1, SKILL = 2;

	public MainFilter(boolean filter[]) {
		super(filter);
	}

	@Override
	public boolean apply(Warrior w) {
		if (mFilter[ITEM] && !w.hasItem()) return false;
		if (mFilter[SKILL] && !w.hasSkills()) return false;
		return true;
	}

}
