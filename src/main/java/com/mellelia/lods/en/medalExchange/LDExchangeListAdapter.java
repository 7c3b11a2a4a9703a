/*
 * Binds exchange offers to list rows, showing each offer's reward, price, stock limit, deadline
 * and up to six required items, and decides whether its trade button is enabled. Offers are
 * appended with addItem and dropped with clear. getView inflates a row once, caches its views in a
 * holder and rebinds the holder on every call. The holder field is set in getView and then read by
 * changeTrade, so changeTrade only works after getView has chosen the holder for the current row.
 * Item shortfalls are checked before the player's coin or gold balance.
 */
package com.mellelia.lods.en.medalExchange;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.model.Exchange;
import com.mellelia.lods.en.model.ExchangeRequirement;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LDExchangeListAdapter extends BaseAdapter {

	/**
	 * These constants index the parallel insufficientTitle and insufficientMessage arrays: 0 is
	 * for items, 1 for gold and 2 for coins.
	 */
	private static final int INDEX_INSUFFICIENT_COINS = 2;
	private static final int INDEX_INSUFFICIENT_GOLD = 1;
	private static final int INDEX_INSUFFICIENT_ITEMS = 0;
	
	/**
	 * Number of requirement slots in a row. It matches the six-element arrays in the view holder,
	 * and the unused-slot clearing loop runs up to it.
	 */
	private static final int MAX_ITEMS = 6;
	/**
	 * Holder of the row most recently bound by getView. changeTrade reads it, so it is only valid
	 * during a getView call.
	 */
	private LDExchangeListAdapterViewHolder holder;
	private LDActivity mActivity;
	private List list;
	/**
	 * Requirement currently being bound in the requirements loop. It is overwritten on every
	 * iteration.
	 */
	private ExchangeRequirement requirementItem;
	private View.OnClickListener clickListener;
	private int[] insufficientTitle = { R.string.Insufficient_Items,
			R.string.Insufficient_Gold, R.string.Insufficient_Coins };
	private int[] insufficientMessage = { R.string.exchangeAck_tradeFailed,
			R.string.exchangeAck_tradeFailed_gold,
			R.string.exchangeAck_tradeFailed_coins };
	
	public LDExchangeListAdapter(LDActivity activity,
			View.OnClickListener listener) {
		super();
		this.mActivity = activity;
		this.list = new ArrayList();
		this.clickListener = listener;
	}


	@Override
	public int getCount() {
		return this.list.size();
	}


	@Override
	public Object getItem(int position) {
		return null;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View row, ViewGroup parent) {
		
		// Stays 0 (insufficient items) unless the payment check below picks gold or coins.
		int stringIndex = 0;
		if (row == null) {
			
			holder = new LDExchangeListAdapterViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) this.mActivity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.row_exchange_incentive, null);

			ViewGroup container = (ViewGroup) row
					.findViewById(R.id.exchange_incentive_linearlayout_container);

			// The container's children are walked two levels deep, and each grandchild fills the
			// next slot in layout order. The holder arrays hold six entries, so the layout can
			// have at most six grandchildren.
			int count = 0;
			for (int i = 0; i < container.getChildCount(); i++) {
				ViewGroup inner = (ViewGroup) container.getChildAt(i);
				for (int ii = 0; ii < inner.getChildCount(); ii++) {
					View v = inner.getChildAt(ii);
					holder.imageArray[count] = (LDNetworkImageView) v
							.findViewById(R.id.exchange_incentive_item_image_requirement);
					holder.qtyArray[count] = (TextView) v
							.findViewById(R.id.exchange_incentive_item_text_required);
					holder.reqBg[count] = v
							.findViewById(R.id.exchange_incentive_item_linearlayout_required_bg);
					holder.stkArray[count] = (TextView) v
							.findViewById(R.id.exchange_incentive_item_text_stock);
					holder.grayOverlay[count] = (ImageView) v
							.findViewById(R.id.exchange_incentive_item_image_shade);
					count++;
				}
			}

			holder.incentiveName = (TextView) row
					.findViewById(R.id.exchange_incentive_text_incentive_name);
			holder.cost = (TextView) row
					.findViewById(R.id.exchange_incentive_text_price);
			holder.incentiveImg = (LDNetworkImageView) row
					.findViewById(R.id.exchange_incentive_image_incentive);
			holder.remaining = (TextView) row
					.findViewById(R.id.exchange_incentive_text_limit);
			holder.remainingHolder = row
					.findViewById(R.id.exchange_incentive_divider_limit);
			holder.deadlineDate = (TextView) row
					.findViewById(R.id.exchange_incentive_text_deadline);
			holder.deadlineLabel = (TextView) row
					.findViewById(R.id.exchange_incentive_text_deadline_label);
			holder.tradeButton = (LDButton) row
					.findViewById(R.id.exchange_incentive_button_trade);
			holder.costHolder = row
					.findViewById(R.id.exchange_incentive_divider_price);
			holder.newRibbon = row
					.findViewById(R.id.exchange_incentive_imagview_newribbon);

			// Caches the holder on the row so that a recycled row skips inflation and the
			// findViewById lookups.
			row.setTag(holder);
		} else {
			holder = (LDExchangeListAdapterViewHolder) row.getTag();
		}

		Exchange item = (Exchange) this.list.get(position);
		holder.incentiveName.setText(item.getIncentiveName());
		holder.cost.setText(LDUtilities.formatNumThousands(String
				.valueOf(item.getPrice())));
		// getPaymentType returns the coin or gold icon, or 0 for any other method. With 0 the
		// price group is hidden but still takes up space, because INVISIBLE is used rather than
		// GONE.
		int paymentTypeCheck = this
				.getPaymentType(item.getPaymentMethod());
		if (paymentTypeCheck == 0) {
			holder.costHolder.setVisibility(View.INVISIBLE);
		} else {
			holder.costHolder.setVisibility(View.VISIBLE);
			holder.cost.setCompoundDrawablesWithIntrinsicBounds(
					paymentTypeCheck, 0, 0, 0);
		}
		holder.incentiveImg.setImageUrl(item.getIncentiveThumbnailImage());
		holder.incentiveImg.setTag(item);
		holder.incentiveImg.setOnClickListener(clickListener);
		// A remaining count of 0 or below hides the limit group, for example when there is no
		// limit.
		if (item.getRemainingNum() < 1) {
			holder.remainingHolder.setVisibility(View.INVISIBLE);
		} else {
			holder.remainingHolder.setVisibility(View.VISIBLE);
			holder.remaining.setText(String.valueOf(item.getRemainingNum()));
		}

		int isNew = (item.isNewArrival()) ? View.VISIBLE : View.GONE;
		holder.newRibbon.setVisibility(isNew);

		String deadline = item.getExchangeEnd();
		holder.deadlineDate.setText(deadline);
		// An empty end string hides only the label. The date text is still set, so it shows as
		// blank.
		int showDeadline = (deadline.isEmpty()) ? View.INVISIBLE
				: View.VISIBLE;
		holder.deadlineLabel.setVisibility(showDeadline);

		Iterator it = item.getRequirements();
		boolean enableTrade = true;

		// item section
		int c = 0;
		// Each requirement takes the next slot. A slot whose stock is below the required number
		// turns on its gray overlay and disables trading. For example, required 5 with stock 3
		// shows the overlay, while stock 5 passes.
		while (it.hasNext()) {
			this.requirementItem = (ExchangeRequirement) it.next();
			holder.qtyArray[c].setVisibility(View.VISIBLE);
			holder.reqBg[c].setVisibility(View.VISIBLE);
			holder.stkArray[c].setVisibility(View.VISIBLE);			

			holder.imageArray[c].setTag(requirementItem);
			holder.imageArray[c].setOnClickListener(clickListener);
			holder.imageArray[c]
					.setImageUrl(this.requirementItem.getThumbnail());
			holder.qtyArray[c].setText(
					String.valueOf(LDUtilities.formatNumThousands(requirementItem.getRequiredNum())));
			holder.stkArray[c].setText(
					String.valueOf(LDUtilities.formatNumThousands(requirementItem.getStorageNum())));
			boolean isEnoughRequirement = requirementItem.getStorageNum() >= requirementItem.getRequiredNum();
			enableTrade = (isEnoughRequirement) ? enableTrade : false;
			holder.grayOverlay[c]
					.setVisibility((isEnoughRequirement) ? View.GONE : View.VISIBLE);
			c++;
		}

		// check price requirements
		String paymentMethod = item.getPaymentMethod();
		// The balance is checked only when every item requirement is met, so an item shortage
		// keeps index 0. A method other than "gold" that fails the check maps to the coins
		// message.
		if(enableTrade && !isPaymentEnough(paymentMethod, item.getPrice())){
			enableTrade = false;
			stringIndex = paymentMethod.equals("gold")?INDEX_INSUFFICIENT_GOLD:INDEX_INSUFFICIENT_COINS;
		}

		

		// button section
		changeTrade(enableTrade);
		// Title and message resource ids are tagged only when trading is disabled. On an enabled
		// row they keep whatever earlier values the recycled button had, so the exchange flag tag
		// is what tells the two states apart.
		if (!enableTrade) {
			holder.tradeButton.setTag(R.id.title,
					insufficientTitle[stringIndex]);
			holder.tradeButton.setTag(R.id.message,
					insufficientMessage[stringIndex]);
		}
		holder.tradeButton.setTag(R.id.tagkey_exchange_flag,
				(Boolean) enableTrade);
		// The plain tag carries the Exchange itself, alongside the keyed tags above, for the
		// shared click listener.
		holder.tradeButton.setTag(item);
		holder.tradeButton.setOnClickListener(clickListener);

		// null init section
		if (c < MAX_ITEMS) {
			// A recycled row may still show an earlier offer's requirements, so slots after the
			// last one used are blanked and their clicks removed.
			for (int j = c; j < MAX_ITEMS; j++) {
				holder.imageArray[j].setImageUrl(null);
				holder.imageArray[j].setOnClickListener(null);
				holder.qtyArray[j].setVisibility(View.INVISIBLE);
				holder.reqBg[j].setVisibility(View.INVISIBLE);
				holder.stkArray[j].setVisibility(View.INVISIBLE);
				holder.grayOverlay[j].setVisibility(View.INVISIBLE);
			}
		}

		return row;
	}
	
	/**
	 * Compares the price with the static LDUser.POINT for "coin" or LDUser.GOLD for "gold". Any
	 * other method counts as enough.
	 */
	private boolean isPaymentEnough(String paymentMethod, long price){
		boolean isEnough = true;
		if (paymentMethod.equals("coin")) {
			if(LDUser.POINT < price) isEnough = false;
		} else if (paymentMethod.equals("gold")) {
			if(LDUser.GOLD < price) isEnough = false;
		}
		return isEnough;
	}
	
	private int getPaymentType(String paymentMethod){
		if (paymentMethod.equals("coin")) {return R.drawable.item_coin_loen;
		} else if (paymentMethod.equals("gold")) {return R.drawable.item_gold_lozen;}
		return 0;
	}


	public void addItem(Exchange newItem) {
		this.list.add(newItem);
	}


	public void clear() {
		this.list.clear();
	}

	/**
	 * Changes only the button background. It acts on the holder set by the current getView call.
	 */
	private void changeTrade(Boolean isTradeable) {
		if (isTradeable) {
			holder.tradeButton.setBackgroundResource(R.drawable.button_trade);
		} else {
			holder.tradeButton
					.setBackgroundResource(R.drawable.button_trade_disabled);
		}
		holder.tradeButton.setPressedStyle(0);
	}
}
