/*
 * Handles taps on a ranking row's player image. It reads the ColosseumRanking the adapter stored
 * in the view's tag and opens LDModalProfile with that id. It does nothing when the id equals
 * LDUser.ID converted to a string.
 */
package com.mellelia.lods.en.colosseum;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.model.ColosseumRanking;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.OnControlledClickListener;

class RankingClickListener extends OnControlledClickListener {

    final LDColosseumRankingAdapter adapter;

    RankingClickListener(LDColosseumRankingAdapter adapter) {
        this.adapter = adapter;
    }

	@Override
	public void onControlledClick(View v) {
		ColosseumRanking ranking = (ColosseumRanking)v.getTag();
		
		if (ranking.getId().equals(String.valueOf(LDUser.ID))) return;

		Intent intent = new Intent(adapter.mActivity, LDModalProfile.class);
		intent.putExtra("id", String.valueOf(ranking.getId()));
		adapter.mActivity.startActivity(intent);
	}
}
