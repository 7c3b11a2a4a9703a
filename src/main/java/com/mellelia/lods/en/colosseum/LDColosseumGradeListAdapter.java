/*
 * Backs the grade ListView with Grade objects kept in insertion order until a sort reorders them
 * and redraws the list. Each row shows a grade-number drawable and the title-reward icon. Its
 * detail button carries that row's Grade as a tag for the shared click listener.
 */
package com.mellelia.lods.en.colosseum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.model.Grade;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LDColosseumGradeListAdapter extends BaseAdapter {

	/**
	 * Raw list of Grade; the sort methods rely on Grade's natural ordering.
	 */
	private List mGradeList;

	private LDActivity mActivity;

	private LayoutInflater mInflater;

	private OnControlledClickListener mClickListener;

	public LDColosseumGradeListAdapter(LDActivity activity) {
		super();
		mActivity = activity;
		mInflater = mActivity.getLayoutInflater();
		mGradeList = new ArrayList();
	}

	/**
	 * Neither clearGradeList nor addGrade notifies the view, so the list only redraws after a sort
	 * call.
	 */
	public void clearGradeList() {
		mGradeList.clear();
	}

	public void addGrade(Grade grade) {
		mGradeList.add(grade);
	}

	public void setClickListener(OnControlledClickListener clickListener) {
		mClickListener = clickListener;
	}

	public void sortAscending() {
		Collections.sort(mGradeList);
		notifyDataSetChanged();
	}

	public void sortDescending() {
		Collections.sort(mGradeList, Collections.reverseOrder());
		notifyDataSetChanged();
	}

	public int getCount() {
		return mGradeList.size();
	}

	public Object getItem(int possition) {
		return mGradeList.get(possition);
	}

	public long getItemId(int possition) {
		// Ids are not used; every row reports 0.
		return 0;
	}

	public View getView(int possition, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Rows are reused through the ViewHolder kept in the view's tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ld_colosseum_grade_list_cell,
					null);

			holder = new ViewHolder();
			holder.gradeNumber = (ImageView) convertView
					.findViewById(R.id.GradeNumber_ImageView);
			holder.title = (LDNetworkImageView) convertView
					.findViewById(R.id.titleIcon);
			holder.detail = (Button) convertView.findViewById(R.id.detailBtn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Grade grade = (Grade) getItem(possition);
		// The drawable is found by name: grade 3 looks up colo_grade_3. getIdentifier returns 0
		// when no such drawable exists.
		int resId = mActivity.getResources().getIdentifier(
				"colo_grade_" + grade.getNumber(), "drawable",
				mActivity.getPackageName());

		holder.gradeNumber.setImageResource(resId);

		// A grade with no title reward passes a null URL.
		String titleIconUrl = null;
		Title title = grade.getTitleReward();
		if (title != null) {
			titleIconUrl = title.getTitleThumbnail();
		}
		holder.title.setImageUrl(titleIconUrl);
		// The tag and listener are rebound on every call, so a recycled row's button points at the
		// grade it now shows.
		holder.detail.setTag(grade);
		holder.detail.setOnClickListener(mClickListener);
		return convertView;
	}

	static class ViewHolder {
		ImageView gradeNumber;
		LDNetworkImageView title;
		Button detail;
	}
}
