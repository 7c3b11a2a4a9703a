/*
 * Lists usable items for an area, built from JSON passed in the launching intent, and keeps a gold
 * label current. onCreate registers a local gold-update receiver, attaches the adapter and wires
 * the buttons. Each resume calls refreshData, which parses the "itemList" array of the "result"
 * extra into ShopItems plus a matching thumbnail list for the adapter. updateGold is the receiver
 * callback. Results from child requests 2 and 5 are passed up to the caller, and onDestroy
 * unregisters the receiver that onCreate registered.
 */
package com.mellelia.lods.en.top.fairies;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopMenuShopCoins;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.billing.LDGoldUpdateReceiver;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.listview.LDListViewFairiesUseItems;
import com.mellelia.lods.en.model.ShopItem;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.top.fairies2.LDTabTopFairies;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Popup listing items usable in an area; the gold label follows local broadcasts on
 * "com.mellelia.lods.en.UPDATE_GOLD".
 */
public class LDPopTopFairiesUseItem extends LDActivityPop implements LDGoldUpdateReceiver.GoldUpdateListener {
    private String item_id;
    private String item_cnt;
    private String area_id;
    /**
     * onCreate attaches this adapter to the list view, and every refreshData call gives it a new
     * item set.
     */
    private LDListViewFairiesUseItems itemAdapter;

    /**
     * Kept so that onDestroy can unregister the same receiver instance that onCreate registered.
     */
    LocalBroadcastManager localBroadcastManager;
    LDGoldUpdateReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.fairies_use_item_pop_menu);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new LDGoldUpdateReceiver(this);
        IntentFilter filter = new IntentFilter("com.mellelia.lods.en.UPDATE_GOLD");
        // LocalBroadcastManager delivers only broadcasts sent through this process's local
        // manager. This registration is paired with the unregister call in onDestroy.
        localBroadcastManager.registerReceiver(receiver, filter);

        ListView listView = (ListView) findViewById(R.id.fairies_list_use_item_pop);
        itemAdapter = new LDListViewFairiesUseItems(this);
        listView.setAdapter(itemAdapter);

        findViewById(R.id.closeCrossImg).setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                // The launching intent goes back unchanged as the cancel result.
                setResult(RESULT_CANCELED, getIntent());
                back();
            }
        });

        findViewById(R.id.increaseCoinBtn).setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                // The coin shop is not started here. Its intent goes to the caller as a
                // RESULT_FIRST_USER result, with a scarcity price of 0 and the current gold, so
                // the activity that gets the result decides whether to open it.
                Intent i = new Intent(getApplicationContext(),
                        LDPopMenuShopCoins.class);
                i.putExtra("scarcityPrice", 0);
                i.putExtra("gold", LDUser.GOLD);
                setResult(RESULT_FIRST_USER, i);
                finish();
             
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
            // This runs on every resume, not only after creation, so the list and the gold label
            // are rebuilt from the intent each time the popup comes back to the foreground.
            refreshData();
       
    }
    /**
     * readTree runs before the label is set. A parse failure is only printed, so the gold label is
     * not refreshed and the adapter keeps its previous items.
     */
    public void refreshData() {
        try {
            String area_id = getIntent().getStringExtra("id");
            Intent intent = getIntent();
            ObjectMapper mapper = new ObjectMapper();
            JsonNode root = mapper.readTree(intent.getStringExtra("result"));
            ArrayList<ShopItem> result = new ArrayList<ShopItem>();
            // Kept index-aligned with result: setValues adds exactly one thumbnail per item, so
            // position n in both lists is the same entry.
            ArrayList itemThumbList = new ArrayList();
            Integer gold = LDUser.GOLD;
            TextView requiredCost = (TextView) findViewById(R.id.goldValueTv);
            requiredCost.setText(LDUtilities.formatNum(gold.intValue(), "#,###,###"));

            // path gives a missing node rather than null when "itemList" is absent. Its element
            // iterator is then empty, and the adapter gets empty lists.
            JsonNode items = root.path("itemList");
            Iterator<JsonNode> it = items.getElements();
            while (it.hasNext()) {
                JsonNode item = it.next();
                setValues(item, itemThumbList, area_id, result);
            }
            itemAdapter.setItems((ListView) findViewById(R.id.fairies_list_use_item_pop), result, itemThumbList);
            itemAdapter.notifyDataSetChanged();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps one itemList entry to a ShopItem. Absent fields fall back to Jackson defaults:
     * getIntValue gives 0, getBooleanValue gives false and getTextValue gives null. For example,
     * an entry without "atk" gets atk "0".
     */
    private void setValues(JsonNode item, List list, String area_id, List result) {

        ShopItem e = new ShopItem();
        e.setItemId(String.valueOf(item.path("shopId").getIntValue()));
        e.setName(item.path("name").getTextValue());
        e.setThumbnail(item.path("itemThumbnail").getTextValue());
        list.add(item.path("itemThumbnail").getTextValue());
        e.setImage(item.path("itemImage").getTextValue());
        e.setDetail(item.path("detail").getTextValue());
        e.setAtk(String.valueOf(item.path("atk").getIntValue()));
        e.setDef(String.valueOf(item.path("def").getIntValue()));
        e.setIsUse(item.path("isUse").getBooleanValue());
        e.setItemDurStr(item.path("itemDurStr").getTextValue());
        e.setIsAtk(item.path("isAtk").getBooleanValue());
        e.setIsDef(item.path("isDef").getBooleanValue());
        e.setIsDur(item.path("isDur").getBooleanValue());
        e.setIsStatus(item.path("isStatus").getBooleanValue());
        e.setUserHaveCnt(item.path("have").getIntValue());
        e.setUseEffectValue(item.path("useEffectValue").getTextValue());
        e.setPickerMaxCount(item.path("pickerMaxCount").getIntValue());
        e.setNeedShopGold(String.valueOf(item.path("needShopGold").getIntValue()));
        e.setPrice(String.valueOf(item.path("price").getIntValue()));
        e.setAreaId(area_id);
        e.setPayType(item.path("payType").getTextValue());

        // The ShopItem is added only after every field is set, and always after its thumbnail,
        // which keeps both lists the same length.
        result.add(e);

    }

    /**
     * Closes the popup through the same back() path the close button uses.
     */
    public void close() {
        back();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 2, a successful child's data is passed straight through to this popup's
        // caller and the popup closes. Other result codes leave it open.
        if (requestCode == 2) {
            switch (resultCode) {
                case RESULT_OK:
                    setResult(RESULT_OK, data);
                    back();
                    break;
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK){
                setResult(LDTabTopFairies.PURCHASE_ITEM ,getIntent());
                back();
            }
        }
    }



    @Override
    protected void onDestroy() {
        // Unregistering before teardown means no later gold broadcast calls updateGold on this
        // activity.
        localBroadcastManager.unregisterReceiver(receiver);

        super.onDestroy();
    }

    /**
     * Reads the static LDUser.GOLD at call time and uses the same format pattern as refreshData,
     * so both paths show gold the same way.
     */
    @Override
    public void updateGold() {
        ((LDTextViewBold) findViewById(R.id.goldValueTv)).setText
                (LDUtilities.formatNum(LDUser.GOLD, "#,###,###"));
    }

}
