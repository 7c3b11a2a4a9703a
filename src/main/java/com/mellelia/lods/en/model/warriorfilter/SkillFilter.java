/*
 * Passes a warrior only if it has skills for every mode whose flag is set. For example,
 * {true,false,true,false} requires both GW and raid boss skills. The array needs four entries.
 */
package com.mellelia.lods.en.model.warriorfilter;

import com.mellelia.lods.en.model.Warrior;

public class SkillFilter extends WarriorFilter {
	public static final int GW = 0, ED = 1, RAID = 2, COLOSSEUM = 3;

	public SkillFilter(boolean filter[]) {
		super(filter);
	}

	@Override
	public boolean apply(Warrior w) {
		if (mFilter[GW] && !w.hasGWSkills()) return false;
		if (mFilter[ED] && !w.hasEDSkills()) return false;
		if (mFilter[RAID] && !w.hasRaidBossSkills()) return false;
		if (mFilter[COLOSSEUM] && !w.hasColosseumSkills()) return false;
		return true;
	}

}
