/*
 * Shows a paged colosseum ranking with the player's own entry pinned as a header row. onCreate
 * builds the list, header and adapter, then requests page 1. Each successful API_RANKING response
 * goes through updatePage. That method toggles the more button, refills the header from my_rank,
 * appends the page's player_ranking entries and stores the next page number. Pressing the more
 * button requests that page, so pages build up in the adapter instead of replacing earlier ones.
 */
package com.mellelia.lods.en.colosseum;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.colosseum.LDAPIColosseum.APIRequestListener;
import com.mellelia.lods.en.colosseum.LDAPIColosseum.APIRequestType;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.model.ColosseumRanking;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDColosseumRankingTop extends LDActivityTabChild implements APIRequestListener, MoreButtonListener {
		
	private LDListView mPlayerList;
	private ViewGroup mHeaderView;
	private LDColosseumRankingAdapter mRankingAdapter;
	private LDAPIColosseum mApiRequestManager;
	/**
	 * Page to request on the next more-button press, taken from the response's page plus one; a
	 * response with page 2 sets it to 3.
	 */
	private int mNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.colosseum_ranking);
        // Must run before the request, so mPlayerList, mHeaderView and mRankingAdapter exist when
        // the response callback uses them.
        setupListView();
        
        mApiRequestManager = new LDAPIColosseum(this, this);
        mApiRequestManager.requestRanking(1);
    }

	@Override
	public void onAPIRequestSuccess(APIRequestType type, JsonNode data) {
		switch(type) {
		case API_RANKING:
			updatePage(data);
			break;
		}
	}

	private void updatePage(JsonNode data) {
		// Jackson's path yields a missing node when is_all_record is absent, and asBoolean on that
		// reads as false.
		mPlayerList.updateMoreButton(data.path("is_all_record").asBoolean());
		setHeaderData(data);
		updateRankingList(data.path("player_ranking"));
		
		// update next page number
		mNextPage = data.path("page").asInt() + 1;
		
		// Called once after every entry of the page is added, so the list redraws a single time
		// per page.
		mRankingAdapter.notifyDataSetChanged();
	}
	
	private void updateRankingList(JsonNode rankingList) {
		// Each element of the player_ranking array becomes one ColosseumRanking, appended after
		// the rows already shown.
		Iterator<JsonNode> rankings = rankingList.getElements();
		while(rankings.hasNext()) {
			ColosseumRanking ranking = new ColosseumRanking(rankings.next());
			mRankingAdapter.addRanking(ranking);
		}
	}

	private void setupListView() {
		mPlayerList = (LDListView) findViewById(R.id.ranking_players_list);
		// The header reuses the ranking_row layout; passing false leaves attaching to
		// addHeaderView while still using the list's layout params.
		mHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.ranking_row, mPlayerList, false);
		// These toggles turn the row into a "my ranking" form: my_rank_txt replaces
		// ranking_rank_txt, and the grade arrow and more element are hidden.
		mHeaderView.findViewById(R.id.myranking_header).setVisibility(View.VISIBLE);
		mHeaderView.findViewById(R.id.ranking_rank_txt).setVisibility(View.GONE);
		mHeaderView.findViewById(R.id.ranking_more).setVisibility(View.GONE);
		mHeaderView.findViewById(R.id.ranking_grade_img).setVisibility(View.GONE);
		mHeaderView.findViewById(R.id.my_rank_txt).setVisibility(View.VISIBLE);
		mHeaderView.findViewById(R.id.ranking_myrank_txt).setVisibility(View.VISIBLE);

		// Passing false makes the header unselectable, so it does not act like a ranking entry.
		mPlayerList.addHeaderView(mHeaderView, null, false);
		
		mPlayerList.setMoreButtonListener(this);
		
		mRankingAdapter = new LDColosseumRankingAdapter(this);
		mPlayerList.setAdapter(mRankingAdapter);		
	}
	
	/**
	 * Runs again for each page loaded, so the header follows the latest my_rank and grade values
	 * from the server.
	 */
	private void setHeaderData(JsonNode data) {
		JsonNode source = data.path("my_rank");
		
		// The grade number is put into the ranking_grade string resource and the result
		// upper-cased.
		String gradeText = getString(R.string.ranking_grade, data.path("grade").path("grade_number").asText()).toUpperCase();
		
		TextView gradeView = (TextView) mHeaderView.findViewById(R.id.ranking_grade_txt);
		gradeView.setVisibility(View.VISIBLE);
		gradeView.setText(gradeText);
		
		// Unlike the list rows, the header formats its rank even when it is zero or below, writing
		// to my_rank_txt.
		ColosseumRanking ranking = new ColosseumRanking(source);
		
		View panel = mHeaderView.findViewById(R.id.ranking_player_panel);
		setBackgroundByGrade(panel, ranking.getGradeStatus());
		
		((TextView) mHeaderView.findViewById(R.id.ranking_player_name_txt)).setText(ranking.getName());
		((TextView) mHeaderView.findViewById(R.id.ranking_guild_name_txt)).setText(ranking.getGuildName());
		((TextView) mHeaderView.findViewById(R.id.ranking_player_level_txt)).setText(LDUtilities.formatNumThousands(ranking.getLevel()));
		((TextView) mHeaderView.findViewById(R.id.ranking_victory_points_txt)).setText(LDUtilities.formatNumThousands(ranking.getGloryPoints()));
		((TextView) mHeaderView.findViewById(R.id.ranking_attack_points_txt)).setText(LDUtilities.formatNumThousands(ranking.getAttack()));
		((TextView) mHeaderView.findViewById(R.id.my_rank_txt)).setText(LDUtilities.formatNumThousands(ranking.getRank()));

		((LDNetworkImageView)mHeaderView.findViewById(R.id.ranking_player_image)).setImageUrl(ranking.getImage());
		((LDNetworkImageView)mHeaderView.findViewById(R.id.current_title_img)).setImageUrl(ranking.getTitleThumb());
	}
	
	/**
	 * Same grade mapping as the adapter's, but it sets only the background, since the header's
	 * grade arrow is hidden.
	 */
	private void setBackgroundByGrade(View panel, GradeStatus grade) {
		switch(grade) {
		case UP:
			panel.setBackgroundResource(R.drawable.ranking_bg_up);
			break;
		case DOWN:
			panel.setBackgroundResource(R.drawable.ranking_bg_down);
			break;
		default:
			panel.setBackgroundResource(R.drawable.ranking_bg_normal);
			break;
		}
	}

	@Override
	public void onAPIRequestError(APIRequestType type, JsonNode error,
			String msg) {
		switch(type) {
		case API_RANKING:
			break;
		}
		
		// Runs after the switch, so the default error dialog appears for every request type.
		mApiRequestManager.showDefaultErrorDialog(msg, error);
	}

	@Override
	public void onMoreButtonClicked(int index) {
		mApiRequestManager.requestRanking(mNextPage);
	}
}
