/*
 * Shows a paged individual ranking for one guild colosseum event section. onCreate reads the
 * section id and the from-battle-top flag and builds the list with a header row for the user's own
 * rank. It then requests page 1 through LDAPIGuildColosseum, which reports back to this activity.
 * Each successful response rebuilds the header from "my_rank", appends the "ranking_list" entries
 * to the adapter and passes "is_all_record" to the more button. Clicking that button requests the
 * next page with the same section id and type. Name and image taps open other players' profiles.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.guildcolosseum.listview.LDListViewGuildColosseumIndividualRanking;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumRanking;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.MoreButtonController;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDGuildColosseumIndividualRanking extends LDActivityTabChild implements LDAPIGuildColosseum.APIRequestListener,
        MoreButtonController.MoreButtonListener{
    public static final  String EXTRA_G_COLO_EVENT_SECTION_ID= "g_colo_event_section_id";
    public static final  String EXTRA_IS_FROM_BATTLE_TOP= "is_from_battle_top";
    private LDAPIGuildColosseum apiRequestManager;
    private LDListView mListView;
    private int guildColosseumEventSectionId;
    /**
     * Ranking type, sent to the API and used to build every GuildColosseumRanking. It is 3 by
     * default and 4 when opened from battle top. It must be set before the first request and stay
     * unchanged so that later pages ask for the same type.
     */
    private int type = 3;
    private LDListViewGuildColosseumIndividualRanking adapter;

    private TextView headerText;
    private TextView listText;
    private View headerPadding;
    private LDListViewGuildColosseumIndividualRanking.ViewHolder headerViewHolder;
    private boolean isFromBattleTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.guild_colosseum_all_ranking_individual);
        apiRequestManager = new LDAPIGuildColosseum(this, this);
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, and that value is sent to the API unchanged.
        guildColosseumEventSectionId = intent.getIntExtra(EXTRA_G_COLO_EVENT_SECTION_ID, -1);
        isFromBattleTop = intent.getBooleanExtra(EXTRA_IS_FROM_BATTLE_TOP, false);
        setUpScreen();
    }

    private void setUpScreen() {
        mListView = (LDListView) findViewById(R.id.listView);
        // The header is added before setAdapter, because older Android ListView versions reject
        // addHeaderView once an adapter is set.
        setUpHeader();
        adapter = new LDListViewGuildColosseumIndividualRanking(clickListener, this);
        mListView.setMoreButtonListener(this);
        mListView.setMoreButtonDrawable(R.drawable.more_button_bg);
        mListView.setMoreButtonStyle(0);
        mListView.setAdapter(adapter);
        mListView.setEmptyView(findViewById(R.id.noData));
        // The type is switched after the adapter exists but before the page 1 request, so that
        // request already uses type 4.
        if (isFromBattleTop){
            type = 4;
        }
        apiRequestManager.getRankingData(guildColosseumEventSectionId, type, 1);
    }

    private void setUpHeader() {
        View header= getLayoutInflater().inflate(R.layout.guild_colosseum_ranking_header, null, false);
        headerText = (TextView)header.findViewById(R.id.header_title);
        listText= (TextView)header.findViewById(R.id.header_list_title);
        headerPadding = header.findViewById(R.id.padding);
        // The list row's ViewHolder is reused for the header, so the user's own entry is laid out
        // like any row.
        headerViewHolder= new LDListViewGuildColosseumIndividualRanking.ViewHolder(header);
        mListView.addHeaderView(header);
    }

    /**
     * Called on every page response, so the header is rebuilt each time from the latest "my_rank".
     * The name gets a top margin of display_10 and a right margin of display_1.
     */
    private void setHeaderData(JsonNode jn){
        GuildColosseumRanking guildColosseumRanking= new GuildColosseumRanking(type, jn);
        headerText.setText(R.string.ranking_title_individual);
        listText.setText(R.string.ranking_list);
        headerViewHolder.rankInName.setVisibility(View.GONE);
        headerPadding.setVisibility(View.VISIBLE);
        int nameMargin= getResources().getDimensionPixelSize(R.dimen.display_10);
        int guildMargin= getResources().getDimensionPixelSize(R.dimen.display_1);
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameParam.setMargins(0, nameMargin, guildMargin, 0);
        headerViewHolder.name.setLayoutParams(nameParam);
        headerViewHolder.rankHolder.setVisibility(View.VISIBLE);
        headerViewHolder.image1.setImageUrl(guildColosseumRanking.getImageThumbnail());
        headerViewHolder.titleThumbnail1.setImageUrl(guildColosseumRanking.getTitleThumbnail());
        headerViewHolder.guildValue.setText(guildColosseumRanking.getGuildName());
        headerViewHolder.name.setText(guildColosseumRanking.getPersonName());
        // A rank of 0 is shown as a hyphen through getHyphenIfZero.
        headerViewHolder.rankValue.setText(LDUtilities.getHyphenIfZero(guildColosseumRanking.getRank()));
        headerViewHolder.lvlItemValue.setText(LDUtilities.formatNumThousands(guildColosseumRanking.getLevel()));
        headerViewHolder.gloryPointItemValue.setText(LDUtilities.formatNumThousands(guildColosseumRanking.getGlory()));
        headerViewHolder.killItemValue.setText(LDUtilities.formatNumThousands(guildColosseumRanking.getKillCount()));
    }

    @Override
    public void onAPIRequestSuccess(LDAPIGuildColosseum.APIRequestType type, JsonNode jn) {
        switch (type) {
            case API_GET_G_COLO_RANKING:
                setHeaderData(jn.path("my_rank"));
                JsonNode data = jn.path("ranking_list");
                // Jackson's path never returns null. A missing "ranking_list" iterates as empty,
                // and a missing "is_all_record" reads as false.
                Iterator<JsonNode> it = data.getElements();
                while(it.hasNext()) {
                    JsonNode d = it.next();
                    GuildColosseumRanking guildColosseumRanking= new GuildColosseumRanking(this.type, d);
                    adapter.addItems(guildColosseumRanking);
                }
                boolean isAllRecord= jn.path("is_all_record").asBoolean();
                mListView.updateMoreButton(isAllRecord);
                // Notified once after all entries of the page are appended. Items from earlier
                // pages stay in the adapter.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAPIRequestError(LDAPIGuildColosseum.APIRequestType type, JsonNode node, String errorMessage) {
        switch (type) {
            case API_GET_G_COLO_RANKING:
                // Only ranking request errors show the default dialog; any other request type is
                // ignored.
                apiRequestManager.showDefaultErrorDialog(errorMessage, node);
                break;
            default:
                break;
        }
    }

    private OnControlledClickListener clickListener= new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            switch (v.getId()) {
                case R.id.image_1:
                case R.id.image_2:
                case R.id.name:
                    // The tag is compared as a String with the user's own ID, so tapping yourself
                    // does nothing. Other profiles open with the viewer's own GUILD_ID.
                    String profileId= String.valueOf(v.getTag());
                    if (! profileId.equals(String.valueOf(LDUser.ID)))
                        TabGuildAPIFunctions.viewOtherProfile(LDGuildColosseumIndividualRanking.this, profileId, LDUser.GUILD_ID);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onMoreButtonClicked(int page) {
        apiRequestManager.getRankingData(guildColosseumEventSectionId, type, page);
    }
}
