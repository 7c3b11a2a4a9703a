/*
 * Passes a warrior only if it has every capability whose flag is set. Unset flags are ignored, so
 * an all-false array passes everyone. The array needs at least four entries.
 */
package com.mellelia.lods.en.model.warriorfilter;

import com.mellelia.lods.en.model.Warrior;

public class ItemFilter extends WarriorFilter {
	public static final int EVOLVABLE = 0, REVERGABLE = 1, LIMIT_BREAKABLE = 2, LEVEL_RAISABLE = 3;
	public ItemFilter(boolean filter[]) {
		super(filter);
	}

	@Override
	public boolean apply(Warrior w) {
		if (mFilter[EVOLVABLE] && !w.canEvolve()) return false;
		if (mFilter[REVERGABLE] && !w.canViewReverge()) return false;
		if (mFilter[LIMIT_BREAKABLE] && !w.canLimitBreak()) return false;
		if (mFilter[LEVEL_RAISABLE] && !w.canLevelUp()) return false;
		return true;
	}

}
