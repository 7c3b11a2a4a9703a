/*
 * Shows social point exchange offers as rows, each built from a HashMap of string fields: name,
 * point cost, detail, purchase limit, thumbnail and an exchange button. Row clicks go to the
 * LDAPISocialExchangeFunction given through setSocialFunction. The thumbnail shows item or unit
 * info, and the button sends a trade request built from the row's map. setSocialFunction has to be
 * called before any row is clicked, because both listeners call through that field.
 */
package com.mellelia.lods.en.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPISocialExchangeFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewSocialExchange extends BaseAdapter {
    // Context
    private LDActivity activity;
    LDAPISocialExchangeFunction socialFunction;
    // ArrayList of Social Exchange
    private List socialPointExchange;
    /**
     * setSocialExchangeList clears this list, and getPersonIds returns it.
     */
    private List targetIds;

    // Constructor
    public LDListViewSocialExchange(LDActivity a) {
        this.activity = a;
        socialPointExchange = new ArrayList();
        targetIds = new ArrayList();
    }

    /**
     * Stores the caller's list itself and empties targetIds. Later calls to addSocialExchangeList
     * then append into that same caller-owned list.
     */
    public void setSocialExchangeList(ArrayList list, ListView lv, List targetIds) {
        this.targetIds.clear();
        this.socialPointExchange = list;
        new StringBuilder().append("socialPointExchange --- ").append(socialPointExchange);
    }

    public void addSocialExchangeList(ArrayList list, ListView lv, List targetIds) {
        socialPointExchange.addAll(list);
    }

    public void setSocialFunction(LDAPISocialExchangeFunction socialFunction) {
        this.socialFunction = socialFunction;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getPersonIds() {
        return targetIds;
    }

    public int getCount() {
        return socialPointExchange.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View rowView, ViewGroup parent) {
        View view = rowView;

        if (view == null) {
            LayoutInflater inflater =
                    (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.social_point_exchange_sys_row, null);
        }

        // The map is final because the listeners read it at click time. New listeners are made on
        // every bind, so a recycled row always acts on its current map.
        final HashMap map = (HashMap) socialPointExchange.get(position);
        TextView title = (TextView) view.findViewById(R.id.social_point_sys_title);
        title.setText((CharSequence) map.get("name"));
        TextView socialPoint = (TextView) view.findViewById(R.id.social_point);
        socialPoint.setText((CharSequence) map.get("socialPoint"));
        TextView detail = (TextView) view.findViewById(R.id.social_exchange_end_time);
        detail.setText((CharSequence) map.get("detail"));

        // limitCount must be stored as a String, or the cast throws.
        if (((String) map.get("limitCount")).equals("0")) {
            TextView limitCount = (TextView) view.findViewById(R.id.limit_count);
            limitCount.setVisibility(View.GONE);
            TextView limitCount_text = (TextView) view.findViewById(R.id.limit_count_text);
            limitCount_text.setVisibility(View.GONE);
            TextView unlimitedCount_text = (TextView) view.findViewById(R.id.unlimited_count_text);
            unlimitedCount_text.setVisibility(View.VISIBLE);
            Button exchange = (Button) view.findViewById(R.id.exchange);
            // A limit of "0" shows the unlimited text instead of the count and enables the
            // exchange button.
            exchange.setEnabled(true);
        } else {
            // Any other value shows the count and its label and hides the unlimited text. Both
            // branches set all three views because a recycled row may be in the other state.
            TextView limitCount = (TextView) view.findViewById(R.id.limit_count);
            limitCount.setVisibility(View.VISIBLE);
            TextView limitCount_text = (TextView) view.findViewById(R.id.limit_count_text);
            limitCount_text.setVisibility(View.VISIBLE);
            TextView unlimitedCount_text = (TextView) view.findViewById(R.id.unlimited_count_text);
            unlimitedCount_text.setVisibility(View.GONE);
            limitCount.setText((CharSequence) map.get("limitCount"));
            Button exchange = (Button) view.findViewById(R.id.exchange);
            exchange.setEnabled(true);
        }

        // The row shows itemThumbnail, while the info popup and the trade request use itemImage.
        String itemThumbnail = (String) map.get("itemThumbnail");
        LDNetworkImageView imageHolder=(LDNetworkImageView)view.findViewById(R.id.social_point_item_image);
        imageHolder.setImageUrl(itemThumbnail);

        imageHolder.setOnClickListener(new OnControlledClickListener(){
            @Override
            public void onControlledClick(View v) {
                // An empty unitInfo shows item info built from name, detail and itemImage. Any
                // other value is passed to showUnitInfo.
                if(((String) map.get("unitInfo")).equals("")){
                    socialFunction.showItemInfo((String) map.get("name"), (String) map.get("detail"), (String) map.get("itemImage"));
                }else{
                    socialFunction.showUnitInfo((String) map.get("unitInfo"));
                }
            }
        });

        Button tradeBtn = (Button) view.findViewById(R.id.exchange);
        tradeBtn.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Maps the row's fields to the trade call's keys. socialPoint fills both itemPrice
                // and itemPoint, and the offer id is sent as shopId.
                HashMap action = new HashMap();
                action.put("imgUrl", map.get("itemImage"));
                action.put("shopId", map.get("socialPointExchangeId"));
                action.put("limitCount", map.get("limitCount"));
                action.put("itemPrice", map.get("socialPoint"));
                action.put("itemPoint", map.get("socialPoint"));
                action.put("itemHave", map.get("have"));
                action.put("payType", map.get("payType"));
                action.put("itemName", map.get("name"));
                action.put("itemDetail", map.get("detail"));

                socialFunction.tradeSocialPoints(action);
            }
        });

        return view;
    }
}
