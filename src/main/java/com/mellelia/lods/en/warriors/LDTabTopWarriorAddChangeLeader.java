/*
 * Shows a screen where the user picks a warrior to add as a team leader or to replace the current
 * one, for normal, colosseum or guild colosseum teams. onCreate reads the launching intent, fills
 * the current-leader card when a warrior was passed in, builds the sort tabs, loads the warrior
 * grid and sets up the filter tabs through initializeFiltersViewPager. A REQUEST_WARRIOR_SKILL
 * result carrying a warriorObject fills the "change to" card and binds the confirm button.
 * Pressing the button sends a request chosen by mPageMode. The boolean state arrays declared after
 * onCreate are handed both to the toggle tabs and to the filter objects in mWarriorFilters, and
 * filterWarriors re-filters the grid with that list.
 */
package com.mellelia.lods.en.warriors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDLockableViewPager;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDToggleTabs;
import com.mellelia.lods.en.custom.views.LDToggleTabs.OnToggleTabSelectedListener;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.model.warriorfilter.ItemFilter;
import com.mellelia.lods.en.model.warriorfilter.MainFilter;
import com.mellelia.lods.en.model.warriorfilter.RaceFilter;
import com.mellelia.lods.en.model.warriorfilter.SkillFilter;
import com.mellelia.lods.en.model.warriorfilter.UniqueNormalFilter;
import com.mellelia.lods.en.skill.LDPopTopWarriorLeaderSkillConfirmation;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.LDWarriorFilterPagerAdapter;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopWarriorAddChangeLeader extends LDActivityTabChild {
	/**
	 * Intent extra keys read in onCreate; the leader type and slot are only sent by
	 * colosseumAddChangeLeader.
	 */
	public static final String KEY_EXTRA_LEADER_TYPE = "extra.colosseum.leaderType";
	public static final String KEY_EXTRA_LEADER_SLOT = "extra.colosseum.leaderSlot";
	public static final String KEY_EXTRA_PAGE_MODE = "extra.mode";
	/**
	 * Page modes read from KEY_EXTRA_PAGE_MODE. They pick the grid decoration id and which request
	 * the confirm button sends; MODE_NORMAL is the default when the extra is absent.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_COLOSSEUM = 1;
	public static final int MODE_GUILD_COLOSSEUM = 2;
	
	/**
	 * True when the intent carried a "warriorObject". It selects the replace endpoint over the add
	 * endpoint and the sizing of the sort tabs.
	 */
	private boolean isLeaderReplace;
	int mPageMode;
	/**
	 * Defaults to 1 when the extra is missing.
	 */
	private int mLeaderSlot;
	
	/**
	 * Index of the active sort tab. It starts at 0 to match the initial index given to LDSubTabs,
	 * and repeated taps on the same tab do not re-sort.
	 */
	int tabWarriorPosition = 0;
	private Button btnChangeAddLeader;

	private String mLeaderType;
	/**
	 * Only set when replacing; sent as current_unit_id by addChangeLeader.
	 */
	private String currentLeaderWarriorId;
	private LDWarriorFilterPagerAdapter subTabFilterAdapter;
	private ImageView arrowIndicator;
	View headerView;
	private LDToggleTabs warriorFilters;
	private LDToggleTabs warriorItemFilters;
	private LDToggleTabs warriorUniqueNormalFilters;
	private LDToggleTabs warriorSkillFilters;
	LDLockableViewPager subTabPager;
	GridView allWarriorList;

	/**
	 * Raw list of filter objects, built at the end of initializeFiltersViewPager and null before
	 * that.
	 */
	List mWarriorFilters;

	/**
	 * Shown only while main filter tab 2 (skill) or tab 0 (item) is active; see updateFilterTabs.
	 */
	private View skillArrow;
	private View itemArrow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContent(R.layout.lods_warrior_add_change_leader);
		
		// Retrieve the launching intent
		Intent intentData = getIntent();
		// Warrior object is null when adding a new leader
		Warrior currentLeader = (Warrior) intentData.getSerializableExtra("warriorObject");
		
		// Missing extras fall back to MODE_NORMAL and slot 1; a missing leader type stays null.
		mPageMode = intentData.getIntExtra(KEY_EXTRA_PAGE_MODE, MODE_NORMAL);
		mLeaderType = intentData.getStringExtra(KEY_EXTRA_LEADER_TYPE);
		mLeaderSlot = intentData.getIntExtra(KEY_EXTRA_LEADER_SLOT, 1);
		
		isLeaderReplace = currentLeader != null;
		
		btnChangeAddLeader = ((Button) findViewById(R.id.top_warrior_addChangeLeader_changeAddLeader_button));
		// The confirm button starts disabled-looking (alpha 125 of 255) until a warrior is picked.
		// Setting a click listener later in changeWarriorLeaderPic makes it clickable again.
		btnChangeAddLeader.setClickable(false);
		btnChangeAddLeader.getBackground().setAlpha(125);
		LDTextViewBold headerTitle = ((LDTextViewBold) findViewById(R.id.top_colosseum_warriorSelect_arrowHeaderTitle));
		
		if (isLeaderReplace) {
			// Kept as a string because it is sent as a request parameter.
			currentLeaderWarriorId = String.valueOf(currentLeader.getUnitId());
			LDNetworkImageView leaderPhoto = ((LDNetworkImageView) findViewById(R.id.top_addChangeLeader_leader_colosseumCard_icon_image));
			LDTextViewBold leaderName = ((LDTextViewBold) findViewById(R.id.top_addChangeLeader_leader_leaderName_text));
			LDTextViewBold leaderAttack = ((LDTextViewBold) findViewById(R.id.top_addChangeLeader_leader_PowerLevelAttack_text));
			LDTextViewBold leaderDefence = ((LDTextViewBold) findViewById(R.id.top_addChangeLeader_leader_PowerLevelDefence_text));
			((LDTextViewBold) this.findViewById(R.id.top_colosseum_arrowHeaderTitle)).setText(R.string.colosseum_myLeader);
			btnChangeAddLeader.setText(R.string.colosseum_changeLeader);
			headerTitle.setText(R.string.team_change_leader);
			
			leaderName.setTextMaxLineEllipsesEnd(currentLeader.getName());
			leaderName.setTextColor(getResources().getColor(R.color.prop_text));
			
			leaderAttack.setText(LDUtilities.formatNum(currentLeader.getEffectedAttack(), "#,###,###"));
			// Shown in the buff colour when isAttackEffected is true, otherwise in the normal text
			// colour; defence below follows the same rule.
			leaderAttack.setTextColor(getResources().getColor(currentLeader.isAttackEffected() ? R.color.prop_buff : R.color.prop_text));
			
			leaderDefence.setText(LDUtilities.formatNum(currentLeader.getEffectedDefence(), "#,###,###"));
			leaderDefence.setTextColor(getResources().getColor(currentLeader.isDefenceEffected() ? R.color.prop_buff : R.color.prop_text));
			
			leaderPhoto.setImageUrl(currentLeader.getUnitCardThumbnail());
			
			// The leader-skill marker is visible only for warriors whose isFeature is true.
			if (currentLeader.isFeature()) {
				findViewById(R.id.top_colosseum_leaderSkill_icon).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.top_colosseum_leaderSkill_icon).setVisibility(View.GONE);
			}
			
			// The tag carries the warrior, so the click listener reads it back from the view
			// instead of capturing it.
			leaderPhoto.setTag(currentLeader);
			
			leaderPhoto.setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							LDPopTopWarriorLeaderSkillConfirmation.class);
					intent.putExtra("warriorObject", (Warrior) v.getTag());
					intent.putExtra("isViewOnly", true);
					// Opens the skill popup in view-only mode; any result comes back through
					// onActivityResult under REQUEST_WARRIOR_SKILL.
					startActivityForResultTranslucent(intent, LDGridViewWarriors.REQUEST_WARRIOR_SKILL);
				}
			});
		}

		List<String> warriorSortNames = Arrays.asList(getResources()
				.getStringArray(R.array.sortTabbedButtonNamesSmall));
		// Icons pair with the sort names by index, so this list needs one entry per name in the
		// resource array.
		List<Integer> warriorSortIcons = new ArrayList<Integer>();
		warriorSortIcons.add(R.drawable.icon_sort_descending);
		warriorSortIcons.add(R.drawable.icon_sort_ascending);
		warriorSortIcons.add(R.drawable.icon_sort_ascending);
		warriorSortIcons.add(R.drawable.icon_sort);
		LDSubTabs warriorSortingTabs = new LDSubTabs(this, warriorSortNames,
				warriorSortIcons, 0) {

			@Override
			protected void onClickMenu(int position) {
				// Tapping the already-active tab does nothing; otherwise the grid is re-sorted by
				// the new tab index.
				if (tabWarriorPosition != position) {
					tabWarriorPosition = position;
					LDAPIAllWarriors.sortByTab(allWarriorList, tabWarriorPosition);
				}
			}
		};
		
		// Global builds only set a text size; other targets also set first- and last-tab margins,
		// with smaller text when replacing.
		if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL) {
			warriorSortingTabs.setTextSizeDimensionID(R.dimen.tabbutton_font_size_global);
		} else {
			if (isLeaderReplace) {
				warriorSortingTabs.setTextSizeDimensionID(R.dimen.tab_button_text_size_small);
				// Last Tab Margin
				warriorSortingTabs.setLastTabMarginDimensionId(R.dimen.tab_button_margin_small);	
			} else {
				warriorSortingTabs.setTextSizeDimensionID(R.dimen.tabbutton_font_size_smallest);
				warriorSortingTabs.setLastTabMarginDimensionId(R.dimen.tabbutton_font_size_smallest);
			}
			// First Tab Margin
			warriorSortingTabs.setFirstTabMarginDimensionId(R.dimen.lods_addChangeLeader_firstSubTabMargin);
		}

		warriorSortingTabs.isBold(true);
		LinearLayout warriorSortingLayout = (LinearLayout) findViewById(R.id.top_warrior_warriorSortingTabs);
		warriorSortingTabs.generateTabs(warriorSortingLayout);
		
		// Grid decoration id per mode: 2 for normal, 3 for colosseum, 4 for guild colosseum.
		int warriorDecorationId = 2;
		if (mPageMode == MODE_COLOSSEUM) {
			warriorDecorationId = 3;
		} else if (mPageMode == MODE_GUILD_COLOSSEUM) {
			warriorDecorationId = 4;
		}
		
		// The grid is loaded before allWarriorList is assigned, so the field is still null during
		// this call; the sort and filter listeners read it only later, at click time.
		LDAPIAllWarriors.loadWarriorsGridView(this,
				tabWarriorPosition, null, warriorDecorationId, null, mLeaderType);
		allWarriorList = (GridView) findViewById(R.id.gridview_warrior_list);
		// The empty view is shown when the grid has no items.
		allWarriorList.setEmptyView(findViewById(R.id.top_allWarriorList_emptyView));
		
		((LDTextViewBold) findViewById(R.id.top_colosseum_leaderSkill)).setText(R.string.colosseum_leaderSkill);
		findViewById(R.id.top_myLeader_header).setVisibility(View.VISIBLE);
		// Builds the filter tabs and mWarriorFilters. headerView and arrowIndicator are assigned
		// after this and are only read later, from scroll and click callbacks.
		initializeFiltersViewPager();
		
		this.headerView = findViewById(R.id.top_warrior_addChange_leader_cardInfoLinear);

		this.allWarriorList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Fire only when the list is flinging (scrollState == 2)
				if (view.getId() == R.id.gridview_warrior_list && scrollState == SCROLL_STATE_FLING) {

					// The offset is estimated from the first visible child, assuming every row has
					// that child's height.
					final View firstChild = view.getChildAt(0);

					// calculate current scrolltop position
					int position = -firstChild.getTop();

					// calculate current scrolldown
					int firstvisibleitem = view.getFirstVisiblePosition();
					// Example: first visible item 3, child height 200 and top -50 give 50 + 600 =
					// 650, so the header is hidden; at the very top both parts are 0 and the
					// header is shown.
					int headerHeight = firstChild.getHeight() * firstvisibleitem;

					// add calculation scrolldown sum to scrolltop
					position += headerHeight;

					if (position <= 0) {
						showHeaderView();
					} else {
						hideHeaderView();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});

				// on click listener for headerTitle
		headerTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the header title toggles the card area and its arrow.
				if (headerView.getVisibility() == View.GONE) {
					showHeaderView();
				} else {
					hideHeaderView();
				}
			}
		});

		this.arrowIndicator = (ImageView) this.findViewById(R.id.top_colosseum_arrowHeader_arrowImage);

		// Every race starts enabled. Index 0 is read as the "no race excluded" flag when deciding
		// whether main tab 1 is active.
		Arrays.fill(this.raceFilters, true);
	}

	/**
	 * Array sizes match the tab counts built in initializeFiltersViewPager: 3 main tabs, then 4
	 * skill and 4 item tabs.
	 */
	boolean tabStateMainFilter[] = new boolean[3];
	boolean tabStateSkillFilter[] = new boolean[4];
	boolean tabStateItemFilter[] = new boolean[4];
	/**
	 * Both unique and normal warriors are shown by default.
	 */
	boolean tabStateUniqueNormalFilter[] = new boolean[]{true, true};//{unique, normal};
	boolean raceFilters[] = new boolean[13];

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Grid tiles are redrawn after any returning activity, whatever its request code.
		if (this.findViewById(R.id.gridview_warrior_list) != null) {
			GridView gvAllWarriorList = (GridView) this.findViewById(R.id.gridview_warrior_list);
			gvAllWarriorList.invalidateViews();
		}

		switch (requestCode) {
			case LDTabTopAllWarriors.REQUEST_RACE_FILTERS: {
				if (resultCode == RESULT_OK) {
					// Copies exactly 13 entries, so the returned array must hold at least that
					// many or arraycopy throws.
					System.arraycopy(data.getBooleanArrayExtra("race_filters"), 0, this.raceFilters, 0, this.raceFilters.length);
					// enable filter if some race is not checked
					this.tabStateMainFilter[1] = !this.raceFilters[0];
					// Pushes the updated main-tab state back into the tabs so tab 1's highlight
					// matches the race selection.
					this.resetTabStates();
					LDAPIAllWarriors.filterWarriors(this.allWarriorList, this.mWarriorFilters);
				}
				break;
			}
			case LDGridViewWarriors.REQUEST_WARRIOR_SKILL:
			{
				// A result without a warriorObject leaves the screen unchanged.
				if (resultCode == RESULT_OK && data.hasExtra("warriorObject")) {
					btnChangeAddLeader.getBackground().setAlpha(225);
					btnChangeAddLeader.setEnabled(true);
					changeWarriorLeaderPic((Warrior) data.getSerializableExtra("warriorObject"));
					// Forces the card area open so the newly chosen warrior is visible.
					this.headerView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
	/**
	 * Fills the "change to" card the same way onCreate fills the current-leader card, then stores
	 * the warrior as the button's tag. Each call replaces the button's listener, so the last
	 * warrior picked is the one sent.
	 */
	private void changeWarriorLeaderPic(Warrior selectedWarrior) {
		LDTextViewBold leaderName = ((LDTextViewBold) findViewById(R.id.top_addChangeLeader_leader_leaderName_text_changeTo));
		LDTextViewBold leaderAtk = ((LDTextViewBold) findViewById(R.id.top_addChangeLeader_leader_PowerLevelAttack_text_changeTo));
		LDTextViewBold leaderDef = ((LDTextViewBold) findViewById(R.id.top_addChangeLeader_leader_PowerLevelDefence_text_changeTo));
		
		leaderName.setTextMaxLineEllipsesEnd(selectedWarrior.getName());
		leaderDef.setText(LDUtilities.formatNum(selectedWarrior.getEffectedDefence(), "#,###,###"));
		leaderDef.setTextColor(getResources().getColor(selectedWarrior.isDefenceEffected() ? R.color.prop_buff : R.color.prop_text));
		leaderAtk.setText(LDUtilities.formatNum(selectedWarrior.getEffectedAttack(), "#,###,###"));
		leaderAtk.setTextColor(getResources().getColor(selectedWarrior.isAttackEffected() ? R.color.prop_buff : R.color.prop_text));
		
		LDNetworkImageView leaderPhoto = ((LDNetworkImageView) findViewById(R.id.top_addChangeLeader_leader_colosseumCard_icon_image_changeTo));
		leaderPhoto.setImageUrl(selectedWarrior.getUnitCardThumbnail());
		leaderPhoto.setTag(selectedWarrior);
		
		leaderPhoto.setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						LDPopTopWarriorLeaderSkillConfirmation.class);
				intent.putExtra("warriorObject", (Warrior) v.getTag());
				intent.putExtra("isViewOnly", true);
				startActivityForResultTranslucent(intent, LDGridViewWarriors.REQUEST_WARRIOR_SKILL);
			}
		});
		
		if(selectedWarrior.isFeature()) {
			findViewById(R.id.top_colosseum_leaderSkill_icon_changeTo).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.top_colosseum_leaderSkill_icon_changeTo).setVisibility(View.GONE);
		}
			
		btnChangeAddLeader.getBackground().setAlpha(225);
		btnChangeAddLeader.setTag(selectedWarrior);
		btnChangeAddLeader.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Warrior selected = (Warrior) v.getTag();
				String changeTo = String.valueOf(selected.getUnitId());
				// MODE_COLOSSEUM and MODE_GUILD_COLOSSEUM differ only in the API module name
				// passed on; any other mode uses the unit deck endpoints.
				if (mPageMode == MODE_COLOSSEUM) {
					colosseumAddChangeLeader(changeTo, "colosseum");
				} else if (mPageMode == MODE_GUILD_COLOSSEUM) {
					colosseumAddChangeLeader(changeTo, "guild_colosseum");
				} else {
					addChangeLeader(changeTo);
				}
			}
		});
	}

	/**
	 * Replacing sends both current_unit_id and unit_id to "replaceDeckResult"; adding sends only
	 * unit_id to "addDeck". On success it opens LDTabTop rather than returning a result; onError
	 * adds no handling here.
	 */
	final void addChangeLeader(String changeTo) 
	{
		List<BasicNameValuePair> params;
		String replaceEndPoint;
		
		params = new ArrayList<BasicNameValuePair>();
		
		if (isLeaderReplace) {
			replaceEndPoint = "replaceDeckResult";			
			params.add(new BasicNameValuePair("current_unit_id", currentLeaderWarriorId));
			
		} else {
			replaceEndPoint = "addDeck";
		}
		
		params.add(new BasicNameValuePair("unit_id", changeTo));
		
		RequestManager.sendApiRequest("unit", replaceEndPoint, params, 
				new ApiResponseHandler(this) 
		{
			@Override
			public void onSuccess(JsonNode node) {
				Intent intent = new Intent(getApplicationContext(), LDTabTop.class);
				startActivityTranslucent(intent);				
				
			}
			
			@Override
			public void onError(VolleyError e, JsonNode node, String details) {
				
			}
		});		
	}
		
	/**
	 * Sends update_leader_unit to the module named by the caller, with the chosen unit, the slot
	 * (default 1) and the leader type. On success it returns RESULT_OK to the launching activity
	 * and closes.
	 */
	final void colosseumAddChangeLeader(String changeTo, String replaceEndPoint) {
		List<BasicNameValuePair> params;
		
		params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("unit_id", changeTo));
		params.add(new BasicNameValuePair("slot", String.valueOf(mLeaderSlot)));
		params.add(new BasicNameValuePair("type", mLeaderType));
		
		RequestManager.sendApiRequest(replaceEndPoint, "update_leader_unit", params, 
				new ApiResponseHandler(this) 
		{
			@Override
			public void onSuccess(JsonNode node) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			
			@Override
			public void onError(VolleyError e, JsonNode node, String details) {
				
			}
		});
	}

	/**
	 * The arrow points down while the card area is collapsed and up while it is shown.
	 */
	final void hideHeaderView() {
		this.headerView.setVisibility(View.GONE);
		this.arrowIndicator.setImageResource(R.drawable.navi_arrow_down);
	}

	final void showHeaderView() {
		this.headerView.setVisibility(View.VISIBLE);
		this.arrowIndicator.setImageResource(R.drawable.navi_arrow_up);
	}

	/**
	 * Builds the filter pager and four toggle-tab rows, wires the pager arrows, and creates
	 * mWarriorFilters last.
	 */
	private void initializeFiltersViewPager() {
		this.subTabFilterAdapter = new LDWarriorFilterPagerAdapter(this);
		
		subTabPager = (LDLockableViewPager) findViewById(R.id.top_warriorSubTab_viewPager);
		// Paging stays locked until updateFilterTabs finds main tab 0 or 2 active.
		subTabPager.setPagingEnabled(false);
		subTabPager.setAdapter(subTabFilterAdapter);
		// A limit of 3 keeps neighbouring filter pages alive instead of rebuilding them on each
		// page change.
		subTabPager.setOffscreenPageLimit(3);

		// One icon list is grown between calls: 2 icons for the unique/normal row, 3 after the
		// first insert for the main row, and 4 after the second for the item and skill rows.
		List<Integer> uniqueFilterIcons = new ArrayList<Integer>();
		uniqueFilterIcons.add(R.drawable.icon_all);
		uniqueFilterIcons.add(R.drawable.btn_card_unique);

		// Used by the unique/normal, item and skill rows; any tap simply re-runs filtering with
		// the current arrays.
		OnToggleTabSelectedListener commonListener = new OnToggleTabSelectedListener() {

			@Override
			public void onClickTab(boolean[] stateData, int position) {
				LDAPIAllWarriors.filterWarriors(LDTabTopWarriorAddChangeLeader.this.allWarriorList, LDTabTopWarriorAddChangeLeader.this.mWarriorFilters);
			}
		};

		LinearLayout warriorUniqueNormalLayout = (LinearLayout) this.findViewById(R.id.top_warrior_warriorUniqueNormalTabs);
		warriorUniqueNormalFilters = this.setupFilterTabs(uniqueFilterIcons, 
				this.getResources().getStringArray(R.array.spinner_uniqueNormalType), 
				warriorUniqueNormalLayout, commonListener);

		uniqueFilterIcons.add(1, R.drawable.btn_card_elite);
		warriorFilters = this.setupFilterTabs(uniqueFilterIcons,
				this.getResources().getStringArray(R.array.warriorFilterNames), 
				(LinearLayout) findViewById(R.id.top_warrior_warriorTabs),
				new LDToggleTabs.OnToggleTabSelectedListener() {

					@Override
					public void onClickTab(boolean[] stateData, int position) {
						// Main tab 1 opens the race filter popup with the current race flags;
						// filtering waits for its result in onActivityResult.
						if (position == 1) {
							// Tab 1's state is derived from raceFilters[0], not from the tap, so
							// it is active only while some race is excluded.
							LDTabTopWarriorAddChangeLeader.this.tabStateMainFilter[1] = !LDTabTopWarriorAddChangeLeader.this.raceFilters[0];

							final Intent intent = new Intent(
									LDTabTopWarriorAddChangeLeader.this, LDPopTopWarriorRaceFilter.class);
							intent.putExtra("race_filters", raceFilters);

							LDTabTopWarriorAddChangeLeader.this.startActivityForResult(intent, LDTabTopAllWarriors.REQUEST_RACE_FILTERS);
						} else {
							// Main tab 2 clears every skill filter. Tab 0 re-enables both unique
							// and normal and clears every item filter.
							if (position == 2) {
								Arrays.fill(LDTabTopWarriorAddChangeLeader.this.tabStateSkillFilter, false);
							} else if (position == 0) {
								Arrays.fill(LDTabTopWarriorAddChangeLeader.this.tabStateUniqueNormalFilter, true);
								Arrays.fill(LDTabTopWarriorAddChangeLeader.this.tabStateItemFilter, false);
							}

							LDTabTopWarriorAddChangeLeader.this.updateFilterTabs();
							LDAPIAllWarriors.filterWarriors(LDTabTopWarriorAddChangeLeader.this.allWarriorList, LDTabTopWarriorAddChangeLeader.this.mWarriorFilters);
						}
						// Runs after every main-tab tap so all four rows show the current arrays.
						LDTabTopWarriorAddChangeLeader.this.resetTabStates();
					}
				});

		uniqueFilterIcons.add(1, R.drawable.btn_card_elite);
		
		warriorItemFilters = this.setupFilterTabs(uniqueFilterIcons,
				this.getResources().getStringArray(R.array.itemFilterNames),
				(LinearLayout) this.findViewById(R.id.top_warriorItemFilterTab_viewPager),
				commonListener);

		warriorSkillFilters = this.setupFilterTabs(uniqueFilterIcons,
				this.getResources().getStringArray(R.array.skillFilterName),
				(LinearLayout) this.findViewById(R.id.top_warriorSkillFilterTab_viewPager),
				commonListener);

		// Left and awaken arrows move the pager back one page; the right and skill arrows move it
		// forward one page.
		final OnControlledClickListener arrowClickListener = new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				switch (v.getId()) {
					case R.id.top_warrior_swipeLeftArrow:
					case R.id.top_warrior_swipeLeftArrow_awaken:
					case R.id.top_warrior_swipeRightArrow_awaken: 
						subTabPager.setCurrentItem(subTabPager.getCurrentItem() - 1);
						break;

					case R.id.top_warrior_swipeRightArrow:
					case R.id.top_warrior_swipeLeftArrow_skill:
					case R.id.top_warrior_swipeRightArrow_skill:
						subTabPager.setCurrentItem(subTabPager.getCurrentItem() + 1);
						break;
				}
			}
		};

		this.skillArrow = this.findViewById(R.id.top_warrior_swipeLeftArrow_skill);
		this.skillArrow.setOnClickListener(arrowClickListener);

		this.itemArrow = this.findViewById(R.id.top_warrior_swipeLeftArrow);
		this.itemArrow.setOnClickListener(arrowClickListener);

		this.findViewById(R.id.top_warrior_swipeRightArrow).setOnClickListener(arrowClickListener);

		this.findViewById(R.id.top_warrior_swipeLeftArrow_awaken).setOnClickListener(arrowClickListener);
		this.findViewById(R.id.top_warrior_swipeRightArrow_awaken).setOnClickListener(arrowClickListener);

		this.findViewById(R.id.top_warrior_swipeRightArrow_skill).setOnClickListener(arrowClickListener);

		// Activate default states
		this.resetTabStates();
		this.updateFilterTabs();

		// Each filter wraps one of the state arrays; the order here is the order in which the list
		// reaches filterWarriors.
		this.mWarriorFilters = new ArrayList();
		this.mWarriorFilters.add(new MainFilter(this.tabStateMainFilter));
		this.mWarriorFilters.add(new UniqueNormalFilter(this.tabStateUniqueNormalFilter));
		this.mWarriorFilters.add(new ItemFilter(this.tabStateItemFilter));
		this.mWarriorFilters.add(new SkillFilter(this.tabStateSkillFilter));
		this.mWarriorFilters.add(new RaceFilter(this.raceFilters));
	}

	/**
	 * Builds one toggle-tab row inside the given layout; text size depends on whether this is a
	 * global build.
	 */
	private LDToggleTabs setupFilterTabs(List<Integer> icons, String[] namesStr,
			LinearLayout viewPager, OnToggleTabSelectedListener listener) {

		final List<String> names = Arrays.asList(namesStr);
		final LDToggleTabs tabs = new LDToggleTabs(this, names, icons, listener);
		tabs.setTextColor(this.getResources().getColor(R.color.prop_text));
		tabs.setTextDefaultColor(this.getResources().getColor(R.color.description_text));
		
		if (LDGlobals.isGlobalTarget()) {
			tabs.setTextSizeDimensionID(R.dimen.tab_button_text_size_small);
		} else {
			tabs.setTextSizeDimensionID(R.dimen.tab_text_size_larger);
		}
		
		tabs.isBold(true);
		// Set margins around the first and last tab icons
		tabs.setFirstTabMarginDimensionId(R.dimen.lods_warrior_subtab_firstItemMargin);
		tabs.setLastTabMarginDimensionId(R.dimen.lods_warrior_subtab_firstItemMargin);
		tabs.setSubTabWidth(LayoutParams.MATCH_PARENT);
		
		tabs.generateTabs(viewPager);
		
		return tabs;
	}

	final void updateFilterTabs() {
		this.subTabFilterAdapter.updateTabs(this.tabStateMainFilter);

		// Paging is allowed only while main tab 2 or tab 0 is active.
		this.subTabPager.setPagingEnabled(this.tabStateMainFilter[2] || this.tabStateMainFilter[0]);

		if (this.tabStateMainFilter[2]) {
			this.skillArrow.setVisibility(View.VISIBLE);
		} else {
			this.skillArrow.setVisibility(View.INVISIBLE);
		}

		if (this.tabStateMainFilter[0]) {
			this.itemArrow.setVisibility(View.VISIBLE);
		} else {
			this.itemArrow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Pushes each state array into its tab row; it must only run after setupFilterTabs has created
	 * all four rows.
	 */
	final void resetTabStates() {
		this.warriorFilters.setTabStates(this.tabStateMainFilter);
		this.warriorItemFilters.setTabStates(this.tabStateItemFilter);
		this.warriorUniqueNormalFilters.setTabStates(this.tabStateUniqueNormalFilter);
		this.warriorSkillFilters.setTabStates(this.tabStateSkillFilter);
	}
}
