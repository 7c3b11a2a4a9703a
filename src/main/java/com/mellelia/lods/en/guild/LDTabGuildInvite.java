/*
 * Shows the players who can be invited to a guild, in three sub-tabs, and sends guild invites
 * through the API. The shared fields tabIndex, category and level hold the current filter. A tab
 * switch, a level pick, the first load or a confirmed invite each pass them to
 * displayPlayersToInvite, which fetches the list and refills the adapter. The invite-all button
 * sends every listed id at once. A SEND_INVITE result from a child activity sends a single invite.
 * Both invite paths open an acknowledgement popup whose OK result reloads the list.
 */
package com.mellelia.lods.en.guild;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.listview.LDListViewGuildInvite;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabGuildInvite extends LDActivityTabChild {
    public static final int TAB_FRIEND = 0;
    public static final int TAB_LEVEL = 1;
    public static final int TAB_NEW = 2;

    /**
     * Index into the invite_list_category array; it picks the category string that is sent to the
     * server.
     */
    int tabIndex = 0;
    /**
     * Category sent with the list request; the value "level" turns on the level selector and the
     * level filter.
     */
    String category;
    /**
     * Index into the level_region array, used both for the header label and as the level filter,
     * where 0 means the player's own level.
     */
    Integer level;
    /**
     * Adapter behind the invite ListView; it supplies the ids for invite-all.
     */
    LDListViewGuildInvite inviteList;

    /**
     * Request code for the acknowledgement popup; an OK result from it reloads the list.
     */
    public static final int INVITE_SENT = 100;
    /**
     * Request code whose OK result carries a "personId" extra and triggers a single invite.
     */
    public static final int SEND_INVITE = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent( R.layout.ld_lay_guild_invite );
        // The guide message stays hidden unless the starting intent asks for it.
        if (getIntent().getBooleanExtra("showGuideMsg", false)) findViewById(R.id.guide_message_layout).setVisibility(View.VISIBLE);

        final String[] labels = getResources().getStringArray(R.array.invite_list_category);
        List<String> names = new ArrayList<String>(Arrays.asList( getResources().getStringArray(R.array.guild_invite_category_names) ));

        // The tabIndex extra indexes labels directly, so it must be within that array's bounds.
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        category = labels[tabIndex];
        // The default level must parse as an int and be a valid index into level_region, because
        // it labels the header below.
        level = Integer.parseInt(getResources().getString(R.string.invite_level_default));

        List<Integer> icons = new ArrayList<Integer>();
        icons.add(R.drawable.artwk_invitefriend);
        icons.add(R.drawable.artwk_invitebylevel);
        icons.add(R.drawable.artwk_allplayer);

        LDSubTabs lDSubTabs = new LDSubTabs(this, names, icons, tabIndex) {
            // Clicking the tab that is already selected does nothing; switching tabs resets level
            // to the default before reloading.
            protected void onClickMenu(int tabIdx) {
                if (LDTabGuildInvite.this.tabIndex!=tabIdx) {
                    LDTabGuildInvite.this.tabIndex = tabIdx;
                    LDTabGuildInvite.this.category = labels[tabIdx];
                    LDTabGuildInvite.this.level = Integer.parseInt(LDTabGuildInvite.this.getResources().getString(R.string.invite_level_default));

                    // The invite_level view found here lives in the ListView's header row.
                    View layout = LDTabGuildInvite.this.findViewById(R.id.invite_list);
                    if (LDTabGuildInvite.this.category.equals("level")) {
                        layout.findViewById(R.id.invite_level).setVisibility( View.VISIBLE );
                        ((LDTextViewBold) layout.findViewById(R.id.invite_level)).setText( LDTabGuildInvite.this.getResources().getStringArray(R.array.level_region)[LDTabGuildInvite.this.level] );
                    } else {
                        layout.findViewById(R.id.invite_level).setVisibility( View.GONE );
                    }
                    displayPlayersToInvite(LDTabGuildInvite.this.category, LDTabGuildInvite.this.level);
                }
            }
        };
        lDSubTabs.isBold(true);
        lDSubTabs.setTextSizeDimensionID( R.dimen.text_subtitle_main_tab );

        LinearLayout subtabs = (LinearLayout) findViewById(R.id.sub_tab);
        lDSubTabs.generateTabs( subtabs );

        // initialize invitelist for the first time
        inviteList = new LDListViewGuildInvite(this);
        // The header is inflated from the item layout with attachToRoot false, so it gets the
        // list's layout params without being attached twice.
        View header = ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ld_list_guild_invite_item, (ListView) findViewById(R.id.invite_list), false);
        if (category.equals("level")) ((LDTextViewBold) header.findViewById(R.id.invite_level)).setVisibility(View.VISIBLE);
        else ((LDTextViewBold) header.findViewById(R.id.invite_level)).setVisibility(View.GONE);
        ((LDTextViewBold) header.findViewById(R.id.invite_level)).setText(getResources().getStringArray(R.array.level_region)[level]);
        ((ListView) this.findViewById(R.id.invite_list)).addHeaderView(header, null, false);
        ((ListView) this.findViewById(R.id.invite_list)).setAdapter(inviteList);

        findViewById(R.id.button_invite_all).setOnClickListener(new OnControlledClickListener(){
            @Override
            public void onControlledClick(View v) {
                // The ids come from the rows currently shown, so the request matches whatever
                // filter is active.
                List<String> playerIds = inviteList.getPersonIds();
                if (playerIds.size() > 0) {
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    for (int i = 0; i < playerIds.size(); i++) {
                        // Each id gets its own numbered key; three players give ids_0, ids_1 and
                        // ids_2.
                        nameValuePairs.add( new BasicNameValuePair("ids_"+String.valueOf(i), playerIds.get(i)) );
                    }
                    RequestManager.sendApiRequest( "guild", "inviteAll", nameValuePairs, new ApiResponseHandler(LDTabGuildInvite.this) {
                        public void onSuccess(JsonNode jNode) {
                            Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
                            intent.putExtra("msg", getResources().getString(R.string.invitation_sent));
                            intent.putExtra("title", getResources().getString(R.string.seal_of_alt_jp));
                            // Started for a result so that dismissing the popup with OK reloads
                            // the list through onActivityResult.
                            startActivityForResultTranslucent(intent, INVITE_SENT);
                        }
                        public void onError(VolleyError error, JsonNode jNode, String errorMessage) {
                        }
                    } );
                } else {
                    // With no players listed, only a notice is shown and nothing is requested or
                    // reloaded.
                    Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
                    intent.putExtra("msg", getResources().getString(R.string.invite_no_more));
                    intent.putExtra("title", getResources().getString(R.string.seal_of_king_jp));
                    startActivityTranslucent(intent);
                }
            }
        });

        // Clicking the header's level label opens a dialog listing every level name from
        // level_region.
        findViewById(R.id.invite_level).setOnClickListener(new OnControlledClickListener(){
            @Override
            public void onControlledClick(final View v) {
                List<String> items = new ArrayList<String>();
                List<String> tmpItems = new ArrayList<String>(Arrays.asList( getResources().getStringArray(R.array.level_region) ));
                // Copies the non-null level names into items in array order.
                for (int i = 0; i < tmpItems.size(); i++) {
                    String item = tmpItems.get(i).toString();
                    if (item != null) {
                        items.add(item);
                    } else {
                        items.remove(item);
                    }
                }
                final String[] levelList = items.toArray( new String[items.size()] );

                items.toArray(levelList);
                AlertDialog.Builder builder = new AlertDialog.Builder(LDTabGuildInvite.this);
                builder.setItems(levelList, new DialogInterface.OnClickListener() {
                    // The chosen position becomes level, so it stays aligned with the level_region
                    // index used when the tab is switched.
                    public void onClick(DialogInterface dialog, int pos) {
                        String value = levelList[pos];
                        // v is the clicked invite_level view itself, since findViewById returns
                        // the view when its own id matches.
                        LDTextViewBold txt_btn = (LDTextViewBold) v.findViewById(R.id.invite_level);
                        txt_btn.getId();
                        txt_btn.setText(value);
                        LDTabGuildInvite.this.level = pos;
                        displayPlayersToInvite(LDTabGuildInvite.this.category, LDTabGuildInvite.this.level);
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                // On the Amazon target market the dialog window is made fullscreen as well.
                if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON)
                    alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                alert.show();
            }
        });

        // First load for the tab given in the intent.
        displayPlayersToInvite(category, level);
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter reference when the activity is destroyed.
        inviteList = null;
        super.onDestroy();
    }

    /*****
     * After a sub invite activity ended
     * @param requestCode
     * @param resultCode
     * @param data
     */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode==RESULT_OK) {
            switch(requestCode) {
                case INVITE_SENT: {
                    //reload the list
                    displayPlayersToInvite(category, level);
                    break;
                }
                case SEND_INVITE: {
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    // The target comes from the returned intent's personId extra.
                    nameValuePairs.add(new BasicNameValuePair("target_id", data.getStringExtra("personId")));
                    RequestManager.sendApiRequest("guild", "invite", nameValuePairs, new ApiResponseHandler(this) {
                        public void onSuccess(JsonNode jNode) {
                            Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
                            intent.putExtra("msg", getResources().getString(R.string.invitation_sent));
                            intent.putExtra("title", getResources().getString(R.string.seal_of_alt_jp));
                            // Uses the same popup and request code as invite-all, so a confirmed
                            // single invite also reloads the list.
                            startActivityForResultTranslucent(intent, INVITE_SENT);
                        }
                        public void onError(VolleyError error, JsonNode jNode, String errorMessage) {
                        }
                    });
                    break;
                }
            }
        }
	}

    /**
     * Builds the inviteList request from the given filter and replaces the adapter's rows with the
     * server's list.
     */
    final void displayPlayersToInvite(String category, int level) {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

        if (category.equals("level")) {
            // Level 0 is sent as category "my_level" with no level parameter; level 3 instead
            // sends level=3 with category "level".
            if (level==0) {
                // Only the parameter is reassigned here; the category field keeps "level".
                category = "my_level";
            } else {
                nameValuePairs.add(new BasicNameValuePair("level", String.valueOf(level)));
            }
        }
        // Categories other than "level" are sent unchanged, with no level parameter.
        nameValuePairs.add(new BasicNameValuePair("category", category));
        RequestManager.sendApiRequest( "guild", "inviteList", nameValuePairs, new ApiResponseHandler(this) {
            public void onSuccess(JsonNode jNode) {
                // This local list shadows the field, so the adapter is reached through
                // LDTabGuildInvite.this.
                List<Map<String, String>> inviteList = new ArrayList<Map<String, String>>();
                List<String> thumbnails = new ArrayList<String>();

                // Each element of the response's list array becomes one row, in the order the
                // server sends them.
                Iterator<JsonNode> iter = jNode.path("list").getElements();
                while (iter.hasNext()) {
                    JsonNode node = iter.next();
                    addPlayerToInviteList(inviteList, node, thumbnails);
                }
                LDTabGuildInvite.this.inviteList.setInviteList( (ListView) findViewById(R.id.invite_list), inviteList, thumbnails );
                // After new data is handed to the adapter, the ListView is told to redraw.
                LDTabGuildInvite.this.inviteList.notifyDataSetChanged();
            }
            public void onError(VolleyError error, JsonNode jNode, String errorMessage) {
            }
        } );
    }

    /**
     * Flattens one player node into the string map the adapter reads, using the keys personId,
     * personNm, level, winCnt, loseCnt, winRt, thumbnail and title_thumbnail.
     */
    final void addPlayerToInviteList(List<Map<String, String>> inviteList, JsonNode jNode, List<String> thumbnails) {
        HashMap<String, String> playerInfo = new HashMap<String, String>();
        // Numeric fields are read as ints and converted to strings, so every value in the map is a
        // string.
        playerInfo.put("personId", String.valueOf(jNode.path("person_id").getIntValue()) );
        playerInfo.put("personNm", jNode.path("person_name").getTextValue());
        playerInfo.put("level", String.valueOf(jNode.path("level").getIntValue()) );
        playerInfo.put("winCnt", String.valueOf(jNode.path("win_count").getIntValue()) );
        playerInfo.put("loseCnt", String.valueOf(jNode.path("lose_count").getIntValue()) );
        playerInfo.put("winRt", jNode.path("win_ratio").getTextValue());
        playerInfo.put("thumbnail", jNode.path("thumbnail").getTextValue());
        playerInfo.put("title_thumbnail", jNode.path("title_thumbnail").getTextValue());

        // thumbnails is kept parallel to inviteList, so entry i in both lists belongs to the same
        // player.
        thumbnails.add(jNode.path("thumbnail").getTextValue());
        inviteList.add(playerInfo);
    }
}
