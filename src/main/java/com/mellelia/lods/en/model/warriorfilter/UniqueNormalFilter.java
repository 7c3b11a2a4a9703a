/*
 * Passes a warrior that matches either set flag: UNIQUE accepts ones with a unique item, NORMAL
 * ones without. Both false rejects all warriors; both true accepts all.
 */
package com.mellelia.lods.en.model.warriorfilter;

import com.mellelia.lods.en.model.Warrior;

public class UniqueNormalFilter extends WarriorFilter {
	public static final int UNIQUE = 0, NORMAL = 1;

	public UniqueNormalFilter(boolean filter[]) {
		super(filter);
	}

	@Override
	public boolean apply(Warrior w) {
		return (mFilter[UNIQUE] && w.hasUniqueItem()) || (mFilter[NORMAL] && !w.hasUniqueItem());
	}

}
