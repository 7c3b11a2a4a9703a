/*
 * Fills one list row for each incentive of an exchange, recycling rows through a ViewHolder kept
 * in each row's tag. setList swaps in the data and refreshes the list at once. Until setList is
 * called, the adapter shows no rows.
 */
package com.mellelia.lods.en.medalExchange;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.ExchangeIncentive;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an exchange's incentives: thumbnail, name, count and description. The list must hold
 * ExchangeIncentive objects only.
 */
public class LDExchangeIncentiveAdapter extends BaseAdapter {
	private Activity mActivity;
	private List list = new ArrayList();

	public LDExchangeIncentiveAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder from its tag.
		if (view == null) {
			view = LayoutInflater.from(this.mActivity).inflate(
					R.layout.row_exchange_incentive_list, null);
			holder = new ViewHolder();
			holder.image = (LDNetworkImageView) view.findViewById(R.id.exchange_incentive_list_image);
			holder.name = (TextView) view.findViewById(R.id.exchange_incentive_list_name);
			holder.count = (TextView) view.findViewById(R.id.exchange_incentive_list_count);
			holder.description = (TextView) view.findViewById(R.id.exchange_incentive_list_description);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The cast is unchecked, so any element of another type throws ClassCastException when its
		// row is drawn.
		ExchangeIncentive incentive = (ExchangeIncentive) this.list.get(position);
		holder.image.setImageUrl(incentive.getImage());
		holder.name.setText(incentive.getName());
		// The count is formatted with thousands grouping and then given an x prefix, so a count of
		// 3 reads x3.
		holder.count.setText("x" + LDUtilities.formatNumThousands(incentive.getCount()));
		holder.description.setText(incentive.getDescription());
		return view;
	}

	/**
	 * Keeps the caller's list itself.
	 */
	public void setList(List list) {
		this.list = list;
		// Because setList refreshes here, callers need not call notifyDataSetChanged after it;
		// later changes made directly to the same list still need a refresh.
		notifyDataSetChanged();
	}

	static class ViewHolder {
		LDNetworkImageView image;
		TextView name;
		TextView count;
		TextView description;
	}
}
