/*
 * Binds a list of GachaItem records into reusable rows of the secretbox_single_item layout,
 * caching each row's child views in a ViewHolder kept as the row's tag. getView picks the price
 * label from the gacha type and pay type, draws the gauge, sets three image URLs, and calls
 * loadGachaButton to fetch the open button's default image and then its pressed image. Taps on the
 * open button and the banner read the list again at tap time and hand off to openGacha, showDialog
 * or an info screen. openGacha casts the hosting activity to LDTabSecretBox, so the adapter must
 * be created with one for opening to work.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mellelia.lods.en.LDPopGachaInfoMenu;
import com.mellelia.lods.en.LDTabSecretBox;
import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.GachaItem;
import com.mellelia.lods.en.utils.LDGachaUtil;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LDListViewGachaItem extends BaseAdapter {

	/**
	 * Same object as context, typed as LDActivity so translucent starts and startActivityForResult
	 * can be called on it.
	 */
	LDActivity activity;
	/**
	 * Raw list whose elements are cast to GachaItem when read; getCount reports its size, so rows
	 * refresh from it after notifyDataSetChanged.
	 */
	List gachaItemList;
	Context context;
	LayoutInflater inflater;

	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups; built once per
	 * inflated row and stored in its tag.
	 */
	static class ViewHolder {
		public View payTypeImage;
		public LDTextViewBold payType;
		public LDTextViewBold price;
		public LDTextViewBold progressBarVal;
		public ProgressBar secretBoxGauge;
		public ViewGroup backgroundGauge;
		public ViewGroup backgroundGauge100;
		public LDTextViewBold title;
		public LDTextViewBold simpleExplain;
		public LDNetworkImageView bannerImage;
		public LDNetworkImageView mainImage;
		public LDNetworkImageView backgroundImage;
		public LDButton openButton;
	}

	public LDListViewGachaItem(LDActivity activity, List gachaItemList) {
		this.gachaItemList = gachaItemList;
		this.activity = activity;
		this.context = activity;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return gachaItemList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so one is inflated and its views
		// are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.secretbox_single_item, null);
			holder = new ViewHolder();
			holder.payTypeImage = convertView.findViewById(R.id.secretbox_single_item_cost_currency_image);

			holder.payType = (LDTextViewBold) convertView.findViewById(R.id.secretbox_single_item_pay_type);
			holder.price = (LDTextViewBold) convertView.findViewById(R.id.secretbox_single_item_cost_count);

			holder.progressBarVal = (LDTextViewBold) convertView.findViewById(R.id.secretbox_single_progressbar_val_tv);

			holder.backgroundGauge100 = (ViewGroup) convertView.findViewById(R.id.secretbox_single_gauge100);
			holder.secretBoxGauge = (ProgressBar) convertView.findViewById(R.id.secretbox_single_gauge);
			holder.backgroundGauge = (ViewGroup) convertView.findViewById(R.id.secretbox_single_gauge_bar_layout);
			holder.title = (LDTextViewBold) convertView.findViewById(R.id.secretbox_single_item_title);
			holder.simpleExplain = (LDTextViewBold) convertView.findViewById(R.id.secretbox_single_item_simple_explain);
			holder.bannerImage = (LDNetworkImageView) convertView.findViewById(R.id.secretbox_single_banner_item_image);
			holder.mainImage = (LDNetworkImageView) convertView.findViewById(R.id.secretbox_single_item_image);
			holder.backgroundImage = (LDNetworkImageView) convertView.findViewById(R.id.secretbox_single_background_item_image);
			holder.openButton = (LDButton) convertView.findViewById(R.id.secretbox_open_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The click listeners below capture position, not this reference, and read the list again
		// when tapped.
		final GachaItem gi = (GachaItem) gachaItemList.get(position);

		// Types 2 and 3 are free draws, so the price and currency icon are hidden and the label
		// turns red. With a remaining free count of 3 the label reads "3 " plus the multi-free
		// string; a count of 1 or less shows the single free string.
		if (gi.getGachaType() == 2 || gi.getGachaType() == 3) {
			holder.price.setVisibility(View.GONE);
			holder.payTypeImage.setVisibility(View.GONE);
			holder.payType.setTextColor(LDGlobals.getResources().getColor(R.color.ld_color_red));
			if (gi.getRemainFreeCount() > 1) {
				holder.payType.setText(gi.getRemainFreeCount() + " " + context.getString(R.string.secretbox_multi_free));
			} else {
				holder.payType.setText(R.string.secretbox_free);
			}
		} else if (gi.getGachaType() == 4) {
			// Visibility is set back to VISIBLE because this row may be recycled from a free item
			// where both views were hidden.
			holder.price.setVisibility(View.VISIBLE);
			holder.payTypeImage.setVisibility(View.VISIBLE);
			holder.payType.setTextColor(LDGlobals.getResources().getColor(R.color.ld_color_white));
			holder.payType.setText(R.string.common_item_text);
			// The held ticket count follows the hold-count string after a space; with 5 tickets
			// the text ends in " 5".
			holder.price.setText(LDGlobals.getResources().getString(R.string.secretbox_item_hold_count) + " " + gi.getRemainGachaTicketCount());
			holder.payTypeImage.setBackgroundResource(R.drawable.ld_gold_n);
		} else {
			holder.price.setVisibility(View.VISIBLE);
			holder.payTypeImage.setVisibility(View.VISIBLE);
			holder.payType.setTextColor(LDGlobals.getResources().getColor(R.color.ld_color_white));
			// The pay type picks the label and icon; the price is formatted with grouping, so
			// 12345 shows as "12,345".
			if (gi.getPayType() == 1) {
				holder.payType.setText(R.string.secretbox_boii);
				holder.price.setText(LDUtilities.formatNum(gi.getPrice(), "#,###,###"));
				holder.payTypeImage.setBackgroundResource(R.drawable.ld_stone_1);
			} else if (gi.getPayType() == 2) {
				holder.payType.setText(R.string.secretbox_kozuchi);
				holder.price.setText(LDUtilities.formatNum(gi.getPrice(), "#,###,###"));
				holder.payTypeImage.setBackgroundResource(R.drawable.ld_gold_icon);
			} else if (gi.getPayType() == 3) {
				holder.payType.setText(R.string.secretbox_kodan);
				holder.price.setText(LDUtilities.formatNum(gi.getPrice(), "#,###,###"));
				holder.payTypeImage.setBackgroundResource(R.drawable.ld_medal);
			} else if (gi.getPayType() == 4) {
				holder.payType.setText(R.string.common_item_text);
				holder.price.setText(LDGlobals.getResources().getString(R.string.secretbox_item_hold_count) + " " + gi.getRemainGachaTicketCount());
				holder.payTypeImage.setBackgroundResource(R.drawable.ld_gold_n);
			}
		}

		// A gauge of exactly 100 swaps in the full-gauge layout. Any other value shows the bar
		// with max 100, so a value of 45 fills 45 of 100 and prints "45%".
		if (gi.getGachaGauge() == 100) {
			holder.backgroundGauge.setVisibility(View.GONE);
			holder.backgroundGauge100.setVisibility(View.VISIBLE);
		} else {
			holder.backgroundGauge100.setVisibility(View.GONE);
			holder.backgroundGauge.setVisibility(View.VISIBLE);
			holder.progressBarVal.setText(gi.getGachaGauge() + "%");
			holder.secretBoxGauge.setMax(100);
			holder.secretBoxGauge.setProgress(gi.getGachaGauge());
		}

		holder.title.setText(gi.getTitle());
		holder.simpleExplain.setText(gi.getSimpleExplain());

		// The null branch still calls setImageUrl, so a row reused from another item gets a call
		// for this item too.
		if (gi.getBannerImageUrl() != null) {
			holder.bannerImage.setImageUrl(gi.getBannerImageUrl());
		} else {
			holder.bannerImage.setImageUrl(null);
		}

		if (gi.getMainImageUrl() != null) {
			holder.mainImage.setImageUrl(gi.getMainImageUrl());
		} else {
			holder.mainImage.setImageUrl(null);
		}

		if (gi.getBackgroundImageUrl() != null) {
			holder.backgroundImage.setImageUrl(gi.getBackgroundImageUrl());
		} else {
			holder.backgroundImage.setImageUrl(null);
		}

		// The URLs are stored as button tags before loading so loadGachaButton's callbacks, which
		// can arrive after the row is rebound to another item, can compare against the row's
		// current URLs and drop late results.
		String defaultImageUrl = gi.getButtonDefaultImageUrl();
		String tapImageUrl = gi.getButtonTapImageUrl();
		holder.openButton.setTag(R.id.secretbox_open_btn_default_key, defaultImageUrl);
		holder.openButton.setTag(R.id.secretbox_open_btn_tap_key, tapImageUrl);
		loadGachaButton(defaultImageUrl, tapImageUrl, holder.openButton);

		// Nothing happens while LDTabSecretBox.IS_OPEN_ENABLED is false. Type 1, and type 4 with
		// pay type 4, must pass LDGachaUtil.canOpen or get the notification screen instead; every
		// other type opens directly.
		holder.openButton.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				final GachaItem gacha = (GachaItem) gachaItemList.get(position);
				if (LDTabSecretBox.IS_OPEN_ENABLED) {
					if (gacha.getGachaType() == 1 || (gacha.getGachaType() == 4 && gacha.getPayType() == 4)) {
						if (LDGachaUtil.canOpen(gacha)) {
							openGacha(gacha);
						} else {
							showDialog(gacha);
						}
					} else {
						openGacha(gacha);
					}
				}
			}
		});

		// With probability display on and hasJOGAFunction true, this starts LDPopGachaInfoMenu for
		// result with the title and the template, root and overdrive ids as strings; otherwise it
		// opens the info web view for the template id alone.
		holder.bannerImage.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				if (((GachaItem) gachaItemList.get(position)).isDisplayProbability() && LDGlobals.hasJOGAFunction()) {
					final Intent intent = new Intent(activity, LDPopGachaInfoMenu.class);
					intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
					intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(((GachaItem) gachaItemList.get(position)).getTemplateId()));
					intent.putExtra("gacha_title", ((GachaItem) gachaItemList.get(position)).getTitle());
					intent.putExtra("root_id", String.valueOf(((GachaItem) gachaItemList.get(position)).getRootId()));
					intent.putExtra("overdrive_id", String.valueOf(((GachaItem) gachaItemList.get(position)).getOverdriveId()));
					activity.startActivityForResult(intent, LDTabSecretBox.REQUEST_SHOW_INFO_POP);

				} else {
					LDTabSecretBox.startGachaInfoWebViewActivity(activity, activity.getApplicationContext(), String.valueOf(((GachaItem) gachaItemList.get(position)).getTemplateId()));
				}
			}
		});

		return convertView;
	}


	/**
	 * Starts, as a translucent screen, the notification intent LDGachaUtil builds for a gacha that
	 * failed canOpen.
	 */
	final void showDialog(GachaItem gacha) {
		final Intent intent = LDGachaUtil.createNotificationIntent(gacha, activity.getApplicationContext());
		activity.startActivityTranslucent(intent);
	}


	/**
	 * Starts the open screen for result under REQUEST_SECRETBOX; the cast throws
	 * ClassCastException unless the adapter's activity is an LDTabSecretBox.
	 */
	final void openGacha(GachaItem gacha) {
		final Intent intent = LDGachaUtil.createGachaOpenIntent(gacha, activity.getApplicationContext());
		((LDTabSecretBox) activity).startActivityForResultTranslucent(intent, LDTabSecretBox.REQUEST_SECRETBOX);
	}


	/**
	 * The tap image is requested only inside the default image's callback, after the default has
	 * been applied, so the shared map already holds "default" when the tap callback builds the
	 * state list. Both error callbacks are empty, so a failed request leaves the button's
	 * background as it was.
	 */
	private void loadGachaButton(final String defaultImageUrl, final String tapImageUrl, final LDButton button) {

		final Map<String, Drawable> bitmaps = new HashMap<String, Drawable>();

		RequestManager.getImageLoader(activity).get(defaultImageUrl, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
				// Drops the result if the button has since been given a different default URL by a
				// rebind.
				if (button.getTag(R.id.secretbox_open_btn_default_key).equals(defaultImageUrl)) {
					bitmaps.put("default", new BitmapDrawable(activity.getResources(), response.getBitmap()));
					button.setBackgroundDrawable(bitmaps.get("default"));
					RequestManager.getImageLoader(activity).get(tapImageUrl, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}


						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							if (button.getTag(R.id.secretbox_open_btn_tap_key).equals(tapImageUrl)) {
								bitmaps.put("tap", new BitmapDrawable(activity.getResources(), response.getBitmap()));

								// Identical URLs mean there is no separate pressed image, so
								// setPressedStyle is called instead of building a state list.
								if (defaultImageUrl.equals(tapImageUrl)) {
									button.setPressedStyle(1);
								} else {
									// The pressed entry is added first because StateListDrawable
									// uses the first matching entry and a pressed button is also
									// enabled; in the other order the tap image would never show.
									StateListDrawable states = new StateListDrawable();
									states.addState(new int[] { android.R.attr.state_pressed }, bitmaps.get("tap"));
									states.addState(new int[] { android.R.attr.state_enabled }, bitmaps.get("default"));
									button.setBackgroundDrawable(states);
								}
							}
						}
					});
				}
			}


			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

}
