package com.mellelia.lods.en.model.warriorfilter;

import com.mellelia.lods.en.model.Warrior;

public class RaceFilter extends WarriorFilter {

	public RaceFilter(boolean filter[]) {
		super(filter);
	}

	@Override
	public boolean apply(Warrior w) {
		boolean ret;
		// race ids 13 and 15 map to filter slots 11 and 12; other ids index the filter directly
		switch (w.getRaceId()) {
		case 13:
			ret = mFilter[11];
			break;
		case 15:
			ret = mFilter[12];
			break;
		default:
			// Any other id outside the array's bounds throws; a cleared slot excludes the warrior.
			ret = mFilter[w.getRaceId()];
			break;
		}
		return ret;
	}
}
