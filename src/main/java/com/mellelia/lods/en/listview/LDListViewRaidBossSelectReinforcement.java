/*
 * Lists reinforcement candidates for the select-reinforcement popup and lets the user toggle each
 * one. The selection state lives in each ReinforcementDetail, not in the adapter; every toggle
 * reports +1 or -1 to the popup through updateConfirmNumber. Unselected rows get a filter overlay
 * when the popup reports its invite limit as full. Clicks on those unselected rows are ignored,
 * while selected rows can always be deselected.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDImageView;
import com.mellelia.lods.en.model.ReinforcementDetail;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossSelectReinforcement;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewRaidBossSelectReinforcement extends BaseAdapter {

    protected LDPopRaidBossSelectReinforcement activity;
    protected List reinforcements;

    public LDListViewRaidBossSelectReinforcement(
            LDPopRaidBossSelectReinforcement actv) {
        activity = actv;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before setList is called.
        return (reinforcements != null) ? reinforcements.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.list_item_reinforcement, null);

            holder.thumbnail =
            		(LDNetworkImageView) convertView.findViewById(R.id.reinforcement_thumbnail);
            holder.title = 
            		(LDNetworkImageView) convertView.findViewById(R.id.typo_wrapper);
            holder.name = (TextView) convertView.findViewById(R.id.txtName);

            holder.level = (TextView) convertView.findViewById(R.id.txtLevel);
            holder.attack = (TextView) convertView.findViewById(R.id.txtAttack);
            holder.defense = (TextView) convertView
                    .findViewById(R.id.txtDefense);
            holder.checkbox =
            		(LDImageView) convertView.findViewById(R.id.list_check_select);
            holder.panel = convertView.findViewById(R.id.reinforcement_panel);
            holder.filter = convertView.findViewById(R.id.filter_view);

            // The holder is stored under a keyed tag because the click handler reads it back from
            // the same row view.
            convertView.setTag(R.id.tag_id, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_id);
        }

        ReinforcementDetail data = (ReinforcementDetail) reinforcements.get(position);

        holder.name.setText(data.getUserName());
        holder.level.setText(LDUtilities.formatNumThousands(data.getLevel()));

        holder.attack.setText(LDUtilities.formatNumThousands(data.getAttack()));
        holder.defense
                .setText(LDUtilities.formatNumThousands(data.getDefense()));

        holder.thumbnail.setImageUrl(data.getUserThumbnail());
        holder.title.setImageUrl(data.getUserTitleThumbnail());
        
        // Unselected rows clear the check image explicitly, since a recycled view may still show a
        // check from another candidate.
        if (data.isSelected() == true) {
            holder.checkbox.setImageResource(R.drawable.on);

            holder.filter.setVisibility(View.GONE);

        } else {
            holder.checkbox.setImageBitmap(null);

            // Only unselected rows are filtered when the limit is reached, so selected rows stay
            // visible and can still be removed.
            if (activity.isReinforcementInviteFull() == true) {
                holder.filter.setVisibility(View.VISIBLE);
            } else {
                holder.filter.setVisibility(View.GONE);
            }
        }

        // The row's current data goes in the tag so the click toggles the candidate shown now, not
        // one bound earlier.
        convertView.setTag(R.id.tag_leader_data, data);
        convertView.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {

                ReinforcementDetail o = (ReinforcementDetail) v
                        .getTag(R.id.tag_leader_data);

                // Example: with the limit reached, tapping an unselected row changes nothing,
                // while tapping a selected row clears its check and reports -1.
                if (activity.isReinforcementInviteFull() == true
                        && o.isSelected() == false) {
                    // reached max limit of reinforcement.
                    // another one cannot be selected

                } else {

                    ViewHolder h = (ViewHolder) v.getTag(R.id.tag_id);

                    // The check image is updated directly through the holder, so the row changes
                    // without a rebind. The filter overlays on other rows are not touched here.
                    if (o.isSelected() == true) {
                        // remove selection
                        h.checkbox.setImageBitmap(null);
                        o.setSelected(false);
                        activity.updateConfirmNumber(-1);
                    } else {
                        h.checkbox.setImageResource(R.drawable.on);
                        o.setSelected(true);
                        activity.updateConfirmNumber(1);
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference without copying it.
     */
    public void setList(List reinforcementsList) {
        this.reinforcements = reinforcementsList;
    }

    /**
     * Returns the same list object, so selection flags set by clicks are visible to the caller.
     */
    public List getReinforcements() {
        return reinforcements;
    }

    static class ViewHolder {
        public LDNetworkImageView thumbnail;
        public LDNetworkImageView title;
        public TextView name;
        public TextView level;
        public TextView attack;
        public TextView defense;
        public LDImageView checkbox;
        public View panel;
        public View filter;
    }

}
