/*
 * Builds one text row per exchange history entry, showing its time and a sentence made from string
 * resources. Entries of type "NEW" describe success or failure and can add protection and rate-up
 * notes. Any other type describes a bulk exchange. getItemDetails joins item names and counts, and
 * appendElements adds the comma or "and" joiners between them.
 */
package com.mellelia.lods.en.medalExchange;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.ExchangeRequirement;
import com.mellelia.lods.en.model.HistoryIncentive;
import com.mellelia.lods.en.model.HistoryLog;
import com.mellelia.lods.en.model.Rewards;

import java.util.ArrayList;
import java.util.List;

public class LDMedalExchangeHistoryAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Starts empty. setList replaces it with the caller's list object rather than copying it.
	 */
	private List historyList = new ArrayList();

	@Override
	public int getCount() {
		return this.historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public LDMedalExchangeHistoryAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LDMedalExchangeHistoryAdapterViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(this.mActivity).inflate(
					R.layout.row_balloon_history, null);
			holder = new LDMedalExchangeHistoryAdapterViewHolder();
			holder.historyDetail = (TextView) view
					.findViewById(R.id.balloon_history_text_detail);
			holder.historyTime = (TextView) view
					.findViewById(R.id.balloon_history_text_time);
			view.setTag(holder);
		} else {
			holder = (LDMedalExchangeHistoryAdapterViewHolder) view.getTag();
		}
		holder.historyTime
				.setText(((HistoryLog) this.historyList.get(position)).getCreated());
		holder.historyDetail.setText(createLog(
				((HistoryLog) this.historyList.get(position)), position));

		return view;
	}
	
	/**
	 * The position argument is not read here.
	 */
	private String createLog(HistoryLog history, int position ){
		HistoryIncentive incentive = history.getIncentives();
		ArrayList rewards = incentive.getIncentiveItems();
		ArrayList requirements = history.getRequirementItems();
				
		StringBuilder builders = new StringBuilder();
		if(history.getType().equals("NEW")){			
			// Success lists the requirements given up, followed by the rewards received. Failure
			// lists only what was given up.
			if(history.isSuccess()){
				String giveUpTarget = getItemDetails(true, rewards, requirements);
				String successResult = getItemDetails(false, rewards, requirements);
				String logSuccessSentence = this.mActivity.getString(R.string.medalexchange_history_text_success, giveUpTarget, successResult);
				builders.append(logSuccessSentence);
			}else{
				String giveUpTarget = getItemDetails(true, rewards, requirements);
				String logFailSentence = this.mActivity.getString(R.string.medalexchange_history_text_fail, giveUpTarget);
				builders.append(logFailSentence);			
				if(history.isProtected()){
					// getCanProtectIndex picks which requirement the protection note names. It
					// must be a valid index into the requirements list, or get throws.
					String targetName = ((ExchangeRequirement) requirements.get(history.getCanProtectIndex())).getName(); 
					String targetNum = String.valueOf(((ExchangeRequirement) requirements.get(history.getCanProtectIndex())).getRequiredNum());
					String minLimit = this.mActivity.getString(R.string.medalexchange_history_text_min_limit, targetName, targetNum);
					String limitLog = this.mActivity.getString(R.string.medalexchange_history_text_effect, history.getProtectName(), minLimit );
					builders.append("\n\n");
					builders.append(limitLog);
				}
			}	
			// The rate-up note is added whenever the name is non-empty, for both successful and
			// failed entries.
			if(!history.getRateUpName().isEmpty()){
				String rateUpTarget = history.getRateUpName();
				String rateUpLog = this.mActivity.getString(R.string.medalexchange_history_text_rateup, rateUpTarget);
				builders.append("\n\n");
				builders.append(rateUpLog);
			}		
			
		}else {
			String targetName = ((ExchangeRequirement) requirements.get(0)).getName();
			// The total given up is the first requirement's count times the exchange count. For
			// example, required 3 with exchange count "4" gives "12". A non-numeric count makes
			// parseInt throw NumberFormatException.
			String targetNum = String.valueOf(((ExchangeRequirement) requirements.get(0)).getRequiredNum() * Integer.parseInt(history.getExchangeNum()));
			String resultName = incentive.getName();
			String resultNum = history.getExchangeNum();
			String logSentence = this.mActivity.getString(R.string.medalexchange_history_text_texts, targetName, targetNum, 
					resultName, resultNum);
			builders.append(logSentence);
		}
		return builders.toString();
	}

	public void setList(List list) {
		this.historyList = list;
	}


	/**
	 * isGiveUp chooses between the requirements (name and required number) and the rewards (name
	 * and count). Each entry is formatted with the min-limit resource and then joined through
	 * appendElements. An empty list gives "".
	 */
	public String getItemDetails(boolean isGiveUp, ArrayList rewards,
			ArrayList requirements) {
		int count;
		String details = "";

		if (isGiveUp) {
			count = requirements.size();
		} else {
			count = rewards.size();
		}
		for (int i = 0; i < count; i++) {
			
			String name;
			String num;
			
			if (isGiveUp) {
				name = ((ExchangeRequirement) requirements.get(i)).getName();
				num = String.valueOf(((ExchangeRequirement) requirements.get(i)).getRequiredNum());
			}else{
				name = ((Rewards) rewards.get(i)).getName();
				num = ((Rewards) rewards.get(i)).getCount();
			}
			String log = this.mActivity.getString(R.string.medalexchange_history_text_min_limit,
					name, num);
			log = appendElements(log, count, i);
			details += log;
		}

		return details;
	}

	/**
	 * Index 0 gets no prefix and the last index gets the "and" resource. Other indexes get the
	 * comma resource. With three items this gives "A", comma+"B", and+"C". With one item, index 0
	 * wins, so no joiner is added.
	 */
	private String appendElements(String oneItem, int maxCount, int nowCount) {
		String RKAquestionText;
		if (nowCount == 0) {

		} else if (nowCount == (maxCount - 1)) {
			RKAquestionText = this.mActivity
					.getString(R.string.leveluppage_message_and);
			oneItem = RKAquestionText + oneItem;
		} else if (nowCount > 0) {
			RKAquestionText = this.mActivity
					.getString(R.string.leveluppage_message_comma);
			oneItem = RKAquestionText + oneItem;
		}
		return oneItem;
	}

}
