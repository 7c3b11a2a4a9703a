/*
 * Selection popup over a GachaStatus passed in the intent. Its results are listed through
 * LDSelectGachaListAdapter. Tapping a row, the retry button or the more-info button each starts a
 * child activity for a result. onActivityResult turns a confirmed choice into RESULT_ACCEPT with
 * the reward position, or into RESULT_RETRY, and then finishes. The back key is ignored, so accept
 * and retry are the only ways out. selectedRewardPosition carries the tapped row across the
 * confirmation round trip.
 */
package com.mellelia.lods.en.gacha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.model.gacha.GachaResult;
import com.mellelia.lods.en.model.gacha.GachaStatus;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.List;

/**
 * Lets the player pick one of the gacha rewards or retry the gacha.
 */
public class LDPopSelectGachaList extends LDActivity implements
		OnItemClickListener {

	/**
	 * onCreate reads this extra and dereferences it without a check, so the caller must supply a
	 * GachaStatus.
	 */
	public static final String INTENT_GACHA_STATUS = "gacha_status";

	/**
	 * The key under which returnAccept puts the chosen row index in the result intent.
	 */
	public static final String RESULT_INTENT_REWARD_POSITION = "reward_position";
	
	/**
	 * Request codes for this activity's children; they are matched only in onActivityResult, so
	 * they may share values with the result codes below.
	 */
	public static final int REQUEST_CONFIRM_ACCEPT = 2;
	public static final int REQUEST_CONFIRM_RETRY = 1;
	public static final int REQUEST_MORE_INFO = 3;
	
	/**
	 * Result codes for the caller. Their values, 1 and 2, differ from Activity.RESULT_OK (-1) and
	 * RESULT_CANCELED (0).
	 */
	public static final int RESULT_RETRY = 1;
	public static final int RESULT_ACCEPT = 2;
	
	private GachaStatus gachaStatus;
	/**
	 * Set in onItemClick and read only when the accept confirmation returns, because the
	 * confirmation result carries no position.
	 */
	private int selectedRewardPosition;

	private OnClickListener clickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			switch (v.getId()) {
			case R.id.btnMoreInformation:
				showMoreInfo();
				break;
				
			case R.id.btnApplicantExpired:
				showConfirmPop(getString(R.string.heads_up_retry_gacha), REQUEST_CONFIRM_RETRY, R.string.retry);
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		selectedRewardPosition = position;
		// The confirmation names the reward, and its result arrives as REQUEST_CONFIRM_ACCEPT.
		showConfirmPop(
				getString(R.string.do_you_want_to_get_selected_reward,
						getRewardName(position)), REQUEST_CONFIRM_ACCEPT, R.string.accept);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// A cancelled confirmation matches no branch, and the popup stays open.
		switch (requestCode) {
		case REQUEST_CONFIRM_RETRY:
			if (resultCode == Activity.RESULT_OK)
				returnRetry();
			break;
			
		case REQUEST_CONFIRM_ACCEPT:
			if (resultCode == Activity.RESULT_OK)
				returnAccept(selectedRewardPosition);
			break;
			
		case REQUEST_MORE_INFO:
			// The more-info screen reports its own result codes. A missing "warriorPosition" extra
			// is passed on as Integer.MIN_VALUE rather than as a valid row.
			if (resultCode == LDSelectRetryActivity.RESULT_ACCEPT) {
				returnAccept(intent.getIntExtra("warriorPosition", Integer.MIN_VALUE));
			} else if (resultCode == LDSelectRetryActivity.RESULT_RETRY) {
				returnRetry();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The empty body swallows the back key, so the popup can only close through accept or
		// retry.
		;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_gacha_v2_select_gacha_item);

		gachaStatus = (GachaStatus) getIntent().getSerializableExtra(
				INTENT_GACHA_STATUS);

		List<GachaResult> gachaResultList = gachaStatus.getGachaResult();

		LDSelectGachaListAdapter gachaListAdapter = new LDSelectGachaListAdapter(
				this, gachaResultList);

		ListView listView = (ListView) findViewById(R.id.lstGacha);
		listView.setAdapter(gachaListAdapter);
		listView.setOnItemClickListener(this);

		if (gachaStatus.getPlayType() == 2)
			findViewById(2131232904).setVisibility(View.GONE);
		
		// Retry is disabled at a count of zero or below, while the count itself is still shown in
		// txvRests.
		if (gachaStatus.getRetryUseCount() <= 0)
			findViewById(R.id.btnApplicantExpired).setEnabled(false);
		
		TextView txvRests = (TextView) findViewById(R.id.txvRests);
		txvRests.setText(String.valueOf(gachaStatus.getRetryUseCount()));

		findViewById(R.id.btnMoreInformation).setOnClickListener(clickListener);
		findViewById(R.id.btnApplicantExpired).setOnClickListener(clickListener);
	}
	
	
	private String getRewardName(int position) {
		// The position comes from a list row and indexes the same list the adapter shows.
		GachaResult gachaResult = (GachaResult) gachaStatus.getGachaResult().get(position);

		// Type 3 names an item; every other type names the unit, the same split the adapter uses.
		return gachaResult.getType() == 3 ? gachaResult
				.getItem().getName() : 			
					gachaResult.getNewUnit().getName();
	}
	
	/**
	 * Opens LDPopConfirmation with cancel and action buttons. Retry requests also get a distinct
	 * button background and text color. The answer returns to onActivityResult under requestCode.
	 */
	final void showConfirmPop(String message, int requestCode, int btnMessageId){
		Intent i = new Intent(this, LDPopConfirmation.class);
		i.putExtra("isCancelBlack", true);
		i.putExtra("title", getString(R.string.take));
		i.putExtra("msg", message);
		i.putExtra("btnNm2", getString(btnMessageId));
		i.putExtra("btnNm1", getString(R.string.cancel));
		if (requestCode == REQUEST_CONFIRM_RETRY) {
			i.putExtra("btnNm2Resource", R.drawable.btn_quest_result_gacha_retry);
			i.putExtra("btnNm2TextColor", R.color.light_brown);
		}
		startActivityForResult(i, requestCode);
	}
	
	/**
	 * Returns the row index to the caller with RESULT_ACCEPT and closes the popup.
	 */
	private void returnAccept(int position) {
		
		Intent intent = new Intent();
		intent.putExtra(RESULT_INTENT_REWARD_POSITION, position);
		
		setResult(RESULT_ACCEPT, intent);
		finish();
	}
	
	private void returnRetry() {
		setResult(RESULT_RETRY);
		finish();
	}
	
	/**
	 * Hands the whole GachaStatus to LDSelectRetryActivity, whose accept or retry outcome is
	 * mapped back in onActivityResult.
	 */
	final void showMoreInfo() {
		Intent i = new Intent(this, LDSelectRetryActivity.class);
		i.putExtra("gachaStatus", gachaStatus);
		i.putExtra("parentTabIndex", 2);
		startActivityForResult(i, REQUEST_MORE_INFO);
	}
}
