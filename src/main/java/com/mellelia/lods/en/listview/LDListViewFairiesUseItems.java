/*
 * Lists ShopItem entries and picks one of two layouts for each row. Items the user holds get a use
 * row with a count picker and a use button; all other items get a buy row with a price and a pay
 * button. The row's tag, "use" or "buy", records which layout it was inflated from, so a recycled
 * view is reused only for the same kind of row and is inflated afresh otherwise. The use button
 * opens a confirmation with the picked count under request code 2, and the pay button opens a
 * purchase confirmation under request code 5. Both kinds of row then get the name, thumbnail and
 * held count. The list is supplied through setItems.
 */
package com.mellelia.lods.en.listview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mellelia.lods.en.LDPopBuyItemConfirm;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.ShopItem;
import com.mellelia.lods.en.top.fairies.LDPopTopFairiesUseItem;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDListViewFairiesUseItems extends BaseAdapter
{
	LDActivity activity;
	private List items;
	/**
	 * Shared by all rows and replaced with a new builder each time a count picker is tapped.
	 */
	AlertDialog.Builder builder;

	public LDListViewFairiesUseItems(LDActivity activity)
	{
		this.activity = activity;
		items = new ArrayList();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		final ShopItem item 	= (ShopItem) items.get(position);
		LDTextViewBold itemName;
		LDTextViewBold itemCount;
		LDTextViewBold itemPrice;
		LDNetworkImageView itemImage;

		// The held count chooses the layout: for example, 3 gives a use row and 0 gives a buy row.
		if (item.getUserHaveCnt() > 0)
		{
			// A recycled buy row lacks the picker and use button, so it is replaced. getTag() is
			// not null here because every row this adapter inflates is tagged right after
			// inflation.
			if (convertView == null || convertView.getTag().equals("buy"))
			{
				LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.shop_use_items, null);
				convertView.setTag("use");
			}

			final View useView = convertView;
			// Find the picker's max selectable count
			int position_ = 0, maxCount = item.getPickerMaxCount(); 
			// For a maxCount of 3, options becomes {"1","2","3"} while position_ runs from 0 to 2.
			// A maxCount of 0 gives an empty picker, and a negative one throws
			// NegativeArraySizeException.
			final String[] options = new String[maxCount];
			for (int i=1; i<=maxCount; i++) {
				options[position_] = String.valueOf(i);
				position_++;
			}
			
			final LDTextViewBold useCountOption 	= (LDTextViewBold)  convertView.findViewById(R.id.spinner);
			// Reset on every bind so that a recycled row does not keep the count picked for
			// another item.
			useCountOption.setText("1");
			
			useCountOption.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
			
					builder = new AlertDialog.Builder(activity);
					
					builder.setItems(options, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					    	// This int parameter hides the outer item; it is the tapped index,
					    	// turned back into its label.
					    	useCountOption.setText(options[item]);
					    	dialog.cancel();
					    }
					});
					
					AlertDialog alert = builder.create();
					
					// Amazon builds show the dialog fullscreen
					if(LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.AMAZON) {
						alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					alert.show();
				}
			});

			View use 				= convertView.findViewById(R.id.use_button);


			use.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					// The label is read at click time, so the count sent is whatever the picker
					// last set, or "1" by default. It travels as a String.
					LDTextViewBold spinner 	= (LDTextViewBold)  useView.findViewById(R.id.spinner);
					String cnt = spinner.getText().toString();

					Intent intent = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
					intent.putExtra("title", 		activity.getString(R.string.confirm));
					intent.putExtra("msg", 			activity.getString(R.string.popup_confirm_shop_use_items));
					intent.putExtra("item_id", 		item.getItemId());
					intent.putExtra("item_cnt", 	cnt);
					intent.putExtra("area_id", 	item.getAreaId());
					
					if(LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
						intent.putExtra("btnNm1Color", "white");
					} else {
						intent.putExtra("isCancelBlack", true);
					}
					
					// The cast requires the host to be an LDPopTopFairiesUseItem; any other
					// LDActivity throws ClassCastException on the click.
					LDPopTopFairiesUseItem parentActivity = (LDPopTopFairiesUseItem) activity;
					parentActivity.startActivityForResultTranslucent(intent,  2);
				}
			});
		}
		else
		{
			if (convertView == null || convertView.getTag().equals("use"))
			{
				LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.shop_buy_items, null);
				convertView.setTag("buy");
			}

			itemPrice = (LDTextViewBold)  convertView.findViewById(R.id.price);
			itemPrice.setText(item.getPrice() );

			OnControlledClickListener onClickListener = new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					Intent intent = new Intent(activity, LDPopBuyItemConfirm.class);
					intent.putExtra("imgUrl", item.getImage());
					intent.putExtra("payType", item.getPayType());
					// The item id and price arrive as strings and are turned into Integer extras
					// by Integer.valueOf, which throws NumberFormatException on non-numeric text.
					intent.putExtra("shopId", Integer.valueOf(item.getItemId()));
					intent.putExtra("itemName", item.getName());
					intent.putExtra("itemDetail", item.getDetail());
					intent.putExtra("itemPrice", Integer.valueOf(item.getPrice()));
					activity.startActivityForResultTranslucent(intent, 5);
				}
			};

			View view = convertView.findViewById(R.id.pay_btn_group);
			view.setOnClickListener(onClickListener);
		}

		// Bound after the branch because both layouts use the item_name, image and item_count ids.
		itemName 	= (LDTextViewBold)  convertView.findViewById(R.id.item_name);
		itemName.setText(item.getName() );

		itemImage 	= (LDNetworkImageView)  convertView.findViewById(R.id.image);
		itemImage.setImageUrl(item.getThumbnail() );

		itemCount 	= (LDTextViewBold)  convertView.findViewById(R.id.item_count);
		itemCount.setText("x " + item.getUserHaveCnt() );

		return convertView;
	}

	/**
	 * Swaps in the caller's list object itself; mList and fields are ignored, and no change
	 * notification is sent.
	 */
	public void setItems(ListView mList, List data, List fields)
	{
		this.items.clear();
		this.items = data;

	}
}
