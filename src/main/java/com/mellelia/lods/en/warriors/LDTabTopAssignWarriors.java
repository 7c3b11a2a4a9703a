package com.mellelia.lods.en.warriors;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lab.valbevan.custom.views.KCSSelectorButton;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * The tab that lets the user assign unassigned warriors to attack or defense.
 */
public class LDTabTopAssignWarriors extends LDActivityTabChild
{
	/**
	 * Request codes tell onActivityResult which popup returned: the assignment confirmation or the
	 * API error popup.
	 */
	private static final int REQUEST_CONFIRMATION = 0;
	private static final int REQUEST_API_ERROR = 1;

	LDTextViewBold mSelectWarriorCountAttack;
	LDTextViewBold mSelectWarriorCountDefense;
	LDTextViewBold mUnassignedWarriorsAvailable;
	LDTextViewBold mAttackWarriorCount;
	LDTextViewBold mDefenseWarriorCount;

	KCSSelectorButton mAddWarriorCountDefense;
	KCSSelectorButton mAddWarriorCountAttack;

	/**
	 * The assignment type value for Defense warriors.
	 */
	static int ASSIGN_WARRIOR_DEFENCE = 2;

	/**
	 * The assignment type value for Attack warriors.
	 */
	static int ASSIGN_WARRIOR_ATTACK = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContent(R.layout.assign_warriors);

		// The "no warrior" overlay starts hidden and is shown only after an assignResult response
		// leaves zero assignable warriors.
		findViewById(R.id.layout_no_warrior).setVisibility(View.GONE);

		mSelectWarriorCountAttack = (LDTextViewBold) findViewById(R.id.select_warrior_count_attack);
		mSelectWarriorCountDefense = (LDTextViewBold) findViewById(R.id.select_warrior_count_defense);
		mUnassignedWarriorsAvailable = (LDTextViewBold) findViewById(R.id.unassigned_warriors_available);

		mAttackWarriorCount = (LDTextViewBold) findViewById(R.id.attack_warrior_count);
		mDefenseWarriorCount = (LDTextViewBold) findViewById(R.id.defense_warrior_count);

		mAddWarriorCountAttack = (KCSSelectorButton) findViewById(R.id.begin_add_warrior_count_attack);
		mAddWarriorCountDefense = (KCSSelectorButton) findViewById(R.id.begin_add_warrior_count_defense);

		// Fills the three counters. selectAddedCount later parses the assignable text with
		// Integer.parseInt, so the text must be a plain integer.
		RequestManager.sendApiRequest("unit", "assign", new ApiResponseHandler(this, true)
		{
			@Override
			public void onSuccess(JsonNode node)
			{
				mUnassignedWarriorsAvailable.setText(node.path("assignable").asText());
				mDefenseWarriorCount.setText(node.path("defence_total_count").asText());
				mAttackWarriorCount.setText(node.path("attack_total_count").asText());
			}

			@Override
			public void onError(VolleyError error, JsonNode node, String message)
			{
				// The error popup is opened under REQUEST_API_ERROR, so closing it leaves this tab
				// through onActivityResult.
				showErrorDialogForResult(LDTabTopAssignWarriors.this, node, message, null, REQUEST_API_ERROR);
			}
		});

		mSelectWarriorCountAttack.setOnClickListener(new OnControlledClickListener()
		{
			@Override
			public void onControlledClick(View v)
			{
				selectAddedCount(mSelectWarriorCountAttack);
			}
		});

		mSelectWarriorCountDefense.setOnClickListener(new OnControlledClickListener()
		{
			@Override
			public void onControlledClick(View v)
			{
				selectAddedCount(mSelectWarriorCountDefense);
			}
		});

		mAddWarriorCountAttack.setOnClickListener(new OnControlledClickListener()
		{
			@Override
			public void onControlledClick(View v)
			{
				showConfirmation(ASSIGN_WARRIOR_ATTACK);
			}
		});

