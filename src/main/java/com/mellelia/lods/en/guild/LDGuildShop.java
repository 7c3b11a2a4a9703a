/*
 * Runs the guild shop screen. It lists items bought with guild crystals, shows the crystal count,
 * and handles purchases through LDGuildShopAPI callbacks. Item taps store the tapped item and open
 * a confirm popup. The popup's result triggers the purchase, and a successful purchase shows an
 * acknowledgement and then reloads the list. Errors open a popup under REQUEST_ERROR_INDEX. When
 * it closes, the isShopListError flag and requestType decide between fetching the list again and
 * showing the error state.
 */
package com.mellelia.lods.en.guild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopShopBuyItemConfirm;
import com.mellelia.lods.en.LDTabMenuPurchaseLog;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.guild.LDGuildShopAPI.APIRequestListener;
import com.mellelia.lods.en.guild.LDGuildShopAPI.APIRequestType;
import com.mellelia.lods.en.inventory.LDPopTopInventoryItemDetail;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDGuildShop extends LDActivityTabChild implements APIRequestListener {
	
	private LDGuildShopAPI guildShopAPI;
	private LDGuildShopAdapter adapter;
	private LDListView guildShopItemsList;
	private TextView crystalCountText;
	
	/**
	 * This is filled from each list response and passed to the confirm popup as "itemPoint".
	 */
	int crystalCount;
	private View purchaseLogButton;

	private ArrayList shopListItems;
	/**
	 * count and name are captured when a purchase is confirmed, because the success message built
	 * later in onAPIRequestSuccess needs them.
	 */
	private String count;
	private int price;
	private String name;
	/**
	 * Records the kind of the latest request sent, which onActivityResult reads after an error
	 * popup.
	 */
	private APIRequestType requestType;
	
	/**
	 * These are activity request codes, dispatched in onActivityResult.
	 */
	public static final int REQUEST_ERROR_INDEX = 1;
	public static final int REQUEST_BUY = 2;
	public static final int REQUEST_BUY_SUCCESSFUL = 3;
	public static final int REQUEST_HISTORY = 4;
	
	/**
	 * While true, a failed list fetch is retried once. After that first retry it is false, so a
	 * second failure shows the error state. Any success and opening the purchase log set it back
	 * to true.
	 */
	boolean isShopListError = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.guild_shop);
		
		purchaseLogButton = getLayoutInflater().inflate(R.layout.inventory_log_button, null);
		guildShopItemsList = (LDListView) findViewById(R.id.shopList);
		crystalCountText = (LDTextView)findViewById(R.id.guild_shop_crystal_num);
		
		shopListItems = new ArrayList();

		// The adapter is given the same list object that buildList clears and refills, so
		// notifyDataSetChanged is enough to show new data.
		adapter = new LDGuildShopAdapter(this, clickListener, shopListItems);
		
		// Click listener for the purchase log button
		purchaseLogButton.findViewById(R.id.guild_shop_purchase_log_view_button).setOnClickListener(clickListener);
		
		// Add the purchase log button to the list
		guildShopItemsList.addFooterView(purchaseLogButton);
		guildShopItemsList.setAdapter(adapter);
		
		updateList();
	}
	
	@Override
	protected void startBgm() {
		LDSoundManager.playBackgroundMusic(getApplicationContext(),R.raw.guildshop_bgm,true);
	}
	
	/**
	 * Creates a new API helper on every call, then fetches the item list.
	 */
	private void updateList(){
		guildShopAPI = new LDGuildShopAPI(this, this);
		
		getList();
	}
	
	/**buildList
	 * 
	 * Rebuilds the shop item list from the "list" array of the response.
	 * @param itemListJson
	 */
	private void buildList(JsonNode itemListJson) {
		Iterator<JsonNode> itemIterator = itemListJson.path("list").getElements();
		// The list is cleared before it is refilled, so each response replaces the items instead
		// of adding to them.
		shopListItems.clear();
		while(itemIterator.hasNext()) {			
			JsonNode item = itemIterator.next();
			GuildShopItem guildShopItem = new GuildShopItem(item);
			shopListItems.add(guildShopItem);
		}
		
	}
	
	private void setCrsytals(int crystalCount, int crystalMax){
		
		crystalCountText.setText(getString(R.string.guild_shop_cyrstal_count,LDUtilities.formatNum(crystalCount, "#,###,###"),LDUtilities.formatNum(crystalMax,"#,###,###")));
		
	}
 
	View.OnClickListener clickListener  = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			// Whatever tag the clicked view holds is stored in item before branching. The
			// REQUEST_BUY result later reads item's price from it.
			GuildShopItem Item = (GuildShopItem)v.getTag();
			item = Item; 
			
			switch (v.getId()) {
				case R.id.guild_shop_purchase_log_view_button:
				
					Intent openLog = new Intent (LDGuildShop.this, LDTabMenuPurchaseLog.class);
					openLog.putExtra("isGuildShop", true);
		
					// Setting the flag here gives a list fetch that fails after returning from the
					// log its single retry.
					isShopListError = true;
					startActivityForResult(openLog, REQUEST_HISTORY);
		
					break;
				case R.id.guildShopItemDetailButton:
					Intent ItemDetails = new Intent(LDGuildShop.this, LDPopShopBuyItemConfirm.class);
					ItemDetails.putExtra("imgUrl", item.getImage());
					ItemDetails.putExtra("payType", item.getPaymentMethod());
					ItemDetails.putExtra("shopId", item.getId());
					ItemDetails.putExtra("itemName", item.getName());
					ItemDetails.putExtra("itemDetail", item.getDescription());
					ItemDetails.putExtra("itemHave", item.getHave());
					ItemDetails.putExtra("itemPrice", item.getPrice());
					ItemDetails.putExtra("limitCount", item.getLimitedNum());
					ItemDetails.putExtra("itemPoint", crystalCount);
		
					startActivityForResultTranslucent(ItemDetails, REQUEST_BUY); 
					
				break;
				case R.id.guildShopItemImage:
			Intent imgDetail = new Intent(LDGuildShop.this, LDPopTopInventoryItemDetail.class);
			imgDetail.putExtra("itemName", item.getName());
			imgDetail.putExtra("strImg", item.getImage());
			imgDetail.putExtra("msg", item.getDescription());
			imgDetail.putExtra("isUse", "false");
			imgDetail.putExtra("shopId", item.getId());
			imgDetail.putExtra("atk", "");
			imgDetail.putExtra("def", "");
			imgDetail.putExtra("itemDurStr", "");
			imgDetail.putExtra("isAtk", "");
			imgDetail.putExtra("isDef", "");
			imgDetail.putExtra("showGotoShop", "false");
			startActivity(imgDetail);
			break;
			}
		}

	};
	
	@Override
	public void onAPIRequestSuccess(APIRequestType requestType, JsonNode response) {
			
		// Any success restores the single retry for a later list failure.
		isShopListError = true;
	
		switch(requestType){
	
		
			case API_GUILD_SHOP_ITEMS:
				
				buildList(response); 
				adapter.notifyDataSetChanged();
							
				toggleNoDataVisibility();
				
				// asInt gives 0 when the field is missing.
				crystalCount = response.path("guild_crystal_count").asInt();
				int crystalMax = response.path("guild_crystal_max").asInt();
				
				setCrsytals(crystalCount, crystalMax);
				
				break;
				
			case API_GUILD_PURCHASE:
			
				Intent PurchaseSucceffull = new Intent(this, LDPopAcknowledgement.class);
				LDSoundManager.playSoundEffects(LDSoundManager.SOUND.GUILD_SHOP_BUY);
				PurchaseSucceffull.putExtra("title", getString(R.string.guild_purchase_success_title));
				PurchaseSucceffull.putExtra("msg", getString(R.string.guild_purchase_success, count, name));
				// Closing this popup comes back as REQUEST_BUY_SUCCESSFUL, which rebuilds the API
				// helper and reloads the list.
				startActivityForResultTranslucent(PurchaseSucceffull, REQUEST_BUY_SUCCESSFUL);

				break;
				
			default:
				break;
		
		}
		
	}
	
	private void toggleNoDataVisibility() {
		
		if (shopListItems.isEmpty())
			findViewById(R.id.guild_shop_no_shop_view).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.guild_shop_no_shop_view).setVisibility(View.GONE);
		
	}

	@Override
	public void onAPIRequestError(APIRequestType requestType, JsonNode error,
			String message) {
		
		// showNotificationPopUpForResult uses the error title when the JSON is null and the
		// information title otherwise.
		switch(requestType){
	
			case API_GUILD_SHOP_ITEMS:
			case API_GUILD_PURCHASE:
				
				guildShopAPI.showNotificationPopUpForResult(error,message,REQUEST_ERROR_INDEX);
				break;
		
			default:
				break;
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
			case REQUEST_ERROR_INDEX:
				
				// Trace: a first list failure finds the flag true and requestType
				// API_GUILD_SHOP_ITEMS, so it clears the flag and retries. A second failure finds
				// it false and shows the error state. A purchase failure keeps the flag and
				// refetches the list.
				if(isShopListError){
					
					if(requestType.equals(APIRequestType.API_GUILD_PURCHASE)){
						
					}else{
						isShopListError = false;
						
					}
					getList();
					break;
					
				}else{
					
					// In the error state the crystal text is replaced by an error string, and the
					// emptied list shows the no-shop view.
					crystalCountText.setText(getString(R.string.guild_shop_cyrstal_count_error));
					if(shopListItems != null){					
					shopListItems.clear();
					}
					toggleNoDataVisibility();
					adapter.notifyDataSetChanged();
				}
			break;
			
			case REQUEST_BUY:
				// Only a RESULT_OK result from the confirm popup leads to a purchase. If canBuy is
				// false, the limit-reached popup is shown instead.
				if(resultCode == RESULT_OK){
					
					boolean canBuy = data.getBooleanExtra("canBuy", false);
					if(canBuy){
						int id = data.getIntExtra("id", 0);
						count = data.getStringExtra("count");
						price = item.getPrice();
						// For example, a count of "3" and an item price of 50 give 150.
						// Integer.valueOf throws NumberFormatException if count is not a decimal
						// integer.
						price = Integer.valueOf(count) * price;
						name = data.getStringExtra("name");
						buyItem(id,count);
						
					}else{
						
						Intent guildShopItemCount = new Intent(LDGuildShop.this, LDPopAcknowledgement.class);
						guildShopItemCount.putExtra("title", getString(R.string.guild_shop_title_limit_reached));
						guildShopItemCount.putExtra("msg", getString(R.string.guild_shop_body_limit_reached));
						
						startActivity(guildShopItemCount);
						
					}
				}
				
				break;
			case REQUEST_BUY_SUCCESSFUL:
				updateList();
				
				break;
			case REQUEST_HISTORY:
				// update list
				getList();
				break;
		}
	}
	/**
	 * requestType is set just after the request is sent. The error path reads it only after the
	 * error popup closes.
	 */
	private void getList(){
		
		guildShopAPI.getItems();
		requestType = APIRequestType.API_GUILD_SHOP_ITEMS;
		
	}
	
	private void buyItem(int id, String count){
		
		guildShopAPI.purchase(id, count);
		requestType = APIRequestType.API_GUILD_PURCHASE;
		
	}
	GuildShopItem item;
}
