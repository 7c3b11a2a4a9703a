/*
 * Binds wall posts, each a HashMap, to rows showing the writer's name, time, comment and
 * thumbnail, and wires two actions per row: the thumbnail opens the writer's profile and the
 * delete button asks for confirmation. Rows are recycled, but their views are looked up on every
 * bind and their listeners rebuilt each time, so each listener captures that row's wall_id and
 * wrote_person_id. The delete confirmation is started for a result through the hosting activity,
 * which is cast to LDTabNews.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewWall extends BaseAdapter {

    /**
     * Request code sent with the delete confirmation so the hosting activity can tell that result
     * apart in onActivityResult.
     */
    public static final int REQUEST_CODE_WALL_DELETE = 2;

    LDActivity activity;
    private List wallList;
    private List targetIds;

    /**
     * Returns the field itself, the same list that setWallList clears.
     */
    public List getWallIds() {
        return targetIds;
    }


    public LDListViewWall(LDActivity activity) {
        this.activity = activity;
        this.wallList = new ArrayList();
        this.targetIds = new ArrayList();
    }

    public void setWallList(List list) {
        targetIds.clear();
        wallList = list;
    }

    @Override
    public int getCount() {
        return wallList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a null convertView is inflated; a recycled one keeps its layout and is refilled
        // below.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.wall_list_item, null);
        }

        HashMap map = (HashMap) wallList.get(position);
        // Final so the click listeners created below can capture them, which ties each listener to
        // this position's post.
        final String wallId = (String) map.get("wall_id");
        final String wroteId = (String) map.get("wrote_person_id");

        LDTextViewBold wallTitle = (LDTextViewBold) convertView.findViewById(R.id.fullName);
        wallTitle.setText((CharSequence) map.get("wrote_person_name"));

        // time
        LDTextViewBold wallTime = (LDTextViewBold) convertView.findViewById(R.id.time);
        wallTime.setText((CharSequence) map.get("created_at"));

        // comment
        LDTextViewBold wallComment = (LDTextViewBold) convertView.findViewById(R.id.comment);
        wallComment.setText((CharSequence) map.get("wall_comment"));


        // Thumbnail
        LDNetworkImageView profileImg = (LDNetworkImageView) convertView.findViewById(R.id.friendIcon);
        profileImg.setImageUrl((String) map.get("wrote_person_image_thumbnail"));
        profileImg.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(activity.getApplicationContext(), LDModalProfile.class);
                // Concatenating with "" turns a missing writer id into the string "null" rather
                // than a null extra.
                intent.putExtra("id", "" + wroteId);
                activity.startActivityTranslucent(intent);
            }
        });

        // String.valueOf accepts Boolean, number or String values alike: "true" in any letter case
        // or "1" shows the button, and anything else, including a missing key read as "null",
        // hides it.
        String canDelete = String.valueOf(map.get("isCanDelete"));

        View deleteButton = convertView.findViewById(R.id.delete_self_wall_button);
        deleteButton.setVisibility("true".equalsIgnoreCase(canDelete) || "1".equals(canDelete) ? View.VISIBLE : View.GONE);

        // The click casts activity to LDTabNews, so a tap under any other host throws
        // ClassCastException.
        deleteButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
                intent.putExtra("title", "Friend");
                intent.putExtra("msg", activity.getResources().getString(R.string.wall_delete_msg));
                intent.putExtra("wallId", wallId);
                ((LDTabNews) activity).startActivityForResultTranslucent(intent, REQUEST_CODE_WALL_DELETE);
            }
        });

        return convertView;
    }

}
