package com.mellelia.lods.en.guildcolosseum.listview;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * Holds the child views of one individual ranking row. It is built once per inflated view and
 * stored as that view's tag. Any id that is absent from the inflated layout leaves its field null,
 * and the adapter calls methods on these fields for every row.
 */
public class LDListViewGuildColosseumIndividualRanking$ViewHolder {
    public View rankHolder, guildNameContainer, namePanel,
            imageGroup1, imageGroup2,
            rankInName, gradientDivider;

    public TextView rankValue, rankInNameValue, name,
            guildValue,
            lvlItemValue, gloryPointItemValue, killItemValue;

    public LDNetworkImageView image1, titleThumbnail2,image2, titleThumbnail1;

    public LDListViewGuildColosseumIndividualRanking$ViewHolder(View v) {
        rankInName = v.findViewById(R.id.rank_in_name);
        rankInNameValue = (TextView) v.findViewById(R.id.rank_in_name_value);

        namePanel = v.findViewById(R.id.name_panel);
        name = (TextView) v.findViewById(R.id.name);

        imageGroup1 = v.findViewById(R.id.image_group_1);
        image1 = (LDNetworkImageView) v.findViewById(R.id.image_1);
        titleThumbnail1 = (LDNetworkImageView) v.findViewById(R.id.title_thumbnail_1);

        imageGroup2 = v.findViewById(R.id.image_group_2);
        image2 = (LDNetworkImageView) v.findViewById(R.id.image_2);
        titleThumbnail2 = (LDNetworkImageView) v.findViewById(R.id.title_thumbnail_2);

        gradientDivider = v.findViewById(R.id.gradient_divider);

        guildNameContainer = v.findViewById(R.id.guild_name);
        guildValue = (TextView) v.findViewById(R.id.guild_name_value);

        lvlItemValue = (TextView) v.findViewById(R.id.item_lvl_value);

        gloryPointItemValue = (TextView) v.findViewById(R.id.item_glory_pt_value);

        killItemValue = (TextView) v.findViewById(R.id.item_kill_count_value);

        rankHolder = v.findViewById(R.id.rank_holder);
        rankValue = (TextView) v.findViewById(R.id.rank_value);
    }
}
