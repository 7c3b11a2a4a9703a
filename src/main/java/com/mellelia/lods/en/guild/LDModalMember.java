/*
 * Shows a guild's member list in pages, with sort tabs, an invite and FAQ footer, and follow-up
 * actions on members. The "gid" extra is 0 for the user's own guild; any other value hides the
 * bulk gift button, and the value is sent as "g_id" with each list request. getList fetches one
 * page through the "guild"/"memberList" API: page 1 replaces the adapter's rows, and later pages
 * requested by the more button are appended. onResume reloads page 1 with the current sort.
 * onActivityResult reads a member id from the returned Intent and sends kick, position change or
 * wall post requests, then shows an acknowledgement popup on success.
 */
package com.mellelia.lods.en.guild;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.listview.LDListViewGuildMember;
import com.mellelia.lods.en.menu.LDTabMenuFAQPage;
import com.mellelia.lods.en.utils.LDSharedPref;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lab.valbevan.custom.views.KCSDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDModalMember extends LDActivityTabChild implements MoreButtonListener {

    private static final int API_GUILD_MEMBER_QA = 38;

    // changePosition で送る position_id の値
    private final String dismissAppointParam = "1";

    /**
     * Request codes matched in onActivityResult: KICK, APPOINT, DISMISS and MESSAGE start API
     * calls, while GIFT and GIFT_ALL only break.
     */
    public static final int REQUEST_CODE_KICK = 0;
    public static final int REQUEST_CODE_APPOINT = 1;
    public static final int REQUEST_CODE_DISMISS = 2;
    public static final int REQUEST_CODE_GIFT = 3;
    private final int REQUEST_CODE_GIFT_ALL = 4;
    public static final int REQUEST_CODE_MESSAGE = 5;

    /**
     * Current filter id, sent as "sort" on every list request. It starts from
     * default_member_filter_id and is replaced on each tab click.
     */
    Integer sort;
    LDListViewGuildMember memberList;
    LDListView mListView;
    /**
     * Footer holding the invite and QA buttons, inflated once and attached to the list on each
     * page-1 load.
     */
    View mFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.guild_modal_member);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which this screen treats as the user's own
        // guild.
        int gid = intent.getIntExtra("gid", 0);
        // チーム外から閲覧モーダルの場合
        if (gid != 0) {
            // 一括ギフトボタン消す
            findViewById(R.id.sendGift).setVisibility(View.GONE);
        }
        //一括ギフト
        findViewById(R.id.sendGift).setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LDPopConfirmation.class);
                intent.putExtra("title",getResources().getString(R.string.send_gift));
                intent.putExtra("msg", getResources().getString(R.string.send_gift_confirm) );
                // The confirmation's result returns with REQUEST_CODE_GIFT_ALL, whose case in
                // onActivityResult only breaks.
                startActivityForResultTranslucent(intent,REQUEST_CODE_GIFT_ALL);
            }
        });
		// Integer.parseInt throws NumberFormatException if the resource text is not a plain
		// integer.
		sort = Integer.parseInt(getResources().getString(R.string.default_member_filter_id));
        ArrayList<String> tabLabel = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.member_filter)));
        List<Integer> tabIco = new ArrayList<Integer>();
        tabIco.add(R.drawable.btn_filter_member_levelup);
        tabIco.add(R.drawable.btn_filter_member_login);
        tabIco.add(R.drawable.btn_filter_member_exp);
        LDSubTabs tab = new LDSubTabs(this,tabLabel,tabIco,sort) {

            @Override
            protected void onClickMenu(int index) {
                // The tab index picks the filter id at the same index of member_filter_id, e.g.
                // index 2 gives the third entry. The reload starts again at page 1, so paging
                // restarts under the new sort.
                sort = Integer.parseInt(getResources().getStringArray(R.array.member_filter_id)[index]);
                getList(sort,1);
            }
        };
        tab.setTextSizeDimensionID(R.dimen.font_size_12);
        tab.isBold(true);
        tab.generateTabs((LinearLayout)findViewById(R.id.modeSelect));
        memberList = new LDListViewGuildMember(this);
        mListView = (LDListView)findViewById(R.id.list);
		mListView.setAdapter(memberList);
        mListView.addEmptyView();
        // The list header is hidden here; only the footer is used.
        findViewById(R.id.header).setVisibility(View.GONE);
        mFooter = getLayoutInflater().inflate(R.layout.divbtn_list,null);
        // 招待
        mFooter.findViewById(R.id.btnInviteToGuild).setOnClickListener(new OnControlledClickListener() {
            
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LDTabGuildInvite.class);
                intent.putExtra("tabIndex", 1);
                startActivityTranslucent(intent);
            }
        });
        // QA
        mFooter.findViewById(R.id.btnQA).setOnClickListener(new OnControlledClickListener() {
    		
    		@Override
    		public void onControlledClick(View v) {
    			Intent intent = new Intent(getApplicationContext(), LDTabMenuFAQPage.class);
                intent.putExtra("faqId", API_GUILD_MEMBER_QA);
                startActivity(intent);
    		}
    	});
        
    }
    @Override
    protected void onResume() {
    	// Runs on every resume, including the first one right after onCreate, so the list is
    	// always rebuilt from page 1 with the current sort.
    	refreshData(1);
    	super.onResume();
    }

    private void refreshData(int page) {
        getList(sort,page);

    }
    /**
     * Builds the page, sort and g_id parameters; g_id is read from the launching Intent on each
     * call. The response handler tells replace from append by the final page value it captures.
     */
    final void getList(Integer sort, final Integer page){

		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page.toString()));
		params.add(new BasicNameValuePair("sort", sort.toString()));
		Intent intent = getIntent();
        params.add(new BasicNameValuePair("g_id", String.valueOf(intent.getIntExtra("gid", 0))));


		ApiResponseHandler response = new ApiResponseHandler(LDModalMember.this) {

			@Override
			public void onSuccess(JsonNode res) {
				List<HashMap<String, Object>> memberData = new ArrayList<HashMap<String, Object>>();
				List<String> imageURL = new ArrayList<String>();
				List<String> titleURL = new ArrayList<String>();
				// path on a missing "members" field yields a missing node that iterates as empty,
				// so the page gets no rows.
				for (JsonNode member : res.path("members") ) {
					HashMap<String, Object> memberItem = new HashMap<String, Object>();
					// getIntValue gives 0 for a missing or non-numeric id, so such a member gets
					// personId "0".
					String personId = String.valueOf(member.path("id").getIntValue());
					// Marks the row "true" only when the member's id string equals the stored id
					// of the current user.
					memberItem.put("withoutGift", String.valueOf(LDSharedPref.getMyId(getApplicationContext()).equals(personId)));
					memberItem.put("personId", personId);
					setValue(memberData, memberItem, member, imageURL, titleURL);
				}
				// The server's is_all_record flag decides the state of the more button.
				mListView.updateMoreButton(res.path("is_all_record").getBooleanValue());
				if(page == 1){
					// 1ページ目
					memberList.setMembers(memberData,imageURL);
					// The footer is removed first so that reloading page 1 never attaches it
					// twice. The adapter is set again after addFooterView, for platform versions
					// that only show footers added before setAdapter.
					mListView.removeFooterView(mFooter);
					mListView.addFooterView(mFooter);
					mListView.setAdapter(memberList);
				} else {
					// 2ページ目以降
					memberList.addMembers(memberData,imageURL);
					memberList.notifyDataSetChanged();
				}
			}

            @Override
			public void onError(VolleyError error, JsonNode result, String errorMessage) {
			}

		};
		RequestManager.sendApiRequest("guild", "memberList", params, response);
	}
	// SetValus
	final void setValue(List<HashMap<String, Object>> list, HashMap<String, Object> item,  JsonNode member, List<String> imageURL, List<String> titleURL ){

		item.put("name", member.path("name").getTextValue());
		item.put("thumbnail", member.path("thumbnail").getTextValue());
        item.put("title_thumbnail", member.path("title_thumbnail").getTextValue());
        imageURL.add(member.path("thumbnail").getTextValue());
        titleURL.add(member.path("title_thumbnail").getTextValue());
        item.put("exp", String.valueOf(member.path("work_point").getIntValue()));
		// A missing accessed_at gives a null String, which String.valueOf turns into the text
		// "null" rather than failing.
		item.put("login", String.valueOf(member.path("accessed_at").getTextValue()));
		// The three permission flags are stored as "true" or "false"; getBooleanValue gives false
		// when a flag is absent.
		item.put("withKick", String.valueOf(member.path("isKickLink").getBooleanValue()));
		item.put("withDismiss", String.valueOf(member.path("del_pos").getBooleanValue()));
		item.put("withAppoint", String.valueOf(member.path("pos_set").getBooleanValue()));
        item.put("level", String.valueOf(member.path("level").getIntValue()));
		list.add(item);
	}

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so every case below runs only on RESULT_OK, and data must
        // then carry the needed extras.
        if(resultCode ==  Activity.RESULT_OK){
            String memberId = data.getStringExtra("id");
            switch (requestCode) {
            // Sends the "id" extra as target_person_id to "guild"/"kick", and on success shows the
            // kick acknowledgement popup.
            case REQUEST_CODE_KICK:
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("target_person_id",memberId));
                ApiResponseHandler response = new ApiResponseHandler(this) {

                    @Override
                    public void onSuccess(JsonNode res) {
                        Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
                        intent.putExtra("msg",getResources().getString(R.string.kick_acknowledge_msg) );
                        intent.putExtra("title",getResources().getString(R.string.kick_acknowledge_title));
                        startActivityTranslucent(intent);
                    }

                    @Override
                    public void onError(VolleyError error, JsonNode result, String errorMessage) {
                    }

                };
                RequestManager.sendApiRequest("guild", "kick", params, response);
                break;
            // DISMISS falls through to APPOINT, so both send the same "guild"/"changePosition"
            // request. The final requestCode captured by the handler then picks the message and
            // title.
            case REQUEST_CODE_DISMISS:
            case REQUEST_CODE_APPOINT:

                List<NameValuePair> apiParam = new ArrayList<NameValuePair>();
                apiParam.add(new BasicNameValuePair("target_person_id",memberId));
                apiParam.add(new BasicNameValuePair("position_id",dismissAppointParam));
                ApiResponseHandler appointDismissResponse = new ApiResponseHandler(this) {

                    @Override
                    public void onSuccess(JsonNode res) {
                        Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
                        if (requestCode == REQUEST_CODE_APPOINT) {
                            intent.putExtra("msg", getResources().getString(R.string.appoint_acknowledge_msg));
                        } else {
                            intent.putExtra("msg", getResources().getString(R.string.dismiss_acknowledge_msg));
                        }
                        callAcknoledgement(intent);
                    }

                    // Sets the title to match the message chosen in onSuccess, then opens the
                    // popup translucently.
                    private void callAcknoledgement(Intent intent) {
                        if (requestCode == REQUEST_CODE_APPOINT) {
                            intent.putExtra("title", getResources().getString(R.string.appoint_acknowledge_title));
                        } else {
                            intent.putExtra("title", getResources().getString(R.string.dismiss_acknowledge_title));
                        }
                        startActivityTranslucent(intent);
                    }

                    @Override
                    public void onError(VolleyError error, JsonNode result, String errorMessage) {
                    }

                };
                RequestManager.sendApiRequest("guild", "changePosition", apiParam, appointDismissResponse);
                break;

            case REQUEST_CODE_GIFT:

                break;

            case REQUEST_CODE_GIFT_ALL:

                break;

            case REQUEST_CODE_MESSAGE:

                if(resultCode == RESULT_OK) {
                    @SuppressWarnings("serial")
                    KCSDialog messageDialog = new KCSDialog() {

                        @Override
                        public void okButtonContent(int id, AlertDialog dialog)  {
                            super.okButtonContent(id, dialog);
                            EditText messageText = (EditText) dialog.findViewById(R.id.text);
                            String message = messageText.getText().toString();
                            List<NameValuePair> messageParam = new ArrayList<NameValuePair>();
                            messageParam.add(new BasicNameValuePair("comment", message) );
                            messageParam.add(new BasicNameValuePair("person_id", data.getStringExtra("personId")) );
                            // LDModalMember.this is needed because a plain this here would be the
                            // dialog.
                            ApiResponseHandler response = new ApiResponseHandler(LDModalMember.this) {

                                @Override
                                public void onSuccess(JsonNode res) {
                                    Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
                                    intent.putExtra("title",getResourceString(2131493415));
                                    intent.putExtra("msg", getResourceString(R.string.message_acknowledge_msg));
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(VolleyError error, JsonNode result, String errorMessage) {
                                }

                            };
                            RequestManager.sendApiRequest("wall", "post", messageParam, response);

                        }

                    };
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = layoutInflater.inflate(R.layout.request_text,null);
                    // Ties the dialog's text field to the dialog through the utility before the
                    // dialog is shown.
                    LDUtilities.addTextWatcherForEmptyString((EditText)layout.findViewById(R.id.text), messageDialog);
                    messageDialog.showLayoutDialog(this, R.string.community, (ViewGroup) layout, R.string.send, R.string.cancel);
                }

                break;
            }
        }

    }

    @Override
    public void onMoreButtonClicked(int page) {
        refreshData(page);
    }
}
