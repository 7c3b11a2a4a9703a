/*
 * Adapter for the guild message board list. Each comment is a HashMap of string values under name,
 * dtCreated, comment, personId, id and isDeletable, held in commentHash and wrapped by a Comment
 * object that getCount and getView read. Avatar and title image URLs sit in imgUrl and titleImgUrl
 * at the same positions as their comments. setComments is the entry point for new data: depending
 * on how the incoming size compares with the current one, it rebuilds, prunes or regrows the data
 * set. Deletion goes through a confirmation dialog and then the host LDTabGuild.
 */
package com.mellelia.lods.en.guild;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.dialog.LDDialog;
import com.mellelia.lods.en.utils.dialog.LDDialogManager;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter to display guild message board comments
 *
 */
public class LDTabGuildMessageBoardAdapter extends ArrayAdapter {
  final LDActivity activity;
  /**
   * URL lists parallel to the comments. getView reads position i of both, so each must be at least
   * as long as the comment list.
   */
  private List imgUrl;
  private List titleImgUrl;
  /**
   * After every setComments or addComments call this wraps the same list instance as commentHash,
   * so a removal through it also shrinks commentHash.
   */
  private Comment comments;
  public List commentHash;
  /**
   * Person id compared with each post's author. A user whose LDUser.POSITION_ID is 1 cannot delete
   * posts whose personId equals it.
   */
  private int leaderId;

  /**
   * Caches a row's views in its tag so that recycled rows skip findViewById.
   */
  class ViewHolder {
    final LDTabGuildMessageBoardAdapter adapter;
    TextView name, dateCreated, comment;
    LDNetworkImageView thumbnail, titleThumbnail;
    ViewHolder(LDTabGuildMessageBoardAdapter adapter) {
      this.adapter = adapter;
    }
  }

  public LDTabGuildMessageBoardAdapter(LDActivity activity, Comment comments, int leaderId) {
    super(activity, R.layout.lay_guild_main_board_area);
    this.activity = activity;
    this.comments = comments;
    this.leaderId = leaderId;
  }

