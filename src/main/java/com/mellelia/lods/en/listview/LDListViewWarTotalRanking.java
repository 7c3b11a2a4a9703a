/*
 * Adapts a list of WarRanking rows to a list view in one of three row layouts, picked by a type
 * string: "guild", "person" or "in_guild". Callers load rows and the type together through
 * addRanking or setRanking. getView then inflates or recycles a row, caches its child views in a
 * ViewHolder and fills them in setValues. setValues writes the type-specific fields, then passes
 * the rank, name, points, level and win fields to setCommonValues, which also attaches a click
 * listener that opens a guild screen or a player profile. The static setCommonValues overload
 * without a holder fills the same fields by id lookup instead.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.model.WarRanking;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.ranking.LDRankingUtil;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDListViewWarTotalRanking extends BaseAdapter implements Cleanable{

    /**
     * Raw list of WarRanking objects; setValues casts each element it binds, so an element of any
     * other type fails when its row is drawn.
     */
    private List rankings;
    private LDActivity activity;
    /**
     * Row layout selector, one of "guild", "person" or "in_guild". It is null until addRanking or
     * setRanking runs, and getView dereferences it, so one of those must be called before any row
     * is drawn.
     */
    private String type;

    public LDListViewWarTotalRanking(LDActivity activity) {
        this.activity = activity;
        this.rankings = new ArrayList();
    };

    @Override
    public void cleanup() {
    }

    @Override
    public int getCount() {
        return rankings.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; rows are read straight from
     * rankings in setValues.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // A null view, or a recycled view inflated for another type, is inflated here using the
        // current type. A recycled view keeps the layout it was first inflated with, and its holder
        // matches that layout.
        if (view == null || !type.equals(((ViewHolder) view.getTag()).type)) {
            view = getView(type);
            holder = new ViewHolder();
            holder.type = type;

            // Each lookup returns null when the inflated layout lacks that id. setValues only
            // touches member for "guild", guildNm for "person" and titleThumbnail for the other
            // two types, so those holder fields can stay null for layouts that never use them.
            holder.member = (TextView) view.findViewById(R.id.ld_war_total_ranking_guild_list_member);
            holder.guildNm = (TextView) view.findViewById(R.id.ld_war_total_ranking_player_list_guild_name);
            holder.profile = (LDNetworkImageView) view.findViewById(R.id.ld_war_total_ranking_guild_list_guild_icon);
            holder.titleThumbnail = (LDNetworkImageView) view.findViewById(R.id.ld_total_ranking_list_item_title);

            holder.rank  = (TextView) view.findViewById(R.id.ld_war_total_ranking_list_rank_val);
            holder.name  = (TextView) view.findViewById(R.id.ld_war_total_ranking_list_name_name);
            holder.points  = (TextView) view.findViewById(R.id.ld_war_total_ranking_list_points_val);
            holder.levelVal  = (TextView) view.findViewById(R.id.ld_war_total_ranking_list_level_val);
            holder.kill  = (TextView) view.findViewById(R.id.ld_war_total_ranking_list_win_val);
            holder.layoutRanking  = view.findViewById(R.id.ld_war_total_list_ranking);
            holder.rankContainer  = view.findViewById(R.id.ld_war_total_ranking_list_rank_container);
            // The layout's own backgrounds are saved once here, so setValues can put them back
            // after LDRankingUtil.changeBackground has swapped in the ranking cell drawables on a
            // recycled row.
            holder.rowBackground  = holder.layoutRanking.getBackground();
            holder.rankBackground = holder.rankContainer.getBackground();

            holder.trophyView = (LDTrophy) view
                    .findViewById(R.id.ld_war_total_ranking_list_trophy_view);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        setValues(view, holder, position);

        return view;
    }

    /**
     * Appends to the current list but replaces the type for every row, so added pages should share
     * the type already shown. Neither this nor setRanking calls notifyDataSetChanged.
     */
    public void addRanking(List rankings, String type) {
        this.type = type;
        this.rankings.addAll(rankings);
    }

    /**
     * Keeps the caller's list object rather than copying it, so later changes the caller makes to
     * that list show up in the adapter.
     */
    public void setRanking(List rankings, String type) {
        this.type = type;
        this.rankings = rankings;
    }

    /**
     * Inflates the layout for the given type without a parent view; any other string leaves view
     * null, which getView would then dereference.
     */
    private View getView(String type) {

        LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        if (type.equals("guild")) {
             view = vi.inflate(R.layout.ld_war_total_ranking_guild_list_item, null);
        } else if (type.equals("person")) {
            view = vi.inflate(R.layout.ld_war_total_ranking_player_list_item, null);
        } else if (type.equals("in_guild")) {
            view = vi.inflate(R.layout.ld_war_total_ranking_in_guild_list_item, null);
        }

        return view;

    }

    private void setValues(final View view, ViewHolder v, final int position) {

        //set row values
        final WarRanking ranking = (WarRanking) rankings.get(position);

        if (type.equals("guild")) {

            String member = LDUtilities.formatNumThousands(ranking.getMemberCnt());
            v.member.setText(member);

        } else {

            v.titleThumbnail.setImageUrl(ranking.getTitleThumb());
            if (type.equals("person")) {
                String guildNm = ranking.getGuildName();
                v.guildNm.setText(guildNm);
            }

        }

        String image = ranking.getImage();
        v.profile.setImageUrl(image);

        // Uses the holder overload, so the cached views are reused instead of calling findViewById
        // on every bind.
        setCommonValues (view, v, ranking, type, activity);

        TrophyData trophyData = ranking.getTrophyData();
        // Only "person" rows with valid trophy data get rank-dependent cell backgrounds. Every
        // other row gets the saved layout backgrounds back, which undoes any highlight left on a
        // recycled view.
        if ("person".equals(type) && trophyData.isValid()) {
            LDRankingUtil.changeBackground(ranking.getRank(),
                                           R.drawable.background_ranking_cell01,
                                           R.drawable.background_ranking_cell02, v.layoutRanking, v.rankContainer);
        } else {
            v.layoutRanking.setBackgroundDrawable(v.rowBackground);
            v.rankContainer.setBackgroundDrawable(v.rankBackground);
        }

        // Guild rows skip the trophy view, so only the "person" and "in_guild" layouts need an
        // LDTrophy with that id.
        if ("person".equals(type) || "in_guild".equals(type)) {
            // show trophy count
            v.trophyView.setTrophyCount(trophyData, 1);
        }
    }

    class ViewHolder {
        String type;
        TextView member;
        TextView guildNm;
        LDNetworkImageView profile;
        LDNetworkImageView titleThumbnail;

        TextView rank;
        TextView name;
        TextView points;
        TextView levelVal;
        TextView kill;
        View rankContainer;
        View layoutRanking;
        Drawable rowBackground;
        Drawable rankBackground;
        LDTrophy trophyView;
    }

    /**
     * Fills the same fields as the holder overload, but finds each view by id on every call, for
     * callers that have a row view but no ViewHolder; the view must contain all five ids.
     */
    public static void setCommonValues(final View view, WarRanking ranking, String type, final LDActivity activity) {
        //set common ranking values
        String rank;
        // A negative rank such as -1 shows "--"; zero and above go through formatNumThousands.
        if (ranking.getRank() > -1)
            rank = LDUtilities.formatNumThousands(ranking.getRank());
        else
            rank = "--";
        ((TextView) (view.findViewById(R.id.ld_war_total_ranking_list_rank_val))).setText(rank);

        ((TextView) (view.findViewById(R.id.ld_war_total_ranking_list_name_name))).setText(ranking.getName());

        String point = LDUtilities.formatNumThousands(ranking.getPoint());
        ((TextView) (view.findViewById(R.id.ld_war_total_ranking_list_points_val))).setText(point);

        String level = LDUtilities.formatNumThousands(ranking.getLevel());
        ((TextView) (view.findViewById(R.id.ld_war_total_ranking_list_level_val))).setText(level);

        String kill = LDUtilities.formatNumThousands(ranking.getWinCnt());
        ((TextView) (view.findViewById(R.id.ld_war_total_ranking_list_win_val))).setText(kill);

        setOnClickListenerToView(view, ranking, type, activity);
    }

    public static void setCommonValues(final View view, ViewHolder holder, WarRanking ranking, String type, final LDActivity activity) {
        //set common ranking values
        String rank;
        if (ranking.getRank() > -1)
            rank = LDUtilities.formatNumThousands(ranking.getRank());
        else
            rank = "--";
        holder.rank.setText(rank);

        holder.name.setText(ranking.getName());

        String point = LDUtilities.formatNumThousands(ranking.getPoint());
        holder.points.setText(point);

        String level = LDUtilities.formatNumThousands(ranking.getLevel());
        holder.levelVal.setText(level);

        String kill = LDUtilities.formatNumThousands(ranking.getWinCnt());
        holder.kill.setText(kill);

        setOnClickListenerToView(view, ranking, type, activity);
    }

    /**
     * Replaces any listener from a previous bind, so a recycled row always acts on the ranking it
     * now shows. For "guild" rows, a guild id equal to getMyId opens LDTabGuild; otherwise
     * LDModalGuildPlayerProfile opens with the guild id as "gid". For the other types, tapping a
     * row whose person id matches getMyId does nothing, and any other row calls
     * TabGuildAPIFunctions.viewOtherProfile with getId() as a string and "-1".
     */
    private static void setOnClickListenerToView(final View view, final WarRanking ranking, final String type, final LDActivity activity) {
        //Set controlled click listener
        view.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View view) {
                if (type.equals("guild")) {
                    if (ranking.getMyId().equals(ranking.getGuildId())) {
                        Intent intent = new Intent(activity, LDTabGuild.class);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, LDModalGuildPlayerProfile.class);
                        intent.putExtra("gid", ranking.getGuildId());
                        activity.startActivity(intent);
                    }
                } else {
                    if (!ranking.getMyId().equals(ranking.getPersonId())) {
                        TabGuildAPIFunctions.viewOtherProfile(activity, String.valueOf(ranking.getId()), "-1");
                    }
                }
            }
        });
    }
}
