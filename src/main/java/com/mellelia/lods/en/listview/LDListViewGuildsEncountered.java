/*
 * Binds each encountered-guild record to a recycled list row and turns taps on the row's image and
 * join button into actions. getView reuses the holder cached in the row's tag, fills in the name,
 * master, level, member count and thumbnail, and stores the guild id as the tag of both clickable
 * views. One shared click listener reads that id back and, based on the tapped view's id, either
 * calls joinGuild or opens the guild profile screen. joinGuild posts a join request and, on
 * success, shows the server's message in an acknowledgement screen.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.model.GuildsEncountered;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDListViewGuildsEncountered extends LDListViewAutoEDResult {
    public LDListViewGuildsEncountered(LDActivity activity, List arr) {
        super(activity, arr);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LDListViewGuildsEncounteredViewHolder viewHolder;

        // Views are inflated and looked up only when no recycled row is offered; the holder rides
        // in the row's tag so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ld_guild_list_item, null);

            viewHolder = new LDListViewGuildsEncounteredViewHolder();

            viewHolder.guildName = (LDTextView) convertView.findViewById(R.id.ld_guilds_list_item_guild_name);
            viewHolder.guildMasterName = (LDTextView) convertView.findViewById(R.id.ld_guilds_list_item_guild_master_name);
            viewHolder.guildLevel = (LDTextView) convertView.findViewById(R.id.ld_guilds_list_item_guild_level);
            viewHolder.guildMemberNum = (LDTextView) convertView.findViewById(R.id.ld_guilds_list_item_guild_member_number);
            viewHolder.guildJoin = (LDButton) convertView.findViewById(R.id.ld_guilds_list_item_guild_join);
            viewHolder.guildImage = (LDNetworkImageView) convertView.findViewById(R.id.ld_guilds_list_item_guild_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LDListViewGuildsEncounteredViewHolder) convertView.getTag();
        }

        // getItem comes from the superclass, and the cast assumes the list given to the
        // constructor holds only GuildsEncountered objects.
        GuildsEncountered current = (GuildsEncountered) getItem(position);

        viewHolder.guildName.setText(current.getGuildName());
        viewHolder.guildMasterName.setText(current.getGuildMasterName());
        // String.valueOf turns the number into its text, so a level of 12 shows as "12".
        viewHolder.guildLevel.setText(String.valueOf(current.getGuildLevel()));
        viewHolder.guildMemberNum.setText(String.valueOf(current.getGuildMemberNum()));

        viewHolder.guildImage.setImageUrl(current.getGuildThumbnail());
        // The id is written on every bind because a recycled row still carries the previous
        // guild's id; mClickListener reads it back as an Integer.
        viewHolder.guildImage.setTag(current.getGuildId());
        viewHolder.guildImage.setOnClickListener(mClickListener);

        viewHolder.guildJoin.setTag(current.getGuildId());
        viewHolder.guildJoin.setOnClickListener(mClickListener);

        return convertView;
    }

    private OnControlledClickListener mClickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            int tag = (Integer) v.getTag();

            switch (v.getId()) {
                case R.id.ld_guilds_list_item_guild_join:
                    joinGuild(tag);
                    break;
                case R.id.ld_guilds_list_item_guild_image:
                    Intent intent = new Intent(mActivity, LDModalGuildPlayerProfile.class);
                    intent.putExtra("gid", tag);
                    mActivity.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Sends a single g_id parameter to the guild/joinReq API through RequestManager; for example,
     * id 42 is sent as g_id=42.
     */
    public void joinGuild(int id) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("g_id", String.valueOf(id)));

        ApiResponseHandler handler = new ApiResponseHandler(mActivity) {
            @Override
            public void onSuccess(JsonNode response) {
                Intent intent = new Intent(mActivity, LDPopAcknowledgement.class);
                // path() does not throw when successMessage is absent, so a response without that
                // field still opens the acknowledgement screen.
                intent.putExtra("msg", response.path("successMessage").asText());
                mActivity.startActivity(intent);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String errorShort){
            }
        };

        RequestManager.sendApiRequest("guild", "joinReq", params, handler);
    }
}
