/*
 * Adapter that turns a list of GachaResult into selectable reward rows using the view-holder
 * pattern. A row is inflated once with its star container pre-filled by generateStars. Each bind
 * then picks the image, name, header background and star visibility from the result type and its
 * GachaInfo flags. Recycled rows are fully reset on every bind, because item and unit rows differ.
 */
package com.mellelia.lods.en.gacha;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.gacha.GachaInfo;
import com.mellelia.lods.en.model.gacha.GachaResult;
import com.mellelia.lods.en.model.gacha.Item;
import com.mellelia.lods.en.model.gacha.NewUnit;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

/**
 * Shows the gacha results as a list of selectable rewards.
 */
public class LDSelectGachaListAdapter extends BaseAdapter {

	private LDActivity activity;
	private List<GachaResult> results;
	
	public LDSelectGachaListAdapter(LDActivity activity, List<GachaResult> results) {
		this.activity = activity;
		this.results = results;
	}
	
	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	private static class ViewHolder {
		ImageView gachaItemHeader;
		LDNetworkImageView rewardImg;
		LDTextView rewardName;
		ViewGroup rankStars;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder caches the child views in the row's tag, so recycled rows skip the lookups.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.popup_gacha_v2_select_gacha_item_btn, null);
			
			holder.gachaItemHeader = (ImageView) convertView.findViewById(R.id.imgGachaItemHeader);
			holder.rewardImg = (LDNetworkImageView) convertView.findViewById(R.id.imgGachaRewardImg);
			holder.rewardName = (LDTextView) convertView.findViewById(R.id.txvRewardName);
			holder.rankStars = (ViewGroup)convertView.findViewById(2131232346);
			// The star image views are created only here, when a row is inflated. Binding only
			// shows or hides them, so a rank above the child count cannot show extra stars.
			LDAPIAllWarriors.generateStars(activity, holder.rankStars, 15, 0);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GachaResult result = (GachaResult) getItem(position);
		
		int bgResId;
		String imgSrc
				;
		String name;
		// Type 3 is an item: the stars are hidden and a default header background is used.
		if (result.getType() == 3) {
			Item item = result.getItem();
			imgSrc = item.getItemImage();
			name = item.getName();
			holder.rankStars.setVisibility(View.GONE);
			bgResId = R.drawable.loading_default;
		} else {
			NewUnit newUnit = result.getNewUnit();
			GachaInfo info = result.getGachaInfo();
			
			// The flags are checked in a fixed order, so a result that is both new and levelled up
			// gets the new-unit background, bg_2 if rare and bg_1 otherwise. No flag gives 0,
			// which clears the header background.
			if (info.isGetNewUnit()) {
				bgResId = result.getNewUnit().isRare() 
						? R.drawable.quest_result_bg_2 
						: R.drawable.quest_result_bg_1;
			} else if (info.isLevelUp()) {
				bgResId = R.drawable.quest_result_bg_5;
			} else if (info.isAddExp()) {
				bgResId = R.drawable.quest_result_bg_6;
			} else if (info.isUnitEvolved()) {
				bgResId = R.drawable.quest_result_bg_4;
			} else if (info.isForce()) {
				bgResId = R.drawable.loading_default;
			} else {
				bgResId = 0;
			}
			
			name = newUnit.getName();
			imgSrc = newUnit.getUnitCardThumbnailSquare();

			// For example, with rank 3 and numEvolved 1, star 0 is evolved, stars 1 and 2 are
			// unevolved, and all the rest are hidden.
			int height = holder.rankStars.getChildCount();
			for (int j = 0; j < height; j++) {
				ImageView starImg = (ImageView) holder.rankStars.getChildAt(j);
				if (j < newUnit.getRank()) {
					if (j < newUnit.getNumEvolved()) {
						starImg.setImageResource(R.drawable.star_evolved);
					} else {
						starImg.setImageResource(R.drawable.star_unevolved);
					}
					starImg.setVisibility(View.VISIBLE);
				} else {
					starImg.setVisibility(View.GONE);
				}
			}
			// This is needed because a recycled view from an item row still has its star container
			// hidden.
			holder.rankStars.setVisibility(View.VISIBLE);
		}
		
		holder.rewardName.setTextMaxLineEllipsesEnd(name);
		holder.rewardImg.setImageUrl(imgSrc);
		
		// This is set on every bind, so a recycled row never keeps the previous row's background.
		holder.gachaItemHeader.setBackgroundResource(bgResId);
		return convertView;
	}
}
