/*
 * Static helpers that turn server JSON arrays into dungeon screen content: a grid of guild
 * members, a rewards popup opened as a new activity, a bitmap set as a view background, and a view
 * height scaled to a bitmap's aspect ratio. Each method stands alone, works only on the activity,
 * context or views passed in, and keeps no state between calls.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.Rewards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDEternalDungeonFunctions  {
	/**
	 * Fills the guild member grid from the JSON array, one map per element, and the map keys are
	 * what the adapter reads. When the array is empty, the divider and the whole block are hidden
	 * instead. When either view is absent from the current layout, nothing is changed at all.
	 */
	public static void setGuildMember(LDActivity activity, JsonNode json, boolean isShowRoundNumber) {
		final Iterator<JsonNode> details = json.getElements();
		final View divider = activity.findViewById(R.id.divider_top_dungeon_guild_member);
		final LinearLayout layoutTop = (LinearLayout) activity.findViewById(R.id.layout_top_dungeon_guild_member);
		if (divider==null || layoutTop==null) return;
		if (!details.hasNext()) {
			// 上位入賞者のいないクエストは表示しない
			divider.setVisibility(View.GONE);
			layoutTop.setVisibility(View.GONE);
			return;
		}
		divider.setVisibility(View.VISIBLE);
		layoutTop.setVisibility(View.VISIBLE);

		GridView gGuildMember = (GridView) activity.findViewById(R.id.gList_guildMembers);

		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		while (details.hasNext()) {
			JsonNode detail = details.next();
			HashMap<String, String> item = new HashMap<String, String>();
			// Missing fields do not throw, because path yields a missing node, so a missing id
			// becomes "0" and missing text fields become null.
			item.put("id", String.valueOf(detail.path("id").getIntValue()));
			item.put("name", detail.path("name").getTextValue());
			item.put("thumbnail", detail.path("image_thumbnail").getTextValue());
			item.put("titleThumbnail", detail.path("title_thumbnail").getTextValue());
			// The roundNumber key is always put so the adapter finds a value; it is blank when
			// round numbers are not to be shown.
			if (isShowRoundNumber) {
				item.put("roundNumber", String.valueOf(detail.path("round_number").getIntValue()));
			} else {
				item.put("roundNumber", "");
			}

			items.add(item);
		}
		gGuildMember.setFocusable(false);    // UIイベント処理のFocusを設定する
		gGuildMember.setAdapter(new LDTabTopDungeonGuildMembersAdapter(activity, items));
	}
	/**
	 * Copies every element of the array into a Rewards object and collects its thumbnail URL into
	 * a parallel list in the same order. It then opens the incentives popup with both lists
	 * carried in the Incentives extra. An empty array still opens the popup, with empty lists.
	 */
	public static void setRewards(final LDActivity activity, JsonNode json) {
		Incentives incentives = new Incentives();
		List<Rewards> rewardList = new ArrayList<Rewards>();
		List<String> imgUrls = new ArrayList<String>();
		Iterator<JsonNode> rewards = json.getElements();
		while (rewards.hasNext()) {
			JsonNode reward = rewards.next();
			String imgThumbNail = reward.path("thumbnail").getTextValue();
			imgUrls.add(imgThumbNail);
			Rewards rewardInfo = new Rewards();
			rewardInfo.setId(reward.path("id").getIntValue());
			rewardInfo.setName(reward.path("name").getTextValue());
			rewardInfo.setDetail(reward.path("detail").getTextValue());
			rewardInfo.setThumbnail(reward.path("thumbnail").getTextValue());
			// Count is read as text, so a numeric JSON value gives null here.
			rewardInfo.setCount(reward.path("count").getTextValue());
			rewardInfo.setType(reward.path("type").getTextValue());
			rewardList.add(rewardInfo);
		}
		incentives.setRewards(rewardList);
		incentives.setImgUrls(imgUrls);
				
        Intent intent = new Intent(activity.getApplicationContext(), LDPopIncentives.class);
        intent.putExtra("title", activity.getResources().getString(R.string.btn_text_iInvite));
        intent.putExtra("incentives", incentives);
        activity.startActivityTranslucent(intent);
	}
	public static void setViewBackground(Context context, final View view, Bitmap image) {
		// A null bitmap or view leaves the background unchanged.
		if (image==null || view==null) return;
		
		@SuppressWarnings("deprecation")
		Drawable drawable = new BitmapDrawable(context.getResources(), image);
		
		view.setBackgroundDrawable(drawable);
	}
	/**
	 * Sets the view's height so it shows the bitmap at the measured width of displayedView while
	 * keeping the bitmap's aspect ratio, and sets the width to fill the parent. For a 200x100
	 * bitmap shown 400 wide, the height becomes floor(400 / 200.0 * 100) = 200.
	 */
	public static void resizeToViewWidth(Context context, View view, View displayedView, Bitmap originalBitmap) {
		if (originalBitmap == null) return;

		int originalWidth = originalBitmap.getWidth();
		// Without a displayedView the width taken here is 0, and a view not yet measured also
		// reports 0.
		int fixedWidth = displayedView!=null?displayedView.getMeasuredWidth():0;

		// Equal widths mean no scaling is needed, so the layout params are left alone.
		if (view==null || fixedWidth==originalWidth) return;

		// The cast requires the view's layout params to be LinearLayout params.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.height = (int) Math.floor(fixedWidth / (originalWidth*1.0) * originalBitmap.getHeight());
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(layoutParams);
	}
}
