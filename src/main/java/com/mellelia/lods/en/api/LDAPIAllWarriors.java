/*
 * Fills a warrior grid from the game API. It first asks for a partition count, then sends one
 * request per partition and merges each response into the grid's adapter. Outside inventory mode,
 * each partition's units are cached in a local DAO, keyed by partition number and matched by hash.
 * The static counters currentPartition and totalPartitions are shared by all partition handlers.
 * Once every partition has answered, onFinishLoading filters, sorts and pads the adapter, then
 * fills in labels for the current screen.
 */
package com.mellelia.lods.en.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopTutorialWarriorStatus;
import com.mellelia.lods.en.LDTabTutorialAssignWarrior2;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.db.dao.WarriorPartitionDAO;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.mellelia.lods.en.warriors.LDGridViewWarriors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPIAllWarriors
{
	/**
	 * Shared by every in-flight partition handler and reset only when a partition count arrives,
	 * so two overlapping loads count against the same pair.
	 */
	static int currentPartition, totalPartitions;
	private static final int REQUEST_CODE_WARRIOR_STATUS = 0;
	
	/**
	 * Load targets. They pick the API module, the "type" parameter and the branch taken in
	 * onFinishLoading.
	 */
	public static final int TUTORIAL = 0, ALL_WARRIORS = 1, ADD_CHANGE_LEADER = 2, COLOSSEUM = 3, GUILD_COLOSSEUM = 4;
	
	public interface OnWarriorLoadListener
	{
		void onWarriorLoad(Warrior warrior);
		
		void onWarriorLoadError();
	}
	
	/**
	 * Sends unit/view for a single unit and builds a Warrior from the response's "unit" node. On
	 * error the default error dialog is shown before the listener is told, so callers only need to
	 * restore their own UI state.
	 */
	public static void loadWarrior(final LDActivity activity, int unitMasterId, final OnWarriorLoadListener listener)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unit_master_id", String.valueOf(unitMasterId)));
		
		RequestManager.sendApiRequest("unit", "view", params, new ApiResponseHandler(activity, true) {
			
			@Override
			public void onSuccess(JsonNode response)
			{
				listener.onWarriorLoad(new Warrior(response.path("unit")));
			}
			
			@Override
			public void onError(VolleyError error, JsonNode response, String errorMessage)
			{
				showDefaultErrorDialog(activity, response, errorMessage);
				listener.onWarriorLoadError();
			}
		});
	}
	
	/**
	 * Passes a null warriorType. That value is overwritten for every target except COLOSSEUM and
	 * GUILD_COLOSSEUM, where it is sent as is.
	 */
	public static void loadWarriorsGridView(final LDActivity activity, int warriorTabIndex, final List filters, final int loadTarget, String itemMasterId)
	{
		loadWarriorsGridView(activity, warriorTabIndex, filters, loadTarget, itemMasterId, null);
	}
	
	/**
	 * Examples: COLOSSEUM uses module "colosseum" and keeps the caller's type; ADD_CHANGE_LEADER
	 * uses "unit" with type "leader"; TUTORIAL or ALL_WARRIORS use "unit" with type "all".
	 */
	public static void loadWarriorsGridView(final LDActivity activity, int warriorTabIndex, final List filters, final int loadTarget, String itemMasterId, String warriorType)
	{
		final String module = loadTarget == COLOSSEUM ? "colosseum" : loadTarget == GUILD_COLOSSEUM ? "guild_colosseum" : "unit";
		
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A non-empty itemMasterId means inventory mode. It adds item_master_id to every request
		// and skips the partition cache entirely.
		final boolean isFromInventory = !TextUtils.isEmpty(itemMasterId);
		if (isFromInventory)
		{
			params.add(new BasicNameValuePair("item_master_id", itemMasterId));
		}
		
		switch (loadTarget)
		{
			case ADD_CHANGE_LEADER:
				warriorType = "leader";
				break;
				
			case COLOSSEUM:
			case GUILD_COLOSSEUM:
				break;
				
			default:
				warriorType = "all";
				break;
		}
		
		params.add(new BasicNameValuePair("type", warriorType));
		
		GridView gridWarriors = (GridView) activity.findViewById(R.id.gridview_warrior_list);
		gridWarriors.setEmptyView(activity.findViewById(R.id.grid_warrior_empty));
		
		final LDGridViewWarriors adapter;
		// An adapter already on the grid is reused and cleared, so warriors from a previous load
		// do not mix with the new ones. This cast assumes the grid only ever holds an
		// LDGridViewWarriors.
		if (gridWarriors.getAdapter() == null)
		{
			adapter = new LDGridViewWarriors(activity);
			gridWarriors.setAdapter(adapter);
		}
		else
		{
			adapter = (LDGridViewWarriors) gridWarriors.getAdapter();
			adapter.clearWarriorList();
		}
		
		adapter.setWarriorTabIndex(warriorTabIndex);
		adapter.setLoadTarget(loadTarget);
		adapter.setIsFromInventory(isFromInventory);
		
		// Errors from the count request are ignored, so the grid stays cleared and onFinishLoading
		// is not reached.
		RequestManager.sendApiRequest(module, "get_partition_count", params, new ApiResponseHandler(activity) {
			
			@Override
			public void onSuccess(JsonNode response)
			{
				BasicNameValuePair hashParam = null, partitionParam = null;
				// A missing "count" reads as 0, in which case the loop below sends nothing and
				// loading never finishes.
				totalPartitions = response.path("count").asInt();
				currentPartition = 0;
				
				SparseArray<WarriorPartitionDAO> warriorCache = null;
				if (!isFromInventory)
				{
					warriorCache = WarriorPartitionDAO.getCachedPartitions();
				}
				
				// The same params list goes to every partition request. Each pass removes the
				// previous "p" (and "hash") pair before adding its own; on the first pass those
				// references are null and remove does nothing.
				for (int page = 0; page < totalPartitions; page++)
				{
					params.remove(partitionParam);
					partitionParam = new BasicNameValuePair("p", String.valueOf(page));
					params.add(partitionParam);
					
					ApiResponseHandler partitionResponseListener;
					if (!isFromInventory)
					{
						params.remove(hashParam);
						
						// When this page has a cached entry, its hash is sent along; getUnitsNode
						// later compares the hash in the response with the cached one.
						WarriorPartitionDAO warriorPartition = warriorCache.get(page);
						if (warriorPartition != null)
						{
							hashParam = new BasicNameValuePair("hash", warriorPartition.getHash());
							params.add(hashParam);
						}
						
						partitionResponseListener = getPartitionResponseListener(activity, adapter, filters, warriorCache);
					}
					else
					{
						partitionResponseListener = getUncachedPartitionResponseListener(activity, adapter, filters);
					}
					
					// Requests are sent back to back without waiting, so completion is detected by
					// counting responses, not by page number.
					RequestManager.sendApiRequest(module, "get_partition_unit", params, partitionResponseListener);
				}
			}
			
			@Override
			public void onError(VolleyError error, JsonNode response, String errorMessage)
			{}
		});
	}
	
	/**
	 * Adds one Warrior per element of the units node in iteration order; a missing node yields no
	 * elements.
	 */
	static void addWarriorsToAdapter(JsonNode unitsNode, LDGridViewWarriors adapter)
	{
		Iterator<JsonNode> elements = unitsNode.getElements();
		while (elements.hasNext())
		{
			JsonNode currentNode = elements.next();
			adapter.addWarrior(new Warrior(currentNode));
		}
	}
	
	/**
	 * Handler for cached mode. It takes units through getUnitsNode, and after the last partition
	 * it writes every cache entry back to the database before finishing.
	 */
	static ApiResponseHandler getPartitionResponseListener(final LDActivity activity, final LDGridViewWarriors adapter, final List filters,
		final SparseArray<WarriorPartitionDAO> warriorCache)
	{
		return new ApiResponseHandler(activity, true) {
			
			@Override
			public void onSuccess(JsonNode response)
			{
				addWarriorsToAdapter(getUnitsNode(response, warriorCache), adapter);
				
				// Pre-increment, so with totalPartitions 3 the responses count 1, 2, 3 and only
				// the third one finishes. A failed partition never increments, so finishing never
				// happens.
				if (++currentPartition >= totalPartitions)
				{
					for (int i = 0; i < warriorCache.size(); i++)
					{
						WarriorPartitionDAO.updateDbEntry(warriorCache.valueAt(i));
					}
					
					onFinishLoading(activity, response, adapter, filters);
				}
			}
			
			@Override
			public void onError(VolleyError error, JsonNode response, String errorMessage)
			{
				// On any partition error the uncached queue is shut down and the list cleared, so
				// a partial warrior list is never shown.
				RequestManager.shutdownUncachedQueue(activity);
				adapter.clearWarriorList();
				showDefaultErrorDialog(activity, response, errorMessage);
			}
		};
	}
	
	/**
	 * Same flow as the cached handler, but it reads "units" straight from the response and never
	 * touches the cache.
	 */
	static ApiResponseHandler getUncachedPartitionResponseListener(final LDActivity activity, final LDGridViewWarriors adapter, final List filters)
	{
		return new ApiResponseHandler(activity, true) {
			
			@Override
			public void onSuccess(JsonNode response)
			{
				addWarriorsToAdapter(response.path("units"), adapter);
				
				if (++currentPartition >= totalPartitions)
				{
					onFinishLoading(activity, response, adapter, filters);
				}
			}
			
			@Override
			public void onError(VolleyError error, JsonNode response, String errorMessage)
			{
				RequestManager.shutdownUncachedQueue(activity);
				adapter.clearWarriorList();
				showDefaultErrorDialog(activity, response, errorMessage);
			}
		};
	}
	
	/**
	 * Uses partition_number from the response rather than the loop's page index. If the hash
	 * matches the cached entry, the cached content replaces the response units (when that content
	 * is not empty). Otherwise the entry takes the new hash and content and goes into the
	 * SparseArray, so the final database write persists it.
	 */
	static JsonNode getUnitsNode(JsonNode response, SparseArray<WarriorPartitionDAO> warriorCache)
	{
		JsonNode unitsNode = response.path("units");
		String hash = response.path("hash").asText();
		int partitionNumber = response.path("partition_number").asInt();
		
		WarriorPartitionDAO warriorPartition = warriorCache.get(partitionNumber);
		if (warriorPartition == null)
		{
			// Store cache for future api queries.
			warriorPartition = new WarriorPartitionDAO();
		}
		
		if (hash.equals(warriorPartition.getHash()))
		{
			// Get partition data from local cache.
			String cachedData = warriorPartition.getContent();
			if (!TextUtils.isEmpty(cachedData))
			{
				unitsNode = LDUtilities.getJsonNode(cachedData);
			}
		}
		else
		{
			// Cache partition data.
			warriorPartition.setPartition(partitionNumber);
			warriorPartition.setHash(hash);
			warriorPartition.setContent(unitsNode.toString());
			// For a key that already exists, SparseArray.append falls back to put and replaces the
			// entry, so no duplicate keys arise.
			warriorCache.append(partitionNumber, warriorPartition);
		}
		
		return unitsNode;
	}
	
	/**
	 * Runs once per load, after all partitions have arrived. Filtering, sorting and then
	 * empty-slot padding happen before any screen-specific labels are set.
	 */
	static void onFinishLoading(final LDActivity activity, JsonNode response, final LDGridViewWarriors adapter, List filters)
	{
		adapter.filterWarriors(filters);
		adapter.sortWarriors();
		adapter.addEmptyWarriors();
		
		switch (adapter.getLoadTarget())
		{
			case TUTORIAL:
			{
				final String attackCount = response.get("user").path("attack_unit_count").asText();
				final String defenceCount = response.path("user").path("defence_unit_count").asText();
				final String unassignedCount = response.path("unAssignedUnitCount").asText();
				
				// On tab index 2 the tutorial shows the first warrior after sorting: its card
				// thumbnail, the unique-item marker and its rank stars.
				if (adapter.getWarriorTabIndex() == 2)
				{
					final Warrior item = (Warrior) adapter.getItem(0);
					
					View newUniqueImage = activity.findViewById(R.id.unique_unit_new_image);
					if (item.hasUniqueItem())
					{
						newUniqueImage.setVisibility(View.VISIBLE);
					}
					
					LDNetworkImageView warriorImage = (LDNetworkImageView) activity.findViewById(R.id.card_thumbnail_image);
					warriorImage.setImageUrl(item.getUnitCardThumbnail());
					warriorImage.setOnClickListener(new OnControlledClickListener() {
						
						@Override
						public void onControlledClick(final View view)
						{
							// Clicking is disabled while the unit loads so repeated taps do not
							// send duplicate requests. It is re-enabled only on error.
							view.setClickable(false);
							LDAPIAllWarriors.loadWarrior(activity, item.getUnitId(), new OnWarriorLoadListener() {
								
								@Override
								public void onWarriorLoad(Warrior warrior)
								{
									Intent intent = new Intent(activity, LDPopTutorialWarriorStatus.class);
									intent.putExtra("warriorObject", warrior);
									activity.startActivityForResultTranslucent(intent, REQUEST_CODE_WARRIOR_STATUS);
								}
								
								@Override
								public void onWarriorLoadError()
								{
									view.setClickable(true);
								}
							});
						}
					});
					
					// Fill the star rows (5 per row) up to the warrior's rank.
					ViewGroup gridStars = (ViewGroup) activity.findViewById(R.id.stars_grid);
					// Adds up to five small stars per existing row until the rank is reached; for
					// example, rank 7 over two rows gives 5 stars and then 2.
					int starsCount = 0;
					for (int rankRow = 0; rankRow < gridStars.getChildCount(); rankRow++)
					{
						LinearLayout gridStarsRow = (LinearLayout) gridStars.getChildAt(rankRow);
						for (int ranki = 0; ranki < 5; ranki++)
						{
							if (starsCount < item.getRank())
							{
								ImageView star = new ImageView(activity);
								star.setBackgroundResource(R.drawable.cards_icon_star_small);
								gridStarsRow.addView(star);
								starsCount++;
							}
							else
							{
								break;
							}
						}
					}
					
					((LDTextViewBold) activity.findViewById(R.id.self_par_value)).setText(defenceCount);
					((LDTextViewBold) activity.findViewById(R.id.friend_par_value)).setText(attackCount);
				}
				else
				{
					((LDTextViewBold) (activity.findViewById(R.id.friend_par_value))).setText(attackCount);
					((LDTextViewBold) (activity.findViewById(R.id.self_par_value))).setText(defenceCount);
					((LDTextViewBold) (activity.findViewById(R.id.remain_value))).setText(unassignedCount);
					
					// Passes the three counts as strings to the next tutorial step and finishes
					// this activity, so going back does not return here.
					activity.findViewById(R.id.tutorial_assign_next_step).setOnClickListener(new OnControlledClickListener() {
						
						@Override
						public void onControlledClick(View view)
						{
							Intent intent = new Intent(activity, LDTabTutorialAssignWarrior2.class);
							intent.putExtra("attackCount", attackCount);
							intent.putExtra("defenseCount", defenceCount);
							intent.putExtra("unassignedCount", unassignedCount);
							activity.startActivityTranslucent(intent);
							activity.finish();
						}
					});
				}
				
			}
				break;
				
			case ALL_WARRIORS:
			{
				((LDTextViewBold) activity.findViewById(R.id.self_par_value)).setText(response.path("user").path("defence_unit_count").asText());
				((LDTextViewBold) activity.findViewById(R.id.friend_par_value)).setText(response.path("user").path("attack_unit_count").asText());
				
				// A missing unAssignedUnitCount reads as 0 and hides the remaining-count views, as
				// does inventory mode.
				if (response.path("unAssignedUnitCount").getIntValue() != 0 && !adapter.isFromInventory())
				{
					activity.findViewById(R.id.view_remain_value).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.remain_value_text).setVisibility(View.VISIBLE);
					((LDTextViewBold) activity.findViewById(R.id.remain_value)).setText(response.path("unAssignedUnitCount").asText());
				}
				else
				{
					activity.findViewById(R.id.view_remain_value).setVisibility(View.GONE);
					activity.findViewById(R.id.remain_value_text).setVisibility(View.GONE);
				}
			}
				break;
				
			case ADD_CHANGE_LEADER:
				break;
				
			case COLOSSEUM:
				
				break;
				
			case GUILD_COLOSSEUM:
				
				break;
		}
	}
	
	/**
	 * Does nothing when the grid is null or holds another adapter type.
	 */
	public static void sortByTab(GridView gridView, int tabIndex)
	{
		if (gridView != null)
		{
			ListAdapter adapter = gridView.getAdapter();
			if (adapter != null && adapter instanceof LDGridViewWarriors)
			{
				((LDGridViewWarriors) adapter).sortWarriors(tabIndex);
			}
		}
	}
	
	/**
	 * Clears the parent first so repeated calls do not stack stars. With totalStars 5 and rank 3
	 * it shows three yellow stars and two plain ones.
	 */
	public static void generateStars(Context context, ViewGroup parent, int totalStars, int rank)
	{
		parent.removeAllViews();
		
		for (int ranki = 0; ranki < totalStars; ranki++)
		{
			ImageView star = new ImageView(context);
			if (ranki < rank)
			{
				star.setImageResource(R.drawable.icon_star_y);
			}
			else
			{
				star.setImageResource(R.drawable.icon_star);
			}
			parent.addView(star);
		}
	}
	
	/**
	 * Re-pads empty slots after filtering, as onFinishLoading does, but does not re-sort.
	 */
	public static void filterWarriors(GridView gridWarriors, List filters)
	{
		if (gridWarriors != null)
		{
			ListAdapter adapter = gridWarriors.getAdapter();
			if (adapter != null && adapter instanceof LDGridViewWarriors)
			{
				((LDGridViewWarriors) adapter).filterWarriors(filters);
				((LDGridViewWarriors) adapter).addEmptyWarriors();
			}
		}
	}
}
