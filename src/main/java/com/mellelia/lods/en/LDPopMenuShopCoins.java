/*
 * A popup shop that lists gold packs from the game server with store prices and starts in-app
 * purchases. onCreate picks the billing path from IS_IAB_V3 and registers two local receivers: one
 * redraws the gold header when gold changes, the other waits for the billing-setup broadcast and
 * then calls requestGoldProductList. That request fetches the product list, queries the store
 * inventory for those SKUs, records each numeric price with LDPurchaseManager and binds
 * ListGoldAdapter. A row's buy button either buys at once or first runs the age dialog and, if
 * needed, the parents' dialog, whose results come back through onActivityResult.
 */
package com.mellelia.lods.en;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.billing.BillingService;
import com.mellelia.lods.en.billing.LDGoldUpdateReceiver;
import com.mellelia.lods.en.billing.LDPurchaseManager;
import com.mellelia.lods.en.billing.ResponseHandler;
import com.mellelia.lods.en.billing.v3.listener.IOnBillingFinishedListener;
import com.mellelia.lods.en.billing.v3.listener.IQueryInventoryFinishedListener;
import com.mellelia.lods.en.billing.v3.manager.BillingManager;
import com.mellelia.lods.en.billing.v3.util.Inventory;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.joga.AdultCheck;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lab.valbevan.custom.views.KCSSelectorButton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDPopMenuShopCoins extends LDActivityPop implements LDGoldUpdateReceiver.GoldUpdateListener {
    
    private static final String TAG = "LDTabTopShopCoins";
    
    /**
     * Evaluated once when the class loads, so every instance uses the same billing path. It also
     * sets the "iab_version" value sent with the product-list request. The app name here is a
     * neutral one, so this build's flavour (lodsGL, the product isLOD() names) picks v3 as well.
     */
    private final static boolean IS_IAB_V3 = LDGlobals.isLOD() || LDGlobals.isEU() || BuildConfig.FLAVOR.startsWith("lods");

    /**
     * Read once at class load and not refreshed; the buy button calls AdultCheck.checkAdult() on
     * every click instead, so it sees an adult flag saved later by onActivityResult.
     */
    protected static boolean isUserAdult = AdultCheck.checkAdult();
    
    /**
     * Created only on the v2 path in onCreate, so it is null when IS_IAB_V3 is true; the same
     * holds for billingService.
     */
    private LDBillingPurchaseObserver billingPurchaseObserver;
    private BillingService billingService;
    /**
     * Set only on the v3 path; on that path purchases, inventory queries and buy results all go
     * through this instance.
     */
    BillingManager billingManager;
    
    /**
     * Action of the local broadcast that starts the product-list fetch; a sender must use this
     * exact string through LocalBroadcastManager, as no other code here calls
     * requestGoldProductList.
     */
    public static final String IAB_SETUP_COMPLETE_INTENT_FILTER = "IAB_SETUP_COMPLETE";
    
    private static final int REQUEST_ADULT_CHECK = 0;
    private static final int REQUEST_PARENTS_PERMISSION_CHECK = 1;

    /**
     * Passed to billingManager.onBuyItem; onActivityResult hands any result with this code to
     * billingManager first, so it must differ from the age-check codes 0 and 1.
     */
    private static final int REQUEST_BUY_ITEM = 10000;
    

    LocalBroadcastManager localBroadcastManager;
    /**
     * Both receivers are kept as fields so onDestroy can unregister the same instances registered
     * in onCreate.
     */
    LDGoldUpdateReceiver receiver;
    BroadcastReceiver iabSetupReceiver;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContent(R.layout.layout_pop_menu_shop_coins);
        
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new LDGoldUpdateReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.mellelia.lods.en.UPDATE_GOLD");
        // Gold-change broadcasts reach updateGold through this receiver, which was given this
        // activity as its listener.
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        iabSetupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters itself before fetching, so only the first setup broadcast triggers a
                // product-list request.
                localBroadcastManager.unregisterReceiver(this);
                requestGoldProductList();
            }
        };
        IntentFilter setupFilter = new IntentFilter(IAB_SETUP_COMPLETE_INTENT_FILTER);
        // The list is not fetched here; it waits for the setup broadcast so the inventory query in
        // requestGoldProductList runs after billing setup has finished.
        localBroadcastManager.registerReceiver(iabSetupReceiver, setupFilter);
        
        Intent intent = this.getIntent();
        intent.hasExtra("parentTabIndex");
        
        // Only one billing path is built per screen: v3 fills billingManager, v2 fills the
        // observer and the service, and the other fields stay null.
        if (IS_IAB_V3) {
            billingManager = BillingManager.getInstance(this);
        } else {
            // purchase observer
            billingPurchaseObserver = new LDBillingPurchaseObserver(this, new Handler());

            // billing service
            billingService = new BillingService();
            billingService.setContext(this);
        }
        
        findViewById(R.id.header_gold).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                billingManager.onInventory();
            }
        });
        
        findViewById(R.id.header_close).setOnClickListener(new OnControlledClickListener() {
            public void onControlledClick(View v) {
                back();
            }
        });
        
    }
    

    /**
     * Sends the billing version with the list request, then chains a store inventory query for the
     * returned SKUs; the adapter is bound only inside that query's callback, so the list stays
     * empty until both have finished.
     */
    final void requestGoldProductList() {
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String iabVersion = IS_IAB_V3 ? "3" : "2";
        params.add(new BasicNameValuePair("iab_version", iabVersion));
        
        RequestManager.sendApiRequest("gold", "productList", params, new ApiResponseHandler(this){

            @Override
            public void onSuccess(JsonNode products) {
                final List<String> list = new ArrayList<String>();
                // Each entry of apple_products supplies one SKU here and one list row later, so
                // rows follow the server's order.
                final JsonNode applePrudocts = products.path("apple_products");
                for (JsonNode appleProduct : applePrudocts) {
                    list.add(appleProduct.path("product_id").asText());
                }
                
                // The true flag and the SKU list go to billingManager.onInventory; results arrive
                // in onQueryInventoryComplete, which lets the parent listener run first.
                billingManager.onInventory(true, list, new IQueryInventoryFinishedListener(new IOnBillingFinishedListener(LDPopMenuShopCoins.this, billingManager) {
                    @Override
                    public void onQueryInventoryComplete(Inventory inventory) {
                        super.onQueryInventoryComplete(inventory);
                        Map<String, String> skuPriceMap = new HashMap<String, String>(); 
                        for (String sku : list) {
                            // The store's localized price string is kept unchanged for display,
                            // keyed by SKU.
                            String price = inventory.getSkuDetails(sku).getPrice();
                            skuPriceMap.put(sku, price);
                            // strip currency symbols and separators before parsing the price
                            try {
                                // Everything except digits and dots is dropped before parsing, so
                                // "$4.99" becomes "4.99" and 4.99f is stored; a string that still
                                // fails to parse is skipped and that SKU gets no LDPurchaseManager
                                // entry.
                                LDPurchaseManager.putProduct(sku, Float.valueOf(price.replaceAll("[^\\d.]", "")));
                            } catch(NumberFormatException e) {
                            }
                        }
                        ListView gold_list = (ListView) findViewById(R.id.list_gold);
                        // The null check skips binding when the list view is not in the current
                        // layout.
                        if (gold_list != null) {
                            ListGoldAdapter adapter = new ListGoldAdapter(LDPopMenuShopCoins.this, applePrudocts, skuPriceMap);
                            gold_list.setAdapter(adapter);
                        }
                    }
                }));
                // The header gold value is set as soon as the product list arrives, without
                // waiting for the inventory query.
                TextView headerGold = (TextView) findViewById(R.id.header_gold_value);
                if (headerGold != null) {
                    headerGold.setText(LDUtilities.formatNumThousands(LDUser.GOLD));
                }
            }

            @Override
            public void onError(VolleyError error, JsonNode template, String getMessage) {
            }
        });
    }
    
    @Override
    protected void onStart() {
        super.onStart();

        // Registration with ResponseHandler follows the visible lifetime; onStop removes it only
        // when the target market is Google Play.
        ResponseHandler.register(billingPurchaseObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        if (LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY) {
            ResponseHandler.unregister(billingPurchaseObserver);
        }
    }

    @Override
    protected void onDestroy() {
        //  IABv3
        if (IS_IAB_V3) {
            // Billing is torn down on the same path onCreate chose; the v2 service is unbound only
            // for the Google Play market.
            billingManager.onBillingFinished();
        } else {
            //  IABv2
            if (LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY) {
                billingService.unbind();
            }
        }
        
        // Both receivers are removed before super.onDestroy; the setup receiver may already have
        // unregistered itself after the first setup broadcast.
        localBroadcastManager.unregisterReceiver(receiver);
        localBroadcastManager.unregisterReceiver(iabSetupReceiver);
        
        super.onDestroy();
    }

    /**
     * Adapter over the apple_products JSON array and the SKU-to-price map; the row count is the
     * array size and each item is the raw JSON node at that index.
     */
    class ListGoldAdapter extends BaseAdapter {

        private JsonNode goldList;
        Context context;
        private Map skuPriceMap;
        
        public ListGoldAdapter(Context c, JsonNode goldList, Map skuPriceMap) {
            this.context = c;
            this.goldList = goldList;
            this.skuPriceMap = skuPriceMap;
        }
        
        @Override
        public int getCount() {
            return this.goldList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return this.goldList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JsonNode ele = this.goldList.get(position);
            ViewHolder holder;
            // A new row is inflated and its child views cached in a ViewHolder stored as the tag;
            // a recycled row reuses that holder without further lookups.
            if(convertView == null){
                LayoutInflater inflater = LayoutInflater.from(this.context);
                convertView = inflater.inflate(R.layout.layout_pop_menu_shop_coins_list_item, null);
                holder = new ViewHolder();

                holder.nameTextView = (LDTextViewBold) convertView.findViewById(R.id.ls_gold_name);

                holder.priceTextView = (LDTextViewBold) convertView.findViewById(R.id.ls_gold_price);

                holder.descTextView = (LDTextViewBold) convertView.findViewById(R.id.ls_gold_desc);
                
                holder.buyButton = (KCSSelectorButton) convertView.findViewById(R.id.ls_gold_button);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            // set text
            holder.nameTextView.setText(ele.path("name").getTextValue());
            holder.descTextView.setText(ele.path("description").getTextValue());

            String sku = ele.path("product_id").getTextValue();
            // The price comes from the store map by product_id; a SKU missing from the map gives
            // null here.
            holder.priceTextView.setText((CharSequence) skuPriceMap.get(sku));

            //  buy button
            holder.buyButton.setTag(sku);
            holder.buyButton.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    if (v instanceof KCSSelectorButton) {
                        String sku = (String) v.getTag();

                        // adult check
                        boolean adultCheckPass = LDGlobals.getTargetMarket() == TargetMarket.AMAZON ||
                                                    !LDGlobals.hasJOGAFunction() || AdultCheck.checkAdult();
                        
                        if (adultCheckPass) {
                            requestPurchase(sku);
                        } else {
                            // The SKU rides in the dialog intent so onActivityResult can read it
                            // back with getPurchaceId and resume the purchase.
                            Intent adultCheckIntent = AdultCheck.createAdultCheckDialogIntent(context, sku);
                            startActivityForResult(adultCheckIntent, REQUEST_ADULT_CHECK);
                        }
                    }
                }
            });

            return convertView;
        }
    }
    
    static class ViewHolder {
        TextView nameTextView;
        TextView priceTextView;
        TextView descTextView;
        Button buyButton;
        
    }

    /**
     * Starts the purchase of one SKU on the active billing path; on v2 a false result from
     * requestPurchase shows dialog 2.
     */
    final void requestPurchase(String itemId) {
        //IABv3
        if (IS_IAB_V3) {
            billingManager.onBuyItem(itemId, REQUEST_BUY_ITEM);
        } else {
            //IABv2
            if (!billingService.requestPurchase(itemId, "inapp", "")) {
                showDialog(2);
            }
        }
    }
    
    @Override
    public void updateGold() {
        if (this != null) {
            LDTextViewBold text = (LDTextViewBold) findViewById(R.id.header_gold_value);
            text.setText(LDUtilities.formatNum(LDUser.GOLD, "#,###,###"));
            // RESULT_OK tells whichever screen started this popup that gold changed while it was
            // open.
            setResult(RESULT_OK);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        
        // Buy results go to billingManager first and reach the superclass only if it did not
        // handle them; other codes always reach the superclass before the age flow below.
        if (requestCode == REQUEST_BUY_ITEM) {
            boolean result = billingManager.onHandleActivityResult(requestCode, resultCode, intent);
            if (!result) {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
            
            // The SKU put into the dialog intent is read back here from the returned data.
            String itemId = null;
            if (intent != null) {
                itemId = AdultCheck.getPurchaceId(intent);
            }
            switch (requestCode) {
                case REQUEST_ADULT_CHECK:
                    switch (resultCode) {
                        // Result 1 from the age dialog buys the item and saves the adult flag
                        // through AdultCheck.
                        case 1:
                            
                            requestPurchase(itemId);
                            
                            AdultCheck.saveAdultFlag(true);
                            break;
                            
                        // Result 2 chains to the parents' permission dialog with the same SKU; its
                        // answer returns under REQUEST_PARENTS_PERMISSION_CHECK.
                        case 2:
                            intent = AdultCheck.createParentsPermissionCheckDialogIntent(this, itemId);
                            startActivityForResult(intent, REQUEST_PARENTS_PERMISSION_CHECK);
                            break;
                            
                        default:
                            break;
                    }
                    break;
                case REQUEST_PARENTS_PERMISSION_CHECK:
                    switch (resultCode) {
                        case 1:
                            
                            // Parents' approval buys the item without saving the adult flag.
                            requestPurchase(itemId);
                            
                            break;
                            
                        case 2:
                            // Result 2 opens the permission-request screen with startActivity, so
                            // nothing comes back to this method.
                            intent = AdultCheck.createParentsPermissionRequestDialogIntent(this);
                            startActivity(intent);
                            break;
    
                        default:
                            break;
                    }
                    break;
            }
        }
    }
    
}
