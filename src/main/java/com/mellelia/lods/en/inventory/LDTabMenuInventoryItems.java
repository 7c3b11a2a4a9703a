/*
 * Shows the player's inventory as a list under four top-level tab positions (items, equipment,
 * reverge, collection), with item and equipment sub-tab bars below. A tab or sub-tab click stores
 * the category in flag and subCategory, resets paging to page 1 and asks mApiRequestManager for
 * the list, whose reply arrives in onAPIRequestSuccess and either replaces or extends the shared
 * list adapter. Item clicks open popups, and onActivityResult chains their results into the use,
 * delete and reverge-route flows, reading the same flag and subCategory to reload or delete. A
 * countdown keeps mActiveEffect in step with an active PROGRESS_RATE_INCREASE effect so a second
 * progress-rate item asks for confirmation first.
 */
package com.mellelia.lods.en.inventory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopUseRecoveryItems;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPICollectionFunctions;
import com.mellelia.lods.en.api.LDAPIItemInventoryFunction;
import com.mellelia.lods.en.api.LDAPIItemInventoryFunction.APIRequestListener;
import com.mellelia.lods.en.api.LDAPIItemInventoryFunction.APIRequestType;
import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.listview.LDListViewInventoryItems;
import com.mellelia.lods.en.model.InventoryItems;
import com.mellelia.lods.en.model.RevergeItem;
import com.mellelia.lods.en.model.RevergeItemRoute;
import com.mellelia.lods.en.reverge.LDAPIRevergeFunction;
import com.mellelia.lods.en.reverge.RevergeUtils;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.utils.LDCountDownTimer;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Receives the results of the item-list, use and delete requests as APIRequestListener, and page
 * requests from the list's more button as MoreButtonListener.
 */
