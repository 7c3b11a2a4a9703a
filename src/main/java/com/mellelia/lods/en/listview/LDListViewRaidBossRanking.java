/*
 * Binds RaidBossRanking entries to ranking rows whose look depends on the string set by setType.
 * getView finds the child views once per inflated row, keeps them in a ViewHolder, and then runs
 * adjustLayout, fills text and images, and attaches a click listener that opens a player or guild
 * profile. Trophy views and top-rank backgrounds depend on the same type string. setType and
 * setLayoutParams should be called before the first getView, since adjustLayout reads both.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.model.RaidBossRanking;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.ranking.LDRankingUtil;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDListViewRaidBossRanking extends BaseAdapter implements
        Cleanable {

    /**
     * Raw list of RaidBossRanking objects that starts empty. addRanking appends to it, and
     * setRanking replaces the reference with the caller's list.
     */
    private List rankings;

    LDActivity activity;
    /**
     * Applied to the avatar container of every row on each bind.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * The code compares this against "guild_ranking", "guild_member_ranking" and "player_ranking".
     */
    String type;

    public LDListViewRaidBossRanking(LDActivity acty) {
        activity = acty;
        rankings = new ArrayList();
    }

    public void addRanking(List r) {
        rankings.addAll(r);
    }

    public void setRanking(List r) {
        this.rankings = r;
    }

    public void setType(String typ) {
        type = typ;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams _params) {
        params = _params;

    }

    @Override
    public int getCount() {
        return rankings.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows from rankings directly rather than through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = getLayout();

            viewHolder = new ViewHolder();
            viewHolder.guildLbl = (LDTextViewBold) convertView
                    .findViewById(R.id.theText);

            viewHolder.bossKill = (LDTextViewBold) convertView
                    .findViewById(R.id.list_points_lbl);

            viewHolder.br = (LDNetworkImageView) convertView
                    .findViewById(R.id.br);

            viewHolder.guildName = (LDTextViewBold) convertView
                    .findViewById(R.id.theText2);

            viewHolder.profileHolder = (RelativeLayout) convertView
                    .findViewById(R.id.avatar_container);

            viewHolder.profileImage = (LDNetworkImageView) convertView
                    .findViewById(R.id.profile_image);

            viewHolder.titleThumbnail = (LDNetworkImageView) convertView
                    .findViewById(R.id.typo_wrapper);

            viewHolder.rankValue = (LDTextViewBold) convertView
                    .findViewById(R.id.list_rank);

            viewHolder.nameList = (LDTextViewBold) convertView
                    .findViewById(R.id.name_list);

            viewHolder.levelValue = (LDTextViewBold) convertView
                    .findViewById(R.id.list_level);

            viewHolder.bossKillValue = (LDTextViewBold) convertView
                    .findViewById(R.id.list_points);

            viewHolder.layoutRanking = (View) convertView
                    .findViewById(R.id.list_wrapper);
            
            viewHolder.trophyView = (LDTrophy) convertView
                    .findViewById(R.id.trophy_view);

            // The backgrounds as inflated are captured once so every bind can restore them.
            // Without this, a recycled row would keep a first or second place background from an
            // earlier row.
            viewHolder.defaultRowBg = viewHolder.layoutRanking.getBackground();
            viewHolder.defaultRankBg = viewHolder.rankValue.getBackground();

            // The holder uses the untagged slot, while the click id uses the keyed R.id.tag_id
            // slot, so the two do not overwrite each other.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, so visibility and the sort label always follow the current type.
        adjustLayout(viewHolder);

        RaidBossRanking r = (RaidBossRanking) rankings.get(position);

        viewHolder.profileImage.setImageUrl(r.getImage());

        viewHolder.titleThumbnail.setImageUrl(r.getTitleThumbnail());

        viewHolder.guildName.setText(r.getGuildName());

        viewHolder.nameList.setText(r.getName());

        viewHolder.levelValue
                .setText(LDUtilities.formatNumThousands(r.getLevel()));

        viewHolder.rankValue.setText(r.getRank());

        viewHolder.bossKillValue.setText(LDUtilities.formatNumThousands(r
                .getBossKill()));

        // Replaces the row's listener on each bind so the click carries this ranking's id.
        setOnClickListenerToView(convertView, r.getId());
        
        TrophyData trophyData=r.getTrophyData();
        // Resets to the defaults before the optional top-rank styling, so only rows that qualify
        // end up with a special background.
        viewHolder.layoutRanking.setBackgroundDrawable(viewHolder.defaultRowBg);
        viewHolder.rankValue.setBackgroundDrawable(viewHolder.defaultRankBg);
        // Rank backgrounds apply only in player rankings and only when the trophy data reports
        // itself valid. LDRankingUtil then picks between the first and second place drawables from
        // the rank.
        if("player_ranking".equals(type)){
            if(trophyData.isValid()){
                LDRankingUtil.changeBackground(r.getRank(),
                        R.drawable.bg_ranking_1st,
                        R.drawable.bg_ranking_2nd,
                        viewHolder.layoutRanking,
                        viewHolder.rankValue);
            }
        }
       
        // Trophy counts are set for player and guild member rankings; guild rankings hide the
        // trophy view in adjustLayout.
        if("player_ranking".equals(type)
                || "guild_member_ranking".equals(type)){
        	viewHolder.trophyView.setTrophyCount(trophyData,1);
        }

        return convertView;
    }

    /**
     * Guild rankings hide the guild label, separator image, guild name and trophies, and use the
     * guild defeat label. Guild member rankings hide the same guild views but show trophies. Any
     * other type shows trophies, leaves the guild views as they were, and uses the defeat header.
     */
    private void adjustLayout(ViewHolder viewHolder) {

        viewHolder.profileHolder.setLayoutParams(params);

        TextView sortLbl = viewHolder.bossKill;

        if (type.equals("guild_ranking")) {
            viewHolder.guildLbl.setVisibility(View.GONE);
            viewHolder.br.setVisibility(View.GONE);
            viewHolder.guildName.setVisibility(View.GONE);
            viewHolder.trophyView.setVisibility(View.GONE);
            sortLbl.setText(R.string.total_guild_defeat);

        } else if (type.equals("guild_member_ranking")) {
            viewHolder.guildLbl.setVisibility(View.GONE);
            viewHolder.br.setVisibility(View.GONE);
            viewHolder.guildName.setVisibility(View.GONE);
            viewHolder.trophyView.setVisibility(View.VISIBLE);
            sortLbl.setText(R.string.defeat_header);
        } else {
            viewHolder.trophyView.setVisibility(View.VISIBLE);
            sortLbl.setText(R.string.defeat_header);
        }
    }

    /**
     * Holds child views looked up once at inflation, so later binds skip findViewById.
     */
    class ViewHolder {
        LDNetworkImageView br;
        LDTextViewBold guildName;
        LDTextViewBold guildLbl;
        RelativeLayout profileHolder;
        LDNetworkImageView profileImage;
        LDNetworkImageView titleThumbnail;
        LDTextViewBold rankValue;

        LDTextViewBold nameList;
        LDTextViewBold bossKill;

        LDTextViewBold levelValue;
        LDTextViewBold bossKillValue;
        View layoutRanking;
        LDTrophy trophyView;
        Drawable defaultRowBg;
        Drawable defaultRankBg;
    }

    private View getLayout() {
        LayoutInflater vi = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return vi.inflate(R.layout.list_ranking_raidboss, null);
    }

    @Override
    public void cleanup() {

    }

    /**
     * The id is stored on the row and read back when clicked, so a recycled row opens the profile
     * of the ranking it currently shows.
     */
    private void setOnClickListenerToView(View convertView, int id) {
        convertView.setTag(R.id.tag_id, id);
        convertView.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {

                int tag = (Integer) v.getTag(R.id.tag_id);

                // own profile and own guild are not opened
                if (type.equals("guild_ranking") ? Integer.parseInt(LDUser.GUILD_ID) != tag : LDUser.ID != tag) {
                    Intent ldProfile;
                    if (type.equals("guild_ranking")) {
                        ldProfile = new Intent(activity,
                                LDModalGuildPlayerProfile.class);
                        // The guild profile receives the id as an int under "gid", while the
                        // player profile below receives it as a String under "id".
                        ldProfile.putExtra("gid", tag);
                    } else {
                        ldProfile = new Intent(activity, LDModalProfile.class);
                        ldProfile.putExtra("id", String.valueOf(tag));
                    }

                    activity.startActivityTranslucent(ldProfile);
                }
            }

        });
    }

}
