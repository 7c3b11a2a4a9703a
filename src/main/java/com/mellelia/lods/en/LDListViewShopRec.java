/*
 * Shows shop items, each a HashMap of string values, as rows with price, stock and lock state, and
 * opens buy, gift or detail popups from them. It works only inside LDTabMenuShopNew: getShopType
 * picks the button style and which popup a buy opens, and isShopOpen blocks black market purchases
 * when it reports the shop closed. Items above LDUser.LEVEL show a lock and lose their click
 * handlers; the other items get handlers that capture values parsed when the row is bound. The
 * list ignores taps on the rows themselves; only the buy button and the image respond. setItems
 * swaps the list by reference, so the caller must call notifyDataSetChanged after it.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.inventory.LDPopTopInventoryItemDetail;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewShopRec extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	LDActivity activity;
	Context context;

	/**
	 * Two fixed-opacity animations for the buy button: fadeBtn holds it at half opacity for
	 * sold-out items, and normalBtn holds it at full opacity otherwise.
	 */
	private Animation fadeBtn, normalBtn;

	public LDListViewShopRec(LDActivity tActivity) {
		activity = tActivity;

		context = tActivity;

		inflater = LayoutInflater.from(context);

		items = new ArrayList();

		// The start and end alpha are equal and fill-after is on, so after the 1 ms run the button
		// just stays at that opacity and no fade is seen.
		fadeBtn = new AlphaAnimation(0.5f, 0.5f);
		fadeBtn.setDuration(1);
		fadeBtn.setFillEnabled(true);
		fadeBtn.setFillAfter(true);

		normalBtn = new AlphaAnimation(1f, 1f);
		normalBtn.setDuration(1);
		normalBtn.setFillEnabled(true);
		normalBtn.setFillAfter(true);
	}

	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	/**
	 * Returning false for every position makes the list ignore row taps and selection, so only the
	 * listeners set in getView respond.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEnabled(int position) {
		return false;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LDListViewShopRecViewHolder viewHolder;

		// The cast needs the adapter to be built with an LDTabMenuShopNew; any other LDActivity
		// makes it throw ClassCastException.
		String shopType = ((LDTabMenuShopNew) activity).getShopType();

		// Every value in the record is a string and is converted below with Integer.valueOf,
		// parseInt or Boolean.valueOf, so a non-numeric field that is parsed throws
		// NumberFormatException.
		HashMap itemRec = (HashMap) items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_shop_rec, null);
			viewHolder = new LDListViewShopRecViewHolder();

			viewHolder.lockHolder = (LinearLayout) convertView.findViewById(R.id.shop_lock_holder);
			viewHolder.txtLevel = (TextView) convertView.findViewById(R.id.dummy_shop_stage_title_item_txt_Dummy_Stage_Level);

			viewHolder.itemImage = (LDNetworkImageView) convertView.findViewById(R.id.shop_buy_img);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.shop_buy_txt_item_name);
			viewHolder.itemDetail = (LDTextViewBold) convertView.findViewById(R.id.shop_buy_txt_detail);
			viewHolder.buyBtn = (Button) convertView.findViewById(R.id.shop_buy_bnt_buy);
			viewHolder.itemPrice = (TextView) convertView.findViewById(R.id.shop_buy_txt_price);
			viewHolder.stock = (TextView) convertView.findViewById(R.id.shop_buy_stock);
			viewHolder.titleHolder = (android.widget.RelativeLayout) convertView.findViewById(R.id.shop_buy_title_holder);

			// Which image holder is kept depends on the target market, so the background set later
			// goes to that market's holder; the choice is fixed when the row is inflated.
			if (LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.GOOGLE_PLAY) {
				viewHolder.imgHolder = convertView.findViewById(R.id.shop_buy_img_holder);
			} else {
				viewHolder.imgHolder = convertView.findViewById(R.id.shop_buy_img_holder_s);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LDListViewShopRecViewHolder) convertView.getTag();
		}

		// Gift shop rows get the blue upgrade button and other shops get the standard buy label.
		// Both branches set background, text and color, because a recycled row may come from the
		// other shop type.
		if (shopType.equals(LDTabMenuShopNew.FLAG_GIFT)) {
			viewHolder.buyBtn.setBackgroundResource(R.drawable.btn_altvip_blue);
			viewHolder.buyBtn.setText(context.getResources().getString(R.string.cmn_upgrade));
			viewHolder.buyBtn.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.buyBtn.setShadowLayer(2, 2, 2, context.getResources().getColor(R.color.background_bg_black));
		} else {
			viewHolder.buyBtn.setBackgroundResource(R.drawable.btn_altvip);
			viewHolder.buyBtn.setText(context.getResources().getString(R.string.s_004));
			viewHolder.buyBtn.setTextColor(context.getResources().getColor(R.color.color_botton));
		}

		itemRec.get("itemThumbnail");

		int bagHolderBg;
		int imgHolderBg;

		// isHighlight must be present, since a missing key leaves null and equals then throws;
		// only the exact string "true" picks the highlighted backgrounds.
		String isHighlight = (String) itemRec.get("isHighlight");
		if (isHighlight.equals("true")) {
			bagHolderBg = R.drawable.gacha_default_name_bg_s;
			imgHolderBg = R.drawable.gacha_default_bg_s;
		} else {
			bagHolderBg = R.drawable.help_item_bg;
			imgHolderBg = R.drawable.search_item_bg;
		}

		viewHolder.titleHolder.setBackgroundResource(bagHolderBg);
		viewHolder.imgHolder.setBackgroundResource(imgHolderBg);

		// A null name or detail becomes empty text, so a recycled row clears the previous item's
		// values.
		String name = (String) itemRec.get("name");
		if (name != null) {
			viewHolder.itemName.setText(name);
		} else {
			viewHolder.itemName.setText("");
		}

		String detail = (String) itemRec.get("detail");
		if (detail != null) {
			viewHolder.itemDetail.setTextMaxLineEllipsesEnd(detail);
		} else {
			viewHolder.itemDetail.setTextMaxLineEllipsesEnd("");
		}

		final String payType = (String) itemRec.get("payType");
		// Gold items show the price key with a gold icon. Any other pay type shows the coin icon
		// and reads the price from the key named by the pay type itself; for example, payType
		// "social_point" reads itemRec.get("social_point").
		if (payType != null) {
			if (payType.equals("gold")) {
				viewHolder.itemPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.inventory_gold, 0, 0, 0);
				viewHolder.itemPrice.setText(LDUtilities.formatNum(Integer.parseInt((String) itemRec.get("price")), "#,###,###"));
			} else {
				viewHolder.itemPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.inventory_coin, 0, 0, 0);
				viewHolder.itemPrice.setText(LDUtilities.formatNum(Integer.parseInt((String) itemRec.get(payType)), "#,###,###"));
			}
		}

		// set item available base on user level
		String needLevel = (String) itemRec.get("needLevel");
		// For example, needLevel "12" with LDUser.LEVEL at 10 locks the row, and at level 12 or
		// above it unlocks; needLevel must be present and numeric.
		if (Integer.valueOf(needLevel) <= LDUser.LEVEL) {
			viewHolder.lockHolder.setVisibility(View.GONE);

			// ----- For Buy Feature -----
			final String itemImage = (String) itemRec.get("itemImage");
			// These values are parsed now, when the row is bound, and the listener captures them,
			// so a click sends the values from the row's last bind; every key here must hold an
			// integer string.
			final int shopId = Integer.valueOf((String) itemRec.get("shopId"));
			final int have = Integer.valueOf((String) itemRec.get("have"));
			// For payType social_point the price is read from that key; for every other type it is
			// read from price.
			final int price = Integer.valueOf((String) itemRec.get("social_point".equals(payType) ? payType : "price"));
			final int point = Integer.valueOf((String) itemRec.get("point"));
			final int atk = Integer.valueOf((String) itemRec.get("atk"));
			final int def = Integer.valueOf((String) itemRec.get("def"));
			final int limitCount = Integer.valueOf((String) itemRec.get("limitCount"));
			final String itemName = (String) itemRec.get("name");
			final String itemDetail = (String) itemRec.get("detail");
			final boolean isSetItem = Boolean.valueOf((String) itemRec.get("isSetItem"));

			viewHolder.buyBtn.setOnClickListener(new OnControlledClickListener() {

				@Override
				public void onControlledClick(View v) {

					// The time is taken when the button is clicked, not when the row is bound, so
					// a black market that closed after the row was drawn is still caught.
					Time currTime = new Time();
					currTime.setToNow();
					String currentShop = ((LDTabMenuShopNew) activity).getShopType();

					// A closed black market shows an acknowledgement popup instead of a purchase,
					// with request code REQUEST_END_BLACK_MARKET for the activity to handle its
					// result.
					if (currentShop.equals(LDTabMenuShopNew.FLAG_BLACKMARKET) && !((LDTabMenuShopNew) activity).isShopOpen(currentShop, currTime.toMillis(true))) {

						Intent acknowledmentIntent = new Intent(context, LDPopAcknowledgement.class);
						acknowledmentIntent.putExtra("msg", activity.getResources().getString(R.string.s_814));
						acknowledmentIntent.putExtra("title", activity.getResources().getString(R.string.cmn_shop));
						activity.startActivityForResultTranslucent(acknowledmentIntent, LDTabMenuShopNew.REQUEST_END_BLACK_MARKET);
					} else {
						// The shop type is read again at click time. Gift purchases open the send
						// confirm popup, keyed prodId and without limitCount; other shops open the
						// buy confirm popup, keyed shopId and with limitCount.
						if (currentShop.equals(LDTabMenuShopNew.FLAG_GIFT)) {
							Intent buyConfirmIntent = new Intent(context, LDPopSendItemConfirm.class);

							buyConfirmIntent.putExtra("imgUrl", itemImage);
							buyConfirmIntent.putExtra("payType", payType);
							buyConfirmIntent.putExtra("prodId", shopId);
							buyConfirmIntent.putExtra("itemName", itemName);
							buyConfirmIntent.putExtra("itemDetail", itemDetail);
							buyConfirmIntent.putExtra("itemHave", have);
							buyConfirmIntent.putExtra("itemPrice", price);
							buyConfirmIntent.putExtra("itemPoint", point);
							buyConfirmIntent.putExtra("atk", atk);
							buyConfirmIntent.putExtra("def", def);
							buyConfirmIntent.putExtra("isSetItem", isSetItem);

							activity.startActivityForResultTranslucent(buyConfirmIntent, LDTabMenuShopNew.REQUEST_SEND_GIFT);

						} else {

							Intent buyConfirmIntent = new Intent(context, LDPopShopBuyItemConfirm.class);

							buyConfirmIntent.putExtra("imgUrl", itemImage);
							buyConfirmIntent.putExtra("payType", payType);
							buyConfirmIntent.putExtra("shopId", shopId);
							buyConfirmIntent.putExtra("itemName", itemName);
							buyConfirmIntent.putExtra("itemDetail", itemDetail);
							buyConfirmIntent.putExtra("itemHave", have);
							buyConfirmIntent.putExtra("itemPrice", price);
							buyConfirmIntent.putExtra("itemPoint", point);
							buyConfirmIntent.putExtra("atk", atk);
							buyConfirmIntent.putExtra("def", def);
							buyConfirmIntent.putExtra("limitCount", limitCount);
							buyConfirmIntent.putExtra("isSetItem", isSetItem);
							activity.startActivityForResultTranslucent(buyConfirmIntent, LDTabMenuShopNew.REQUEST_BUY);
						}
					}
				}
			});

			// ----- For Popup Feature -----
			final String clickName = (String) itemRec.get("name");
			final String clickDetail = (String) itemRec.get("detail");
			final String clickImage = (String) itemRec.get("itemImage");
			final String clickItemId = (String) itemRec.get("itemId");
			final String clickAtk = (String) itemRec.get("atk");
			final String clickDef = (String) itemRec.get("def");
			final String itemDurStr = (String) itemRec.get("itemDurStr");
			final String isAtk = (String) itemRec.get("isAtk");
			final String isDef = (String) itemRec.get("isDef");

			// The image opens the item detail popup in view-only form: isUse and showGotoShop are
			// passed as "false", and atk, def and the flags stay strings as stored.
			viewHolder.itemImage.setOnClickListener(new OnControlledClickListener() {

				@Override
				public void onControlledClick(View v) {
					Intent itemDetailIntent = new Intent(context, LDPopTopInventoryItemDetail.class);
					itemDetailIntent.putExtra("itemName", clickName);
					itemDetailIntent.putExtra("msg", clickDetail);
					itemDetailIntent.putExtra("strImg", clickImage);
					itemDetailIntent.putExtra("itemId", clickItemId);
					itemDetailIntent.putExtra("isUse", "false");
					itemDetailIntent.putExtra("atk", clickAtk);
					itemDetailIntent.putExtra("def", clickDef);
					itemDetailIntent.putExtra("itemDurStr", itemDurStr);
					itemDetailIntent.putExtra("isAtk", isAtk);
					itemDetailIntent.putExtra("isDef", isDef);
					itemDetailIntent.putExtra("showGotoShop", "false");

					activity.startActivityForResultTranslucent(itemDetailIntent, 1);
				}
			});

		} else {

			// set lock to item
			viewHolder.lockHolder.setVisibility(View.VISIBLE);

			// Locked rows drop both listeners, so a recycled row cannot buy or open details for
			// the item it showed before; txtLevel shows the level needed.
			viewHolder.buyBtn.setOnClickListener(null);
			viewHolder.buyBtn.setClickable(false);

			viewHolder.itemImage.setOnClickListener(null);

			viewHolder.txtLevel.setText((String) itemRec.get("needLevel"));
		}

		// limited count

		boolean isLimitItem = Boolean.valueOf((String) itemRec.get("isLimitCountItem"));

		// Limited items show the remaining stock and need limitCount to be numeric; other items
		// hide the stock text and keep the button at full opacity.
		if (isLimitItem) {
			viewHolder.stock.setVisibility(View.VISIBLE);
			String limitCount = (String) itemRec.get("limitCount");
			// For example, limitCount "3" shows the s_630 text followed by " 3" at full opacity;
			// at zero or below, the button is made unclickable and faded to half opacity.
			if (Integer.parseInt(limitCount) > 0) {
				viewHolder.stock.setText(activity.getString(R.string.s_630) + " " + limitCount);
				viewHolder.buyBtn.setAnimation(normalBtn);
			} else {
				viewHolder.stock.setText(activity.getString(R.string.s_628));
				viewHolder.buyBtn.setClickable(false);
				viewHolder.buyBtn.setAnimation(fadeBtn);
			}
		} else {
			viewHolder.stock.setVisibility(View.GONE);
			viewHolder.buyBtn.setAnimation(normalBtn);
		}

		String strImg = (String) itemRec.get("itemThumbnail");
		// Without a thumbnail, the image view is cleared so a recycled row shows no earlier image.
		if (strImg != null) {
			viewHolder.itemImage.setImageUrl(strImg);
		} else {
			viewHolder.itemImage.setImageUrl("");
		}

		return convertView;
	}

	public void setItems(List list) {
		items = list;
	}
}
