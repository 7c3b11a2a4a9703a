/*
 * Adapter that fills a four-wide grid with warrior cards and opens a follow-up screen when a card
 * is tapped. Two lists are kept: the shown list, and a backup that holds every warrior added.
 * Sorting reorders both, and filtering rebuilds the shown list from the backup. A tap on an
 * occupied card asks LDAPIAllWarriors to load that warrior with this adapter as listener, and
 * onWarriorLoad then picks a screen from mLoadTarget. getView chooses which stat block to show
 * from the tab index: attack/defence, rank stars or level.
 */
package com.mellelia.lods.en.warriors;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.api.LDAPIAllWarriors.OnWarriorLoadListener;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.skill.LDPopTopWarriorLeaderSkillConfirmation;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDGridViewWarriors extends BaseAdapter implements OnWarriorLoadListener, Cleanable {

	/**
	 * The list the grid shows: the backup or a filtered subset of it, plus any blank placeholder
	 * warriors appended by addEmptyWarriors.
	 */
	private List mWarriorList;
	/**
	 * Every warrior added through addWarrior, kept unfiltered so filterWarriors can rebuild the
	 * shown list from it.
	 */
	private List mWarriorListBackup;

	/**
	 * Passed to Warrior.sortUnitsBy as the sort key. getView also reads it: 0 and 1 show
	 * attack/defence, 2 shows rank stars, 3 shows level.
	 */
	private int mWarriorTabIndex;
	/**
	 * 0 turns off tap-to-load and leaves the skill badge alone. 1 opens a status or add-force
	 * screen. 2 to 4 open the leader skill confirmation.
	 */
	int mLoadTarget;
	private boolean mIsFromInventory;
	
	LDActivity activity;
	
	public static final int REQUEST_WARRIOR_SKILL = 99;
	
	/**
	 * Static, so all instances share it. onWarriorLoad sets it false after opening a status
	 * screen, and no later load with target 1 opens another until it is true again.
	 */
	public static boolean canOpenWarriorStatus = true;
	
	private OnControlledClickListener warriorClickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View view) {
			// The tapped cell stops taking clicks before any load starts, so repeated taps on it
			// send no duplicate loads.
			view.setClickable(false);
			
			if (mLoadTarget != 0) {
				// The warrior was stored on this view under R.id.view_info by getView.
				Warrior warrior = (Warrior) view.getTag(R.id.view_info);
				
				// Blank placeholder warriors are not occupied, so tapping them loads nothing.
				if (warrior.isOccupied()) {
					// The result comes back to onWarriorLoad or onWarriorLoadError on this
					// adapter.
					LDAPIAllWarriors.loadWarrior(activity, warrior.getUnitId(), LDGridViewWarriors.this);
				}
			}
		}
	};
	
	public LDGridViewWarriors(LDActivity activity) {
		super();
		this.activity = activity;
		
		mWarriorList = new ArrayList();
		mWarriorListBackup = new ArrayList();
	}
	
	/**
	 * Empties both lists, so a later filter cannot bring old warriors back.
	 */
	public void clearWarriorList() {
		mWarriorList.clear();
		mWarriorListBackup.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Adds to both lists so filtering can see the new warrior. Nothing is redrawn until the next
	 * sort, filter or notifyDataSetChanged.
	 */
	public void addWarrior(Warrior warrior) {
		mWarriorList.add(warrior);
		mWarriorListBackup.add(warrior);
	}
	
	public void setWarriorTabIndex(int warriorTabIndex) {
		mWarriorTabIndex = warriorTabIndex;
	}
	
	public int getWarriorTabIndex() {
		return mWarriorTabIndex;
	}
	
	public void setLoadTarget(int loadTarget) {
		mLoadTarget = loadTarget;
	}

	public int getLoadTarget() {
		return mLoadTarget;
	}
	
	public void setIsFromInventory(boolean isFromInventory) {
		mIsFromInventory = isFromInventory;
	}
	
	public boolean isFromInventory() {
		return mIsFromInventory;
	}
	
	public void sortWarriors() {
		sortWarriors(mWarriorTabIndex);
	}
	
	/**
	 * Both lists are sorted, so a filter applied later keeps the same order.
	 */
	public void sortWarriors(int warriorTabIndex) {
		mWarriorTabIndex = warriorTabIndex;
		Warrior.sortUnitsBy(mWarriorList, mWarriorTabIndex);
		Warrior.sortUnitsBy(mWarriorListBackup, mWarriorTabIndex);
		notifyDataSetChanged();
	}
	
	/**
	 * The shown list is cleared and refilled from the backup, which also drops placeholders added
	 * by addEmptyWarriors.
	 */
	public void filterWarriors(List filter) {
		mWarriorList.clear();
		Warrior.filterWarriors(mWarriorListBackup, mWarriorList, filter);
		notifyDataSetChanged();
	}
	
	/**
	 * Pads the shown list with blank warriors to fill the last row of four, without redrawing. For
	 * 10 warriors, 10 % 4 = 2, so numEmpties = 4 - 2 = 2, giving 12. For 8 or 0 warriors
	 * numEmpties is 4, which is not below 4, so nothing is added.
	 */
	public void addEmptyWarriors() {
		final int MAX_ROW_ITEMS = 4;
		int numEmpties = MAX_ROW_ITEMS - (mWarriorList.size() % MAX_ROW_ITEMS);
		if (numEmpties < MAX_ROW_ITEMS) {
			for (int i = 0; i < numEmpties; i++) {
				mWarriorList.add(new Warrior());
			}
		}
	}
	
	@Override
	public void cleanup() {
	}
	
	@Override
	public void onWarriorLoad(Warrior warrior) {
		
		Intent intent = null;
		int requestCode = 0;
		
		// Load target values other than 1 to 4 open nothing.
		switch (mLoadTarget) {
			case 1:
				if (canOpenWarriorStatus) {
					// From the inventory, the add-force screen opens with request code 5.
					// Otherwise the status screen opens with code 1, using the rank-up variant
					// once the warrior has evolved at least once.
					if (mIsFromInventory) {
						intent = new Intent(activity, LDTabTopAllWarriorsAddForce.class);
						requestCode = 5;
					} else {
						if (warrior.getNumEvolved() > 0) {
							intent = new Intent(activity, LDPopTopWarriorStatusRankUp.class);		
						} else {
							intent = new Intent(activity, LDPopTopWarriorStatus.class);
						}
						
						requestCode = 1;
					}
					
					intent.putExtra("warriorObject", warrior);
					
					activity.startActivityForResultTranslucent(intent, requestCode);
					
					canOpenWarriorStatus = false;
				}
				break;
			case 2:
			case 3:
			case 4:
				// Targets 2 to 4 share one screen and are not gated by canOpenWarriorStatus.
				intent = new Intent(activity, LDPopTopWarriorLeaderSkillConfirmation.class);
				intent.putExtra("warriorObject", warrior);
				activity.startActivityForResultTranslucent(intent, REQUEST_WARRIOR_SKILL);
				break;
		}
	}
	
	@Override
	public void onWarriorLoadError() {
		// Redrawing rebinds the cells in getView, and Android's setOnClickListener makes the
		// tapped cell clickable again.
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Every item reports itself disabled, so taps go only to the inner view's click listener, not
	 * to the grid's item handling.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public int getCount() {
		return mWarriorList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mWarriorList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		Warrior warrior = ((Warrior) mWarriorList.get(position));
		ViewHolder vh = null;
		
		// On first use the layout is inflated and its children are cached in a ViewHolder.
		// Recycled views reuse the holder from the tag.
		if (v == null) {
			LayoutInflater vi = activity.getLayoutInflater();
			v = vi.inflate(R.layout.ld_grid_item_warrior, null);
				
			vh = new ViewHolder();
			vh.itemImage = (LDNetworkImageView) v.findViewById(R.id.item_image);
			vh.skillActivated = (ImageView) v.findViewById(R.id.skill_activated);
			vh.viewHolder = v.findViewById(R.id.view_holder);
			vh.iconUniqueItem = v.findViewById(R.id.icon_unique_item);
			vh.atkDefHolder = v.findViewById(R.id.atk_def_holder);
			vh.attackValue = (LDTextViewBold) v.findViewById(R.id.attack_value);
			vh.defenceValue = (LDTextViewBold) v.findViewById(R.id.defence_value);
			vh.defenseIcon = (ImageView) v.findViewById(R.id.icon_defense);
			vh.attackIcon = (ImageView) v.findViewById(R.id.icon_attack);
			vh.levelHolder = v.findViewById(R.id.level_holder);
			vh.levelText = (LDTextViewBold) v.findViewById(R.id.warrior_level_text);
			vh.levelValue = (LDTextViewBold) v.findViewById(R.id.warrior_level_val);
			vh.rankStarHolder = (ViewGroup) v.findViewById(R.id.rank_star_holder);
			
			// One row per child of the star holder, each given five ImageView slots. Case 2 walks
			// these slots, so two rows cap the display at ten stars.
			final int NUM_OF_ROWS = vh.rankStarHolder.getChildCount();
			final int MAX_ROW_ITEMS = 5;
			vh.rowHolder = new LinearLayout[NUM_OF_ROWS];
			
			for (int i = 0; i < NUM_OF_ROWS; i++) {
				vh.rowHolder[i] = (LinearLayout) vh.rankStarHolder.getChildAt(i);
				
				for (int j = 0; j < MAX_ROW_ITEMS; j++) {
					addStarLayout(vh.rowHolder[i]);
				}
			}
			
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		
		boolean hasUniqueItem = warrior.hasUniqueItem();
		
		vh.iconUniqueItem.setVisibility(hasUniqueItem ? View.VISIBLE : View.GONE);
		// The thumbnail URL is always set. An unoccupied card then has it overridden with the
		// placeholder face.
		vh.itemImage.setImageUrl(warrior.getUnitCardThumbnail());
		
		if (warrior.isOccupied() == false) {
			vh.itemImage.setImageResource(R.drawable.bg_mutl_only_face);
		}
		
		// With load target 0 the badge keeps whatever visibility the layout or a recycled cell
		// left.
		if (mLoadTarget != 0) {
			if (warrior.isFeature()) {
				vh.skillActivated.setVisibility(View.VISIBLE);
			} else {
				vh.skillActivated.setVisibility(View.GONE);
			}
		}
		
		// Tab index values outside 0 to 3 leave the holders as a recycled view had them.
		switch (mWarriorTabIndex) {
			case 0:
			case 1:
				vh.atkDefHolder.setVisibility(View.VISIBLE);
				vh.levelHolder.setVisibility(View.GONE);
				vh.rankStarHolder.setVisibility(View.GONE);
				if (warrior.isOccupied()) {
					vh.defenseIcon.setVisibility(View.VISIBLE);
					vh.attackIcon.setVisibility(View.VISIBLE);
					vh.defenceValue.setText(LDUtilities.formatNum(warrior.getEffectedDefence(), "#,###,###"));
					vh.attackValue.setText(LDUtilities.formatNum(warrior.getEffectedAttack(), "#,###,###"));
					// The affected colour marks a stat changed by an effect. The unaffected colour
					// is set explicitly so recycled cells lose the old colour.
					vh.defenceValue.setTextColor(activity.getResources().getColor(warrior.isDefenceEffected() ? R.color.ld_warrior_num_attr_affected : R.color.ld_warrior_num_attr));
					vh.attackValue.setTextColor(activity.getResources().getColor(warrior.isAttackEffected() ? R.color.ld_warrior_num_attr_affected : R.color.ld_warrior_num_attr));
				} else {
					vh.defenseIcon.setVisibility(View.INVISIBLE);
					vh.attackIcon.setVisibility(View.INVISIBLE);
					vh.defenceValue.setText("");
					vh.attackValue.setText("");
				}
				break;
			case 2:
				vh.atkDefHolder.setVisibility(View.GONE);
				vh.levelHolder.setVisibility(View.GONE);
				vh.rankStarHolder.setVisibility(View.VISIBLE);
				
				boolean starVisibilityFlag = false;
				// starIndex keeps counting across rows, so the second row continues the first.
				// Example: rank 7 and numEvolved 3 with five slots per row. In row one, slots 0 to
				// 2 get the evolved image and slots 3 to 4 the normal one. In row two, slots 5 and
				// 6 show and 7 to 9 are hidden. Any further row has no visible star and is hidden.
				int starIndex = 0;
				int starValue = 0;
				int numEvolved = warrior.getNumEvolved();
				int rank = warrior.getRank();
				
				for (LinearLayout row : vh.rowHolder) {
					// Reset star visibility status per row.
					starVisibilityFlag = false;
					
					// Counts every child of the row, including any from the layout as well as the
					// five slots added.
					int numStars = row.getChildCount();
					
					for (int i = 0; i < numStars; i++) {
						ImageView star = (ImageView) row.getChildAt(i);
						
						if (starIndex < rank) {
							// Stars up to the evolution count use the evolved image, the rest of the rank the normal one.
							starValue = starIndex < numEvolved ? R.drawable.icon_star_r : R.drawable.icon_star_g;
							star.setImageResource(starValue);
							star.setVisibility(View.VISIBLE);
							
							starVisibilityFlag = true;
						} else {
							star.setVisibility(View.GONE);
						}
						
						starIndex++;
					}
					
					// Hide row if no stars are to be displayed.
					row.setVisibility(starVisibilityFlag ? View.VISIBLE : View.GONE);
				}
				break;
			case 3:
				vh.atkDefHolder.setVisibility(View.GONE);
				vh.levelHolder.setVisibility(View.VISIBLE);
				vh.rankStarHolder.setVisibility(View.GONE);	
				if (warrior.isOccupied()) {
					// The level label shows only for occupied cards. Blank cards clear both texts
					// so recycled content does not linger.
					vh.levelText.setText(R.string.warrior_level_txt);
					vh.levelValue.setText(String.valueOf(warrior.getLevel()));
				} else {
					vh.levelText.setText("");
					vh.levelValue.setText("");
				}
				break;
		}
		
		// Rebound on every call because a recycled view may now stand for a different warrior.
		vh.viewHolder.setTag(R.id.view_info, warrior);
		vh.viewHolder.setOnClickListener(warriorClickListener);
		
		return v;
	}
	
	private static class ViewHolder {
		LDNetworkImageView itemImage;
		ImageView skillActivated;
		View viewHolder;
		View iconUniqueItem;
		View atkDefHolder;
		LDTextViewBold attackValue;
		LDTextViewBold defenceValue;
		ImageView defenseIcon;
		ImageView attackIcon;
		
		View iconEvolution;
		View iconReverge;
		View levelHolder;
		ViewGroup rankStarHolder;
		LDTextViewBold levelText;
		LDTextViewBold levelValue;
		LinearLayout[] rowHolder;
	}
	
	/**
	 * Adds an empty star slot. Its image and visibility are set in getView.
	 */
	private void addStarLayout(LinearLayout row) {
		ImageView image = new ImageView(activity);
		row.addView(image);
	}
}
