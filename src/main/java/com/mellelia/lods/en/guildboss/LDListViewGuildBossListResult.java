/*
 * Adds a per-row rewards button to the boss result list. The parent builds or recycles each row,
 * and this subclass supplies a view holder that also finds the button and an overlay layout that
 * holds it. It then tags the button with that row's encounter id and attaches the shared click
 * listener.
 */
package com.mellelia.lods.en.guildboss;

import android.view.View;
import android.view.ViewGroup;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.listview.LDListViewBossListResult;

public class LDListViewGuildBossListResult extends LDListViewBossListResult
{
  public LDListViewGuildBossListResult(LDActivity activity, View.OnClickListener clickListener)
  {
    super(activity, clickListener);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) 
  {
    // The parent fills the common row fields first, so this method only wires the rewards button.
    convertView = super.getView(position, convertView, parent);

    GuildBossResultListViewHolder viewHolder = (GuildBossResultListViewHolder) convertView.getTag();
    
    AbsBossList bossData = (AbsBossList) mBossList.get(position);
    
    // The encounter id travels as the view tag so one shared listener can tell which boss was
    // clicked. It is set on every call because a recycled row still carries the previous row's
    // tag.
    viewHolder.checkRewards.setTag(bossData.getEncounterId());
    viewHolder.checkRewards.setOnClickListener(mClickListener);
    
    return convertView;
  }
  
  protected ViewHolder createViewHolder(View convertView)
  {
    return new GuildBossResultListViewHolder(convertView);
  }
  
  @Override
  protected int getOverlayLayoutId()
  {
    // The holder looks the rewards button up inside this overlay layout.
    return R.layout.view_list_overlay_btn;
  }
  
  static class GuildBossResultListViewHolder extends LDListViewBossListResult.ViewHolder
  {
    LDButton checkRewards;
    
    public GuildBossResultListViewHolder(View convertView)
    {
      super(convertView);
      checkRewards = (LDButton) convertView.findViewById(R.id.boss_list_check_rewards_btn);
    }
  }
}