  @Override
  public int getCount() {
    // Zero until setComments creates the Comment wrapper.
    return (comments == null) ? 0 : comments.getSize();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View v = convertView;
    final ViewHolder holder;
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    if (convertView == null) {
      v = inflater.inflate(R.layout.lay_guild_main_board_area, parent, false);
      holder = new ViewHolder(this);

      holder.name = (TextView) v.findViewById(R.id.guild_main_board_user_name);
      holder.dateCreated = (TextView) v.findViewById(R.id.guild_main_board_date_created);
      holder.comment = (TextView) v.findViewById(R.id.guild_main_board_comment);
      holder.thumbnail = (LDNetworkImageView) v.findViewById(R.id.guild_main_board_image);
      holder.titleThumbnail = (LDNetworkImageView) v.findViewById(R.id.guild_main_board_title_image);

      v.setTag(holder);
    } else {
      holder = (ViewHolder) v.getTag();
    }

    List comment = comments.getComments();

    holder.name.setText((CharSequence) ((HashMap) comment.get(position)).get("name"));
    holder.dateCreated.setText((CharSequence) ((HashMap) comment.get(position)).get("dtCreated"));
    holder.comment.setText((CharSequence) ((HashMap) comment.get(position)).get("comment"));
    holder.thumbnail.setImageUrl((String) imgUrl.get(position));
    holder.titleThumbnail.setImageUrl((String) titleImgUrl.get(position));

    // personId is stored as a string and parsed here, so a non-numeric value throws
    // NumberFormatException.
    final int personId = Integer.parseInt((String)((HashMap) comment.get(position)).get("personId"));
    final String commentId = (String) ((HashMap) comment.get(position)).get("id");
    final Resources resources = LDGlobals.getResources();
    // Delete is offered only when the server marks the post deletable as the exact string "true"
    // and one of three cases holds: the user has POSITION_ID 99, the user has POSITION_ID 1 and
    // the author is not the leader, or the user wrote the post. For example, a position 1 user
    // viewing the leader's post sees no button.
    if (((String) ((HashMap) comment.get(position)).get("isDeletable")).equals("true") &&
      (LDUser.POSITION_ID == 99 ||
      (LDUser.POSITION_ID == 1 && personId != leaderId) ||
      personId == LDUser.ID)) {
      v.findViewById(R.id.board_area_delete_btn).setVisibility(View.VISIBLE);
      v.findViewById(R.id.board_area_delete_btn).setOnClickListener(new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
          final LDDialog dialog = LDDialogManager.getDialog(1);
          dialog.setTitle(resources.getString(R.string.message_board_delete_msg));
          dialog.setMessage(resources.getString(R.string.message_board_dialog_line_2));
          dialog.setPositiveText(resources.getString(R.string.dialog_yes));
          dialog.setNegativeText(resources.getString(R.string.dialog_cancel));
          dialog.setNegativeBG(R.drawable.ld_dialog_button_cancel);
          dialog.setCancelable(false);
          dialog.setDialogCallback(new LDDialog.LDSimpleDialogCallback() {
            @Override
            public void onDialogPositiveClicked(String mDialogTag, Bundle mDialogResultValues) {
              // Dismisses the dialog first, then passes the comment id to the host. The host must
              // be an LDTabGuild or the cast throws ClassCastException.
              dialog.dismiss();
              ((LDTabGuild) activity).deleteGuildMessageBoardPost(commentId);
            }

            @Override
            public void onDialogNegativeClicked(String mDialogTag, Bundle mDialogResultValues) {
              dialog.dismiss();
            }

            @Override
            public void onDialogCancelled(String mDialogTag, Bundle mDialogResultValues) {
            }
          });
          dialog.show(activity.getSupportFragmentManager(), "confirm_delete_comment");
        }
      });
    } else {
      // A recycled row may still show the button from an earlier post, so it is hidden explicitly.
      v.findViewById(R.id.board_area_delete_btn).setVisibility(View.GONE);
    }
     //only execute when the commenter's user id is not equal to our user's id
    if (personId == LDUser.ID) {
        // Clearing the listener stops a recycled row from opening a profile left over from another
        // post.
        holder.thumbnail.setOnClickListener(null);
    } else {
        final String personIdText = (String)((HashMap) comment.get(position)).get("personId");
        holder.thumbnail.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Opens the author's profile in the context of the current LDTabGuild.guildId.
                TabGuildAPIFunctions.viewOtherProfile(activity, personIdText, String.valueOf(LDTabGuild.guildId));
            }
        });
    }
    return v;
  }

  /**
   * Removes the comment and the matching url slot from the Comment wrapper, then redraws the list.
   */
  public void removePost(int position) {
    comments.removeComment(position);
    comments.removeUrl(position);

    notifyDataSetChanged();
  }

  public void setLeaderId(int id) {
    leaderId = id;
  }

  /**
   * Adds records to the present data set, or replaces it when replace is true.
   *
   */
  public void addComments(List comments, List images, List titleImages, boolean replace, ListView listView) {
    // When replace is true, the given list becomes commentHash and the placeholder url lists are
    // emptied. Otherwise the records are appended to commentHash, which setComments must already
    // have set.
    if (replace) {
      this.commentHash = comments;
      this.comments.clearUrl();
      this.comments.clearTitleUrl();
    } else {
      this.commentHash.addAll(comments);
    }

    //initialize empty spaces for image and title url
    for (int j = 0; j < comments.size(); j++) {
      this.comments.addUrl();
      this.comments.addTitleUrl();
    }

    this.comments.setComments(this.commentHash);

    // Image URL count before any appending, used as the start of the newly added entries.
    int tempCount = imgUrl.size();
    //only append image urls when not replacing
    if (!replace) {
      // Appending assumes titleImages is at least as long as images.
      for (int i = 0; i < images.size(); i++) {
        imgUrl.add(images.get(i));
        titleImgUrl.add(titleImages.get(i));
      }
    }

    if (imgUrl.size() > tempCount && !replace) {
      ArrayList image = new ArrayList();
      ArrayList titleImage = new ArrayList();
      for (int i = tempCount; i < imgUrl.size(); i++ ) {
        image.add(imgUrl.get(i));
        titleImage.add(titleImgUrl.get(i));
      }
    } else if (replace) {
      // On a replace the given image lists are taken over directly by assignment.
      this.imgUrl = images;
      this.titleImgUrl = titleImages;
    }

    notifyDataSetChanged();
  }

  /**
   * Sets the comments shown by the list, updating the present data set where possible.
   */
  public void setComments(List commentLists, List images, List titleImages, ListView listView) {
    // Rebuilds from scratch on the first call, when the size is unchanged, or when the new size is
    // a multiple of 50, which includes an empty list. The comments == null test comes first, so
    // commentHash is not read before it is set. With 30 current posts, 50 rebuilds, 25 prunes and
    // 35 regrows.
    if (comments == null || commentLists.size() == commentHash.size() || commentLists.size() % 50 == 0) {
      this.commentHash = commentLists;
      this.imgUrl = images;
      this.titleImgUrl = titleImages;
      HashMap imgHash = new HashMap();
      List galleryImages = new ArrayList();
      ArrayList titleImg = new ArrayList();

      for (int i = 0; i < commentLists.size(); i++) {
        galleryImages.add(null);
      }

      // The new Comment starts with an empty image map, one null url per comment and an empty
      // title url list.
      comments = new Comment(this, commentLists, imgHash, galleryImages, titleImg);
    } else if (commentLists.size() < commentHash.size()) {
      // Walks backwards because removePost shrinks the same list being scanned, and removing index
      // i shifts only entries already checked. contains uses HashMap equality, so an incoming map
      // with identical entries keeps its post.
      for (int i = commentHash.size() - 1; i >= 0; i--) {
        if (!commentLists.contains(commentHash.get(i))) {
          removePost(i);
        }
      }
      commentHash = commentLists;
      comments.setComments(commentLists);
      this.imgUrl = images;
      this.titleImgUrl = titleImages;
      notifyDataSetChanged();
    } else if (commentLists.size() > commentHash.size()) {
      // A larger list replaces everything through addComments, which also resets the url
      // placeholders.
      addComments(commentLists, images, titleImages, true, listView);
    } else {
      this.commentHash = commentLists;
      comments.setComments(commentLists);
      notifyDataSetChanged();
    }
  }

  /**
   * Holds the comment list, one url slot and one title url slot per position, and a map of loaded
   * images. The adapter's row count comes from getSize.
   */
  class Comment {
    final LDTabGuildMessageBoardAdapter adapter;
    List comments, urls, titleUrls;
    HashMap images;

    public Comment(LDTabGuildMessageBoardAdapter adapter, List comments, HashMap images, List urls, List titleUrls) {
      this.adapter = adapter;
      this.comments = comments;
      this.images = images;
      this.urls = urls;
      this.titleUrls = titleUrls;
    }

    public List getComments() {
      return this.comments;
    }

    public BitmapDrawable getImage(int i) {
      return (BitmapDrawable) images.get(i);
    }

    public HashMap getImages() {
      return this.images;
    }

    public List getUrls() {
      return this.urls;
    }

    public List getTitleUrls() {
      return this.titleUrls;
    }

    public void removeComment(int position) {
      this.comments.remove(position);
    }

    public void removeImage(int position) {
      this.images.remove(position);
    }

    public void removeUrl(int position) {
      this.urls.remove(position);
    }

    public void setComments(List comments) {
      this.comments = comments;
    }

    /**
     * Images added here are keyed by their url string.
     */
    public void addImage(String url, BitmapDrawable image) {
      this.images.put(url, image);
    }

    /**
     * Placeholder slots start as null and are filled later through setUrl or setTitleUrl.
     */
    public void addUrl() {
      this.urls.add(null);
    }

    public void clearUrl() {
      this.urls.clear();
    }

    public void setUrl(int position, String url) {
      this.urls.set(position, url);
    }

    public void addTitleUrl() {
      this.titleUrls.add(null);
    }

    public void clearTitleUrl() {
      this.titleUrls.clear();
    }

    public void setTitleUrl(int position, String title) {
      this.titleUrls.set(position, title);
    }

    public int getSize() {
      return comments.size();
    }

    public int getImageSize() {
      return images.size();
    }
  }
}
