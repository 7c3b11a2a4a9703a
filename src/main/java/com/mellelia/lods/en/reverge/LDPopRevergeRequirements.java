/*
 * Popup that previews a warrior before a reverge and sends every choice back to the caller as an
 * activity result. It reads the required items and the warrior before and after from the launching
 * intent. The items are listed under a header that shows the warrior's level and evolve status.
 * Confirm, reset and item taps finish with a RevergeUtils code and re-pack all three extras; an
 * item tap also adds the item id. Back returns RESULT_CANCELED carrying only preWarrior.
 * postWarrior is passed through but never displayed here.
 */
package com.mellelia.lods.en.reverge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.listview.LDListViewRevergeRequirements;
import com.mellelia.lods.en.model.RevergeItem;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;

/**
* Hiển thị danh sách vật phẩm frước khi tiến hành Reverge
*/
public class LDPopRevergeRequirements extends LDActivityPop implements AdapterView.OnItemClickListener {

	/**
	 * These are kept as fields because the click listener and onItemClick send them again after
	 * onCreate has returned.
	 */
	ArrayList revergeItems;
	Warrior preWarrior;
	Warrior postWarrior;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_pop_reverge_req);

		// All three extras are expected; preWarrior is used below without a null check.
		revergeItems = (ArrayList) getIntent().getSerializableExtra("key.reverge.item.requirements");
		preWarrior = (Warrior) getIntent().getSerializableExtra("key.reverge.pre.warrior");
		postWarrior = (Warrior) getIntent().getSerializableExtra("key.reverge.post.warrior");

		ListView lvReverge = (ListView) findViewById(R.id.lvCharacter);

		// load header
		View header = createHeader();

		// load form preview warrior Detail
		View llClsPreviewWarriorDetail = header.findViewById(R.id.cls_preview_warrior);
		TextView lbTitleLevelMax = (TextView) header.findViewById(R.id.lb_level_max);
		TextView lbLv = (TextView) header.findViewById(R.id.lb_level);
		LinearLayout llEvolved = (LinearLayout) header.findViewById(R.id.cls_evolved);
		TextView tvLevel = (TextView) header.findViewById(R.id.tv_level);
		TextView tvLevelMax = (TextView) header.findViewById(R.id.tv_level_max);

		// load component of warrior card
		TextView tvWarName = (TextView) findViewById(R.id.WarName1);
		TextView tvEvolved = (TextView) findViewById(R.id.WarAwakeNumber);
		TextView tvEvoleMaxNumber = (TextView) header.findViewById(R.id.tv_evolved_max);
		LinearLayout llStars = (LinearLayout) findViewById(R.id.WarCharacter1);
		RelativeLayout rlEvolved = (RelativeLayout) findViewById(R.id.ReBoderRankNormal1);

		// load listview
		LDListViewRevergeRequirements revergeListAdp = new LDListViewRevergeRequirements(this, revergeItems);
		lvReverge.addHeaderView(header, null, false);
		lvReverge.setAdapter(revergeListAdp);

		// kiểm tra xem có bất cứ item nào không để hiển thị thông báo.
		findViewById(R.id.NoItemResult).setVisibility(revergeListAdp.isEmpty() ? View.VISIBLE : View.GONE);

		// Because the header was added as non-selectable, taps on it do not reach onItemClick.
		lvReverge.setOnItemClickListener(this);

		// load thong tin cho tung phan tu.

		tvWarName.setText(preWarrior.getName());
		LDAPIAllWarriors.generateStars(this, llStars, preWarrior.getRank(), preWarrior.getNumEvolved());

		if (preWarrior.getNumEvolved() > 0) {
			tvEvolved.setText(String.valueOf(preWarrior.getNumEvolved()));
			rlEvolved.setBackgroundResource(R.drawable.bkg_ld_card_warrior_evolved);
		}

		OnControlledClickListener listener = getListener();

		Button btnUseItems = (Button) findViewById(R.id.BtnB3);
		btnUseItems.setOnClickListener(listener);
		// createEvent for button back
		findViewById(R.id.BtnA1).setOnClickListener(listener);
		findViewById(R.id.BtnResetReverge).setOnClickListener(listener);

		// The three status lines share one two-argument format: level and max level, evolve count
		// and max evolve, then max level and final max level.
		tvLevel.setText(getString(R.string.Warrior_Status_Format, preWarrior.getLevel(), preWarrior.getMaxLevel()));
		tvEvoleMaxNumber.setText(getString(R.string.Warrior_Status_Format, preWarrior.getNumEvolved(),
		    preWarrior.getMaxEvolve()));

		// The max-level label hides once the warrior is at max level, and the preview block hides
		// once it is fully evolved.
		lbTitleLevelMax.setVisibility((preWarrior.isMaxLevel()) ? View.GONE : View.VISIBLE);
		llClsPreviewWarriorDetail.setVisibility((preWarrior.isMaxEvolved()) ? View.GONE : View.VISIBLE);
		tvLevelMax.setText(getString(R.string.Warrior_Status_Format, preWarrior.getMaxLevel(),
		    preWarrior.getFinalMaxLevel()));

		// True when the current level cap already equals the final cap, for example 80 and 80.
		boolean isMaxLevel = (preWarrior.getMaxLevel() == preWarrior.getFinalMaxLevel());

		// The evolve block hides only when the warrior cannot limit-break and is either not
		// limit-broken or below the final cap. For example, with canLimitBreak false, isLimitBreak
		// true and caps 80 and 80, it stays visible. When shown, the level label hides once the
		// caps match.
		if (!preWarrior.canLimitBreak() && (!preWarrior.isLimitBreak() || !isMaxLevel)) {
			llEvolved.setVisibility(View.GONE);
			lbLv.setVisibility(View.GONE);
		} else {
			llEvolved.setVisibility(View.VISIBLE);
			lbLv.setVisibility(isMaxLevel ? View.GONE : View.VISIBLE);
		}

		// A disabled button receives no clicks, so a RESULT_REVERGE_CHECK result is only produced
		// when canApplyReverge is true.
		btnUseItems.setEnabled(preWarrior.canApplyReverge());
	}

	private View createHeader() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.ld_reverge_checkup_header, null);
	}

	private OnControlledClickListener getListener() {
		return new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				// A fresh intent is built on each click, and only the confirm and reset branches
				// fill it.
				Intent revergeIntent = new Intent();
				switch (v.getId()) {
				case R.id.BtnB3:
					revergeIntent.putExtra("key.reverge.pre.warrior", preWarrior);
					revergeIntent.putExtra("key.reverge.post.warrior", postWarrior);
					revergeIntent.putExtra("key.reverge.item.requirements", revergeItems);
					setResult(RevergeUtils.RESULT_REVERGE_CHECK, revergeIntent);
					finish();
					break;
				case R.id.BtnResetReverge:
					revergeIntent.putExtra("key.reverge.pre.warrior", preWarrior);
					revergeIntent.putExtra("key.reverge.post.warrior", postWarrior);
					revergeIntent.putExtra("key.reverge.item.requirements", revergeItems);
					// The extras are the same as for confirm, so the caller can tell reset from
					// confirm only by the result code.
					setResult(RevergeUtils.RESULT_REVERGE_PREVIEW, revergeIntent);
					finish();
					break;
				case R.id.BtnA1:
					back();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through the header-wrapped adapter, so position 1 maps to the
		// first RevergeItem.
		RevergeItem revergeItem = (RevergeItem) parent.getItemAtPosition(position);
		Intent itemIntent = new Intent();
		// The item id tells the caller which item was tapped; the other extras are passed along as
		// with the buttons.
		itemIntent.putExtra("key.reverge.item.id", revergeItem.getItemID());
		itemIntent.putExtra("key.reverge.pre.warrior", preWarrior);
		itemIntent.putExtra("key.reverge.post.warrior", postWarrior);
		itemIntent.putExtra("key.reverge.item.requirements", revergeItems);
		setResult(RevergeUtils.RESULT_REVERGE_ITEM_DROP_INFO, itemIntent);
		finish();
	};

	@Override
	protected void back() {
		// Unlike the other exits, cancel carries only preWarrior, without the post warrior or the
		// item list.
		Intent itemIntent = new Intent();
		itemIntent.putExtra("key.reverge.pre.warrior", preWarrior);
		setResult(Activity.RESULT_CANCELED, itemIntent);
		super.back();
	}

}
