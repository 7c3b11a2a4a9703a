/*
 * Shows the guild's item inventory as a paged list with a shop button. The caller passes the first
 * page to showGuildItemList, which replaces the rows. The list's more button calls
 * onMoreButtonClicked, which fetches the requested page from "guild_item"/"index" and appends its
 * rows. useItem posts a use request and, on success, opens an acknowledgement screen for result
 * with LDTabGuild.REQUEST_RELOAD_ITEM so the calling activity can reload. Each row is added with
 * the guild leader flag from its own response.
 */
package com.mellelia.lods.en.guild;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.listview.LDListViewGuildItemList;
import com.mellelia.lods.en.model.InventoryItems;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * ギルドアイテムフラグメント
 */
public class LDFragmentGuildItem extends Fragment implements MoreButtonListener {
    private LDListViewGuildItemList guildItemAdapter;
    private LDListView guildItemListview;
    private View guildItemListView = null;
    private View emptyView;
    private View.OnClickListener clickListener;
    private Button guildShopButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated layout is kept in a field, so the same view tree is returned each time the
        // fragment's view is created again.
        if (guildItemListView == null) {
            guildItemListView =  inflater.inflate(R.layout.scene_guild_item, container, false);
        }

        emptyView = guildItemListView.findViewById(R.id.guild_item_list_empty_view);

        // A fresh adapter is built on every call, and it is attached to the list only inside
        // showGuildItemList.
        guildItemAdapter = new LDListViewGuildItemList((LDActivity) getActivity());
        guildItemListview = (LDListView) guildItemListView.findViewById(R.id.listview_guild_item);
        // The list calls back into onMoreButtonClicked with the page to load.
        guildItemListview.setMoreButtonListener(this);
        guildItemListview.setEmptyView(emptyView);

        guildShopButton = (Button) guildItemListView.findViewById(R.id.button_shop);
        guildShopButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View v) {
                Intent intent = new Intent(getActivity(), LDGuildShop.class);
                startActivity(intent);
            }
        });
        return guildItemListView;
    }

    // アイテムを利用
    public void useItem(final LDActivity activity, final Intent intent) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The intent must carry "useCount", "itemId" and "itemName" as string extras;
        // getStringExtra gives null for any that is missing or not a string.
        params.add(new BasicNameValuePair("num", intent.getStringExtra("useCount")));
        params.add(new BasicNameValuePair("item_master_id", intent.getStringExtra("itemId")));
        RequestManager.sendApiRequest("guild_item", "use_item", params, new ApiResponseHandler(
                getActivity()) {
            @Override
            public void onSuccess(JsonNode contents) {
                Intent useItem = new Intent(getActivity(), LDPopAcknowledgement.class);
                LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_02);
                useItem.putExtra("title", getString(R.string.ds_common_text450));
                String msg = String.format(getResources().getString(R.string.ds_common_text452),
                        intent.getStringExtra("itemName"));
                useItem.putExtra("msg", msg);
                // Started from the passed activity, so the result with REQUEST_RELOAD_ITEM returns
                // to that activity rather than to this fragment.
                activity.startActivityForResult(useItem, LDTabGuild.REQUEST_RELOAD_ITEM);
            }

            @Override
            public void onError(VolleyError e, JsonNode contents, String message) {

            }
        });
    }

    // アイテムリスト表示
    public void showGuildItemList(JsonNode json) {
        // The is_all_record flag tells the list whether every record is loaded and is passed to
        // its more button update.
        guildItemListview.updateMoreButton(json.path("is_all_record").asBoolean());
        // Clearing first makes this a full replace, unlike updateGuildItemList(JsonNode), which
        // appends.
        guildItemAdapter.clearGuildItemList();
        // One leader flag, read once per response, is applied to every row.
        boolean leader = json.path("user").path("is_guild_leader").asBoolean();
        Iterator<JsonNode> guildItems = json.path("list").getElements();
        while (guildItems.hasNext()) {
            final JsonNode item = guildItems.next();
            InventoryItems listItem = new InventoryItems(item);
            // JSON null entries in "list" are skipped and never added.
            if(item.isNull()){
                continue;
            }
            guildItemAdapter.addItem(listItem, leader);
        }
        guildItemAdapter.notifyDataSetChanged();
        // Setting the adapter here connects the adapter made in onCreateView to the list.
        guildItemListview.setAdapter(guildItemAdapter);
    }

    // もっと見るボタン押下時に次のページを取得
    @Override
    public void onMoreButtonClicked(int next_page) {
        updateGuildItemList(next_page);
    }

    // 指定ページのアイテムリストを取得
    private void updateGuildItemList(int next_page) {
        final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The page number goes in the "p" field, and the list's more button supplies it.
        nvps.add(new BasicNameValuePair("p", String.valueOf(next_page)));
        RequestManager.sendApiRequest("guild_item", "index", nvps, new ApiResponseHandler(
                getActivity()) {
            @Override
            public void onSuccess(JsonNode contents) {
                updateGuildItemList(contents);
            }

            @Override
            public void onError(VolleyError e, JsonNode contents, String message) {
            }
        });
    }

    /**
     * Appends the new page to the current rows without clearing them and refreshes the attached
     * adapter. The more button is updated from the same is_all_record flag.
     */
    private void updateGuildItemList(JsonNode json) {
        guildItemListview.updateMoreButton(json.path("is_all_record").asBoolean());
        boolean leader = json.path("user").path("is_guild_leader").asBoolean();
        Iterator<JsonNode> guildItems = json.path("list").getElements();
        while (guildItems.hasNext()) {
            final JsonNode item = guildItems.next();
            InventoryItems listItem = new InventoryItems(item);
            if(item.isNull()){
                continue;
            }
            guildItemAdapter.addItem(listItem, leader);
        }
        guildItemAdapter.notifyDataSetChanged();
    }
}