		mAddWarriorCountDefense.setOnClickListener(new OnControlledClickListener()
		{
			@Override
			public void onControlledClick(View v)
			{
				showConfirmation(ASSIGN_WARRIOR_DEFENCE);
			}
		});

	}

	/**
	 * Handles results from the confirmation and error popups.
	 *
	 * <ul>
	 * <li>On a confirmation result, if {@code resultCode} is {@code RESULT_OK}, a request is sent to assign the units and the result handled by an {@code ApiResponseHandler}. Otherwise no action is taken.
	 * <li>On an error result, the user is taken back.
	 * </ul>
	 *
	 * @param requestCode   the request code of the child activity.
	 * @param resultCode    the result code returned by the child activity
	 * @param data          an {@code Intent} containing information about the child activity's result.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		// Any result from the error popup, OK or cancelled, leaves the tab.
		case REQUEST_API_ERROR:
			back();
			break;

		case REQUEST_CONFIRMATION:
			if (resultCode == RESULT_OK)
			{
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// Both values come back as strings from the confirmation result. showConfirmation
				// stores them as text, for example "3" and "1".
				params.add(new BasicNameValuePair("assign_count", data.getStringExtra("assign_count")));
				params.add(new BasicNameValuePair("assign_type", data.getStringExtra("assign_type")));

				RequestManager.sendApiRequest("unit", "assignResult", params, new ApiResponseHandler(this)
				{
					@Override public void onSuccess(JsonNode json)
					{
						Intent ackDailog = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
						LDSoundManager.playSoundEffects(SOUND.COMMON_02);
						ackDailog.putExtra("msg", getApplicationContext().getString(R.string.warrior_assigned_message));
						ackDailog.putExtra("title", getApplicationContext().getString(R.string.label_result));
						startActivityTranslucent(ackDailog);

						String assignable = json.path("assignable").asText();
						mUnassignedWarriorsAvailable.setText(String.valueOf(assignable));

						// Integer.parseInt throws if "assignable" is not integer text. At zero,
						// both pickers and both buttons stop taking clicks, and both selections
						// show "0".
						if ((Integer.parseInt(assignable)) == 0)
						{
							findViewById(R.id.layout_no_warrior).setVisibility(View.VISIBLE);
							mSelectWarriorCountAttack.setClickable(false);
							mSelectWarriorCountDefense.setClickable(false);
							mAddWarriorCountDefense.setClickable(false);
							mAddWarriorCountAttack.setClickable(false);

							mSelectWarriorCountAttack.setText(assignable);
							mSelectWarriorCountDefense.setText(assignable);
						}
						else
						{
							// Resetting to "1" keeps each shown count inside the picker's new
							// range of 1 to assignable.
							mSelectWarriorCountAttack.setText("1");
							mSelectWarriorCountDefense.setText("1");
						}

						mAttackWarriorCount.setText(json.path("attack_total_count").asText());
						mDefenseWarriorCount.setText(json.path("defence_total_count").asText());
					}

					// A failed assignment leaves every counter and selection as it was.
					@Override public void onError(VolleyError error, JsonNode json, String message)
					{
					}
				});
			}
		}
	}

	/**
	 * Lets a user select a count from a dropdown list. The maximum count is the number of warriors still unassigned.
	 *
	 * @param view  the field to set with the selected count.
	 */
	final void selectAddedCount(LDTextViewBold view)
	{
		// The picker offers 1 to warriorMax. At zero or below, no dialog opens and the selection
		// text stays unchanged.
		int warriorMax = Integer.parseInt(mUnassignedWarriorsAvailable.getText().toString());

		if (warriorMax > 0)
		{
			ArrayList<String> numbers = new ArrayList<String>();
			// Item index i holds the value i + 1. For example, warriorMax 3 gives {"1", "2", "3"},
			// and a tap on index 2 sets "3".
			for (int i = 1; i <= warriorMax; i++) numbers.add(String.valueOf(i));

			final String items[] = numbers.toArray(new String[numbers.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final LDTextViewBold target = view;
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{
					target.setText(items[item]);
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();

			// Only the Amazon target market builds the picker window fullscreen.
			if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON)
			{
				alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			alert.show();
		}
	}

	/**
	 * Shows the confirmation pop for this activity.
	 * <p/>
	 * The confirmation message takes different form depending on the target unit type (Attack or Defense).
	 *
	 * @param iType Warrior type : ASSIGN_WARRIOR_DEFENCE (defense) or ASSIGN_WARRIOR_ATTACK (attack)
	 */
	final void showConfirmation(int iType)
	{
		Intent confirmationDialog = new Intent(getApplicationContext(), LDPopConfirmation.class);
		confirmationDialog.putExtra("title", getApplicationContext().getString(R.string.label_confirmation));
		confirmationDialog.putExtra("btnNm1", getApplicationContext().getString(R.string.label_ok));
		confirmationDialog.putExtra("btnNm2", getApplicationContext().getString(R.string.label_cancel));
		confirmationDialog.putExtra("isCancelBlack", true);

		// Any type other than ASSIGN_WARRIOR_ATTACK is treated as defense, both for the message
		// and for the count that is sent.
		if (iType == ASSIGN_WARRIOR_ATTACK)
		{
			confirmationDialog.putExtra("msg", String.format(LDGlobals.getResources().getString(R.string.add_warriors_attack), mSelectWarriorCountAttack.getText().toString()));
			confirmationDialog.putExtra("assign_count", mSelectWarriorCountAttack.getText().toString());
		}
		else
		{
			confirmationDialog.putExtra("msg", String.format(LDGlobals.getResources().getString(R.string.add_warriors_defence), mSelectWarriorCountDefense.getText().toString()));
			confirmationDialog.putExtra("assign_count", mSelectWarriorCountDefense.getText().toString());
		}

		// The type travels as decimal text: "1" for attack and "2" for defense.
		confirmationDialog.putExtra("assign_type", String.valueOf(iType));

		// The popup's result returns to onActivityResult under REQUEST_CONFIRMATION.
		startActivityForResultTranslucent(confirmationDialog, REQUEST_CONFIRMATION);
	}
}
