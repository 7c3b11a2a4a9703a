/*
 * Builds guild battle log rows, each an event title followed by one inflated sub-row per battle,
 * from the HashMap<String,String> items held by this ArrayAdapter. Each sub-row's navigation view
 * carries its battle id as a tag, and one shared listener turns a tap into a
 * LDTabGuildBattleResult start with that id and the fromGuildLog flag.
 */
package com.mellelia.lods.en.listview;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.guild.LDTabGuildBattleResult;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.HashMap;

public class LDListViewGuildBattleLog extends ArrayAdapter {

	Activity activity;
	int seriesTextView;
	boolean fromGuildLog;

	private LayoutInflater inflater;


	public LDListViewGuildBattleLog(Activity activity, boolean fromGuildLog) {
		super(activity.getApplicationContext(), R.layout.guild_battle_log_item);
		this.activity = activity;
		this.fromGuildLog = fromGuildLog;
		this.inflater = activity.getLayoutInflater();
	}


	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// A recycled row still holds the previous item's battle sub-rows, so its container is
		// emptied before new ones are added.
		if (null == v) {
			v = (ViewGroup) inflater.inflate(R.layout.guild_battle_log_item, null);
		} else {
			((LinearLayout) v.findViewById(R.id.guild_battle_log_item)).removeAllViews();
		}

		TextView title = (TextView) v.findViewById(R.id.guild_battle_log_event_title);
		title.setText((CharSequence) ((HashMap<String, String>) getItem(position)).get("event_name"));

		// Items without "battle_count" show only the title. With "battle_count" of "2", the keys
		// battle_name0, battle_detail0, event_battle_id0 and the same three with suffix 1 are
		// read; each id must parse as an int or parseInt throws.
		if (((HashMap<String, String>) getItem(position)).containsKey("battle_count")) {

			int count = Integer.parseInt((String) ((HashMap<String, String>) getItem(position)).get("battle_count"));

			for (int i = 0; i < count; i++) {
				View row = inflater.inflate(R.layout.guild_battle_log_item_row, null);
				((TextView) row.findViewById(R.id.guild_battle_log_item_row_name)).setText((CharSequence) ((HashMap<String, String>) getItem(position)).get("battle_name" + i));

				((TextView) row.findViewById(R.id.guild_battle_log_item_row_detail)).setText((CharSequence) ((HashMap<String, String>) getItem(position)).get("battle_detail" + i));

				// The tag set next is what the shared listener reads, so a tap opens the battle
				// matching this sub-row.
				row.findViewById(R.id.guild_battle_log_item_row_page_trans).setOnClickListener(clickListener);
				row.findViewById(R.id.guild_battle_log_item_row_page_trans).setTag(Integer.parseInt((String) ((HashMap<String, String>) getItem(position)).get("event_battle_id" + i)));

				((LinearLayout) v.findViewById(R.id.guild_battle_log_item)).addView(row);
			}
		}
		((LinearLayout) v.findViewById(R.id.guild_battle_log_item)).invalidate();

		return v;
	}

	private OnControlledClickListener clickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			// Reads the battle id stored as the tag in getView and passes it on as
			// transfer_page_parameter.
			Integer page = (Integer) v.getTag();
			Intent intent = new Intent(activity.getApplicationContext(), LDTabGuildBattleResult.class);
			intent.putExtra("fromGuildLog", fromGuildLog);
			intent.putExtra("transfer_page_parameter", page);
			activity.startActivity(intent);
		}
	};
}
