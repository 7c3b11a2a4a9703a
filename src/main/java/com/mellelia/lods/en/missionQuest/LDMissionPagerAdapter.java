package com.mellelia.lods.en.missionQuest;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.ChildMission;
import com.mellelia.lods.en.model.MissionCover;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Adapter used by Mission to implement ViewPager
 * 
 */
public class LDMissionPagerAdapter extends FragmentStatePagerAdapter {
  /**
   * Each entry must implement ILDMission. It must be a MissionCover when isCoverPhoto is true and
   * a ChildMission otherwise, or getItem's cast fails.
   */
  private List missionFragments;             // List of mission components to show
  private boolean hasCoverImage;
  private Context context;
  private MissionUtils.UnitNumberCallback callback;        // Callback for the number of unit rank ups and max rank ups
  
  /**
   * Constructor
   * @param fm
   */
  public LDMissionPagerAdapter(FragmentManager fm, Context ctx, MissionUtils.UnitNumberCallback callback) {
    super(fm);
    this.context = ctx;
    this.missionFragments = new ArrayList();
    this.callback = callback;
  }

  @Override
  public Fragment getItem(int position) {
    ILDMission mission = (ILDMission)missionFragments.get(position);
    return mission.isCoverPhoto()?
      createMissionCover((MissionCover)mission) :
      createChildMission((ChildMission)mission);
  }

  // Helper functions to create mission components
  private LDMissionCoverFragment createMissionCover(MissionCover cover) {
    LDMissionCoverFragment missionCoverFragment = new LDMissionCoverFragment();
    Bundle args = new Bundle();
    args.putParcelable(LDMissionCoverFragment.ARG_DATA, cover);
    missionCoverFragment.setArguments(args);
    return missionCoverFragment;
  }
  private LDMissionFragment createChildMission(ChildMission mission) {
    LDMissionFragment childMission = new LDMissionFragment();
    // The callback is set on the instance. Only the mission goes into the arguments Bundle.
    childMission.setUnitNumberCallback(this.callback);
    Bundle args = new Bundle();
    args.putParcelable(LDMissionFragment.ARG_DATA, mission);
    childMission.setArguments(args);
    return childMission;
  }
  
  /**
   * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged. This lets
   * setMissionFragments show the new list instead of cached fragments.
   */
  @Override public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  @Override
  public int getCount() {
    return missionFragments.size();
  }

  /**
   * Replaces the fragments with a new set of mission contents
   * @param missions
   */
  public void setMissionFragments(List missions) {
    this.missionFragments = missions;
    boolean cover = false;
    for (Object m : missions) {
      if (((ILDMission)m).isCoverPhoto()) { cover = true; break; }
    }
    this.hasCoverImage = cover;
    notifyDataSetChanged();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    String title;
    // hasCoverImage is recomputed whenever the list is replaced. When set, later pages are numbered
    // after the cover: with a cover at 0 and 4 items, position 2 gives (2, 3). Without a cover,
    // position 0 of 3 gives (1, 3).
    if(((ILDMission)missionFragments.get(position)).isCoverPhoto()){
      this.hasCoverImage = true;
      title = context.getString(R.string.page_mission);
    } else {
      title = hasCoverImage ? String.format(context.getString(R.string.fmt_page), position, (getCount()-1)) : String.format(context.getString(R.string.fmt_page), position + 1, getCount());
    }

    return title;
  }
}
