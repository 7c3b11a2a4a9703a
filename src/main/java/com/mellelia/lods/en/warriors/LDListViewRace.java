/*
 * Adapter for a checklist of races in which entry 0 acts as "all". Taps flip entries directly in
 * the boolean array the caller passed in, so the caller reads the choices from that same array.
 * Entry 0 stays in step with whether every other entry is ticked.
 */
package com.mellelia.lods.en.warriors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.Arrays;

public class LDListViewRace extends BaseAdapter {

	private Context context;
	/**
	 * The caller's array, which this adapter writes to. Index 0 is the "all" entry, and raceList
	 * needs at least as many names as this array has entries.
	 */
	boolean[] selectedRaceList;
	private String[] raceList;
	
	private OnControlledClickListener onControlledClickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View view) {
			int index = (Integer) view.getTag(R.id.race_parent_types);
			
			if (index == 0) {
				// Every entry, including 0, becomes the opposite of entry 0's old value.
				Arrays.fill(selectedRaceList, !selectedRaceList[index]);
			} else {
				selectedRaceList[index] = !selectedRaceList[index];
				// Example: three races all ticked; unticking one makes isAllSelected false, so
				// entry 0 is cleared.
				selectedRaceList[0] = isAllSelected();
			}
			
			notifyDataSetChanged();
		}
	};
	
	public LDListViewRace(Context context, boolean[] checkboxValues, String[] raceList) {
		this.selectedRaceList = checkboxValues;
		this.context = context;
		this.raceList = raceList;
	}
	
	@Override
	public int getCount() {
		return selectedRaceList.length;
	}
	
	@Override
	public Object getItem(int position) {
		return selectedRaceList[position];
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {	
		
		ViewHolder holder;
		LayoutInflater inflater;
		
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ld_item_lv_popup_select_warrior_race, null);
			holder.raceItem = (LDTextView) convertView.findViewById(R.id.race_item);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.icon_checkbox);
			
			convertView.setOnClickListener(onControlledClickListener);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is retagged on every bind because recycled rows change position.
		convertView.setTag(R.id.race_parent_types, position);
		holder.raceItem.setText(raceList[position]);

		if (selectedRaceList[position]) {
			holder.checkbox.setImageResource(R.drawable.icon_check);
		} else {
			holder.checkbox.setImageBitmap(null);
		}
		
		return convertView;
	}
	
	/**
	 * Starts at index 1 to skip the "all" entry. If the array has only entry 0, it returns true.
	 */
	final boolean isAllSelected() {
		boolean allSelected = true;
		
		for (int i = 1; i < selectedRaceList.length; i++) {
			if (selectedRaceList[i] == false) {
				allSelected = false;
				break;
			}
		}
		
		return allSelected;
	}
	
	/**
	 * True when at least one real race at index 1 or above is ticked. Entry 0 is ignored.
	 */
	public boolean hasChecked() {
		boolean hasChecked = false;
		for (int i = 1; i < selectedRaceList.length; i++) {
			if (selectedRaceList[i] == true) {
				hasChecked = true;
				break;
			}
		}
		return hasChecked;
	}

	private static class ViewHolder {
		LDTextView raceItem;
		ImageView checkbox;
	}
}
