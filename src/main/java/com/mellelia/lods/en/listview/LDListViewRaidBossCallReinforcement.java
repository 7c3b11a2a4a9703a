/*
 * Lists ReinforcementDetail entries for LDPopRaidBossCallReinforcement. Each row shows a user
 * thumbnail, a title thumbnail, the name, level, attack and defense, and a checkbox image. The
 * list stays null until setList is called, and getCount treats null as empty. getReinforcements
 * returns the same list reference that setList stored.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDImageView;
import com.mellelia.lods.en.model.ReinforcementDetail;
import com.mellelia.lods.en.raidBoss.LDPopRaidBossCallReinforcement;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewRaidBossCallReinforcement extends BaseAdapter
{
    protected LDPopRaidBossCallReinforcement activity;
    
    /**
     * Remains null after construction; getView is called only when getCount is above zero, so it
     * is never read while null.
     */
    protected List reinforcements;
    
    public LDListViewRaidBossCallReinforcement(LDPopRaidBossCallReinforcement act)
    {
        this.activity = act;
    }

    @Override
    public int getCount()
    {
        // Before setList, or after setList(null), the count is 0, so the ListView shows no rows
        // and never calls getView.
        return ( reinforcements != null ) ? reinforcements.size() : 0;
    }

    @Override
    public Object getItem(int arg0)
    {
        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.raid_boss_call_reinforcement_list_row, null);

            holder.thumbnail = (LDNetworkImageView) convertView
                    .findViewById(R.id.raid_call_reinforcement_user_icon);
            holder.titleThumbnail = (LDNetworkImageView) convertView
                    .findViewById(R.id.message_board_list_title_icon);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.level = (TextView) convertView.findViewById(R.id.user_level);
            holder.attack = (TextView) convertView.findViewById(R.id.user_attack);
            holder.defense = (TextView) convertView.findViewById(R.id.user_defense);
            ImageView checkBoxView = (ImageView) convertView.findViewById(R.id.checkbox);
            // The checked drawable is set once when a row is inflated and never changed on bind,
            // so every row shows as checked.
            checkBoxView.setImageResource(R.drawable.ld_check_box_check);

            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Elements must be ReinforcementDetail or this cast throws ClassCastException.
        ReinforcementDetail info = (ReinforcementDetail) reinforcements.get(position);
        holder.name.setText(info.getUserName());
        // Level, attack and defense get thousands separators through formatNumThousands.
        holder.level.setText(LDUtilities.formatNumThousands(info.getLevel()));
        holder.attack.setText(LDUtilities.formatNumThousands(info.getAttack()));
        holder.defense.setText(LDUtilities.formatNumThousands(info.getDefense()));
        holder.thumbnail.setImageUrl(info.getUserThumbnail());
        holder.titleThumbnail.setImageUrl(info.getUserTitleThumbnail());
        
        return convertView;
    }

    static class ViewHolder
    {

        LDNetworkImageView thumbnail;
        LDNetworkImageView titleThumbnail;
        TextView name;
        TextView level;
        TextView attack;
        TextView defense;
        LDImageView checkbox;
    }
    
    public void setList(List list)
    {
        // The list is stored by reference, so getReinforcements returns this same object; call
        // notifyDataSetChanged after setting it.
        reinforcements = list;
    }

    public List getReinforcements()
    {
        // Returns the stored list itself, which is null if setList was never called.
        return reinforcements;
    }

}
