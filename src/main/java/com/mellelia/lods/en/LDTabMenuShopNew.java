/*
 * Shows a shop screen whose item list holds one category at a time, with the current category kept
 * in INDEX as a flag string. onCreate builds the list header and footer and registers a
 * gold-update broadcast receiver. It then either requests the black-market list or builds the
 * category tabs through enableShopFunction. Each tab click sends LDAPIShopFunctions.httpRequest
 * for a flag and stores that flag in INDEX. updateContent(JsonNode) takes a response node and
 * fills the adapter, the open-time window and the gold and point labels. onActivityResult chains
 * the purchase and gift pop-ups, and updateContent() re-requests whatever INDEX holds after a
 * purchase.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.api.LDAPISendGiftFunction;
import com.mellelia.lods.en.api.LDAPIShopFunctions;
import com.mellelia.lods.en.billing.LDGoldUpdateReceiver;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;

/**
 * Implements GoldUpdateListener so the LDGoldUpdateReceiver registered in onCreate can call
 * updateGold when a gold-update broadcast arrives.
 */
public class LDTabMenuShopNew extends LDActivityTabChild implements LDGoldUpdateReceiver.GoldUpdateListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * REQUEST_BUY_GOLD below is private because only this screen starts the coin pop-up with it.
	 */
	public static final int REQUEST_PURCHASE_FAILED = 101;
	public static final int REQUEST_BUY = 1;
	public static final int REQUEST_BUY_ACKNOLEDGEMENT = 4;
	public static final int REQUEST_END_BLACK_MARKET = 2;
	public static final int REQUEST_SEND_GIFT = 5;
	public static final int REQUEST_SEND_GIFT_PLAYER = 6;
	public static final int REQUEST_SEND_CONFIRMATION = 7;
	
	private static final int REQUEST_BUY_GOLD=3;	
	
	/**
	 * Category flags sent as the request type to LDAPIShopFunctions.httpRequest and stored in
	 * INDEX; FLAG_GIFT also changes the purchase-log tab and label.
	 */
	public static final String FLAG_USABLES = "1";
	public static final String FLAG_SPECIAL = "2";
	public static final String FLAG_AXE= "3";
	public static final String FLAG_SWORD = "4";
	public static final String FLAG_BOW = "5";
	public static final String FLAG_WAND = "6";
	public static final String FLAG_HELM = "7";
	public static final String FLAG_ARMOR = "8";
	public static final String FLAG_SHIELD = "9";
	public static final String FLAG_GIFT = "11";
	
	/**
	 * Used only in black-market mode, and the same value is stored in INDEX so later refreshes
	 * request the black market again.
	 */
	public static final String FLAG_BLACKMARKET = "1000";
	
	/**
	 * Static, so every instance of this screen shares these fields; timeOpened is set in
	 * milliseconds by updateContent(JsonNode), while isShopOpen compares timeLimit against elapsed
	 * seconds.
	 */
	private static long timeOpened = 0;
	private static long timeLimit = 0;
	private View noDataView;

	private LDListViewShopRec adapter;
	private ListView shopListView;
	private LinearLayout headerView;
	private LinearLayout footerView;
	private Button logButton; 
	/**
	 * Current category flag; it stays "0" until onCreate or a tab handler assigns a real flag, and
	 * updateContent() re-sends whatever it holds.
	 */
	String INDEX = "0";
	LDSubTabs weaponMenu;
	LDSubTabs armorMenu;
	/**
	 * Main tab chosen from the "sortBy" extra (0 special, 1 usable, 2 weapons, 3 armor, 4 gift)
	 * and passed to LDSubTabs as the initial selection.
	 */
	private int iSortBy = 0;
	
	LocalBroadcastManager localBroadcastManager;
	LDGoldUpdateReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.shop_screen);

		// The receiver listens only for the UPDATE_GOLD action and must be unregistered in
		// onDestroy, which uses the same manager and receiver fields.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		receiver = new LDGoldUpdateReceiver(this);
		IntentFilter filter = new IntentFilter("com.mellelia.lods.en.UPDATE_GOLD");
		localBroadcastManager.registerReceiver(receiver, filter);

		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		headerView = (LinearLayout) inflater.inflate(R.layout.shop_list_header, null, false);

		footerView = (LinearLayout) inflater.inflate(R.layout.common_list_footer,
						null, false);
		// Inflated with footerView as parent so its layout params apply, but not attached; it is
		// then added at index 0 so it sits above the purchase-log button.
		noDataView = inflater.inflate(R.layout.common_data_not_available,
						footerView, false);
		((LDTextView) (noDataView.findViewById(R.id.listTextEmpty)))
				.setText(R.string.alert_dialog_shop_endOfArmorList);
		footerView.addView(noDataView, 0);

		// purchase log button
		logButton = (Button) footerView.findViewById(R.id.btnPurchaseLog);
		logButton.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent i = new Intent (LDTabMenuShopNew.this, LDTabMenuPurchaseLog.class);
				// INDEX is read at click time, so the log opens on tab 2 only while the gift
				// category is showing, and on tab 1 otherwise.
				i.putExtra("tab", INDEX.equals(FLAG_GIFT)?2:1);
				startActivity(i);
			}
			
		});
		
		adapter = new LDListViewShopRec(this);
		shopListView = (ListView) findViewById(R.id.list_shop_newbasetab);
		// Header and footer are added before setAdapter, which older platform versions require for
		// ListView.
		shopListView.addHeaderView(headerView);
		shopListView.addFooterView(footerView);
		shopListView.setAdapter(adapter);
		shopListView.setItemsCanFocus(false);
		// A zero (transparent) cache colour hint keeps the list background from turning solid
		// while scrolling.
		shopListView.setCacheColorHint(0);
		
		findViewById(R.id.buttonBuyCoin_newshop).setOnClickListener(
				new OnControlledClickListener() {

					@Override
					public void onControlledClick(View v) {
						startActivityForResult(new Intent(
								LDTabMenuShopNew.this, LDPopMenuShopCoins.class), REQUEST_BUY_GOLD);
					}
				});		
				
		final Intent intent = getIntent();
		// The extra defaults to true, so an intent without "isBlackMarket" opens black-market
		// mode; in that mode enableShopFunction never runs, and weaponMenu and armorMenu stay
		// null.
		if (intent.getBooleanExtra("isBlackMarket", true)) {
			findViewById(R.id.layout_blackmarket).setVisibility(View.VISIBLE);
			TextView timerTV = (TextView) findViewById(R.id.textBlackMarket_menuBlackMarket);
			timerTV.setText(getString(R.string.label_shop_blackMarket));
			LDAPIShopFunctions.httpRequest(this, FLAG_BLACKMARKET);
			INDEX = FLAG_BLACKMARKET;
		} else {
			findViewById(R.id.layout_subtabs).setVisibility(View.VISIBLE);
			enableShopFunction();
		}
	}
	
	@Override
	protected void back() {
		// The caller always gets RESULT_OK with the intent this screen was started with.
		setResult(RESULT_OK, getIntent());

		super.back();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_BUY: {
			if (resultCode == RESULT_OK) {
				// Missing extras fall back to the Intent defaults, for example shopId 0 when the
				// pop-up did not set it.
				LDAPIShopFunctions.processBuyResult(this, 
						data.getStringExtra("payType"), 
						data.getIntExtra("shopId", 0), 
						data.getStringExtra("count"), 
						data.getStringExtra("itemName"));
			}
			break;
		}

		case REQUEST_END_BLACK_MARKET: {
			if (resultCode == RESULT_OK) {
				// Leaving the black market replaces this screen with the top screen; finish keeps
				// it off the back stack.
				startActivityTranslucent(new Intent(getApplicationContext(),
						LDTabTop.class));
				finish();
			}
			break;
		}
		// Buying gold and a failed purchase share one refresh path, and both refresh only on
		// RESULT_OK.
		case REQUEST_BUY_GOLD:
		case REQUEST_PURCHASE_FAILED: {
			if (resultCode == RESULT_OK) {
				updateContent();
				
			}
			break;
		}
		case REQUEST_BUY_ACKNOLEDGEMENT: {
			// Unlike the cases above, the acknowledgement refreshes whatever the result code is.
			updateContent();
			break;
		}
		// Gift flow: SEND_GIFT opens LDPopSendToPlayer under SEND_CONFIRMATION, that opens
		// LDPopSendToPlayerConfirmation under SEND_GIFT_PLAYER, and only then is the gift sent,
		// with extras copied forward at each step.
		case REQUEST_SEND_GIFT: {
			if (resultCode == RESULT_OK) {
				final Intent intent = new Intent(this,
						LDPopSendToPlayer.class);
				intent.putExtras(data);
				startActivityForResult(intent, REQUEST_SEND_CONFIRMATION);
			}
			break;	
		}
		
		case REQUEST_SEND_GIFT_PLAYER: {
			if (resultCode == RESULT_OK) {
				// The product id arrives as "prodId" but is passed where sendGift takes a shop id;
				// a missing playerId becomes 0.
				int shopId = data.getIntExtra("prodId", 0);
				LDAPISendGiftFunction.sendGift(this, 
						data.getStringExtra("message"), 
						shopId, // prodId
						data.getStringExtra("count"), 
						data.getIntExtra("playerId", 0));
			}
			break;
		}
		
		case REQUEST_SEND_CONFIRMATION: {
			if (resultCode == RESULT_OK) {
				final Intent intent = new Intent(this,
						LDPopSendToPlayerConfirmation.class);
				intent.putExtras(data);
				startActivityForResult(intent, REQUEST_SEND_GIFT_PLAYER);
			}
			break;
		}
		}
	}
	
	/**
	 * Builds the five main tabs, whose backgrounds are first, three middles and last, and builds
	 * the weapon and armor sub-tab rows inside the header before reading the header's children.
	 */
	private void enableShopFunction () {
		// show sub menu
		List<String> txtList = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(
						R.array.shop_tabs_defaultName)));
		List<Integer> btnList = new ArrayList<Integer>();
		btnList.add(R.drawable.selector_common_button_p);
		btnList.add(R.drawable.selector_common_button_m);
		btnList.add(R.drawable.selector_common_button_m);
		btnList.add(R.drawable.selector_common_button_m);
		btnList.add(R.drawable.selector_common_button_right);
		createWeaponTab();
		createArmorTab();
		
		// Relies on shop_list_header having the divider image, weapon row and armor row as
		// children 0, 1 and 2, in that order.
		final ImageView imageLine = (ImageView) headerView.getChildAt(0);
		final LinearLayout weaponTab =  (LinearLayout) headerView.getChildAt(1);
		final LinearLayout armorTab =  (LinearLayout) headerView.getChildAt(2);
		
		// "usable" maps to 1, "weapons" to 2 with axes, "armor" to 3 with helms, "gift" to 4, and
		// any other value or a missing extra to 0 with specials; for example "armor" shows the
		// divider and armor row and requests "7".
		if (getIntent().hasExtra("sortBy")){
			final String sort = getIntent().getStringExtra("sortBy");
			
			if (sort.equals("usable")) {
				iSortBy = 1;
				LDAPIShopFunctions.httpRequest(this, FLAG_USABLES);
				INDEX = FLAG_USABLES;
			}
			else if (sort.equals("weapons")) {
				iSortBy = 2;
				imageLine.setVisibility(View.VISIBLE);
				weaponTab.setVisibility(View.VISIBLE);
				LDAPIShopFunctions.httpRequest(this, FLAG_AXE);
				INDEX = FLAG_AXE;
			}
			
			else if (sort.equals("armor")) {
				iSortBy = 3;
				imageLine.setVisibility(View.VISIBLE);
				armorTab.setVisibility(View.VISIBLE);
				LDAPIShopFunctions.httpRequest(this, FLAG_HELM);
				INDEX = FLAG_HELM;
			}
			else if (sort.equals("gift")) {
				iSortBy = 4;
				LDAPIShopFunctions.httpRequest(this, FLAG_GIFT);
				INDEX = FLAG_GIFT;
			}
			else {
				iSortBy = 0;
				LDAPIShopFunctions.httpRequest(this, FLAG_SPECIAL);
				INDEX = FLAG_SPECIAL;
			}
		}
		else {
			iSortBy = 0;
			LDAPIShopFunctions.httpRequest(this, FLAG_SPECIAL);
			INDEX = FLAG_SPECIAL;
		}
		
		// Syncing tabIndex with the initial selection makes a click on the already-selected tab do
		// nothing.
		tabIndex = iSortBy;
		LDSubTabs sub = new LDSubTabs(LDTabMenuShopNew.this, txtList,
				btnList, iSortBy) {
			@Override
			protected void onClickMenu(int id) {
				// Both sub-tab rows are hidden first, and the weapon or armor case shows its own
				// row again, so only one row is ever visible after a switch.
				if (tabIndex!=id) {

					imageLine.setVisibility(View.GONE);
					weaponTab.setVisibility(View.GONE);
					armorTab.setVisibility(View.GONE);
					
					switch (id) {
					case 0:
						LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_SPECIAL);
						INDEX = FLAG_SPECIAL;
						tabIndex = 0;
						break;
					case 1:
						LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_USABLES);
						INDEX = FLAG_USABLES;
						tabIndex = 1;
						break;
					case 2: 
						imageLine.setVisibility(View.VISIBLE);
						weaponTab.setVisibility(View.VISIBLE);
						tabIndex = 2;
						
						// Reopening the weapon tab restores the sub-tab last chosen there; for
						// example position 1 requests FLAG_SWORD, and a position outside 0 to 3
						// sends nothing and leaves INDEX unchanged.
						if (weaponMenu.getposition() == 0) {
							LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_AXE);
							INDEX = FLAG_AXE;
						}
						else if (weaponMenu.getposition() == 1) {
							LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_SWORD);
							INDEX = FLAG_SWORD;
						}
						else if (weaponMenu.getposition() == 2) {
							
							LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_BOW);
							INDEX = FLAG_BOW;
						}
						else if (weaponMenu.getposition() == 3) {
							LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_WAND);
							INDEX = FLAG_WAND;
						}
						break;
					case 3: 
						imageLine.setVisibility(View.VISIBLE);
						armorTab.setVisibility(View.VISIBLE);
						
						tabIndex = 3;
						
						// Same as the weapon case for the armor row's positions 0 to 2.
						if (armorMenu.getposition() == 0) {
							LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_HELM);
							INDEX = FLAG_HELM;
						}
						else if (armorMenu.getposition() == 1) {
							LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_ARMOR);
							INDEX = FLAG_ARMOR;
						}
						else if (armorMenu.getposition() == 2) {
							LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_SHIELD);
							INDEX = FLAG_SHIELD;
						}			
						break;
					case 4:
						LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_GIFT);
						INDEX = FLAG_GIFT;
						tabIndex = 4;
						break;
					}
				}
			}
		};

		// Japan targets get a smaller tab font, probably to fit longer labels in the five tabs.
		if (LDGlobals.isJapanTarget()) {
			sub.setTextSizeDimensionID(R.dimen.text_size_small);
		} else {
			sub.setTextSizeDimensionID(R.dimen.text_size_default_global);
		}
		sub.isBold(true);
		sub.setFirstTabMarginDimensionId(R.dimen.common_subtabs_left_margin);
		sub.setLastTabMarginDimensionId(R.dimen.common_subtabs_right_margin);
		sub.generateTabs((LinearLayout) findViewById(R.id.layout_subtabs));
	}
	
	/**
	 * Last selected index for the main tabs and for each sub-tab row; each handler compares
	 * against it to skip repeat clicks.
	 */
	int tabIndex = 0;
	
	int weaponTabIndex = 0;
	int armorTabIndex = 0;

	/**
	 * Builds the three-button armor row (helm, armor, shield), starting at position 0 to match
	 * armorTabIndex; only two application names get a custom text colour, and others keep the
	 * LDSubTabs default.
	 */
	public void createArmorTab() {
		final LinearLayout linearArmor = (LinearLayout) headerView
				.findViewById(R.id.layout_armorButtons_shop);
		final LinearLayout layoutSubTab = (LinearLayout) linearArmor
				.findViewById(R.id.layout_tabsArmor_shop);
		List<String> titleListArmor = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(
						R.array.shop_tabs_armorName)));
		List<Integer> backgroundListArmor = new ArrayList<Integer>();
		backgroundListArmor.add(R.drawable.selector_common_third_button_p);
		backgroundListArmor.add(R.drawable.selector_common_third_button_mid);
		backgroundListArmor.add(R.drawable.selector_common_third_button_end);

		armorMenu = new LDSubTabs(LDTabMenuShopNew.this,
				titleListArmor, backgroundListArmor,0) {
			@Override
			protected void onClickMenu(int id) {
				// Only armorTabIndex is compared here, so choosing a different armor type sends
				// one request and updates INDEX.
				if (armorTabIndex!=id) {

					switch (id) {
					case 0:
						LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_HELM);
						INDEX = FLAG_HELM;
						armorTabIndex = 0;
						break;
					case 1:
						LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_ARMOR);
						INDEX = FLAG_ARMOR;
						armorTabIndex = 1;
						break;
					case 2: 
						LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_SHIELD);
						INDEX = FLAG_SHIELD;
						armorTabIndex = 2;
						break;
					}
				}
			}
		};
		armorMenu.setTextSizeDimensionID(R.dimen.text_size_default_global);
		armorMenu.isBold(true);
		if (LDGlobals.getApplicationName().equals("Eternal")) {
			armorMenu.setTextDefaultColor(getResources().getColor(
					R.color.ae_font_blue));
		} else if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
			armorMenu.setTextDefaultColor(getResources().getColor(
					R.color.lots_splash_color_background_title_text));
		}
		armorMenu.generateTabs(layoutSubTab);
	}
	
	
	/**
	 * Builds the four-button weapon row (axe, sword, bow, wand) the same way, starting at position
	 * 0 to match weaponTabIndex.
	 */
	public void createWeaponTab() {
		final LinearLayout linearWeapon = (LinearLayout) headerView
				.findViewById(R.id.layout_weaponButtons_shop);
		final LinearLayout layoutSubTab = (LinearLayout) linearWeapon
				.findViewById(R.id.layout_tabsWeapon_shop);
		final List<String> titleListWeapon = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(
						R.array.shop_tabs_weaponName)));
		List<Integer> backgroundListWeapon = new ArrayList<Integer>();
		backgroundListWeapon.add(R.drawable.selector_common_fourth_button_p);
		backgroundListWeapon.add(R.drawable.selector_common_fourth_button_mid);
		backgroundListWeapon.add(R.drawable.selector_common_fourth_button_mid);
		backgroundListWeapon.add(R.drawable.selector_common_fourth_button_end);

		weaponMenu = new LDSubTabs(LDTabMenuShopNew.this,
				titleListWeapon, backgroundListWeapon,0) {
			@Override
			protected void onClickMenu(int id) {
				if (weaponTabIndex!=id) {
					switch (id) {
					case 0:
						LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_AXE);
						INDEX = FLAG_AXE;
						weaponTabIndex = 0;
						break;
					case 1:
						LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_SWORD);
						INDEX = FLAG_SWORD;
						weaponTabIndex = 1;
						break;
					case 2: 
						LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_BOW);
						INDEX = FLAG_BOW;
						weaponTabIndex = 2;
						break;
					case 3:
						LDAPIShopFunctions.httpRequest(LDTabMenuShopNew.this, FLAG_WAND);
						INDEX = FLAG_WAND;
						weaponTabIndex = 3;
						break;
					}
				}
			}
		};
		weaponMenu.setTextSizeDimensionID(R.dimen.text_size_default_global);
		weaponMenu.isBold(true);
		if (LDGlobals.getApplicationName().equals("Eternal")) {
			weaponMenu.setTextDefaultColor(getResources().getColor(
					R.color.ae_font_blue));
		} else if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
			weaponMenu.setTextDefaultColor(getResources().getColor(
					R.color.lots_splash_color_background_title_text));
		}
		weaponMenu.generateTabs(layoutSubTab);
	}
		
	/**
	 * Sets the open time and limit, replaces the adapter items, and refreshes the gold, point and
	 * log-button labels from one response; path never returns null, so a missing field reads as 0.
	 */
	public void updateContent(JsonNode node) {
		final Time now = new Time();
		now.setToNow();
		// The current wall-clock time in milliseconds becomes the start of the window that
		// isShopOpen measures.
		timeOpened = now.toMillis(true);
		
		timeLimit = node.path("yamiichi_limit").getLongValue();
		
		final JsonNode shopNode = node.path("list");
		final JsonNode userNode = node.path("user");
		
		List<HashMap<String, String>> shopList = new ArrayList<HashMap<String, String>>();
		shopList = LDAPIShopFunctions.list(shopNode);
		
		// An empty list shows the "not available" layout in the footer; a non-empty one hides it
		// again, so the message from an earlier category never lingers.
		if (shopList.size() == 0 ) {

			footerView.findViewById(R.id.layout_list_not_avail).setVisibility(View.VISIBLE);
			
		} else {
			
			footerView.findViewById(R.id.layout_list_not_avail).setVisibility(View.GONE);
			
		}	
		adapter.setItems(shopList);
		adapter.notifyDataSetChanged();
		
		// Labels come from the response's user node, not LDUser, and are formatted with the
		// "#,###,###" grouping pattern.
		final String gold=LDUtilities.formatNum(userNode.path("gold").getIntValue(),"#,###,###");
		final String point=LDUtilities.formatNum(userNode.path("point").getIntValue(),"#,###,###");
		
		((TextView) findViewById(R.id.textGold_newshop)).setText(gold);
		((TextView) findViewById(R.id.textPoint_newshop)).setText(point);
		
		// The log label follows INDEX, matching the tab the log button opens.
		if (INDEX.equals(LDTabMenuShopNew.FLAG_GIFT)) {
			logButton.setText(R.string.label_purchase_gift_log);
		} else {
			logButton.setText(R.string.label_purchase_log);
		}
	}

	/**
	 * Shows the cached LDUser totals at once, then re-requests the current category so the list
	 * reloads.
	 */
	public void updateContent() {
		final String gold=LDUtilities.formatNum(LDUser.GOLD, "#,###,###");
		final String point=LDUtilities.formatNum(LDUser.POINT, "#,###,###");
		
		((TextView) findViewById(R.id.textGold_newshop)).setText(gold);
		((TextView) findViewById(R.id.textPoint_newshop)).setText(point);
		
		LDAPIShopFunctions.httpRequest(this, INDEX);
	}
	
	/**
	 * Converts elapsed milliseconds since timeOpened to whole seconds and is true only when type
	 * equals INDEX and that count is below timeLimit; for example 90,500 ms gives 90 s, open when
	 * timeLimit is 120 and closed at 120 s or more, and a timeLimit of 0 keeps it closed for later
	 * timestamps.
	 */
	public boolean isShopOpen(String type, long timeStamp) {
		boolean openCheck=false;
		long time = TimeUnit.MILLISECONDS.toSeconds(timeStamp - timeOpened);
		if (INDEX.equals(type) && time<timeLimit){
			openCheck=true;
		}
		return openCheck;
	}
	
	public String getShopType() {
		return INDEX;
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate, so the receiver no longer calls back
		// into this destroyed screen.
		localBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void updateGold() {
		((LDTextViewBold) findViewById(R.id.textGold_newshop))
				.setText(LDUtilities.formatNum(LDUser.GOLD,
						"#,###,###"));
	}

}
