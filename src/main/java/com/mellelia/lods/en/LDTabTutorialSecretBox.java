/*
 * Shows the tutorial secret box. Its unlock button fetches units from tutorial/unitGet and opens
 * LDTabTutorialVideoSecretBox with their details as numbered extras. The activity stays open
 * behind that screen and closes itself when a local broadcast with the
 * TUTORIAL_SECRETBOX_INTENT_FILTER action arrives. The receiver is registered in onCreate and
 * unregistered either when that broadcast arrives or in onDestroy.
 */
package com.mellelia.lods.en;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDTabTutorialSecretBox extends LDActivityTabTutorial
{
	/**
	 * Action that another screen must send through LocalBroadcastManager to close this one.
	 */
	public static final String TUTORIAL_SECRETBOX_INTENT_FILTER = "com.mellelia.lods.en.LDTabTutorialSecretBox.FINISH"; 
	BroadcastReceiver mFinishReceiver;

	/**
	 * Parallel arrays with one slot per unit, in reply order. Each has three slots, so the reply
	 * may carry at most three units.
	 */
	int[] unitIdArray = new int[3];
	int[] rankArray = new int[3];
	int[] levelArray = new int[3];
	int[] attackArray = new int[3];
	int[] defenseArray = new int[3];
	String[] nameArray = new String[3];
	String[] unitSeriesNameArray = new String[3];
	String[] unitImageCardRegularArray = new String[3];
	String[] unitCardThumbnailSquare = new String[3];

	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ld_tab_quest_secret_box_top_page);

		findViewById(R.id.quest__secret_box__imageButton_unlockButton).setOnClickListener(
				new OnControlledClickListener()
				{
					@Override public void onControlledClick(final View view)
					{
						getUnit();
					}
				});

		IntentFilter intentFilter;
		intentFilter = new IntentFilter();
		intentFilter.addAction(TUTORIAL_SECRETBOX_INTENT_FILTER);

		mFinishReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// The receiver unregisters itself first, then the views are cleaned up and the
				// activity finishes.
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mFinishReceiver);

				View view;
				view = getWindow().getDecorView().getRootView();
				cleanupView(view);

				finish();
			}
		};
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mFinishReceiver, intentFilter);
	}

	public void getUnit()
	{
		RequestManager.sendApiRequest("tutorial", "unitGet", new ApiResponseHandler(this)
		{
			@Override public void onSuccess(final JsonNode node)
			{
				Iterator<JsonNode> it;
				// Each hitUnit element fills slot cnt of every array and adds extras keyed with
				// cnt+1, so the second unit gives unitId2, name2, rank2 and so on.
				it = node.get("hitUnit").getElements();
				int cnt = 0;

				Intent intent;
				intent = new Intent(getApplicationContext(), LDTabTutorialVideoSecretBox.class);
				while (it.hasNext())
				{
					JsonNode unitNode;
					unitNode = it.next();
					unitIdArray[cnt] = unitNode.path("UnitId").getIntValue();
					levelArray[cnt] = unitNode.path("Level").getIntValue();
					attackArray[cnt] = unitNode.path("Attack").getIntValue();
					defenseArray[cnt] = unitNode.path("Defence").getIntValue();
					rankArray[cnt] = unitNode.path("rank").getIntValue();
					nameArray[cnt] = unitNode.path("name").getTextValue();
					unitSeriesNameArray[cnt] = unitNode.path("unit_series_name").getTextValue();
					intent.putExtra("unitId"+(cnt+1), unitIdArray[cnt]);
					intent.putExtra("name"+(cnt+1), nameArray[cnt]);
					intent.putExtra("unitSeriesName"+(cnt+1), unitSeriesNameArray[cnt]);
					// Rank, level, attack and defense are sent as strings while unitId stays an
					// int, so the receiving screen must read each with the matching getter.
					intent.putExtra("rank"+(cnt+1), String.valueOf(rankArray[cnt]));
					intent.putExtra("level"+(cnt+1), String.valueOf(levelArray[cnt]));
					intent.putExtra("attack"+(cnt+1), String.valueOf(attackArray[cnt]));
					intent.putExtra("defense"+(cnt+1), String.valueOf(defenseArray[cnt]));
					cnt++;
				}

				startActivity(intent);
			}

			@Override public void onError(final VolleyError error, final JsonNode resultObject, final String resultCode)
			{
			}

		});
	}

	@Override
	protected void onDestroy()
	{
		// Covers a destroy that happens before onCreate has created the receiver.
		if (mFinishReceiver != null)
		{
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mFinishReceiver);
		}

		super.onDestroy();
	}
}
