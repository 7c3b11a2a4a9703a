/*
 * Binds a list of guild shop items to list rows, reusing row views through a holder kept in each
 * row's tag. Each row shows the item's name, image, description, price and an optional stock line.
 * The item image and the buy button both go to one shared click listener, and each carries its
 * item as its tag so that listener can tell rows apart. The buy button is enabled only while the
 * user is flagged as guild leader.
 */
package com.mellelia.lods.en.guild;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDGuildShopAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements are cast to GuildShopItem when read; the caller's list is held by
	 * reference, not copied.
	 */
	private List guildShopItems;
	private LDActivity activity;
	private LayoutInflater inflater;

	private OnClickListener clickListener;

	public LDGuildShopAdapter(final LDActivity activity, OnClickListener clickListener, ArrayList guildShopItems) {
		this.activity = activity;
		this.clickListener = clickListener;
		this.guildShopItems = guildShopItems;
	}

	@Override
	public int getCount() {
		return guildShopItems.size();
	}

	@Override
	public Object getItem(int position) {
		return guildShopItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the item's own id rather than from its position.
		return ((GuildShopItem) guildShopItems.get(position)).getId();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final GuildShopItem guildShopItem = (GuildShopItem) guildShopItems.get(position);
		final ViewHolder holder;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// children are looked up once; otherwise the holder stored in the tag supplies them.
		if (convertView == null) {
			inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_item_guild_shop, null);
			holder = new ViewHolder();
			holder.txtLevel = (TextView) convertView.findViewById(R.id.txt_level);
			holder.itemImage = (LDNetworkImageView) convertView.findViewById(R.id.guildShopItemImage);
			holder.itemName = (LDTextView) convertView.findViewById(R.id.txt_title_guild);
			holder.itemDetail = (LDTextViewBold) convertView.findViewById(R.id.txt_desc_guild);
			holder.buyBtn = (LDButton) convertView.findViewById(R.id.guildShopItemDetailButton);
			holder.itemPrice = (TextView) convertView.findViewById(R.id.txt_guild_price);
			holder.stock = (TextView) convertView.findViewById(R.id.txt_stock);
			holder.titleHolder = (ViewGroup) convertView.findViewById(R.id.title_holder);
			holder.imgHolder = convertView.findViewById(R.id.img_holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemName.setTextMaxLineEllipsesEnd(guildShopItem.getName());
		holder.itemImage.setImageUrl(guildShopItem.getImage());
		holder.itemDetail.setTextMaxLineEllipsesEnd(guildShopItem.getDescription());
		holder.itemPrice.setText(LDUtilities.formatNumThousands(guildShopItem.getPrice()));
		// The stock string resource takes the formatted limited count as its format argument.
		holder.stock.setText(String.valueOf(activity.getString(R.string.stock, LDUtilities.formatNumThousands(guildShopItem.getLimitedNum()))));

		holder.itemImage.setOnClickListener(clickListener);
		// Tagging the image with its item lets the single shared listener know which row was
		// clicked.
		holder.itemImage.setTag(guildShopItem);

		// Only the guild leader may buy items
		if (!LDUser.IS_GUILD_LEADER) {
			// A recycled row may still carry another row's tag and enabled state, so both are
			// reset for non-leaders.
			holder.buyBtn.setTag(null);
			holder.buyBtn.setEnabled(false);
		} else {
			holder.buyBtn.setEnabled(true);
			holder.buyBtn.setOnClickListener(clickListener);
			holder.buyBtn.setTag(guildShopItem);
		}

		if (guildShopItem.isLimited()) {
			holder.stock.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the stock line's space, so limited and unlimited
			// rows share one layout.
			holder.stock.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		TextView txtLevel;
		LDNetworkImageView itemImage;
		LDTextView itemName;
		LDTextViewBold itemDetail;
		LDButton buyBtn;
		TextView itemPrice;
		TextView stock;
		ViewGroup titleHolder;
		View imgHolder;
	}
}
