/*
 * Callback interface for reinforcement helpers: the support list with current and maximum helper
 * counts, the result of calling a helper, and a helpers-full notice.
 */
package com.mellelia.lods.en.raidBoss;

import com.mellelia.lods.en.model.ReinforcementDetail;

import java.util.List;

/**
 * Callback for reinforcement helper events
 */
public interface ReinforcementCallBack {
	
	void onObtainSupportList(
            int currentHelperNumber,
            int maxHelper,
            List<ReinforcementDetail> reinData);

	void onHelperCalled(boolean canCallHelper, String rewardMsg);

	void onHelperFull();
}
