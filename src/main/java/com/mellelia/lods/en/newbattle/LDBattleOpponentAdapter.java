/*
 * Feeds BattleOpponent rows to a list view, keeping them in insertion order for positions and in a
 * SparseArray keyed by numeric user id for lookup. Rows reuse inflated views through a ViewHolder
 * stored as the view's tag. One click listener serves both the portrait and the attack button; the
 * portrait's tag carries the user id string while the button's tag carries the opponent itself, so
 * a handler receives either the id or the whole opponent depending on which view was clicked.
 */
package com.mellelia.lods.en.newbattle;

import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDBattleOpponentAdapter extends BaseAdapter
{
	private LDActivity mActivity;
	private List mOpponents;
	private SparseArray mOpponentIndexer;
	private OnClickListener mClickListener;
	
	public LDBattleOpponentAdapter(LDActivity activity, OnClickListener listener) {
		super();
		this.mActivity = activity;
		this.mOpponents = new ArrayList();
		this.mOpponentIndexer = new SparseArray();
		this.mClickListener = listener;
	}
	
	public void addOpponent(BattleOpponent opponent) {
		this.mOpponents.add(opponent);
		// The user id must parse as an int, otherwise NumberFormatException is thrown; a repeated
		// id overwrites the earlier index entry while the list keeps both rows.
		this.mOpponentIndexer.put(Integer.parseInt(opponent.getUserId()), opponent);
	}
	
	public BattleOpponent getOpponentByUserId(int userId) {
		// Returns null when no opponent with that id was added since the last clear.
		return (BattleOpponent) this.mOpponentIndexer.get(userId);
	}
	
	public void clearOpponentList() {
		this.mOpponents.clear();
		this.mOpponentIndexer.clear();
	}
	
	@Override
	public int getCount() {
		return this.mOpponents.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mOpponents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null) {
			// Inflated without a parent, so the root's layout params from XML are not applied.
			convertView = this.mActivity.getLayoutInflater().inflate(R.layout.new_battle_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BattleOpponent opponent = (BattleOpponent) this.mOpponents.get(position);
		holder.name.setText(opponent.getName());
		holder.level.setText(LDUtilities.formatNumThousands(opponent.getLevel()));
		holder.attack.setText(LDUtilities.formatNumThousands(opponent.getAttack()));
		holder.defWarriors.setText(LDUtilities.formatNumThousands(opponent.getDefWarrior()));
		holder.health.setText(LDUtilities.formatNumThousands(opponent.getHealth()));
		holder.img.setImageUrl(opponent.getImage());
		// Listeners and tags are set on every bind because a recycled view still carries the
		// previous opponent's tags.
		holder.img.setOnClickListener(this.mClickListener);
		holder.img.setTag(opponent.getUserId());
		holder.title.setImageUrl(opponent.getTitleThumbnail());
		holder.btnAttack.setTag(opponent);
		holder.btnAttack.setOnClickListener(this.mClickListener);
		
		// Relies on getLeaderImage always having five entries, matching the five-slot holder
		// array.
		for(int i=0;i<holder.warriorImg.length;i++)
		{
			holder.warriorImg[i].setImageUrl(opponent.getLeaderImage(i));
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		LDNetworkImageView img;
		LDNetworkImageView[] warriorImg;
		LDNetworkImageView title;
		TextView name;
		TextView level;
		TextView attack;
		TextView health;
		TextView defWarriors;
		Button btnAttack;
		
		ViewHolder(View parentView) {
			this.img = (LDNetworkImageView) parentView.findViewById(R.id.new_battle_img);
			this.title = (LDNetworkImageView) parentView.findViewById(R.id.new_battle_title_img);
			this.name = (TextView) parentView.findViewById(R.id.new_battle_name);
			this.level = (TextView) parentView.findViewById(R.id.new_battle_level);
			this.attack = (TextView) parentView.findViewById(R.id.new_battle_attack);
			this.health = (TextView) parentView.findViewById(R.id.new_battle_health);
			this.defWarriors = (TextView) parentView.findViewById(R.id.new_battle_defWarriors);
			this.btnAttack = (Button) parentView.findViewById(R.id.new_battle_btn_attack);
			ViewGroup viewGroup = (ViewGroup) parentView.findViewById(R.id.new_battle_warrior_layout);
			// Sized to match the five leader thumbnails BattleOpponent builds; children are taken
			// in layout order, so slot i shows leader i.
			this.warriorImg = new LDNetworkImageView[5];
			
			for(int i=0;i<viewGroup.getChildCount();i++)
			{
				this.warriorImg[i] = (LDNetworkImageView) viewGroup.getChildAt(i);
			}
		}
		
	}

}
