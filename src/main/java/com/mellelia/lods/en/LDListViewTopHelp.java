/*
 * Adapts a list of FAQ and help-category rows, each a HashMap of strings, into list rows that show
 * one title and open a deeper screen when tapped. getView inflates or recycles a row, caches its
 * child views in a ViewHolder, picks the title from the map, and stores the map and id as keyed
 * tags on the two clickable views. One shared click listener reads those tags back and chooses the
 * next activity from the map's keys.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.menu.LDTabMenuFAQTitles;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewTopHelp extends BaseAdapter {

    LDActivity activity;
    private List faqList;
    private List targetIds;
    /**
     * Resource ids used as keys for View.setTag(int, Object), so the map and id travel on the
     * clickable views apart from any plain tag such as the row's ViewHolder.
     */
    private final int TAG_FAQ_GEN_POST = R.id.tag_faqGenPost;
    private final int TAG_FAQ_ID = R.id.tag_faqId;



    public LDListViewTopHelp(LDActivity activity) {
        this.activity =  activity;
        this.faqList = new ArrayList();
        this.targetIds = new ArrayList();
    }

    @Override
    public int getCount() {
        return faqList.size();
    }

    /**
     * Keeps the caller's list reference rather than copying it, and does not call
     * notifyDataSetChanged itself.
     */
    public void setFaqList(List list) {
        targetIds.clear();
        faqList = list;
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
    public View getView(int i, View v, ViewGroup vg) {
        ViewHolder holder;

        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // ViewHolder stored as its plain tag.
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.lv_top_help, null);

            holder = new ViewHolder();
            holder.faqContainer = v.findViewById(R.id.faq_container);
            holder.faqTitle = (TextView) v.findViewById(R.id.faq_title);
            holder.arrowButton = (Button) v.findViewById(R.id.arrowButton);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Each item must be a HashMap; a row with no "id" is hidden rather than removed, so
        // getCount still counts it.
        HashMap map = (HashMap) faqList.get(i);

        String id = (String) map.get("id");
        if (id == null) {
            v.setVisibility(View.GONE);
        }
        else {
            // a recycled row may have been hidden before
            v.setVisibility(View.VISIBLE);
            if (targetIds.size() < 5) {
                targetIds.add(id);
            }

            // Key priority is name, then childName, then title, so a map holding both name and
            // childName shows the name.
            String fname = "";
            if (map.containsKey("name")) {  //base category
                fname = (String) map.get("name");
            }
            else if (map.containsKey("childName")) { //sub category
                fname = (String) map.get("childName");
            }
            else {
                fname = (String) map.get("title");   //FAQs
            }

            holder.faqTitle.setText(fname);
            // Listeners and tags are set on every bind, so a recycled row always carries the map
            // of its current position, not the one it last showed.
            holder.arrowButton.setOnClickListener(clickListener);
            setTag(holder.arrowButton, map, id);
            holder.faqContainer.setOnClickListener(clickListener);
            setTag(holder.faqContainer, map, id);
        }

        return v;
    }

    /**
     * Caches the child views of one row so recycled rows skip findViewById.
     */
    class ViewHolder {
        View faqContainer;
        TextView faqTitle;
        Button arrowButton;
    }

    /**
     * One instance serves every row; it learns which row was tapped only from the tags that
     * getView put on the tapped view.
     */
    private OnControlledClickListener clickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {

            HashMap map = (HashMap) v.getTag(TAG_FAQ_GEN_POST);
            String id = (String) v.getTag(TAG_FAQ_ID);

            Intent intent;
            // Branches are tested in this order, so a map with hasChild "true" opens the titles
            // screen even if it also has childName or title. With childCount "2", the loop copies
            // childId1, childName1, childId2 and childName2 from the map into extras.
            if (map.containsKey("hasChild") && ((String) map.get("hasChild")).equals("true")) {
                intent = new Intent(activity.getApplicationContext(), LDTabTopHelpTitles.class);
                intent.putExtra("id", id);
                intent.putExtra("faq_child", true);
                intent.putExtra("childCount", (String) map.get("childCount"));
                intent.putExtra("categoryName", (String) map.get("categoryName"));

                // childCount must be a numeric string here, since parseInt throws
                // NumberFormatException otherwise.
                int childCount = Integer.parseInt((String) map.get("childCount"));
                for(int i=1;i<=childCount;i++){
                    intent.putExtra("childId" + String.valueOf(i), (String) map.get("childId" + String.valueOf(i)));
                    intent.putExtra("childName" + String.valueOf(i), (String) map.get("childName" + String.valueOf(i)));
                }
                //from FAQ tab
                if(activity instanceof LDTabMenuOtherQandA)
                {
                    // Sent only when the current screen is an LDTabMenuOtherQandA; other hosts
                    // send no parentTabIndex.
                    intent.putExtra("parentTabIndex", 4);
                }
                activity.startActivity(intent);
            }
            else if (map.containsKey("childName")) {
                intent = new Intent(activity.getApplicationContext(), LDTabMenuFAQTitles.class);
                // The id must be numeric here because the category screen receives it as an int
                // extra.
                int faqId = Integer.parseInt(id);
                intent.putExtra("categoryId", faqId);
                activity.startActivity(intent);
            }
            else if (map.containsKey("title")) {
                intent = new Intent(activity.getApplicationContext(), LDTabMenuOtherQandA.class);
                intent.putExtra("faq_id", id);
                activity.startActivity(intent);
            } else {
                // Reached by a map with no hasChild "true", no childName and no title; only its id
                // is passed on.
                intent = new Intent(activity.getApplicationContext(), LDTabTopHelpTitles.class);
                intent.putExtra("id", id);
                if(activity instanceof LDTabMenuOtherQandA)
                {
                    intent.putExtra("parentTabIndex", 4);
                }
                activity.startActivity(intent);
            }
        }
    };

    /**
     * Both tags go on the same view so the listener gets the map and id together from whichever
     * view was tapped.
     */
    public void setTag(View v, HashMap map, String id) {
        v.setTag(TAG_FAQ_GEN_POST, map);
        v.setTag(TAG_FAQ_ID, id);
    }
}
