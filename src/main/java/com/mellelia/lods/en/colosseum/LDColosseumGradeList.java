/*
 * Shows the colosseum grade list tab, with a header for the player's own grade and one row per
 * grade. onCreate builds the list and asks LDAPIColosseum for the grade list. On success,
 * updateList fills the adapter and picks currentGrade, then updateProfile fills or locks the
 * header. On failure, mRefreshFailed is set and an error dialog opens; the next click retries the
 * request, and the success that follows opens the popup for currentGrade. mIsClickable gates
 * clicks across both paths.
 */
package com.mellelia.lods.en.colosseum;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.model.Grade;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDColosseumGradeList extends LDActivityTabChild implements
		LDAPIColosseum.APIRequestListener {

	/**
	 * Request code for the grade popup; its return reopens the click gate in onActivityResult.
	 */
	private static final int REQUEST_CODE_SHOW_DETAIL = 1;

	/**
	 * Request code given to the error dialog, so closing it also reopens the click gate.
	 */
	private static final int REQUEST_CODE_SHOW_ERROR = 2;

	/**
	 * Kept so updateProfile can find the locked label after the response arrives.
	 */
	private ViewGroup mHeaderView;

	/**
	 * The Grade from grade_list whose number equals current_grade.grade_number. It stays null
	 * until a response contains that grade. The header button and setProfile's grade-up remainder
	 * both use it.
	 */
	Grade currentGrade;

	LDAPIColosseum mApiRequestManager;

	private LDColosseumGradeListAdapter mGradeListAdapter;

	/**
	 * Taken from current_grade.grade_number in the last response and shown in the header label.
	 */
	private int currentGradeNumber;

	/**
	 * Set when the grade list request fails. While set, a click retries the request instead of
	 * opening a popup. The next successful response clears it and opens the popup for
	 * currentGrade.
	 */
	boolean mRefreshFailed;

	/**
	 * Click gate. The first accepted click clears it, and it is restored in onActivityResult,
	 * after the grade popup or the error dialog returns, or at once when the click opens nothing.
	 */
	boolean mIsClickable = true;

	private LDButton mCurrentGradeButton;

	private TextView mCurrentGradeLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupListView runs before the request, so the adapter and header views exist by the time
		// the response is handled.
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_colosseum_grade_list);
		setupListView();
		mApiRequestManager = new LDAPIColosseum(this, this);
		mApiRequestManager.requestGradeList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes leave the gate unchanged.
		switch (requestCode) {
		case REQUEST_CODE_SHOW_DETAIL:
		case REQUEST_CODE_SHOW_ERROR:
			mIsClickable = true;
			break;
		}
	}

	/**
	 * Shared by the header button and every row's detail button. A row's button carries its Grade
	 * as a tag; any other view falls back to currentGrade. Tapping the row tagged with grade 5,
	 * for example, opens the popup for grade 5.
	 */
	private OnControlledClickListener mClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			if (mIsClickable) {
				mIsClickable = false;
				Grade grade = null;
				switch (v.getId()) {
				case R.id.detailBtn:
					grade = (Grade) v.getTag();
					break;
				default:
					grade = currentGrade;
					break;
				}
				// On a retry the gate stays closed until the popup or error dialog that follows
				// returns through onActivityResult.
				if (mRefreshFailed) {
					mApiRequestManager.requestGradeList();
				} else if (grade != null) {
					showGradePop(grade);
				} else {
					// Nothing was opened, so the gate is reopened here; otherwise clicks would
					// stay blocked.
					mIsClickable = true;
				}
			}
		}
	};

	/**
	 * The popup reads this Grade back with getSerializableExtra under the same key.
	 */
	final void showGradePop(Grade grade) {
		Intent intent = new Intent(this, LDColosseumGradePop.class);
		intent.putExtra(LDColosseumGradePop.KEY_EXTRA_GRADE, grade);
		startActivityForResult(intent, REQUEST_CODE_SHOW_DETAIL);
	}

	private void setupListView() {
		final ListView listView = (ListView) findViewById(R.id.Grade_ListView);

		// Header and footer are added as non-selectable items, before setAdapter, as older
		// platform versions require for header views.
		mHeaderView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.ld_colosseum_grade_list_header, listView, false);
		mCurrentGradeButton = (LDButton) mHeaderView
				.findViewById(R.id.currentGradeBtn);
		mCurrentGradeButton.setOnClickListener(mClickListener);
		mCurrentGradeLabel = (TextView) mHeaderView
				.findViewById(R.id.currentGradeLabel);
		// Until the response arrives, the label shows the const_secret string in place of a grade
		// number.
		String currentGradeText = getString(
				R.string.colo_grade_current_grade_label_fmt, getString(R.string.const_secret));
		mCurrentGradeLabel.setText(currentGradeText);

		listView.addHeaderView(mHeaderView, null, false);
		listView.addFooterView(
				getLayoutInflater().inflate(
						R.layout.ld_colosseum_grade_list_footer, listView,
						false), null, false);
		mGradeListAdapter = new LDColosseumGradeListAdapter(this);
		mGradeListAdapter.setClickListener(mClickListener);
		listView.setAdapter(mGradeListAdapter);
	}

	/**
	 * The avatar and title icons are set from LDUser in both cases. A false or missing
	 * is_colosseum_available shows the locked label and disables the header button.
	 */
	private void updateProfile(JsonNode root) {
		LDNetworkImageView userImage = (LDNetworkImageView) findViewById(R.id.commander_icon);
		LDNetworkImageView userTitle = (LDNetworkImageView) findViewById(R.id.title_icon);

		userImage.setImageUrl(LDUser.IMAGE_THUMBNAIL);
		userTitle.setImageUrl(LDUser.TITLE_THUMBNAIL);

		if (root.path("is_colosseum_available").asBoolean()) {
			setProfile(root.path("current_grade"));
		} else {
			mHeaderView.findViewById(R.id.colosseum_locked_label)
					.setVisibility(View.VISIBLE);
			lockColosseumGradeList();
		}
	}

	/**
	 * Depends on updateList having set currentGrade and currentGradeNumber. With a grade-up
	 * requirement of 10000 and glory of 7500, it shows the remaining 2500 through
	 * formatNumThousands. At glory of 10000 or more, it shows const_secret.
	 */
	private void setProfile(JsonNode currentGradeNode) {

		TextView gradeText = (TextView) findViewById(R.id.CurrentGrade_Text);
		TextView gradeUpText = (TextView) findViewById(R.id.GradeUp_Text);
		TextView rankingText = (TextView) findViewById(R.id.Ranking_Text);

		mCurrentGradeLabel.setText(getString(
				R.string.colo_grade_current_grade_label_fmt, currentGradeNumber));

		int glory = currentGradeNode.path("glory").asInt();
		gradeText.setText(LDUtilities.formatNumThousands(glory));
		setGradeStatusText(GradeStatus.valueOfNode(currentGradeNode.path(
				"grade_status").asInt()));
		int nextGrade = currentGrade.getGradeUpRequirement() - glory;
		if (nextGrade > 0) {
			gradeUpText.setText(LDUtilities.formatNumThousands(nextGrade));
		} else {
			gradeUpText.setText(getString(R.string.const_secret));
		}
		rankingText.setText(getString(R.string.colo_grade_ranking, LDUtilities
				.formatNumThousands(currentGradeNode.path("grade_rank")
						.asText()), LDUtilities.formatNumThousands(currentGradeNode
				.path("grade_player_count").asText())));
	}

	/**
	 * Only the header is affected; the rows stay clickable.
	 */
	private void lockColosseumGradeList() {
		mCurrentGradeButton.setEnabled(false);
		LDUtilities.setTextColorEnabled(mCurrentGradeLabel, false);
	}

	private void setGradeStatusText(GradeStatus status) {
		int textId = 0;
		int iconId = 0;
		int iconId2 = 0;

		// UP and DOWN use one drawable on both sides; STAY puts a selector on the right.
		switch (status) {
		case UP:
			textId = R.string.col_state_grade_up;
			iconId = R.drawable.col_state_icon_up;
			iconId2 = R.drawable.col_state_icon_up;
			break;
		case STAY:
			textId = R.string.col_state_grade_stay;
			iconId = R.drawable.col_state_icon_stay;
			iconId2 = R.drawable.col_state_selector_stay;
			break;
		case DOWN:
			textId = R.string.col_state_grade_down;
			iconId = R.drawable.col_state_icon_down;
			iconId2 = R.drawable.col_state_icon_down;
			break;
		}

		Drawable leftIcon = getResources().getDrawable(iconId);
		Drawable rightIcon = getResources().getDrawable(iconId2);

		TextView gradeStateText = (TextView) findViewById(R.id.gradeStateText);
		gradeStateText.setText(textId);
		gradeStateText.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null,
				rightIcon, null);
	}

	private void updatePage(JsonNode root) {
		// The list goes first because updateProfile reads the currentGrade it sets.
		updateList(root);
		updateProfile(root);
	}

	/**
	 * Missing nodes read as grade number 0 and an empty grade list. Grades are appended to the
	 * adapter's list, and the matching one becomes currentGrade.
	 */
	private void updateList(JsonNode root) {
		currentGradeNumber = root.path("current_grade").path("grade_number")
				.asInt();
		Iterator<JsonNode> gradeListIterator = root.path("grade_list")
				.getElements();
		while (gradeListIterator.hasNext()) {
			Grade grade = new Grade(gradeListIterator.next());
			mGradeListAdapter.addGrade(grade);
			if (currentGradeNumber == grade.getNumber()) {
				currentGrade = grade;
			}
		}
		// Reorders by Grade's reversed natural order and redraws the list.
		mGradeListAdapter.sortDescending();
	}

	@Override
	public void onAPIRequestSuccess(LDAPIColosseum.APIRequestType requestType, JsonNode root) {
		// Other request types are ignored.
		switch (requestType) {
		case API_GRADE_LIST:
			updatePage(root);
			if (mRefreshFailed) {
				mRefreshFailed = false;
				showGradePop(currentGrade);
			}
			break;
		}
	}

	@Override
	public void onAPIRequestError(LDAPIColosseum.APIRequestType requestType, JsonNode root,
			String errorCode) {
		switch (requestType) {
		case API_GRADE_LIST:
			mRefreshFailed = true;
			break;
		}
		// The dialog opens for every request type; its result code makes closing it reopen the
		// click gate.
		mApiRequestManager.showDefaultErrorDialogForResult(errorCode, root,
				REQUEST_CODE_SHOW_ERROR);
	}
}
