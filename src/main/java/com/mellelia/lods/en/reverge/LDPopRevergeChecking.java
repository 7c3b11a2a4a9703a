/*
 * Popup that shows a warrior card above a list of required items, both read from the launching
 * intent, and lets the user confirm or back out. A footer holding both buttons is inflated
 * separately and attached to the list, so it scrolls below the items. Each exit returns the intent
 * this popup was started with as result data, so the caller gets its own extras back: confirm
 * under RevergeUtils.RESULT_REVERGE_WARRIOR, back under RESULT_CANCELED.
 */
package com.mellelia.lods.en.reverge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.listview.LDListViewRevergeChecking;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;

/**
* Use reverge item screen
*/
public class LDPopRevergeChecking extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_pop_reverge_checking);

		// The launching intent must carry both extras, because preWarrior is read below without a
		// null check.
		Warrior preWarrior = (Warrior) getIntent().getSerializableExtra("key.reverge.pre.warrior");
		ArrayList revergeItemRequirements = (ArrayList) getIntent().getSerializableExtra(
		    "key.reverge.item.requirements");

		// inflate la footer custom chua button de su dung
		View footer = createFooter();

		// load button footer
		Button btnBack = (Button) footer.findViewById(R.id.BtnA1);
		Button btnUseItems = (Button) footer.findViewById(R.id.BtnB3);

		// load view cua warrior'card
		TextView tvEvolved = (TextView) findViewById(R.id.WarAwakeNumber);
		TextView tvWarName = (TextView) findViewById(R.id.WarName1);
		LinearLayout llStars = (LinearLayout) findViewById(R.id.WarCharacter1);
		RelativeLayout rlEvolved = (RelativeLayout) findViewById(R.id.ReBoderRankNormal1);

		// load ListView
		ListView lvReverge = (ListView) findViewById(R.id.lvCharacter);
		LDListViewRevergeChecking adpReverge = new LDListViewRevergeChecking(this, revergeItemRequirements);

		// add footer vao listview
		lvReverge.addFooterView(footer);
		lvReverge.setAdapter(adpReverge);

		// load thong tin tung phan tu cua warrior card
		if (preWarrior.getNumEvolved() > 0) {
			tvEvolved.setText(String.valueOf(preWarrior.getNumEvolved()));
			rlEvolved.setBackgroundResource(R.drawable.bkg_ld_card_warrior_evolved);
		}
		tvWarName.setText(preWarrior.getName());
		// Stars are drawn from both the rank and the evolve count.
		LDAPIAllWarriors.generateStars(this, llStars, preWarrior.getRank(), preWarrior.getNumEvolved());

		// load event cho nut trong footer
		OnControlledClickListener listener = getListener();
		btnBack.setOnClickListener(listener);
		btnUseItems.setOnClickListener(listener);
	}

	private View createFooter() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.ld_footer_button_a1, null);
	}

	private OnControlledClickListener getListener() {

		return new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				switch (v.getId()) {
				// xử lý button A1 (Back)
				case R.id.BtnA1:
					back();
					break;
				case R.id.BtnB3:
					// Passing back the incoming intent returns the same warrior and requirement
					// extras to the caller.
					setResult(RevergeUtils.RESULT_REVERGE_WARRIOR, getIntent());
					finish();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void back() {
		// The result is set before delegating to the base class's back handling.
		setResult(Activity.RESULT_CANCELED, getIntent());
		super.back();
	}

}
