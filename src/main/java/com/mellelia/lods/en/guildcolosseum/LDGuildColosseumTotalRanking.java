/*
 * Shows a guild colosseum ranking list with a sub-tab per ranking mode (0, 1 and 2). Above the
 * rows sits a header for the viewer's own rank. onCreate reads the event section id, builds the
 * sub-tabs and sets up the list and header, then asks the API for page 1 of the current mode. A
 * tab change empties the list and requests page 1 of the new mode, and the list's more button
 * requests the next page of the same mode. Each successful reply rebuilds the header from
 * "my_rank" and appends rows from "ranking_list". currentMode is the shared state: it is set when
 * a request goes out, checked when a reply comes back, and used by both the adapter and the header
 * layout.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.lods.en.LDSplash;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.guildcolosseum.LDAPIGuildColosseum.APIRequestType;
import com.mellelia.lods.en.guildcolosseum.listview.LDListViewGuildColosseumRanking;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumRanking;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDGuildColosseumTotalRanking extends LDActivityTabChild implements
		LDAPIGuildColosseum.APIRequestListener, MoreButtonListener {
	/**
	 * Intent extra key for the event section id, which is passed unchanged into every ranking
	 * request.
	 */
	public static final String EXTRA_G_COLO_EVENT_SECTION_ID = "g_colo_event_section_id";

	private LDListView listView;
	private TextView headerText;
	private View headerSpace;
	private TextView listText;
	private View headerPadding;
	private View gradeNumber;
	/**
	 * Wraps the header view with the row layout's holder, so the header reuses the row widgets;
	 * setHeaderData fills it.
	 */
	private LDListViewGuildColosseumRanking.ViewHolder headerViewHolder;
	private int guildColosseumEventSectionId;

	/**
	 * Request code given to the error dialog; onActivityResult matches it to empty the list once
	 * the dialog closes.
	 */
	public static final int REQUEST_ERROR = 0;

	private LDAPIGuildColosseum apiRequestManager;

	LDListViewGuildColosseumRanking adapter;

	private final int FIRST_PAGE = 1;

	/**
	 * Row list handed to the adapter at construction; clearData and addItems change it in place,
	 * and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<GuildColosseumRanking> rankingData = new ArrayList<GuildColosseumRanking>();

	/**
	 * Mode 0 is the guild layout, and 1 and 2 are personal layouts (see setHeaderData). It starts
	 * at 0, so that tab is selected first.
	 */
	int currentMode = 0;
	/**
	 * Shared by the header image and the adapter rows; it only reacts to views with id image and
	 * reads the target id from the view's tag.
	 */
	private OnControlledClickListener clickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			if (v.getId() == R.id.image) {
				switch (currentMode) {
				case 0:
					// Guild ranking: the tag holds the guild id
					int guildId = (Integer) v.getTag();
					// Tapping your own guild relaunches through LDSplash with LDTabGuild as
					// next_page, and FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
					// instance. Any other guild opens its profile modal with "gid".
					if (String.valueOf(guildId).equals(LDUser.GUILD_ID)) {
						Intent intent = new Intent(
								LDGuildColosseumTotalRanking.this,
								LDSplash.class);
						intent.putExtra("initial", 0);
						intent.putExtra("next_page", LDTabGuild.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						Intent guildProfileIntent = new Intent(
								LDGuildColosseumTotalRanking.this,
								LDModalGuildPlayerProfile.class);
						guildProfileIntent.putExtra("gid", guildId);
						startActivity(guildProfileIntent);
					}
					break;
				default:
					// In modes 1 and 2 the tag holds a user id, and tapping your own entry does
					// nothing. String.valueOf turns a null tag into the text "null".
					String userid = String.valueOf(v.getTag());
					if (!userid.equals(String.valueOf(LDUser.ID))) {
						TabGuildAPIFunctions.viewOtherProfile(
								LDGuildColosseumTotalRanking.this, userid,
								LDUser.GUILD_ID);
					}
					break;
				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.lod_ranking_tab);
		apiRequestManager = new LDAPIGuildColosseum(this, this);
		// -1 when the extra is absent.
		guildColosseumEventSectionId = getIntent().getIntExtra(
				EXTRA_G_COLO_EVENT_SECTION_ID, -1);
		// Tabs are built first; their click handler uses the adapter and header holder, which
		// setUpScreen creates right after.
		generateSubTabs();
		setUpScreen();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the REQUEST_ERROR dialog is handled. Its result empties the rows and resets the
		// more button through clearData.
		switch (requestCode) {
		case REQUEST_ERROR:
			clearData();
			adapter.notifyDataSetChanged();
			break;
		default:

		}
	}

	private void generateSubTabs() {
		ArrayList<String> menu = new ArrayList<String>(Arrays.asList(getResources()
                .getStringArray(R.array.guild_colosseum_total_ranking_mode)));

		List<Integer> menuID = new ArrayList<Integer>();
		// One id per mode, paired by position with the labels from the string array.
		menuID.add(2131165646);
		menuID.add(2131165656);
		menuID.add(2131165648);

		final int defaultPos = currentMode;

		LDSubTabs tabs = new LDSubTabs(this, menu, menuID, defaultPos) {
			@Override
			protected void onClickMenu(int position) {
				// Re-tapping the selected tab does nothing. Otherwise the header image's tag and
				// listener are dropped, so a previous guild id can't be tapped while the new mode
				// loads.
				if (currentMode != position) {
					headerViewHolder.image.setTag(null);
					headerViewHolder.image.setOnClickListener(null);
					clearData();
					adapter.notifyDataSetChanged();
					getRankingData(position, FIRST_PAGE);
				}
			}
		};
		tabs.setSubTabWidth(ViewGroup.LayoutParams.FILL_PARENT);
		tabs.isBold(true);
		// The smaller font is used when LDGlobals.isLODGL() is true.
		if (LDGlobals.isLODGL()) {
			tabs.setTextSizeDimensionID(R.dimen.font_size_12);
		} else {
			tabs.setTextSizeDimensionID(R.dimen.font_size_14);
		}
		tabs.generateTabs((LinearLayout) findViewById(R.id.lod_submenu));
	}

	private void setUpScreen() {
		listView = (LDListView) findViewById(R.id.lod_ranking_listview);
		setUpHeader();

		// The adapter starts in the mode current at setup; addItems calls updateMode on it for
		// every later page.
		adapter = new LDListViewGuildColosseumRanking(currentMode,
				LDGuildColosseumTotalRanking.this, rankingData, clickListener);
		listView.setMoreButtonListener(LDGuildColosseumTotalRanking.this);
		listView.setMoreButtonDrawable(R.drawable.btn_list_more);
		listView.setMoreButtonStyle(0);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.lod_rankings_empty));

		// First request, for page 1 of mode 0.
		getRankingData(currentMode, FIRST_PAGE);
	}

	/**
	 * currentMode changes before the reply arrives so stale replies can be recognised. Example: on
	 * tab 0 with page 2 pending, the user taps tab 1; the mode 0 reply then carries ranking_type
	 * 0, which differs from 1, and is ignored.
	 */
	public void getRankingData(int mode, int page) {
		this.currentMode = mode;
		apiRequestManager.getRankingData(guildColosseumEventSectionId, mode,
				page);
	}

	public void clearData() {
		rankingData.clear();
		// Passes true, the same flag addItems passes when the last page has arrived.
		listView.updateMoreButton(true);
	}

	/**
	 * updateMode runs before notifyDataSetChanged so the rows draw with the layout of the mode
	 * that produced them.
	 */
	public void addItems(List<GuildColosseumRanking> newItems,
						 boolean endOfList) {
		rankingData.addAll(newItems);
		adapter.updateMode(currentMode);
		adapter.notifyDataSetChanged();

		listView.updateMoreButton(endOfList);
	}

	/**
	 * setUpScreen calls this before setAdapter, the order older ListView versions require for
	 * header views.
	 */
	private void setUpHeader() {
		View headerView = this.getLayoutInflater().inflate(
				R.layout.lod_guild_colosseum_grade, null, false);
		headerText = (TextView) headerView
				.findViewById(R.id.lod_g_colo_grade_header_text);
		listText = (TextView) headerView
				.findViewById(R.id.lod_g_colo_grade_list_text);
		headerPadding = headerView
				.findViewById(R.id.lod_guild_colosseum_header_padding);
		headerSpace = headerView.findViewById(R.id.lod_g_colo_grade_spacer);
		gradeNumber = headerView.findViewById(R.id.lod_g_colo_grade_num);
		headerViewHolder = new LDListViewGuildColosseumRanking.ViewHolder(
				headerView);

		listView.addHeaderView(headerView);
	}

	/**
	 * Runs for every successful page, including more-button pages. The settings shared by all
	 * modes come first, then a switch shows and hides widgets per mode.
	 */
	private void setHeaderData(JsonNode jHeader) {
		GuildColosseumRanking myRank = new GuildColosseumRanking(currentMode,
				jHeader);
		headerViewHolder.rankInName.setVisibility(View.GONE);
		headerPadding.setVisibility(View.VISIBLE);
		int topPadding = getResources().getDimensionPixelSize(
				R.dimen.header_guild_colo_header_padding_a);
		int bottomPadding = getResources().getDimensionPixelSize(
				R.dimen.header_guild_colo_header_padding_b);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, topPadding, 0, bottomPadding);
		headerViewHolder.name.setLayoutParams(params);
		headerViewHolder.gradeStatusImg.setVisibility(View.GONE);
		// Rank, level, glory and kill count are filled the same way in every mode.
		headerViewHolder.rankValue.setText(LDUtilities.getHyphenIfZero(myRank
				.getRank()));
		headerViewHolder.lvlItemValue.setText(LDUtilities
				.formatNumThousands(myRank.getLevel()));
		headerViewHolder.gloryPointItemValue.setText(LDUtilities
				.formatNumThousands(myRank.getGlory()));
		headerViewHolder.killItemValue.setText(LDUtilities
				.formatNumThousands(myRank.getKillCount()));

		switch (currentMode) {
		// Guild layout: grade image, member count and grade status are shown, and the image
		// carries the guild id and clickListener.
		case 0:
			headerText.setText(R.string.g_colo_guild_name);
			listText.setText(R.string.g_colo_grade_text);
			gradeNumber.setVisibility(View.VISIBLE);
			LDGuildColosseumUtils.setGradeNumber(this,
					myRank.getGradeNumber());
			headerSpace.setVisibility(View.GONE);
			headerViewHolder.membersItem.setVisibility(View.VISIBLE);
			headerViewHolder.titleThumbnail.setVisibility(View.GONE);
			headerViewHolder.guildNameContainer.setVisibility(View.GONE);
			headerViewHolder.gradeItem1.setVisibility(View.GONE);
			headerViewHolder.gradeItem2.setVisibility(View.VISIBLE);
			headerViewHolder.gradeStatus.setVisibility(View.VISIBLE);

			headerViewHolder.name.setText(myRank.getGuildName());
			headerViewHolder.image.setImageUrl(myRank.getCastleImage());
			headerViewHolder.image.setTag(myRank.getGuildId());
			headerViewHolder.image.setOnClickListener(clickListener);
			headerViewHolder.membersItemValue.setText(LDUtilities
					.formatNumThousands(myRank.getMemberCount()));
			headerViewHolder.gradeItem2Value.setText(LDUtilities
					.formatNumThousands(myRank.getGradeNumber()));

			// Grade status 0, 1 and 2 each set matching drawables and text; any other value leaves
			// the previous ones in place.
			switch (myRank.getGradeStatus()) {
			case 0:
				Drawable leftImage = getResources().getDrawable(2131166006);
				Drawable rightImage = getResources().getDrawable(2131166007);
				headerViewHolder.gradeStatusValue.setCompoundDrawablesWithIntrinsicBounds(
								leftImage, null, rightImage, null);
				headerViewHolder.gradeStatusValue.setText(2131493278);
				break;
			case 1:
				Drawable arrowImage = getResources().getDrawable(2131166005);
				headerViewHolder.gradeStatusValue.setCompoundDrawablesWithIntrinsicBounds(
								arrowImage, null, arrowImage, null);
				headerViewHolder.gradeStatusValue
						.setText(2131493260);
				break;
			case 2:
				Drawable lowerArrowImage = getResources().getDrawable(2131166008);
				headerViewHolder.gradeStatusValue.setCompoundDrawablesWithIntrinsicBounds(
								lowerArrowImage, null, lowerArrowImage, null);
				headerViewHolder.gradeStatusValue.setText(2131493263);
				break;
			}
			break;
		case 1:
			// Personal layout with title thumbnail, guild name and grade; the image is made inert.
			headerText.setText(R.string.g_colo_your_ranking_text);
			listText.setText(R.string.g_colo_contribution_text);
			gradeNumber.setVisibility(View.GONE);
			headerSpace.setVisibility(View.VISIBLE);
			headerViewHolder.membersItem.setVisibility(View.GONE);
			headerViewHolder.titleThumbnail.setVisibility(View.VISIBLE);
			headerViewHolder.guildNameContainer.setVisibility(View.VISIBLE);
			headerViewHolder.gradeItem1.setVisibility(View.VISIBLE);
			headerViewHolder.gradeItem2.setVisibility(View.GONE);
			headerViewHolder.gradeStatus.setVisibility(View.GONE);
			headerViewHolder.name.setText(myRank.getPersonName());
			headerViewHolder.image.setImageUrl(myRank.getImageThumbnail());
			headerViewHolder.image.setTag(null);
			headerViewHolder.image.setOnClickListener(null);
			headerViewHolder.titleThumbnail
					.setImageUrl(myRank.getTitleThumbnail());
			headerViewHolder.guildValue.setText(myRank.getGuildName());
			headerViewHolder.gradeItem1Value.setText(LDUtilities
					.formatNumThousands(myRank.getGradeNumber()));
			break;
		case 2:
			// Same as mode 1 but with guild name and grade hidden.
			headerText.setText(R.string.g_colo_your_ranking_text);
			listText.setText(2131493247);
			gradeNumber.setVisibility(View.GONE);
			headerSpace.setVisibility(View.VISIBLE);
			headerViewHolder.membersItem.setVisibility(View.GONE);
			headerViewHolder.titleThumbnail.setVisibility(View.VISIBLE);
			headerViewHolder.guildNameContainer.setVisibility(View.GONE);
			headerViewHolder.gradeItem1.setVisibility(View.GONE);
			headerViewHolder.gradeItem2.setVisibility(View.GONE);
			headerViewHolder.gradeStatus.setVisibility(View.GONE);
			headerViewHolder.name.setText(myRank.getPersonName());
			headerViewHolder.image.setImageUrl(myRank.getImageThumbnail());
			headerViewHolder.image.setTag(null);
			headerViewHolder.image.setOnClickListener(null);
			headerViewHolder.titleThumbnail
					.setImageUrl(myRank.getTitleThumbnail());
			break;
		default:
			break;
		}
	}

	@Override
	public void onMoreButtonClicked(int nextPage) {
		getRankingData(currentMode, nextPage);
	}

	@Override
	public void onAPIRequestSuccess(APIRequestType requestType, JsonNode response) {
		switch (requestType) {
		case API_GET_G_COLO_RANKING:
			// Replies whose "ranking_type" differs from the mode last requested are dropped, so the
			// header and rows always match the selected tab. A missing key reads as
			// 0 through Jackson's path(), which selects the guild layout.
			if (response.path("ranking_type").asInt() != currentMode) {
				break;
			}
			currentMode = response.path("ranking_type").asInt();
			
			setHeaderData(response.path("my_rank"));

			List<GuildColosseumRanking> rankingList = new ArrayList<GuildColosseumRanking>();
			JsonNode jRankingList = response.path("ranking_list");
			// A missing "ranking_list" yields no elements, so addItems still runs with an empty
			// list and updates the more button.
			for (Iterator<JsonNode> iterator = jRankingList.getElements(); iterator
					.hasNext();) {
				JsonNode node = iterator.next();
				GuildColosseumRanking data = new GuildColosseumRanking(
						currentMode, node);
				rankingList.add(data);
			}
			// A missing "is_all_record" reads as false, which leaves the more button in its
			// not-ended state.
			addItems(rankingList, response.path("is_all_record").asBoolean());
			break;
		default:
			break;
		}
	}

	@Override
	public void onAPIRequestError(APIRequestType requestType, JsonNode response,
								  String errorMessage) {
		switch (requestType) {
		case API_GET_G_COLO_RANKING:
			// Shown for result with REQUEST_ERROR, which leads to onActivityResult clearing the
			// list.
			apiRequestManager.showDefaultErrorDialogForResult(errorMessage,
					response, REQUEST_ERROR);
			break;
		default:

		}
	}

}
