package com.mellelia.lods.en.raidBoss;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.listview.LDListViewRaidBossRanking;
import com.mellelia.lods.en.model.RaidBossRanking;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.ranking.LDRankingUtil;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * This class is activity ground of raid boss ranking
 */
public class LDTabTopRaidBossRanking extends LDActivityTabChild implements MoreButtonListener {
    /**
     * Tells LD which tab is active
     */
    private int selectedTabIndex = 0;
    /**
     * Tells LD the current selected tab
     */
    int tabMenuIndex;
    /**
     * Contains the ranking category
     */
    private String[] rankingCategory;
    /**
     * Sets type to guild_ranking
     */
    String type = TYPE_GUILD_RANKING;
    /**
     * Set to guild_ranking tab
     */
    public static final int GUILD_RANKING = 0;
    /**
     * Set to player_ranking tab
     */
    public static final int INDIVIDUAL_RANKING = 1;
    /**
     * Set to guild_member_ranking tab
     */
    public static final int GUILDMEM_RANKING = 2;
    /**
     * Set to guild_ranking
     */
    public static final String TYPE_GUILD_RANKING = "guild_ranking";
    /**
     * Set to player_ranking
     */
    public static final String TYPE_INDIVIDUAL_RANKING = "player_ranking";
    /**
     * Set to guild_member_ranking
     */
    public static final String TYPE_GUILDMEM_RANKING = "guild_member_ranking";
    /**
     * Set to 1
     */
    public static final int INITIALPAGE = 1;
    /**
     * Contains the next page
     */
    int mNextPage;

