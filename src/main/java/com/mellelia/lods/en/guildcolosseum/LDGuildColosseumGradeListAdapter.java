/*
 * List adapter over guild colosseum grades. The activity adds grades one by one and then sorts,
 * and the sort is what refreshes the list view. Each row shows a grade number image found by
 * resource name and the grade's effect thumbnail. It also has a detail button tagged with its
 * grade, so the one shared listener can read which grade was chosen.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.guildcolosseum.models.GradeEffect;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumGrade;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LDGuildColosseumGradeListAdapter extends BaseAdapter
{
  private LayoutInflater mInflater;
  /**
   * Holds GuildColosseumGrade items. The sort methods rely on their natural ordering.
   */
  private List mGradeList;
  private LDActivity mActivity;
  private OnControlledClickListener mClickListener;

  static class ViewHolder
  {
    ImageView gradeNumber;
    LDNetworkImageView gradeEffect;
    Button detail;
  }
  
  public LDGuildColosseumGradeListAdapter(LDActivity activity)
  {
    mActivity = activity;
    mInflater = mActivity.getLayoutInflater();
    mGradeList = new ArrayList<GuildColosseumGrade>();
  }

  public void clearGradeList()
  {
    mGradeList.clear();
  }

  /**
   * Neither adding nor clearing calls notifyDataSetChanged. The list view updates only on a later
   * sort or notify.
   */
  public void addGrade(GuildColosseumGrade item)
  {
    mGradeList.add(item);
  }
  
  public void setClickListener(OnControlledClickListener listener)
  {
    mClickListener = listener;
  }
  
  public void sortAscending()
  {
    Collections.sort(mGradeList);
    notifyDataSetChanged();
  }

  public void sortDescending()
  {
    // The grade that compares highest comes first.
    Collections.sort(mGradeList, Collections.reverseOrder());
    notifyDataSetChanged();
  }
  
  @Override
  public int getCount()
  {
    return mGradeList.size();
  }

  @Override
  public Object getItem(int position)
  {
    return mGradeList.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return 0;
  }


  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;

    // A holder is built once per inflated row and stored as its tag, so a recycled row skips the
    // findViewById lookups.
    if (convertView == null)
    {
      convertView = mInflater.inflate(R.layout.listview_item_guild_colosseum_grade_list, null);
      holder = new ViewHolder();

      holder.gradeNumber = (ImageView) convertView.findViewById(R.id.guild_colosseum_grade_list_item_grade_number);
      holder.gradeEffect = (LDNetworkImageView) convertView.findViewById(R.id.guild_colosseum_grade_list_item_grade_effect_thumb);
      holder.detail = (Button) convertView.findViewById(R.id.tag_btn_grade_detail);

      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    
    GuildColosseumGrade item = (GuildColosseumGrade) getItem(position);
    
    // Set the grade number icon
    String gradeNumberImg = "colo_grade_" + item.getNumber();
    // The drawable is found by name at runtime. Example: grade number 3 builds "colo_grade_3",
    // which is looked up among this package's drawables.
    int resource = mActivity.getResources().getIdentifier(gradeNumberImg, "drawable", mActivity.getPackageName());
    holder.gradeNumber.setImageResource(resource);
    
    // Set the grade effect
    String gradeEffectThumb = null;
    GradeEffect gradeEffect = item.getGradeEffect();
    if(gradeEffect != null)
    {
      gradeEffectThumb = gradeEffect.getGradeEffectThumb();
    }
    holder.gradeEffect.setImageUrl(gradeEffectThumb);
    
    // Set the Detail button with its grade so the click listener can fetch that data via the view's tag
    holder.detail.setTag(item);
    holder.detail.setOnClickListener(mClickListener);
    
    return convertView;
  }

}
