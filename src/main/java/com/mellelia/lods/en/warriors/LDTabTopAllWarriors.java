/*
 * Shows the player's warriors in a grid that can be re-sorted by tab and narrowed by stacked
 * toggle-tab filters, and runs the re-verge flow as a chain of popup activities whose results all
 * come back through onActivityResult. onCreate builds the sort tabs and, unless an item id was
 * passed in, the filter pager, then posts the first grid load. Filter state lives in boolean
 * arrays that are handed to the toggle tabs, the filter pager adapter and the filter objects. The
 * code changes these arrays in place, so the same instances stay shared. Each re-verge popup
 * passes warriors and item lists back as intent extras, and the matching case opens the next popup
 * or calls the API.
 */
package com.mellelia.lods.en.warriors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDLockableViewPager;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDToggleTabs;
import com.mellelia.lods.en.model.RevergeItemRoute;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.model.warriorfilter.ItemFilter;
import com.mellelia.lods.en.model.warriorfilter.MainFilter;
import com.mellelia.lods.en.model.warriorfilter.RaceFilter;
import com.mellelia.lods.en.model.warriorfilter.SkillFilter;
import com.mellelia.lods.en.model.warriorfilter.UniqueNormalFilter;
import com.mellelia.lods.en.reverge.LDAPIRevergeFunction;
import com.mellelia.lods.en.reverge.RevergeUtils;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDWarriorFilterPagerAdapter;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDTabTopAllWarriors extends LDActivityTabChild {

	/**
	 * Request codes tell onActivityResult which child screen is returning; REQUEST_WARRIOR_ADVANCE
	 * and REQUEST_ASSIGN_WARRIORS both only mark the grid for reload on the next resume.
	 */
	public static final int REQUEST_WARRIOR_STATUS = 1,
			REQUEST_WARRIOR_ADVANCE = 5, REQUEST_RACE_FILTERS = 10, REQUEST_ASSIGN_WARRIORS = 105;

	public static final int RESULT_TO_RANK_UP = 101;

	GridView allWarriorList;

	/**
	 * Holds the main, unique/normal, item, skill and race filters in that order; stays null when
	 * the screen was opened with an item id, because the filter pager is never set up then, and
	 * that null goes to the first load.
	 */
	List mWarriorFilters;

	/**
	 * Index of the selected sort tab, read from the "sortWarriorsBy" extra with 0 as default and
	 * then updated by the sort tab listener.
	 */
	int mTabWarriorPosition;

	/**
	 * Array lengths line up with the drawable id lists built in initializeFiltersViewPager: 3 for
	 * main, 4 for item and skill, 2 for unique/normal. Unique/normal starts fully selected and the
	 * others unselected; the 13 race flags are set true in onCreate. The arrays are never
	 * reassigned, so the instances given to the filter objects stay the same.
	 */
	boolean[] tabStateMainFilter = new boolean[3],
			tabStateSkillFilter = new boolean[4],
			tabStateItemFilter = new boolean[4],
			tabStateUniqueNormalFilter = { true, true }, raceFilters = new boolean[13];

	/**
	 * Visibility follows the main filter: skillArrow shows while main tab 2 is selected, itemArrow
	 * while main tab 0 is selected.
	 */
	private View skillArrow, itemArrow;
	private LDToggleTabs warriorFilters, warriorItemFilters, warriorSkillFilters,
			warriorUniqueNormalFilters;

	LDLockableViewPager subTabPager;
	private LDWarriorFilterPagerAdapter subTabFilterAdapter;

	/**
	 * Copy of the drop-info popup extras, kept while the transfer page is open so the item id and
	 * pre-re-verge warrior are still known when REQUEST_REVERGE_TRANSFER_LOCATION returns.
	 */
	private Bundle bundleTransferExtra;

	/**
	 * Set in onActivityResult and consumed in onResume; Android delivers the result before
	 * resuming, so a returning advance or assign screen triggers one reload.
	 */
	private boolean isRefreshRequired = false;
	/**
	 * Item id from the launching intent, passed to every grid load; null when the extra is absent.
	 */
	String mUseItemId;	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContent(R.layout.activity_tabtop_allwarriors);
		mTabWarriorPosition = getIntent().getIntExtra("sortWarriorsBy", 0);

		// With an item id the filter pager is hidden and never initialized, so warriorFilters,
		// subTabPager and the other filter views stay null and only the sort tabs work.
		if (getIntent().hasExtra("itemId")) {
			
			mUseItemId = getIntent().getStringExtra("itemId");

			findViewById(R.id.gridViewWarriorsFilter).setVisibility(View.GONE);

		} else {

			initializeFiltersViewPager();
		}

		setupWarriorSortTabs();

		allWarriorList = (GridView) findViewById(R.id.gridview_warrior_list);
		allWarriorList.setEmptyView(findViewById(R.id.empty_grid_label));

		((LDTextViewBold) findViewById(R.id.gridWarriorsTitle)).setText(R.string.title_warriors);
		findViewById(R.id.buttonAssignmentHomePlus).setVisibility(View.VISIBLE);

		findViewById(R.id.menuTopAssignmentHome).setOnClickListener(
				new OnControlledClickListener() {

					@Override
					public void onControlledClick(View v) {

						startActivityForResultTranslucent(new Intent(LDTabTopAllWarriors.this,
								LDTabTopAssignWarriors.class), REQUEST_ASSIGN_WARRIORS);
					}

				});

		// The same array instance was already passed to RaceFilter; filling it in place keeps that
		// instance and makes all 13 flags true.
		Arrays.fill(raceFilters, true);

		// The load is posted to handler, so it runs after onCreate returns rather than inside it,
		// by which point raceFilters is filled.
		loadWarriorsGridView();

	}

	/**
	 * Posts one load through LDAPIAllWarriors with the current sort position, filter list, the
	 * fixed value 1 and the optional item id; onCreate and onResume both use it.
	 */
	private void loadWarriorsGridView() {

		handler.post(new Runnable() {

			@Override
			public void run() {

				LDAPIAllWarriors.loadWarriorsGridView(LDTabTopAllWarriors.this, mTabWarriorPosition,
						mWarriorFilters, 1, mUseItemId);
			}
		});
	};

	@Override
	protected void onResume() {

		super.onResume();

		if (isRefreshRequired) {

			loadWarriorsGridView();

			isRefreshRequired = false;
		}

		// Sets the static flag on LDGridViewWarriors back to true on every resume, including after
		// a child popup closes.
		LDGridViewWarriors.canOpenWarriorStatus = true;
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// Advance and assign screens can change the roster, so only the flag is set here; the
		// reload happens in onResume.
		case REQUEST_WARRIOR_ADVANCE:
		case REQUEST_ASSIGN_WARRIORS:

			isRefreshRequired = true;

			break;

		case REQUEST_WARRIOR_STATUS:

			switch (resultCode) {

			case RESULT_OK:

				// On OK the status popup hands back a ready Intent, launched under
				// REQUEST_WARRIOR_ADVANCE so its return also marks the grid for reload.
				startActivityForResultTranslucent(data, REQUEST_WARRIOR_ADVANCE);

				break;

			case RESULT_CANCELED:

				((LDGridViewWarriors) allWarriorList.getAdapter()).notifyDataSetChanged();

				break;

			// A re-verge request fetches the re-verge detail for that unit; success opens the
			// requirements popup, failure shows an error dialog that leads back to the status
			// popup via REQUEST_REVERGE_DETAIL_ERROR.
			case RevergeUtils.RESULT_REVERGE_WARRIOR:
			{

					Warrior preWarrior = (Warrior) data
							.getSerializableExtra("key.reverge.pre.warrior");
					LDAPIRevergeFunction.revergeDetail(preWarrior.getUnitId(),
							getWarriorRevergeInfoListener(preWarrior));

					break;
			}

			}

			break;

		case REQUEST_RACE_FILTERS:

			if (resultCode == RESULT_OK) {

				// Copies exactly raceFilters.length (13) flags into the existing array instead of
				// replacing it; the returned array needs at least 13 entries or arraycopy throws.
				System.arraycopy(data.getBooleanArrayExtra("race_filters"), 0, raceFilters, 0,
						raceFilters.length);

				// The race tab shows selected only when the first race flag is false, so flags
				// starting {true, ...} leave tab 1 unselected. The state is then pushed back to
				// the tab views and the current grid is filtered again without a reload.
				tabStateMainFilter[1] = !raceFilters[0];
				resetTabStates();

				LDAPIAllWarriors.filterWarriors(allWarriorList, mWarriorFilters);
			}

			break;

		// Reverge
		case RevergeUtils.REQUEST_REVERGE_WARRIOR:

			// Closing the re-verge result opens the add-force screen with the post-re-verge
			// warrior under REQUEST_WARRIOR_ADVANCE, so coming back from it reloads the grid.
			if (resultCode == RevergeUtils.RESULT_REVERGE_CLOSE) {

				Warrior warrior = (Warrior) data
						.getSerializableExtra("key.reverge.post.warrior");
				Intent addForceIntent = new Intent(this, LDTabTopAllWarriorsAddForce.class);
				addForceIntent.putExtra("warriorObject", warrior);
				startActivityForResultTranslucent(addForceIntent, REQUEST_WARRIOR_ADVANCE);
			}

			break;

		case RevergeUtils.REQUEST_REVERGE_REQUIREMENTS:

			switch (resultCode) {

			// Show warrior re-verge ability
			case RESULT_CANCELED: {

				Warrior preWarrior = (Warrior) data
						.getSerializableExtra("key.reverge.pre.warrior");
				// Leaving the requirements popup reopens the status popup with re-verge viewing
				// on; getNumEvolved() above 0 picks the rank-up variant, so 0 opens
				// LDPopTopWarriorStatus and 2 opens LDPopTopWarriorStatusRankUp.
				Intent intent = new Intent(this, LDPopTopWarriorStatus.class);
				if (preWarrior.getNumEvolved() > 0) {
					intent = new Intent(this, LDPopTopWarriorStatusRankUp.class);
				}

				intent.putExtra(LDPopTopWarriorStatus.KEY_CAN_VIEW_REVERGE, true);
				intent.putExtra("warriorObject", preWarrior);
				startActivityForResultTranslucent(intent, REQUEST_WARRIOR_STATUS);

				break;
			}

			// Show re-verge preview now
			case RevergeUtils.RESULT_REVERGE_PREVIEW: {

				// Each re-verge popup returns the pre and post warriors and the required items,
				// which go unchanged to the next popup, so the chain moves back and forth without
				// refetching.
				ArrayList revergeItems = (ArrayList) data
						.getSerializableExtra("key.reverge.item.requirements");
				RevergeUtils.showWarriorRevergePreview(this, (Warrior) data
						.getSerializableExtra("key.reverge.pre.warrior"), (Warrior) data
						.getSerializableExtra("key.reverge.post.warrior"), revergeItems);

				break;
			}

			// Show drop locations of an item
			case RevergeUtils.RESULT_REVERGE_ITEM_DROP_INFO: {

				// The selected item id defaults to 0 when the extra is missing.
				int itemId = data.getIntExtra("key.reverge.item.id", 0);
				ArrayList revergeItems = (ArrayList) data
						.getSerializableExtra("key.reverge.item.requirements");
				RevergeUtils.showDropLocations(this, (Warrior) data
						.getSerializableExtra("key.reverge.pre.warrior"), (Warrior) data
						.getSerializableExtra("key.reverge.post.warrior"), revergeItems,
						itemId);

				break;
			}

			// Show popup re-verge check
			case RevergeUtils.RESULT_REVERGE_CHECK: {

				ArrayList revergeItems = (ArrayList) data
						.getSerializableExtra("key.reverge.item.requirements");
				RevergeUtils.showRevergeCheck(this, (Warrior) data
						.getSerializableExtra("key.reverge.pre.warrior"), (Warrior) data
						.getSerializableExtra("key.reverge.post.warrior"), revergeItems);

				break;
			}

			default:
				break;
			}

			break;

		case RevergeUtils.REQUEST_REVERGE_ITEM_DROP_INFO:

			switch (resultCode) {

			// Show re-verge requirements
			case RESULT_CANCELED: {

				// Cancel from the drop-info popup goes back to the requirements popup with the
				// same warriors and items.
				ArrayList revergeItems = (ArrayList) data
						.getSerializableExtra("key.reverge.item.requirements");
				RevergeUtils.showRevergeRequirements(this, (Warrior) data
						.getSerializableExtra("key.reverge.pre.warrior"), (Warrior) data
						.getSerializableExtra("key.reverge.post.warrior"), revergeItems);

				break;
			}

			// Open the drop route
			case RevergeUtils.RESULT_REVERGE_TRANSFER_LOCATION:

				RevergeItemRoute route = (RevergeItemRoute) data
						.getSerializableExtra("key.reverge.drop.route");

				// All extras are copied before leaving, because the transfer-location case reads
				// them from this bundle, not from the returning intent.
				bundleTransferExtra = new Bundle();
				bundleTransferExtra.putAll(data.getExtras());

				Intent intent = LDTransferPage.getIntent(this, route.getTransferID(),
						route.getTransferParams());
				// Uses plain startActivityForResult here, not the translucent variant used for the
				// popups.
				startActivityForResult(intent, RevergeUtils.REQUEST_REVERGE_TRANSFER_LOCATION);

				break;

			default:
				break;
			}

			break;

		case RevergeUtils.REQUEST_REVERGE_CHECK:

			switch (resultCode) {

			// Show re-verge requirements
			case RESULT_CANCELED: {

				ArrayList revergeItems = (ArrayList) data
						.getSerializableExtra("key.reverge.item.requirements");
				RevergeUtils.showRevergeRequirements(this, (Warrior) data
						.getSerializableExtra("key.reverge.pre.warrior"), (Warrior) data
						.getSerializableExtra("key.reverge.post.warrior"), revergeItems);

				break;
			}

			// Proceed to re-verge unit
			case RevergeUtils.RESULT_REVERGE_WARRIOR:

				// Proceeding spends the re-verge item through the API; success shows old and new
				// warriors, failure shows an error dialog that returns under
				// REQUEST_REVERGE_WARRIOR_ERROR and reopens the check popup.
				Warrior preWarrior = (Warrior) data
						.getSerializableExtra("key.reverge.pre.warrior");
				Warrior postWarrior = (Warrior) data
						.getSerializableExtra("key.reverge.post.warrior");
				ArrayList revergeItems = (ArrayList) data
						.getSerializableExtra("key.reverge.item.requirements");

				LDAPIRevergeFunction.useRevergeItem(preWarrior.getUnitId(),
						getWarriorRevergeListener(preWarrior, postWarrior, revergeItems));

				break;

			default:
				break;
			}

			break;

		case RevergeUtils.REQUEST_REVERGE_PREVIEW:

			if (resultCode == RevergeUtils.RESULT_REVERGE_CLOSE) {

				// Closing the preview returns to the requirements popup.
				ArrayList revergeItems = (ArrayList) data
						.getSerializableExtra("key.reverge.item.requirements");
				RevergeUtils.showRevergeRequirements(this, (Warrior) data
						.getSerializableExtra("key.reverge.pre.warrior"), (Warrior) data
						.getSerializableExtra("key.reverge.post.warrior"), revergeItems);
			}

			break;

		case RevergeUtils.REQUEST_REVERGE_TRANSFER_LOCATION:
			// Refresh drop location
			if (bundleTransferExtra != null) {

				Warrior preWarrior = (Warrior) bundleTransferExtra
						.getSerializable("key.reverge.pre.warrior");
				int itemId = bundleTransferExtra.getInt("key.reverge.item.id", 0);
				LDAPIRevergeFunction.revergeDetail(preWarrior.getUnitId(),
						getRevergeItemInfoListener(itemId));
			}

			break;
			
		case RevergeUtils.REQUEST_REVERGE_WARRIOR_ERROR:
			
			if (resultCode == RESULT_OK) {
				
				// The dialog gives back the bundle built in getWarriorRevergeListener's onError,
				// so the same three values can reopen the check popup.
				Bundle bundle = data.getBundleExtra(LDPopAcknowledgement.KEY_EXTRA_BUNDLE);
				Warrior preWarrior = (Warrior) bundle.getSerializable("key.reverge.pre.warrior");
				Warrior postWarrior = (Warrior) bundle.getSerializable("key.reverge.post.warrior");
				ArrayList revergeItems = (ArrayList) bundle
						.getSerializable("key.reverge.item.requirements");
				
				RevergeUtils.showRevergeCheck(this, preWarrior, postWarrior, revergeItems);				
			}
			
			break;
			
		case RevergeUtils.REQUEST_REVERGE_DETAIL_ERROR:
			
			if (resultCode == RESULT_OK) {
				
				// This bundle comes from getWarriorRevergeInfoListener's onError and holds only
				// the warrior; the status popup is chosen by getNumEvolved() as in the
				// requirements cancel case.
				Warrior warrior = (Warrior) data.getBundleExtra(LDPopAcknowledgement.KEY_EXTRA_BUNDLE).getSerializable("warriorObject");
				
				Intent intent = new Intent(this, LDPopTopWarriorStatus.class);
				if (warrior.getNumEvolved() > 0) {
					intent = new Intent(this, LDPopTopWarriorStatusRankUp.class);
				}
				
				intent.putExtra(LDPopTopWarriorStatus.KEY_CAN_VIEW_REVERGE, true);
				intent.putExtra("warriorObject", warrior);
				startActivityForResultTranslucent(intent, REQUEST_WARRIOR_STATUS);
			} 
			
			break;

		default:
			break;
		}
	}

	/**
	 * Handler for useRevergeItem: success reads "old_unit_dict" and "unit_dict" into two warriors
	 * for the result screen, and errors bundle the inputs so the check popup can be reopened.
	 */
	private ApiResponseHandler getWarriorRevergeListener(final Warrior preWarrior,
			final Warrior postWarrior, final ArrayList revergeItems) {

		return new ApiResponseHandler(this, true) {

			@Override
			public void onSuccess(JsonNode response) {

				Warrior oldWarrior = new Warrior(response.get("old_unit_dict"));
				Warrior newWarrior = new Warrior(response.get("unit_dict"));

				RevergeUtils.showWarriorReverge(LDTabTopAllWarriors.this, oldWarrior, newWarrior);
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String errorMessage) {

				// Bundle data
				Bundle data = new Bundle();
				data.putSerializable("key.reverge.pre.warrior", preWarrior);
				data.putSerializable("key.reverge.post.warrior", postWarrior);
				data.putSerializable("key.reverge.item.requirements", revergeItems);

				showErrorDialogForResult(LDTabTopAllWarriors.this, response, errorMessage, data,
						RevergeUtils.REQUEST_REVERGE_WARRIOR_ERROR);
			}
		};
	}

	/**
	 * Handler for the detail call from the status popup; success turns "unit_dict",
	 * "reverge_unit_dict" and "list" into the pre and post warriors and item list for the
	 * requirements popup.
	 */
	private ApiResponseHandler getWarriorRevergeInfoListener(final Warrior warrior) {

		return new ApiResponseHandler(this, true) {

			@Override
			public void onSuccess(JsonNode response) {

				Warrior preWarrior = new Warrior(response.get("unit_dict"));
				Warrior postWarrior = new Warrior(response.get("reverge_unit_dict"));
				ArrayList revergeItems = RevergeUtils.createRevergeItems(response.get("list"));

				RevergeUtils.showRevergeRequirements(LDTabTopAllWarriors.this, preWarrior,
						postWarrior, revergeItems);
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String errorMessage) {

				// Bundle data
				Bundle data = new Bundle();
				data.putSerializable("warriorObject", warrior);

				showErrorDialogForResult(LDTabTopAllWarriors.this, response, errorMessage, data,
						RevergeUtils.REQUEST_REVERGE_DETAIL_ERROR);
			}
		};
	}

	/**
	 * Same parsing as getWarriorRevergeInfoListener but ends at the drop-location popup for
	 * itemId; it uses the one-argument handler constructor and onError is empty, so a failed
	 * refresh shows nothing.
	 */
	private ApiResponseHandler getRevergeItemInfoListener(final int itemId) {

		return new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode response) {

				Warrior preWarrior = new Warrior(response.get("unit_dict"));
				Warrior postWarrior = new Warrior(response.get("reverge_unit_dict"));
				ArrayList revergeItems = RevergeUtils.createRevergeItems(response.get("list"));
				RevergeUtils.showDropLocations(LDTabTopAllWarriors.this, preWarrior, postWarrior, revergeItems, itemId);
			}

			@Override
			public void onError(VolleyError error, JsonNode response, String errorMessage) {
			}
		};
	}

	@Override
	protected void back() {

		// The result is set before super.back() so the caller receives RESULT_OK.
		setResult(RESULT_OK);

		super.back();
	}

	/**
	 * Builds four sort tabs from the warrior_sort_tabs strings; the evolution drawable is listed
	 * twice, for tabs 1 and 2.
	 */
	private void setupWarriorSortTabs() {

		List tabNames = Arrays.asList(getResources().getStringArray(R.array.warrior_sort_tabs));
		List tabIds = new ArrayList();
		tabIds.add(R.drawable.warriorsort_type_btn);
		tabIds.add(R.drawable.warriorsort_evol_btn);
		tabIds.add(R.drawable.warriorsort_evol_btn);
		tabIds.add(R.drawable.warriorsort_harmony_btn);

		LDSubTabs warriorSortTabs = new LDSubTabs(this, tabNames, tabIds, mTabWarriorPosition) {

			@Override
			protected void onClickMenu(int position) {

				// Clicking the selected tab does nothing; a new tab re-sorts the existing grid
				// through sortByTab without a load.
				if (mTabWarriorPosition != position) {

					mTabWarriorPosition = position;
					LDAPIAllWarriors.sortByTab(allWarriorList, mTabWarriorPosition);
				}
			}
		};

		warriorSortTabs.setTextSizeDimensionID(R.dimen.text_xsmall);
		warriorSortTabs.isBold(true);
		warriorSortTabs.generateTabs((LinearLayout) findViewById(R.id.tabTopWarriorSort));
	}

	/**
	 * Builds the filter pager and three toggle rows from a drawable list that grows as it goes,
	 * wires the page arrows, then creates the filter list over the shared state arrays.
	 */
	private void initializeFiltersViewPager() {

		subTabFilterAdapter = new LDWarriorFilterPagerAdapter(this);

		subTabPager = (LDLockableViewPager) findViewById(R.id.gridViewWarriorsFilter);

		// Paging starts disabled; updateFilterTabs enables it only while main tab 0 or 2 is
		// selected.
		subTabPager.setPagingEnabled(false);
		subTabPager.setAdapter(subTabFilterAdapter);
		subTabPager.setOffscreenPageLimit(3);

		List tabIds = new ArrayList();
		tabIds.add(R.drawable.warriorfilter_uniquenormal_btn);
		tabIds.add(R.drawable.warriorfilter_type_btn);

		// Shared by the unique/normal, item and skill rows; a click there only re-filters the
		// current grid.
		LDToggleTabs.OnToggleTabSelectedListener updateListenerOnSelect = new LDToggleTabs.OnToggleTabSelectedListener() {

			@Override
			public void onClickTab(boolean tabStates[], int lastClickedIndex) {

				LDAPIAllWarriors.filterWarriors(allWarriorList, mWarriorFilters);
			}
		};

		warriorUniqueNormalFilters = setupFilterTabs(tabIds, getResources().getStringArray(
				R.array.uniquenormal_types), (LinearLayout) findViewById(R.id.tabWarriorUniqueNormalFilters),
				updateListenerOnSelect);
		
		// Inserting at index 1 turns [uniquenormal, type] into [uniquenormal, race, type], three
		// ids for the three main tabs.
		tabIds.add(1, R.drawable.warriorfilter_race_btn);

		warriorFilters = setupFilterTabs(tabIds, getResources().getStringArray(
				R.array.warrior_filter_categories), (LinearLayout) findViewById(R.id.tabWarrior),
		// Listening for specific filter tabs
				new LDToggleTabs.OnToggleTabSelectedListener() {

					@Override
					public void onClickTab(boolean tabStates[], int lastClickedIndex) {
		
						// Main tab 1 opens the race popup instead of filtering; its selection is
						// recomputed from raceFilters[0], and the real change arrives under
						// REQUEST_RACE_FILTERS.
						if (lastClickedIndex == 1) {
		
							tabStateMainFilter[1] = !raceFilters[0];
							Intent intent = new Intent(LDTabTopAllWarriors.this,
									LDPopTopWarriorRaceFilter.class);
							intent.putExtra("race_filters", raceFilters);
							startActivityForResult(intent, REQUEST_RACE_FILTERS);
						} else {
		
							// Main tab 2 clears every skill state, and tab 0 selects both
							// unique/normal tabs and clears the item states, before the pager and
							// grid update.
							if (lastClickedIndex == 2) {
		
								Arrays.fill(tabStateSkillFilter, false);
							} else if (lastClickedIndex == 0) {
		
								Arrays.fill(tabStateUniqueNormalFilter, true);
								Arrays.fill(tabStateItemFilter, false);
							}
		
							updateFilterTabs();
		
							LDAPIAllWarriors.filterWarriors(allWarriorList, mWarriorFilters);
						}
		
						// Pushes the state arrays back into all toggle rows, so the race tab shows
						// the state computed above rather than the raw click.
						resetTabStates();
					}
				});
		
		// A second insert gives [uniquenormal, race, race, type], four ids for the four item and
		// skill tabs.
		tabIds.add(1, R.drawable.warriorfilter_race_btn);

		warriorItemFilters = setupFilterTabs(tabIds, getResources().getStringArray(
				R.array.warrior_item_types), (LinearLayout) findViewById(R.id.tabWarriorItemFilters),
				updateListenerOnSelect);
		warriorSkillFilters = setupFilterTabs(tabIds, getResources().getStringArray(
				R.array.warrior_skill_types), (LinearLayout) findViewById(R.id.tabWarriorSkillFilters),
				updateListenerOnSelect);

		OnControlledClickListener listenerGallery = new OnControlledClickListener() {

			@Override
			public void onControlledClick(View mView) {

				// Ids in the first group move the pager back one page; ids in the second move it
				// forward one.
				switch (mView.getId()) {

				case R.id.leftArrow:
				case R.id.leftRarityArrow:
				case R.id.leftColorArrow:

					subTabPager.setCurrentItem(subTabPager.getCurrentItem() - 1);

					break;

				case R.id.rightArrow:
				case R.id.leftSkillArrow:
				case R.id.rightRarityArrow:

					subTabPager.setCurrentItem(subTabPager.getCurrentItem() + 1);

					break;

				default:
					break;
				}
			}
		};

		skillArrow = findViewById(R.id.leftSkillArrow);
		skillArrow.setOnClickListener(listenerGallery);

		itemArrow = findViewById(R.id.leftArrow);
		itemArrow.setOnClickListener(listenerGallery);

		findViewById(R.id.rightArrow).setOnClickListener(listenerGallery);
		findViewById(R.id.leftRarityArrow).setOnClickListener(listenerGallery);
		findViewById(R.id.leftColorArrow).setOnClickListener(listenerGallery);
		findViewById(R.id.rightRarityArrow).setOnClickListener(listenerGallery);

		// resetTabStates needs all four toggle rows created above, and updateFilterTabs needs the
		// pager and both arrows, so both run only after that setup.
		resetTabStates();
		updateFilterTabs();

		mWarriorFilters = new ArrayList();
		mWarriorFilters.add(new MainFilter(tabStateMainFilter));
		mWarriorFilters.add(new UniqueNormalFilter(tabStateUniqueNormalFilter));
		mWarriorFilters.add(new ItemFilter(tabStateItemFilter));
		mWarriorFilters.add(new SkillFilter(tabStateSkillFilter));
		mWarriorFilters.add(new RaceFilter(raceFilters));
	}

	/**
	 * Creates one toggle row with shared colors, bold text and margins; text size depends on
	 * LDGlobals.isGlobalTarget(), and the tabs are generated into containerTabs before returning.
	 */
	private LDToggleTabs setupFilterTabs(List tabIds, String[] categories, LinearLayout containerTabs,
			LDToggleTabs.OnToggleTabSelectedListener filterListener) {

		List tabNames = Arrays.asList(categories);
		LDToggleTabs warriorFilterTabs = new LDToggleTabs(this, tabNames, tabIds, filterListener);

		warriorFilterTabs.setTextColor(getResources().getColor(R.color.common_white));
		warriorFilterTabs.setTextDefaultColor(getResources().getColor(R.color.summon_text_title));
		
		if (LDGlobals.isGlobalTarget()) {
			
			warriorFilterTabs.setTextSizeDimensionID(R.dimen.text_smalltiny);
		} else {
			
			warriorFilterTabs.setTextSizeDimensionID(R.dimen.text_xsmall_s);
		}
		
		warriorFilterTabs.isBold(true);
		warriorFilterTabs.setFirstTabMarginDimensionId(R.dimen.tab_quest_margin_sort);
		warriorFilterTabs.setLastTabMarginDimensionId(R.dimen.tab_quest_margin_sort);
		warriorFilterTabs.setSubTabWidth(LayoutParams.MATCH_PARENT);
		warriorFilterTabs.generateTabs(containerTabs);

		return warriorFilterTabs;
	}

	/**
	 * With main states {true, false, false}, paging is enabled, itemArrow is visible and
	 * skillArrow is invisible; with {false, true, false}, paging is off and both arrows are
	 * invisible.
	 */
	final void updateFilterTabs() {

		subTabFilterAdapter.updateTabs(tabStateMainFilter);
		subTabPager.setPagingEnabled(tabStateMainFilter[2] || tabStateMainFilter[0]);

		if (tabStateMainFilter[2]) {

			skillArrow.setVisibility(View.VISIBLE);
		} else {

			skillArrow.setVisibility(View.INVISIBLE);
		}

		if (tabStateMainFilter[0]) {

			itemArrow.setVisibility(View.VISIBLE);
		} else {

			itemArrow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Copies the current state arrays into the four toggle rows; all four must exist, which holds
	 * only when the filter pager was initialized.
	 */
	final void resetTabStates() {

		warriorFilters. setTabStates(tabStateMainFilter);
		warriorItemFilters.setTabStates(tabStateItemFilter);
		warriorUniqueNormalFilters.setTabStates(tabStateUniqueNormalFilter);
		warriorSkillFilters.setTabStates(tabStateSkillFilter);
	}
}
