/*
 * Shows social friend point entries, each a HashMap with title, content and image, as rows with
 * two texts and a network image; rows are recycled. setSocialFriendPList swaps in the caller's
 * list and clears the stored ids. addSocialFriendPList appends to the current list, and
 * getPersonIds returns the id list itself.
 */
package com.mellelia.lods.en.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewSocialFriendP extends BaseAdapter {
    // Context
    private LDActivity activity;
    // ArrayList of Social Friend P
    private List friendList;
    private List targetIds;

    // Constructor
    public LDListViewSocialFriendP(LDActivity a) {
        this.activity = a;
        friendList = new ArrayList();
        targetIds = new ArrayList();
    }

    /**
     * Keeps a reference to the given list, so later appends also change the caller's list.
     */
    public void setSocialFriendPList(ArrayList list, ListView lv, List targetIds) {
        this.targetIds.clear();
        this.friendList = list;
    }

    public void addSocialFriendPList(ArrayList list, ListView lv, List targetIds) {
        friendList.addAll(list);
    }

    public List getPersonIds() {
        return targetIds;
    }

    public int getCount() {
        return friendList.size();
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
            view = inflater.inflate(R.layout.social_friends_point_row, null);
        }

        // The values are cast to CharSequence or String, so each key must hold text.
        HashMap map = (HashMap) friendList.get(position);
        TextView title = (TextView) view.findViewById(R.id.social_friends_title);
        title.setText((CharSequence) map.get("title"));
        TextView content = (TextView) view.findViewById(R.id.social_friends_content);
        content.setText((CharSequence) map.get("content"));

        String imageUrl = (String) map.get("image");
        LDNetworkImageView imageHolder=(LDNetworkImageView)view.findViewById(R.id.social_friends_image);

        // Set on every bind so that a recycled row doesn't keep the previous entry's image URL.
        imageHolder.setImageUrl(imageUrl);

        return view;
    }
}
