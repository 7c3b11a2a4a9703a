/*
 * Binds GuildColosseumRanking entries to individual ranking rows. Callers append entries through
 * addItems. getView then inflates or reuses a row, caches its child views in a ViewHolder and
 * fills in the stats and names. It styles the row blue or red depending on whether the person is a
 * guild mate. Each row has two image slots; exactly one is shown, and it carries the person id as
 * its tag and the shared click listener.
 */
package com.mellelia.lods.en.guildcolosseum.listview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.expandapk.LDDiskResourceLoader;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumRanking;
import com.mellelia.lods.en.utils.LDUtilities;

import java.util.ArrayList;
import java.util.List;
import android.widget.TextView;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDListViewGuildColosseumIndividualRanking extends BaseAdapter {
    private Activity activity;
    private List data;
    private View.OnClickListener listener;
    /**
     * Loaded once in the constructor and reused as the name-panel background of every row, instead
     * of being loaded on each bind.
     */
    private Drawable bgGuildmate, bgEnemy;

    public LDListViewGuildColosseumIndividualRanking(View.OnClickListener listener, Activity activity) {
        data = new ArrayList();
        this.listener = listener;
        this.activity = activity;

        bgGuildmate = LDDiskResourceLoader.loadDrawable(activity, "g_colo_lined_bright_blue_panel");
        bgEnemy = LDDiskResourceLoader.loadDrawable(activity, "g_colo_lined_bright_red_panel");
    }

    @Override
    public int getCount() {
        // The row count equals the number of entries added through addItems; this adapter offers
        // no way to remove entries.
        return data.size();
    }

    @Override
    public Object getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so item ids do not distinguish entries.
        return 0;
    }

    @Override
    public View getView(int pos, View recycledView, ViewGroup parent) {
        LDListViewGuildColosseumIndividualRanking.ViewHolder holder;
        GuildColosseumRanking ranking;

        // A new row is inflated only when the list has none to recycle. Its holder is stored as
        // the view tag so that later binds skip the findViewById lookups.
        if (recycledView == null) {
            recycledView = activity.getLayoutInflater().inflate(R.layout.g_colosseum_ranking_individual, parent, false); 
            holder = new LDListViewGuildColosseumIndividualRanking.ViewHolder(recycledView);
            recycledView.setTag(holder); 
        } else {
            holder = (LDListViewGuildColosseumIndividualRanking.ViewHolder) recycledView.getTag();
        }

        ranking = (GuildColosseumRanking) data.get(pos);
        // Rank, level, glory and kill count are all shown with LDUtilities.formatNumThousands.
        holder.rankInNameValue.setText(LDUtilities.formatNumThousands(ranking.getRank()));
        holder.lvlItemValue.setText(LDUtilities.formatNumThousands(ranking.getLevel()));
        holder.gloryPointItemValue.setText(LDUtilities.formatNumThousands(ranking.getGlory()));
        holder.killItemValue.setText(LDUtilities.formatNumThousands(ranking.getKillCount()));
        holder.guildValue.setText(ranking.getGuildName());
        holder.name.setText(ranking.getPersonName());

        // Guild mates use image slot 1 with the blue panel and divider; everyone else uses slot 2
        // with the red ones.
        if (ranking.isGuildMate()) {
            holder.namePanel.setBackgroundDrawable(bgGuildmate);
            holder.gradientDivider.setBackgroundResource(R.drawable.g_colo_lined_bright_blue_gradient_line);
            holder.imageGroup1.setVisibility(View.VISIBLE);
            holder.image1.setImageUrl(ranking.getImageThumbnail());
            holder.titleThumbnail1.setImageUrl(ranking.getTitleThumbnail());
            // The person id is stored as the image tag so that the click listener can tell which
            // person was tapped from the view alone.
            holder.image1.setTag(ranking.getPersonId());
            holder.image1.setOnClickListener(listener);

            // The hidden slot has its image URLs, tag and listener cleared. A reused row that
            // earlier showed the opposite side then keeps nothing from that binding.
            holder.imageGroup2.setVisibility(View.GONE);
            holder.image2.setImageUrl(null);
            holder.titleThumbnail2.setImageUrl(null);
            holder.image2.setTag(null);
            holder.image2.setOnClickListener(null);
        }
        else {
            holder.namePanel.setBackgroundDrawable(bgEnemy);
            holder.gradientDivider.setBackgroundResource(R.drawable.g_colo_lined_bright_red_gradient_line);
            holder.imageGroup2.setVisibility(View.VISIBLE);
            holder.image2.setImageUrl(ranking.getImageThumbnail());
            holder.titleThumbnail2.setImageUrl(ranking.getTitleThumbnail());
            holder.image2.setTag(ranking.getPersonId());
            holder.image2.setOnClickListener(listener);

            // Mirror of the guild-mate branch: slot 1 is hidden and cleared so that a row recycled
            // from a guild mate carries no stale data.
            holder.imageGroup1.setVisibility(View.GONE);
            holder.image1.setImageUrl(null);
            holder.titleThumbnail1.setImageUrl(null);
            holder.image1.setTag(null);
            holder.image1.setOnClickListener(null);
        }

        return recycledView;
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must refresh the list after
     * adding entries.
     */
    public void addItems(GuildColosseumRanking ranking) {
        data.add(ranking);
    }

    /**
     * Looks up every child view of a row once, when the row is inflated; getView then only writes
     * into these references.
     */
    public static class ViewHolder {
        public View rankHolder, guildNameContainer, namePanel,
                imageGroup1, imageGroup2,
                rankInName, gradientDivider;

        public TextView rankValue, rankInNameValue, name,
                guildValue,
                lvlItemValue, gloryPointItemValue, killItemValue;

        public LDNetworkImageView image1, titleThumbnail2,image2, titleThumbnail1;

        public ViewHolder(View v) {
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
}
