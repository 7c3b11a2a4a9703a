/*
 * Base class for warrior predicates. It stores the flag array by reference, so later changes to
 * that array affect what apply returns.
 */
package com.mellelia.lods.en.model.warriorfilter;

import com.mellelia.lods.en.model.Warrior;

public abstract class WarriorFilter {
	protected boolean mFilter[];
	
	WarriorFilter( boolean filter[] ) {
		mFilter = filter;
	}
	
	public abstract boolean apply(Warrior w);
}