public class LDTabMenuInventoryItems extends LDActivityTabChild implements
		APIRequestListener, MoreButtonListener {

	/**
	 * Used both as a result code from the item detail popup and as a request code in
	 * onActivityResult, and equal in value to REQUEST_CODE_SHOP.
	 */
	public static final int RESULT_SHOW_ITEM = 100;
	/**
	 * FLAG_ values are stored in flag and sent with list requests; FLAG_ITEM and FLAG_REVERGE also
	 * make a delete go through the item path.
	 */
	public static final int FLAG_ITEM = 1;
	public static final int FLAG_WEAPON = 2;
	public static final int FLAG_ARMOR = 3;
	public static final int FLAG_REVERGE = 4;
	public static final int FLAG_COLLECTION = 5;
	/**
	 * Current list category, set only by switchTab, switchItems and switchEquipment, and read by
	 * paging, reloads, deletes and updateContent.
	 */
	private int flag;

	/**
	 * REQUEST_CONFIRM_USE is returned as a result code by the confirmation popup's first button,
	 * under the REQUEST_ITEM_USED request.
	 */
	public static final int REQUEST_CONFIRM_USE = 1;
	public static final int REQUEST_ITEM_USED = 6;
	public static final int REQUEST_CODE_SHOWITEM = 2;
	public static final int REQUEST_CODE_CHANGENAME = 3;
	public static final int REQUEST_CODE_CHANGECONFIRM = 4;
	public static final int REQUEST_CODE_TRADEIN = 5;
	public static final int REQUEST_CODE_WARRIORLIST = 7;
	public static final int REQUEST_CODE_SHOP = 100;
	public static final int REQUEST_CODE_DELETE_ITEM = 8;
	public static final int REQUEST_CODE_DELETE_RESPONSE = 9;
	public static final int REQUEST_CONFIRM_DELETE = 10;
	public static final int REQUEST_ITEM_LIST = 101;
	public static final int REQUEST_SET_ITEM = 200;
	public static final int REQUEST_LOAD_ITEMS = 201;

	/**
	 * Positions in the top tab bar, also the values accepted in the "sortBy" intent extra.
	 */
	public static final int TAB_ITEMS = 0;
	public static final int TAB_EQUIPMENT = 1;
	public static final int TAB_REVERGE = 2;
	public static final int TAB_COLLECTION = 3;

	/**
	 * Item sub-tab positions; switchItems maps each to a SUB_ string, so position 1 is "tp" and
	 * position 2 is "consumables".
	 */
	public static final int SUBTAB_RECOVERY = 0;
	public static final int SUBTAB_TP = 1;
	public static final int SUBTAB_CONSUMABLES = 2;
	public static final int SUBTAB_OTHERS = 3;

	/**
	 * Equipment sub-tab positions, mapped by switchEquipment to FLAG_WEAPON and FLAG_ARMOR.
	 */
	public static final int SUBTAB_WEAPON = 0;
	public static final int SUBTAB_ARMOR = 1;

	/**
	 * Selected positions start at 0 unless intent extras set them, and they persist across tab
	 * switches so a tab reopens on its last sub-tab.
	 */
	int tabInventoryPosition;
	int itemTabPosition;
	int equipmentTabPosition;

	public static final String SUB_RECOVERY = "recovery";
	public static final String SUB_OTHERS = "others";
	public static final String SUB_CONSUMABLES = "consumables";
	public static final String SUB_TP = "tp";
	/**
	 * Sent with item and paging requests; it keeps the last item sub-tab's value after the user
	 * leaves the items tab.
	 */
	private String subCategory = "";
	private LDListView inventoryItemsView;
	private LinearLayout headerView;
	private ListAdapter adapter;
	/**
	 * One adapter serves the items, equipment and reverge lists; its clickable state blocks
	 * repeated taps while a popup is opening.
	 */
	LDListViewInventoryItems inventoryItemsAdapter;
	private LDSubTabs equipmentTab;
	private LDSubTabs itemSubTabs;

	/**
	 * Page 1 means a response replaces the list; any later page appends to it.
	 */
	private static final int FIRST_PAGE = 1;
	private LDAPIItemInventoryFunction mApiRequestManager;
	private LDCountDownTimer countDown;
	/**
	 * Effect length in seconds, taken from active_item_effects after an item is used.
	 */
	private long mEffectDuration;
	/**
	 * Set from each item-list response and cleared by the countdown's onFinish; only read when
	 * deciding whether to confirm a progress-rate item.
	 */
	boolean mActiveEffect;
	/**
	 * These four values come from the detail popup's result and are reused by the confirmation
	 * flow and the use acknowledgement message.
	 */
	private String newPlayerName;
	private String itemName;
	private String itemId;
	private String effectType;
	private View subTabHolder;

	/**
	 * Carries the reverge item id across the transfer page so its route can be requested again on
	 * return.
	 */
	private Bundle bundleTransferExtra;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lds_layout_tabs);

		inventoryItemsView = (LDListView) findViewById(R.id.inventoryItemsView);
		inventoryItemsView.addEmptyView();
		inventoryItemsView.setMoreButtonListener(this);
		// A zero cache color hint keeps the list from drawing a solid colour behind rows while
		// scrolling.
		inventoryItemsView.setCacheColorHint(0);

		// Each icon list below is filled in the same order as its label array, one icon per tab
		// position.
		List<String> labels = new ArrayList<String>(Arrays.asList(this
				.getResources().getStringArray(
						R.array.inventory_items_subtab_arr)));
		List<String> labelsEquipment = new ArrayList<String>(Arrays.asList(this
				.getResources().getStringArray(
						R.array.inventory_equip_subtab_arr)));
		List<String> labelsItems = new ArrayList<String>(Arrays.asList(this
				.getResources().getStringArray(
						R.array.inventory_items_main_subtab_arr)));

		List<Integer> icons = new ArrayList<Integer>();

		icons.add(R.drawable.bmp_tab_icon_18);
		icons.add(R.drawable.bmp_tab_icon_16);
		icons.add(R.drawable.bmp_tab_icon_16);
		icons.add(R.drawable.bmp_tab_icon_20);

		List<Integer> iconsEquipment = new ArrayList<Integer>();

		iconsEquipment.add(R.drawable.bmp_tab_icon_09);
		iconsEquipment.add(R.drawable.bmp_tab_icon_11);

		List<Integer> iconsItems = new ArrayList<Integer>();

		iconsItems.add(R.drawable.bmp_tab_icon_09);
		iconsItems.add(R.drawable.bmp_tab_icon_08);
		iconsItems.add(R.drawable.bmp_tab_icon_08);
		iconsItems.add(R.drawable.bmp_tab_icon_11);
		// "subTab" is read only for the tab chosen by "sortBy"; for example sortBy 1 with subTab 1
		// opens the equipment tab on armor.
		if (this.getIntent().hasExtra("sortBy")) {
			tabInventoryPosition = this.getIntent().getIntExtra("sortBy",
					TAB_ITEMS);
			if (tabInventoryPosition == TAB_EQUIPMENT) {
				equipmentTabPosition = this.getIntent().getIntExtra("subTab",
						SUBTAB_WEAPON);
			}

			if (tabInventoryPosition == TAB_ITEMS) {
				itemTabPosition = this.getIntent().getIntExtra("subTab",
						SUBTAB_RECOVERY);
			}
		}

		// onClickMenu ignores a tap on the tab already selected, so it does not reload the list.
		LDSubTabs sub = new LDSubTabs(LDTabMenuInventoryItems.this, labels,
				icons, tabInventoryPosition) {

			@Override
			protected void onClickMenu(int pos) {
				if (tabInventoryPosition != pos) {
					tabInventoryPosition = pos;
					switchTab(pos);
				}
			}
		};
		sub.setTextSizeDimensionID(R.dimen.button_text_size);
		sub.isBold(true);
		sub.setFirstTabMarginDimensionId(R.dimen.lds_bg_margin);
		sub.setLastTabMarginDimensionId(R.dimen.lds_bg_left_right_margin);
		LinearLayout tabsArea = (LinearLayout) findViewById(R.id.tabs);
		sub.generateTabs(tabsArea);

		subTabHolder = findViewById(R.id.subTabHolder);
		equipmentTab = new LDSubTabs(LDTabMenuInventoryItems.this,
				labelsEquipment, iconsEquipment, equipmentTabPosition) {

			@Override
			protected void onClickMenu(int pos) {
				if (equipmentTabPosition != pos) {
					equipmentTabPosition = pos;
					switchEquipment(pos);
				}

			}
		};

		equipmentTab.setTextSizeDimensionID(R.dimen.button_text_size);
		equipmentTab.isBold(true);
		equipmentTab.setTextDefaultColor(getResources().getColor(
		        R.color.lds_white));
		equipmentTab.setFirstTabMarginDimensionId(R.dimen.lds_bg_margin);
		equipmentTab.setLastTabMarginDimensionId(R.dimen.lds_bg_left_right_margin);
		LinearLayout equipmentTabsArea = (LinearLayout) findViewById(R.id.equipment_tab);
		equipmentTab.generateTabs(equipmentTabsArea);

		itemSubTabs = new LDSubTabs(LDTabMenuInventoryItems.this, labelsItems,
				iconsItems, itemTabPosition) {
			@Override
			protected void onClickMenu(int pos) {
				if (itemTabPosition != pos) {
					itemTabPosition = pos;
					switchItems(pos);
				}

			}
		};

		itemSubTabs.setTextSizeDimensionID(R.dimen.button_text_size);
		itemSubTabs.setTextDefaultColor(getResources().getColor(
		        R.color.lds_white));
		itemSubTabs.isBold(true);
		itemSubTabs.setFirstTabMarginDimensionId(R.dimen.lds_bg_margin);
		itemSubTabs.setLastTabMarginDimensionId(R.dimen.lds_bg_margin);
		LinearLayout itemsTabs = (LinearLayout) findViewById(R.id.items_tabs);
		itemSubTabs.generateTabs(itemsTabs);

		// The adapter and the request manager must both exist before switchTab runs, since it sets
		// the adapter clickable and starts a list request.
		inventoryItemsAdapter = new LDListViewInventoryItems(
				LDTabMenuInventoryItems.this, inventoryItemClickListener);


		// Initialize Manager for all item inventory API requests
		mApiRequestManager = new LDAPIItemInventoryFunction(
				LDTabMenuInventoryItems.this, LDTabMenuInventoryItems.this,
				inventoryItemsView);

		switchTab(tabInventoryPosition);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-enables row clicks disabled by the click listener once a popup has closed and this
		// screen returns.
		inventoryItemsAdapter.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer keeps onFinish from running after the screen is gone.
		if (countDown != null) {
			countDown.cancel();
			countDown = null;
		}
		if (inventoryCollectionsAdapter != null)
			inventoryCollectionsAdapter = null;
		releaseView(headerView);
		mApiRequestManager = null;
		super.onDestroy();
	}

	/*
	 * Click listener for the inventory item list: delete button, reverge item route or item detail.
	 */
	private OnControlledClickListener inventoryItemClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			// prevent the same item from being clicked more than once
			inventoryItemsAdapter.setClickable(false);
			final InventoryItems item = (InventoryItems) v.getTag();

			// Each row view carries its InventoryItems as the tag, so the delete button and the
			// row share the same item.
			if (v.getId() == R.id.ld_inventory_item_delete_button) {
				Intent deleteItem = new Intent(LDTabMenuInventoryItems.this,
						LDPopDeleteItem.class);
				deleteItem.putExtra("item", item);
				startActivityForResult(deleteItem, REQUEST_CODE_DELETE_ITEM);
			} else if(item.getUseItemType() == 3){
				LDAPIRevergeFunction.itemRoute(item.getItemId(), getRevergeItemInfoListener());
			} else {
				// Most values go to the detail popup as strings; its result returns under
				// REQUEST_CODE_SHOWITEM.
				Intent itemDetail = new Intent(LDTabMenuInventoryItems.this,
						LDPopTopInventoryItemDetail.class);
				itemDetail.putExtra("itemName", item.getName());
				itemDetail.putExtra("msg", item.getDetail());
				itemDetail.putExtra("strImg", item.getItemImage());
				itemDetail.putExtra("itemId", String.valueOf(item.getItemId()));
				itemDetail.putExtra("isUse", String.valueOf(item.isUse()));
				itemDetail.putExtra("canUse",
						String.valueOf(item.getCanUse()));
				itemDetail.putExtra("atk", String.valueOf(item.getAtk()));
				itemDetail.putExtra("def", String.valueOf(item.getDef()));
				itemDetail.putExtra("itemDurStr", item.getItemDurStr());
				itemDetail.putExtra("isAtk", String.valueOf(item.isAtk()));
				itemDetail.putExtra("isDef", String.valueOf(item.isDef()));
				itemDetail.putExtra("useItemType",
						String.valueOf(item.getUseItemType()));
				itemDetail.putExtra("have", item.getHave());
				itemDetail.putExtra("effect", item.getEffect());
				startActivityForResultTranslucent(itemDetail,
                    REQUEST_CODE_SHOWITEM);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_SHOWITEM:
			// RESULT_OK reloads page 1 of the current category, while RESULT_SHOW_ITEM means the
			// user chose to use the item.
			if (resultCode == RESULT_OK) {
				inventoryItemsView.setPage(FIRST_PAGE);
				mApiRequestManager.getInventoryItemsList(flag, subCategory);
			} else if (resultCode == RESULT_SHOW_ITEM) {
				showConfirmationPopUp(data);
			}
			break;
		case LDTabMenuInventoryItems.REQUEST_ITEM_USED:
			// useItem uses the itemId saved by showConfirmationPopUp, since this result only
			// carries the popup's data.
			if (resultCode == LDTabMenuInventoryItems.REQUEST_CONFIRM_USE) {
				mApiRequestManager.useItem(itemId, data);
			}
			break;
		case REQUEST_CODE_WARRIORLIST:
			if (resultCode == RESULT_OK) {
				switchTab(tabInventoryPosition);
			}
			break;
		// Deleting takes two popups: LDPopDeleteItem returns the message, count and item, and the
		// confirmation forwards them, with its second button returning RESULT_OK.
		case REQUEST_CODE_DELETE_ITEM:
			if (resultCode == RESULT_OK) {
				Intent deleteConfirm = new Intent(
						LDTabMenuInventoryItems.this,
						LDPopConfirmation.class);
				if (LDGlobals.isLODJP())
					deleteConfirm.putExtra("title", getString(R.string.sys_msg_confirm));
				deleteConfirm.putExtra("msg", data.getStringExtra("msg"));
				deleteConfirm.putExtra("isCancelBlack", true);
				deleteConfirm.putExtra("btnNm2ResultCode", RESULT_OK);
				deleteConfirm
						.putExtra("count", data.getStringExtra("count"));
				deleteConfirm.putExtra("item",
						data.getSerializableExtra("item"));
				startActivityForResult(deleteConfirm,
						REQUEST_CONFIRM_DELETE);
			}
			break;
		case REQUEST_CONFIRM_DELETE:
			if (resultCode == RESULT_OK) {
				String itemID = String
						.valueOf(((InventoryItems) data
								.getSerializableExtra("item"))
								.getItemId());
				String itemCount = data.getStringExtra("count");

				// isItem is true for item and reverge lists and false for weapon, armor and
				// collection.
				boolean isItem = (flag == FLAG_ITEM || flag == FLAG_REVERGE);
				mApiRequestManager.deleteInventoryItem(isItem, itemID, itemCount);
			}
			break;
		// Runs after the delete acknowledgement or the delete error dialog closes, reloading the
		// current tab either way.
		case REQUEST_CODE_DELETE_RESPONSE:
			switchTab(tabInventoryPosition);
			break;
		// Returning from a trade-in asks again for the collection inventory.
		case REQUEST_CODE_TRADEIN:
			LDAPICollectionFunctions.inventry(this);
			break;
		case LDTabMenuInventoryItems.RESULT_SHOW_ITEM:
			if (resultCode == RESULT_OK) {
				inventoryItemsView.setPage(FIRST_PAGE);
				mApiRequestManager.getInventoryItemsList(flag, subCategory);
			}
			break;
		case LDTabMenuInventoryItems.REQUEST_LOAD_ITEMS:
			switchTab(tabInventoryPosition);
			break;
		case LDTabBattle.REQUESTCODE_RECOVER:
			// Only a recovery reported from the header reloads the list.
			if (resultCode == LDPopUseRecoveryItems.RESULT_FROM_HEADER) {
				switchTab(tabInventoryPosition);
			}
			break;
		case RevergeUtils.REQUEST_REVERGE_ITEM_DROP_INFO:
			// The drop info popup returns the chosen route and item; the item id is kept before
			// the transfer page opens.
			if (resultCode == RevergeUtils.RESULT_REVERGE_TRANSFER_LOCATION) {
				RevergeItemRoute mRevergeItemRoute = (RevergeItemRoute) data
						.getSerializableExtra("key.reverge.drop.route");
				RevergeItem item = (RevergeItem) data
						.getSerializableExtra("key.reverge.item.info");

				bundleTransferExtra = new Bundle();
				bundleTransferExtra.putInt("key.reverge.item.id",
						item.getItemID());

				Intent intent = LDTransferPage.getIntent(this,
						mRevergeItemRoute.getTransferID(),
						mRevergeItemRoute.getTransferParams());

				startActivityForResult(intent, RevergeUtils.REQUEST_REVERGE_TRANSFER_LOCATION);
			}
			break;
		case RevergeUtils.REQUEST_REVERGE_TRANSFER_LOCATION:
			// On return from the transfer page the route is requested again for the same item,
			// reopening its drop locations; nothing happens if no id was kept.
			if (bundleTransferExtra != null)
				LDAPIRevergeFunction.itemRoute(
						bundleTransferExtra
								.getInt("key.reverge.item.id"),
						getRevergeItemInfoListener());
			break;
		default:
			break;
		}
	}

	/**
	 * Resets to page 1, highlights the sub-tab and maps the position to subCategory; a position
	 * outside 0 to 3 keeps the previous subCategory. updateContent with no node only removes the
	 * collection header.
	 */
	final void switchItems(int position) {
		inventoryItemsView.setPage(FIRST_PAGE);
		inventoryItemsAdapter.setClickable(true);
		itemSubTabs.refreshSelectedTab(position);
		flag = FLAG_ITEM;
		switch (position) {
		case SUBTAB_RECOVERY:
			subCategory = SUB_RECOVERY;
			break;
		case SUBTAB_OTHERS:
			subCategory = SUB_OTHERS;
			break;
		case SUBTAB_CONSUMABLES:
			subCategory = SUB_CONSUMABLES;
			break;
		case SUBTAB_TP:
			subCategory = SUB_TP;
			break;
		}
		updateContent(null, false);
		mApiRequestManager.getInventoryItemsList(flag, subCategory);
	}

	/**
	 * Same reset as switchItems, but the equipment request is sent without a subcategory.
	 */
	final void switchEquipment(int position) {
		inventoryItemsView.setPage(FIRST_PAGE);
		inventoryItemsAdapter.setClickable(true);
		equipmentTab.refreshSelectedTab(position);
		switch (position) {
		case SUBTAB_WEAPON:
			flag = FLAG_WEAPON;
			break;
		case SUBTAB_ARMOR:
			flag = FLAG_ARMOR;
			break;
		}
		updateContent(null, false);
		mApiRequestManager.getInventoryItemsList(flag);
	}

	/**
	 * The sub-tab holder is shown only for items and equipment, and only the matching bar inside
	 * it is visible.
	 */
	final void switchTab(int position) {
		inventoryItemsView.removeMoreButton();
		inventoryItemsView.setPage(FIRST_PAGE);
		inventoryItemsAdapter.setClickable(true);

		subTabHolder
                .setVisibility((position == TAB_EQUIPMENT || position == TAB_ITEMS) ? View.VISIBLE
				: View.GONE);
		findViewById(R.id.equipment_tab).setVisibility(
                position == TAB_EQUIPMENT ? View.VISIBLE : View.GONE);
		findViewById(R.id.items_tabs).setVisibility(
                position == TAB_ITEMS ? View.VISIBLE : View.GONE);

		switch (position) {
		case TAB_ITEMS:
			flag = FLAG_ITEM;
			updateContent(null, false);
			// switchItems sets flag again and sends the request for the remembered item sub-tab.
			switchItems(itemTabPosition);
			break;
		case TAB_EQUIPMENT:
			switchEquipment(equipmentTabPosition);
			break;
		case TAB_COLLECTION:
			// The collection list is requested through LDAPICollectionFunctions rather than
			// mApiRequestManager.
			flag = FLAG_COLLECTION;
			LDAPICollectionFunctions.inventry(this);

			inventoryItemsView.setAdapter(inventoryCollectionsAdapter);
			break;
		case TAB_REVERGE:
			flag = FLAG_REVERGE;
			updateContent(null, false);
			// Reverge lists are requested by flag alone, with no subcategory.
			mApiRequestManager.getInventoryItemsList(FLAG_REVERGE);
			break;
		}
	}

	private LDListViewCollectionInventory inventoryCollectionsAdapter;
	/**
	 * Attaches the header only for the collection category and removes it for all others; with
	 * isFromIS true it parses the node into index, name and card lists and sets a new collection
	 * adapter.
	 */
	public void updateContent(JsonNode nodeRespond, boolean isFromIS) {
		// A fresh header is inflated whenever none is attached, so a header removed on another tab
		// is rebuilt when the collection tab returns.
		if (inventoryItemsView.getHeaderViewsCount() == 0)
			headerView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.lds_inventory_items_header_new, null, false);

		if (flag == FLAG_COLLECTION) {
			if (inventoryItemsView.getHeaderViewsCount() < 1)
				inventoryItemsView.addHeaderView(headerView, null, false);
		} else {
			if (inventoryItemsView.getHeaderViewsCount() > 0)
				inventoryItemsView.removeHeaderView(headerView);
		}

		if (isFromIS) {
			List<String> inventory_names = new ArrayList<String>();
			List inventory_cards = new ArrayList();
			List<String> index = LDAPICollectionFunctions.inventory(nodeRespond, inventory_names, inventory_cards);
			adapter = new LDListViewCollectionInventory(LDTabMenuInventoryItems.this, index, inventory_names, inventory_cards, inventoryItemsView);
			inventoryItemsView.setAdapter(adapter);
			((BaseAdapter)adapter).notifyDataSetChanged();
		}
	}

	@Override
	protected void back() {
		// The caller always receives RESULT_OK when the user backs out.
		setResult(RESULT_OK);
		super.back();
	}

	@Override
	public void onMoreButtonClicked(int page) {
		// Any page other than FIRST_PAGE makes the response append rather than replace.
		inventoryItemsView.setPage(page);
		mApiRequestManager.getInventoryItemsList(flag, subCategory);
	}

	private void showConfirmationPopUp(Intent data) {
		newPlayerName = data.getStringExtra("newName");
		itemName = data.getStringExtra("itemName");
		itemId = data.getStringExtra("itemId");
		effectType = data.getStringExtra("effect");
		// A progress-rate item asks for confirmation only while mActiveEffect is true; for example
		// effect "PROGRESS_RATE_INCREASE" with an active effect opens the popup, otherwise the
		// item is used at once.
		if (effectType != null) {
			if (effectType.contains("PROGRESS_RATE") && mActiveEffect) {
				Intent progressMsg = new Intent(
						LDTabMenuInventoryItems.this,
						LDPopConfirmation.class);
				String msg = getString(R.string.inventory_progress_exists_msg,
						itemName);

				// The title depends on the release target.
				if (LDGlobals
						.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL)
					progressMsg.putExtra("title", getString(R.string.item));
				else
					progressMsg.putExtra("title", getString(R.string.sys_msg_confirm));
				progressMsg.putExtra("msg", msg);
				progressMsg.putExtra("btnNm1", getResourceString(R.string.sys_msg_ok));
				progressMsg.putExtra("btnNm2", getResourceString(R.string.sys_msg_cancel));
				progressMsg.putExtra("isCancelBlack", true);
				progressMsg.putExtra("itemId", itemId);
				progressMsg.putExtra("itemName", itemName);
				progressMsg.putExtra("useItemType",
						data.getStringExtra("useItemType"));
				// The first button returns REQUEST_CONFIRM_USE, which onActivityResult turns into
				// the useItem call.
				progressMsg.putExtra("btnNm1ResultCode", REQUEST_CONFIRM_USE);
				startActivityForResultTranslucent(progressMsg, REQUEST_ITEM_USED);
			} else {
				mApiRequestManager.useItem(itemId, data);
			}
		} else {
			mApiRequestManager.useItem(itemId, data);
		}
	}

	@Override
	public void onAPIRequestSuccess(APIRequestType requestType,
			JsonNode jsonNode) {

		// Effects are parsed from every successful response, whatever the request type.
		LDEffectTypeList effectList = new LDEffectTypeList(jsonNode.path("user").path(
				"active_item_effects"));

		switch (requestType) {
		case API_GET_ITEMS:
			List<InventoryItems> inventoryItems = new ArrayList<InventoryItems>();
			Iterator<JsonNode> iter = jsonNode.path("list").getElements();
			while (iter.hasNext()) {
				JsonNode itemsNode = iter.next();
				InventoryItems item = new InventoryItems(itemsNode);
				inventoryItems.add(item);
			}
			// Refreshed on each list load, including the reload that follows an item use.
			mActiveEffect = effectList.hasSkillEffect("PROGRESS_RATE_INCREASE");
			inventoryItemsView.updateMoreButton(jsonNode.path("is_all_record").getBooleanValue());
			// Page 1 replaces the list and reattaches the adapter; later pages append and notify.
			if (inventoryItemsView.getPage() == FIRST_PAGE) {
				inventoryItemsAdapter.setInventoryItems(inventoryItems);
				inventoryItemsView.setAdapter(inventoryItemsAdapter);
				updateNewsCount();
			} else {
				inventoryItemsAdapter.addInventoryItems(inventoryItems);
				inventoryItemsAdapter.notifyDataSetChanged();
			}
			break;
		case API_USE_ITEM:
			Intent acks = new Intent(getApplicationContext(),
					LDPopAcknowledgement.class);
			LDSoundManager.playSoundEffects(SOUND.COMMON_02);
			// A set newPlayerName means the used item changed the name, which gets its own title
			// and message.
			if (newPlayerName != null) {
				acks.putExtra("title", getResources().getString(R.string.item_used));
				acks.putExtra("msg", getResources().getString(R.string.inventory_change_player_name));
			} else if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
				acks.putExtra("msg", getResources().getString(R.string.item_was) + " " + itemName + getResources().getString(R.string.used));
			} else {
				acks.putExtra("title", getString(R.string.sys_msg_confirm));
				acks.putExtra("msg", String.format(getResources()
					.getString(R.string.item_was), itemName));
			}
			// The timer restarts with the new duration; mActiveEffect itself becomes true at the
			// next list load, which the acknowledgement triggers through REQUEST_LOAD_ITEMS.
			mEffectDuration = effectList.getEffectDuration("PROGRESS_RATE_INCREASE");
			countDownTimer();

			startActivityForResultTranslucent(acks, LDTabMenuInventoryItems.REQUEST_LOAD_ITEMS);
			setResult(RESULT_OK, getIntent());

			if (getApplicationContext() instanceof LDActivityPop)
				finish();

			break;
		case API_DELETE_INVENTORY_ITEM:
			Intent response = new Intent(LDTabMenuInventoryItems.this,
					LDPopAcknowledgement.class);
			response.putExtra("title", getString(R.string.sys_msg_delete_complete));
			response.putExtra("msg",getString(R.string.sys_msg_inventory_item_deleted));
			response.putExtra("btnNm", getString(R.string.sys_msg_close));
			// Closing this acknowledgement returns REQUEST_CODE_DELETE_RESPONSE, which reloads the
			// current tab.
			startActivityForResult(response, REQUEST_CODE_DELETE_RESPONSE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAPIRequestError(APIRequestType requestType,
			JsonNode errorNode, String errorCode) {

		switch (requestType) {
		// Delete errors use the same request code so the list reloads after the dialog; other
		// errors show the default dialog only.
		case API_DELETE_INVENTORY_ITEM:
			mApiRequestManager.showDefaultErrorDialogForResult(errorCode, errorNode,
					REQUEST_CODE_DELETE_RESPONSE);
			break;
		default:
			mApiRequestManager.showDefaultErrorDialog(errorCode, errorNode);
			break;
			}
	}

	private void countDownTimer() {
		// Any running timer is cancelled first, so only the latest effect duration can clear
		// mActiveEffect.
		if (countDown != null) {
			countDown.cancel();
			countDown = null;
		}

		// effect duration is given in seconds
		long duration = mEffectDuration * 1000L;
		// For example, 3600 seconds gives a 3,600,000 ms timer ticking once per second; only
		// onFinish has any effect.
		countDown = new LDCountDownTimer(duration, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				mActiveEffect = false;
			}

		};

		countDown.start();
	}

	/**
	 * Each call returns a new handler; on success it builds a RevergeItem and shows its drop
	 * locations, whose popup returns under REQUEST_REVERGE_ITEM_DROP_INFO.
	 */
	public ApiResponseHandler getRevergeItemInfoListener() {
		return new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode jsonNode) {
				RevergeItem item = new RevergeItem(jsonNode);
				RevergeUtils.showDropLocations(LDTabMenuInventoryItems.this, item);
			}

			@Override
			public void onError(VolleyError error, JsonNode errorNode,
					String errorCode) {

			}
		};
	}
}
