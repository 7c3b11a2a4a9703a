/*
 * Binds WarriorsEncountered entries to list rows, using the activity and item lookup of its
 * LDListViewAutoEDResult base. Each row shows a name, attack, defense and thumbnail, a colored
 * result label chosen from the entry's status, and a row of rarity stars whose visibility follows
 * the entry's rarity.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.WarriorsEncountered;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewWarriorsEncountered extends LDListViewAutoEDResult {

    /**
     * Color and string resources chosen for the row being bound; they are fields, so each bind
     * overwrites the values left by the previous row.
     */
    private int mColorId;
    private int mStringId;
    public static class ViewHolder{

        LDTextView unitName;
        LDTextView unitAttack;
        LDTextView unitDefense;
        LDTextView unitIsGained;
        LDNetworkImageView unitImage;
        LinearLayout unitRarity;
    }
    public LDListViewWarriorsEncountered(LDActivity activity, List list){

       super(activity,list);

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.ld_warriors_encountered_list_item, null);
            holder = new ViewHolder();
            holder.unitName = (LDTextView)convertView.findViewById(R.id.ld_warriors_name);
            holder.unitRarity =( LinearLayout) convertView.findViewById(R.id.ld_warriors_rarity);
            // Stars are generated once, when the row is inflated; each later bind only changes
            // their visibility.
            LDAPIAllWarriors.generateStars(mActivity, holder.unitRarity,15, 0);
            holder.unitAttack = (LDTextView)convertView.findViewById(R.id.ld_warriors_attack_value);
            holder.unitDefense = (LDTextView)convertView.findViewById(R.id.ld_warriors_defense_value);

            holder.unitIsGained = (LDTextView)convertView.findViewById(R.id.ld_warriors_is_gained);


            holder.unitImage = (LDNetworkImageView)convertView.findViewById(R.id.ld_warriors_image);

            convertView.setTag(holder);

        } else{

            holder = (ViewHolder)convertView.getTag();
        }

        final WarriorsEncountered wEncountered = (WarriorsEncountered) getItem(position);

        holder.unitName.setText(wEncountered.getUnitName());
        holder.unitAttack.setText(LDUtilities.formatNumThousands(wEncountered.getUnitAttack()));
        holder.unitDefense.setText(LDUtilities.formatNumThousands(wEncountered.getUnitDefense()));
        holder.unitImage.setImageUrl(wEncountered.getUnitThumbnail());

        // Status 0 maps to the missed label, 1 to retired, 2 to lost and 3 to defeated, each
        // paired with a color resource; 0 and 3 share the same color.
        switch (wEncountered.getStatus()){
            case 0:

                mColorId = R.color.ld_common_color_qausar;
                mStringId = R.string.warriors_encountered_list_missed;
                break;
            case 1:

                mColorId = R.color.ld_common_color_green;
                mStringId = R.string.warriors_encountered_list_retired;
                break;
            case 2:

                mColorId = R.color.ld_common_color_rad_red;
                mStringId = R.string.warriors_encountered_list_lost;
                break;
            case 3:

                mColorId = R.color.ld_common_color_qausar;
                mStringId = R.string.warriors_encountered_list_defeated;
                break;

        }
        holder.unitIsGained.setTextColor(mActivity.getResources().getColor(mColorId));
        holder.unitIsGained.setText(mStringId);
        // Shows the first getUnitRarity children and hides the rest. With a rarity of 3, children
        // 0 to 2 are visible and every later one is GONE. A rarity at or above the child count
        // shows all of them, and a rarity of zero or less hides all of them.
        int rarityCount = holder.unitRarity.getChildCount();
        View child;
        for (int i = 0; i < rarityCount; i++) {

            child = holder.unitRarity.getChildAt(i);

            if (i < wEncountered.getUnitRarity()) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