    /**
     * LD default list view
     */
    LDListView rankListView;
    /**
     * Add empty view
     */
    View emptyView;
    /**
     * Set raid event ID
     */
    private int raidEventId;
    /**
     * Set LDListViewRaidBossRanking
     */
    LDListViewRaidBossRanking listViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_tab_top_raid_boss_ranking);

        // Get raid event ID
        raidEventId = getIntent().getIntExtra("raid_event_id", 0);
        // Get rank category
        rankingCategory = getResources().getStringArray(R.array.activity_tab_top_raid_boss_ranking_rank_category);
        // Add subtabs
        List<String> tabsString = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.activity_tab_top_raid_boss_subtabs)));
        // The tabIndex extra is only applied when present; otherwise the guild ranking tab (0)
        // stays selected.
        if (getIntent().hasExtra("tabIndex")) {
            selectedTabIndex = getIntent().getIntExtra("tabIndex", 0);
        }
        tabMenuIndex = selectedTabIndex;
        List<Integer> tabIds = new ArrayList<Integer>();
        tabIds.add(R.drawable.sub_tab_1);
        tabIds.add(R.drawable.sub_tab_2);
        tabIds.add(R.drawable.sub_tab_3);
        LDSubTabs subTabs = new LDSubTabs(this, tabsString, tabIds, selectedTabIndex) {
            @Override
            protected void onClickMenu(int tabNumber) {
                // Tapping the already active tab does nothing, so it does not trigger a second
                // page-1 request.
                if (tabMenuIndex != tabNumber) {
                    tabMenuIndex = tabNumber;
                    refreshData(INITIALPAGE);
                }
            }
        };
        // The global build uses its own text size; the other builds also add a margin after the
        // last tab.
        if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
            subTabs.setTextSizeDimensionID(R.dimen.global_subtab);
        } else {
            subTabs.setTextSizeDimensionID(R.dimen.subtab);
            subTabs.setLastTabMarginDimensionId(R.dimen.activity_margin);
        }
        subTabs.isBold(true);
        subTabs.generateTabs((LinearLayout) findViewById(R.id.sub_tabs));
        listViewAdapter = new LDListViewRaidBossRanking(LDTabTopRaidBossRanking.this);
        rankListView = (LDListView) findViewById(R.id.list_view_tab_guild);

        // Setting layout header for listview
        LinearLayout columnLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.include_raid_boss_ranking_column, rankListView, false);
        // The header is added before setAdapter, which older ListView versions require. It is not
        // selectable, so taps on the column titles are ignored.
        rankListView.addHeaderView(columnLayout, null, false);
        rankListView.setMoreButtonListener(this);

        // If there are no ranking found, empty layout will show.
        emptyView = getLayoutInflater().inflate(R.layout.include_empty_layout, null);
        // The empty view lives inside the header, so it stays visible under the column titles even
        // when the adapter has no rows.
        columnLayout.addView(emptyView);

        rankListView.setAdapter(listViewAdapter);
    }

    @Override
    public void onMoreButtonClicked(int page) {
        // Uses mNextPage, not the page argument, so paging continues from the last successful
        // response.
        refreshData(mNextPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so returning to this screen drops any pages
        // appended with "more".
        refreshData(INITIALPAGE);
    }

    /**
     * request ranking data API
     */
    final void refreshData(final int page) {
        if (tabMenuIndex == GUILD_RANKING) {
            type = TYPE_GUILD_RANKING;
        } else if (tabMenuIndex == INDIVIDUAL_RANKING) {
            type = TYPE_INDIVIDUAL_RANKING;
        } else {
            type = TYPE_GUILDMEM_RANKING;
        }

        // URL name value pairs for ranking list
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("raid_event_id", String.valueOf(raidEventId)));
        params.add(new BasicNameValuePair("tab", type));
        params.add(new BasicNameValuePair("p", String.valueOf(page)));
        final int requestTabIndex = tabMenuIndex;

        // Request ranking data
        RequestManager.sendApiRequest("raid_event", "search_ranking", params, new ApiResponseHandler(this) {
            @Override
            public void onError(VolleyError error, JsonNode response, String errorMessage) {
                return;
            }

            // Runs after the request completes, so it reads type and tabMenuIndex as they are
            // then, which reflects the latest refreshData call rather than the one that sent this
            // request. Replies for a tab that is no longer selected are ignored.
            @Override
            public void onSuccess(JsonNode response) {
                if (requestTabIndex != tabMenuIndex) {
                    return;
                }
                // Set my ranking
                setMyRankingInfo((LinearLayout) findViewById(R.id.my_guild_ranking_layout), getRaidBossRanking(response.path("rankingInfo").path("myRanking")));

                List<RaidBossRanking> rankings = new ArrayList<RaidBossRanking>();
                // If other ranking is found
                if (response.path("rankingInfo").has("otherRanking")) {
                    JsonNode rankingJsonNodes = response.path("rankingInfo").get("otherRanking");
                    Iterator<JsonNode> nodeIterator = rankingJsonNodes.getElements();
                    while (nodeIterator.hasNext()) {
                        rankings.add(getRaidBossRanking(nodeIterator.next()));
                    }
                }
                listViewAdapter.setType(type);
                listViewAdapter.setLayoutParams(getLayoutParams());
                // A missing is_all_record value reads as false.
                rankListView.updateMoreButton(response.path("is_all_record").getBooleanValue());
                // if it is the first page, then set ranking data, if more page then add ranking
                if (response.path("page").asInt() == 1) {
                    listViewAdapter.setRanking(rankings);
                    emptyView.setVisibility(listViewAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    rankListView.setAdapter(listViewAdapter);
                } else {
                    listViewAdapter.addRanking(rankings);
                    listViewAdapter.notifyDataSetChanged();
                }
                // Increase next page number
                mNextPage = page + 1;
            }
        });
    }

    /**
     * Then get the appropriate layoutParams for image
     *
     * @return layout param
     */
    final RelativeLayout.LayoutParams getLayoutParams() {
        // set image size
        float width = getResources().getDimension(R.dimen.ranking_guild_image_width);
        float height = getResources().getDimension(R.dimen.ranking_guild_image_height);

        // Both character-based tabs share the character image size; only the guild tab uses the
        // guild size.
        if (tabMenuIndex == INDIVIDUAL_RANKING || tabMenuIndex == GUILDMEM_RANKING) {
            width = getResources().getDimension(R.dimen.ranking_char_image_width);
            height = getResources().getDimension(R.dimen.ranking_char_image_height);
        }

        // Casting truncates the pixel dimension, so 48.7 becomes 48.
        return new RelativeLayout.LayoutParams((int) width, (int) height);
    }

    /**
     * Display player ranking information
     *
     * @param layout to create view
     * @param ranking contains player ranking information
     */
    final void setMyRankingInfo(LinearLayout layout, RaidBossRanking ranking) {
        // Clears the previous row so repeated refreshes do not stack "my ranking" rows.
        layout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Create view for single ranking data
        View v = inflater.inflate(R.layout.include_raid_boss_ranking, null);
        // Set category
        setCategoryInTextfield();
        // rankingCategory is indexed up to 2, so the category array must hold at least three
        // entries in tab order.
        setMyCategoryInTextfield();

        // Create ranking layout with params for image
        RelativeLayout rankingLayout = (RelativeLayout) v.findViewById(R.id.ranking_layout);
        LDNetworkImageView rankImage = (LDNetworkImageView) v.findViewById(R.id.ranking_image);
        LDNetworkImageView titleThumb = (LDNetworkImageView) v.findViewById(R.id.ranking_image_title);

        rankingLayout.setLayoutParams(getLayoutParams());
        rankImage.setImageUrl(ranking.getImage());

        // Set rank position
        LDTextViewBold rankPosition = (LDTextViewBold) v.findViewById(R.id.text_rank_position);
        rankPosition.setText(LDUtilities.formatNumThousands(ranking.getRank()));

        // Set player name
        LDTextViewBold rankName = (LDTextViewBold) v.findViewById(R.id.text_rank_guild_name);
        rankName.setText(ranking.getName());

        // Set level
        LDTextViewBold rankLevel = (LDTextViewBold) v.findViewById(R.id.text_level_number);
        // A level of 0, which is also what a missing level parses to, is shown as "not set".
        if(ranking.getLevel() != 0) {
            rankLevel.setText(LDUtilities.formatNumThousands(ranking.getLevel()));
        } else {
            rankLevel.setText(R.string.not_set);
        }

        // Set ranking background and border
        View rankingBackground = v.findViewById(R.id.ranking_background);
        View rankingBorder = v.findViewById(R.id.ranking_border);

        // Set guild name or player title
        TextView nameGuildPlayer = (TextView) v.findViewById(R.id.guild_name);
        if (type.equals(LDTabTopRaidBossRanking.TYPE_GUILD_RANKING)) {
            nameGuildPlayer.setText(R.string.guild_name);
        } else {
            nameGuildPlayer.setText(R.string.title);
            // The title thumbnail is only loaded for the player and guild member tabs; the guild
            // tab leaves it unset.
            titleThumb.setImageUrl(ranking.getTitleThumbnail());
        }

        TrophyData trophyStats = ranking.getTrophyData();

        // Initialize trophy view
        LDTrophy trophy = (LDTrophy) v.findViewById(R.id.ranking_individual_trophy_tow);

        // Set trophy stats
        trophy.setTrophyCount(trophyStats, 0);

        // Change background of trophy ranking
        if (type.equals(LDTabTopRaidBossRanking.TYPE_INDIVIDUAL_RANKING) && trophyStats.isValid()) {
            LDRankingUtil.changeBackground(ranking.getRank(), R.drawable.image_trophy_grade6, R.drawable.image_trophy_grade6_background, rankingBackground, rankingBorder);
        }

        // Set boss kills
        LDTextViewBold defeatedNumber = (LDTextViewBold) v.findViewById(R.id.text_guild_members_number);
        defeatedNumber.setText(LDUtilities.formatNumThousands(ranking.getBossKill()));

        layout.addView(v);
    }

    /**
     * Set the main category of the selected tab in text view
     */
    private void setCategoryInTextfield() {
        // String category
        TextView textViewCategory = (TextView) findViewById(R.id.category_text);

        if (tabMenuIndex == GUILD_RANKING) {
            textViewCategory.setText(rankingCategory[0]);
        } else if (tabMenuIndex == INDIVIDUAL_RANKING) {
            textViewCategory.setText(rankingCategory[1]);
        } else {
            textViewCategory.setText(rankingCategory[2]);
        }
    }

    /**
     * Set the yours category of the selected tab in text view
     */
    private void setMyCategoryInTextfield() {
        // String category
        TextView textViewCategory = (TextView) findViewById(R.id.my_rank_category_text);

        if (tabMenuIndex == GUILD_RANKING) {
            textViewCategory.setText(R.string.guild_total_score);
        } else {
            textViewCategory.setText(R.string.individual_defeats);
        }
    }

    /**
     * Build a ranking from JSON
     * 
     * @param node json node containing ranking
     */
    final RaidBossRanking getRaidBossRanking(JsonNode node) {
        // Absent keys give a missing node, so text fields become null and numeric fields become 0
        // rather than throwing.
        RaidBossRanking ranking = new RaidBossRanking();
        ranking.setId(node.path("id").getIntValue());
        ranking.setGuildName(node.path("guild_name").getTextValue());
        ranking.setName(node.path("name").getTextValue());
        ranking.setImage(node.path("image_thumbnail").getTextValue());
        ranking.setTitleThumbnail(node.path("title_thumbnail").getTextValue());
        // rank is read as text, unlike the other numeric fields.
        ranking.setRank(node.path("rank").getTextValue());
        ranking.setLevel(node.path("level").getIntValue());
        // The server "score" field is stored as the boss kill count.
        ranking.setBossKill(node.path("score").getIntValue());
        // Trophy data is built from the whole ranking node, not from a sub-object.
        ranking.setTrophyData(new TrophyData(node));
        return ranking;
    }
}
