/*
 * Binds a JSON array of collections to the battle grid, one cell per element. Each cell shows the
 * thumbnail from detail.thumb_nail and a count label from "num". The background is highlighted
 * when detail.id equals the selected id, and the image is dimmed when "isAbleToTake" is false.
 * Cells whose "isAbleToTake" is false are disabled, and each image click passes the parent and
 * position to itemonClickFunction.
 */
package com.mellelia.lods.en;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

/**
 * Data Adapater for the collection grid list
 */
public class LDTabBattleCollectionAdapter extends BaseAdapter {

    /**
     * Inflater for the view holder
     */
    private LayoutInflater inflater;

    /**
     * Store all collections
     */
    private JsonNode collectionDetails;

    /**
     * Store the chosen collection id
     */
    private int selected = -1;

    /**
     * Constructor
     *
     * @param activity         context
     * @param collectionDetail Details to be bind to the view
     */
    public LDTabBattleCollectionAdapter(final LDActivity activity,
                              JsonNode collectionDetail) {

        this.collectionDetails = collectionDetail;

        this.inflater = activity.getLayoutInflater();

        new StringBuilder().append("collection -- ").append(
                collectionDetail);

    }

    /**
     * Sets the current selected collection id
     *
     * @param select Selected collection id
     */
    public void setSelected(int select) {

        // Only the field changes; cells already on screen keep their background until the grid
        // binds them again.
        selected = select;
    }

    @Override
    public int getCount() {

        // One grid cell per element of the JSON array.
        return collectionDetails.size();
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
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {

        // An explicit JSON null or true enables the cell, and false disables it. getView dims on
        // the same key.
        return (collectionDetails.path(position).path("isAbleToTake").isNull())
                || collectionDetails.path(position).path("isAbleToTake").asBoolean();
    }

    @Override
    public View getView(final int i, View child, final ViewGroup parent) {
        ViewHolder holder;

        // check the view type
        if (child == null) {


            // Inflated without a parent; the holder is stored in the tag so later bindings of a
            // recycled cell skip the findViewById calls.
            child = inflater.inflate(R.layout.ld_element_battle_collection_grid_item,null);

            holder = new ViewHolder();

            holder.imageLayout = child.findViewById(R.id.imageLayout);

            holder.grid_item_label = (TextView) child.findViewById(
                    R.id.grid_item_label);

            holder.grid_item_image = (LDNetworkImageView) child
                    .findViewById(R.id.grid_item_image);

            child.setTag(holder);
        } else {

            holder = (ViewHolder) child.getTag();
        }

        // Example: with selected 12, only the cell whose detail.id is 12 gets sc_bt_common_03, and
        // every other cell gets sc_bt_common_02. The default -1 highlights nothing unless an id is
        // -1.
        if (collectionDetails.path(i).path("detail").path(
                "id").asInt() == selected) {

            holder.imageLayout.setBackgroundResource(R.drawable.sc_bt_common_03);
        } else {
            holder.imageLayout.setBackgroundResource(R.drawable.sc_bt_common_02);
        }

        // The label shows only when "num" has text; a "num" of "0" is drawn red and any other
        // count white.
        if (!collectionDetails.path(i).path("num").asText().equals("")) {

            holder.grid_item_label.setVisibility(View.VISIBLE);

            holder.grid_item_label.setText(collectionDetails.path(i).path(
                    "num").asText());

            if (collectionDetails.path(i).path("num")
                    .asInt() == 0) {

                holder.grid_item_label.setTextColor(Color.RED);
            } else {

                holder.grid_item_label.setTextColor(Color.WHITE);
            }
        } else {

            holder.grid_item_label.setVisibility(View.GONE);
        }

        String thumbUrl = collectionDetails.path(i).path("detail")
                .path("thumb_nail").asText();

        holder.grid_item_image.setImageUrl(thumbUrl);

        // pass the parent view and the position of the clicked collection
        holder.grid_item_image.setOnClickListener(new OnControlledClickListener() {
            // A new listener is set on every binding, so a recycled cell reports its current
            // position, not the one it was first built for.
            @Override
            public void onControlledClick(View v) {
                itemonClickFunction(parent, i);
            }
        });

        // When "isAbleToTake" is JSON null the alpha is left as it is, so a recycled cell keeps
        // the alpha from its previous binding.
        if (!collectionDetails.path(i).path("isAbleToTake").isNull()) {

            // if this collection is not able to be selected
            // alpha value is 50
            if (!collectionDetails.path(i).path("isAbleToTake").asBoolean()) {

                holder.grid_item_image.setAlpha(50);
            } else {

                holder.grid_item_image.setAlpha(-1);
            }
        }

        return child;
    }

    private static class ViewHolder {

        LDNetworkImageView grid_item_image;

        TextView grid_item_label;

        View imageLayout;

    }

    /**
     * Called with the grid's parent and the cell position on each image click; the body is empty,
     * so the click has no effect unless a subclass overrides it.
     */
    public void itemonClickFunction(final View parent, final int id) {
    }
}
