package com.mellelia.lods.en.guildcolosseum.listview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * Holds the child views of one ranking row from g_colosseum_ranking_guild_item, stored as that
 * row's tag. Every mode toggles visibility on these same fields, so the layout must contain all of
 * them. An id missing from the layout leaves its field null, and the first call on that field
 * would throw.
 */
public class LDListViewGuildColosseumRanking$ViewHolder {
    public View rankInName, guildNameContainer, lvlItem,
            membersItem, gloryPointItem, gradeItem1,
            gradeItem2, gradeStatus, killItem;
    public TextView rankInNameValue, name, guildValue,
            gradeItem1Value, lvlItemValue, membersItemValue,
            gloryPointItemValue, gradeItem2Value, gradeStatusValue,
            killItemValue, rankLabel, rankValue;
    
    public LDNetworkImageView image, titleThumbnail;
    public ImageView gradeStatusImg;

    public LDListViewGuildColosseumRanking$ViewHolder(View v) {
        rankInName = v.findViewById(R.id.rank_in_name);
        rankInNameValue = (TextView) v.findViewById(R.id.rank_in_name_value);
        name = (TextView) v.findViewById(R.id.name);
        image = (LDNetworkImageView) v.findViewById(R.id.image);
        titleThumbnail = (LDNetworkImageView) v.findViewById(R.id.title_thumbnail);
        
        guildNameContainer = v.findViewById(R.id.guild_name);
        guildValue = (TextView) v.findViewById(R.id.guild_name_value);

        gradeItem1 = v.findViewById(R.id.item_grade_1);
        gradeItem1Value = (TextView) v.findViewById(R.id.item_grade_1_value);

        lvlItem = v.findViewById(R.id.item_lvl);
        lvlItemValue = (TextView) v.findViewById(R.id.item_lvl_value);

        membersItem = v.findViewById(R.id.item_members);
        membersItemValue = (TextView) v.findViewById(R.id.item_members_value);

        gloryPointItem = v.findViewById(R.id.item_glory_pt);
        gloryPointItemValue = (TextView) v.findViewById(R.id.item_glory_pt_value);

        gradeItem2 = v.findViewById(R.id.item_grade_2);
        gradeItem2Value = (TextView) v.findViewById(R.id.item_grade_2_value);

        gradeStatus = v.findViewById(R.id.item_grade_status);
        gradeStatusValue = (TextView) v.findViewById(R.id.item_grade_status_value);

        killItem = v.findViewById(R.id.item_kill_count);
        killItemValue = (TextView) v.findViewById(R.id.item_kill_count_value);
        
        rankLabel = (TextView) v.findViewById(R.id.rank);
        rankValue = (TextView) v.findViewById(R.id.rank_value);
        
        gradeStatusImg = (ImageView) v.findViewById(R.id.grade_status_icon);
    }
}
