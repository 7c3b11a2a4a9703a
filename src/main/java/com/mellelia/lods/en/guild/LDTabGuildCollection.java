/*
 * Lists the guild's treasure collection series. onCreate attaches the adapter and calls getList
 * once, which asks the collection/guildCollection API. setValues turns each element of
 * treasureSeriresInfoList into a CollectionSeries and passes each of its treasureList entries to
 * setValueCollection. That method records the treasure id on the series and the treasure details
 * in one map shared by all series. The series list, the map, the thumbnail URLs and the list view
 * are then handed to the adapter together.
 */
package com.mellelia.lods.en.guild;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.listview.LDListViewGuildCollection;
import com.mellelia.lods.en.model.CollectionInfo;
import com.mellelia.lods.en.model.CollectionSeries;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDTabGuildCollection extends LDActivityTabChild {

	LDListViewGuildCollection adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lo_tab_guild_collection);
		adapter = new LDListViewGuildCollection(this);
		((ListView) findViewById(R.id.collection_list)).setAdapter(adapter);
		getList();
	}

	@Override
	protected void onDestroy() {
		adapter = null;
		super.onDestroy();
	}

	/**
	 *
	 * Requests this guild's collection info
	 */
	private void getList() {

		RequestManager.sendApiRequest("collection", "guildCollection", new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode json) {
				// Built fresh on each reply, so the adapter receives a full replacement set.
				final List<CollectionSeries> collectlist = new ArrayList<CollectionSeries>();

				final HashMap<String, CollectionInfo> collectionValues = new HashMap<String, CollectionInfo>();

				// The key is read as spelled; if it is missing, getElements yields nothing and the
				// adapter gets empty lists.
				final Iterator<JsonNode> iterator = json.path("treasureSeriresInfoList").getElements();
				// One incentive thumbnail URL per series, in the same order as collectlist.
				final List<String> imageUrl = new ArrayList<String>();
				while (iterator.hasNext()) {
					setValues(collectlist, collectionValues, iterator.next(), imageUrl);
				}
				adapter.setCollections(collectlist, collectionValues, (ListView) findViewById(R.id.collection_list), imageUrl);
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onError(VolleyError error, JsonNode json, String message) {
			}
		});
	}

	/**
	 *
	 * Set values to CollectionSeries  Class
	 */
	final void setValues(final List<CollectionSeries> _collectlist, final HashMap<String, CollectionInfo> _collectionValues, final JsonNode fileds, List<String> _imageUrl) {
		final CollectionSeries colSeries = new CollectionSeries();
		// A missing id reads as 0, so the series id becomes "0".
		colSeries.setSeriesId("" + fileds.path("id").getIntValue());
		colSeries.setSeriesName(fileds.path("name").getTextValue());
		final JsonNode guildFields = fileds.path("incentive");
		colSeries.setIncentiveImg(guildFields.path("thumbnail").getTextValue());
		_imageUrl.add(guildFields.path("thumbnail").getTextValue());
		colSeries.setIncentiveDetail(guildFields.path("detail").getTextValue());
		colSeries.setTraded(guildFields.path("traded").getTextValue());
		colSeries.setRequired(guildFields.path("require").getTextValue());
		colSeries.setIncentiveName(guildFields.path("name").getTextValue());

		// Get Collection
		final List<String> collectionId = new ArrayList<String>();

		// Each treasure entry adds its id to this series' list, even when that id is already
		// there.
		final Iterator<JsonNode> trasureNumIterator = fileds.path("treasureList").getElements();
		while (trasureNumIterator.hasNext()) {
			final JsonNode setCollection = trasureNumIterator.next();
			setValueCollection(collectionId, _collectionValues, setCollection);
		}
		colSeries.setCollectionId(collectionId);
		_collectlist.add(colSeries);
	}

	/**
	 *
	 * Set values to CollectionInfo Class
	 */
	private void setValueCollection(final List<String> _collectionId, final HashMap<String, CollectionInfo> _collectionValues, JsonNode fileds) {
		final CollectionInfo infoValue = new CollectionInfo();
		// The count is set before the duplicate check, but this object is kept only when the id is
		// new to this series.
		infoValue.setCount(String.valueOf(fileds.path("num").getIntValue()));

		final JsonNode detailFields = fileds.path("detail");
		final String id = String.valueOf(detailFields.path("id").getIntValue());
		// The check only sees ids already listed for the current series. Within a series the first
		// details win; the same id in a later series overwrites the map entry. Example: ids 5, 5
		// in one series store one entry and list 5 twice.
		if (!_collectionId.contains(id)) {
			infoValue.setCollectId(id);
			infoValue.setCollectName(detailFields.path("name").getTextValue());
			infoValue.setCollectInformation(detailFields.path("information").getTextValue());
			infoValue.setCollectThumbnail(detailFields.path("thumb_nail").getTextValue());
			infoValue.setCollectImage(detailFields.path("detail_image").getTextValue());
			// set HashMap for ListView
			_collectionValues.put(id, infoValue);
		}
		// Added whether or not details were stored, so the list keeps one slot per treasure entry.
		_collectionId.add(id);
	}

}
