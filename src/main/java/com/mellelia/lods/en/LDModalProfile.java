/*
 * Shows another player's profile and lets the viewer battle, post on their wall, or act on friend
 * and guild ties with them. onCreate reads the target player from the launching intent and wires
 * the footer buttons. It then sends two API requests, the profile index and page one of the wall
 * list, and LDAPIOtherProfileFunction renders both replies into this screen. Child screens return
 * through onActivityResult, keyed by the request codes below. The static canceled and flag fields
 * set there decide whether the next onResume reloads nothing, everything, or only the message
 * board.
 */
package com.mellelia.lods.en;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPIOtherProfileFunction;
import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.newbattle.LDTabNormalBattle;
import com.mellelia.lods.en.title.LDTabTopObtainedTitlesByOthers;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Most state is static, so finishRevenge and other classes can reach the current target, guild
 * values and footer views without an instance.
 */
public class LDModalProfile extends LDActivityTabChild {
    /**
     * Sent by back() and checked in onActivityResult. A child returning it makes this screen
     * rebuild its target from the child's "oldId" extra.
     */
    public final static int RESULT_CODE_BACK = 2;
    public static String id;    //other's id.
    /**
     * Both may be null, since they come straight from intent extras. updateProfile sends each one
     * only when it is non-null.
     */
    public static String rid;
    /**
     * A non-null value also makes onCreate show the revenge footer in place of the battle footer.
     */
    public static String battleResultLogId;

    /**
     * Held as a string but parsed with Integer.parseInt in the edit handler, so it must stay
     * numeric. It is "-1" when the intent has no such extra.
     */
    public static String myGuildId;
    /**
     * Compared with myGuildId and CONNECTED in the edit handler to choose between a guild player
     * profile and the guild tab.
     */
    public static int guildId = 0;
    public static int guildStatus;

    /**
     * When true, the next onResume reloads both profile and message board and then clears it. It
     * is set by finishRevenge, by a failed friend-request cancel, and by guild-profile or battle
     * results.
     */
    public static boolean flag = false;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * REQUEST_MESSAGE_SENT is the only one this class both starts and handles for a wall post.
     */
    public static final int REQUEST_CONFIRM_DELETE_POST = 1;
    private static final int REQUEST_MESSAGE = 1;
    public static final int REQUEST_CONFIRM_ADD_GUILD = 3;
    public static final int REQUEST_CONFIRM_ADD_FRIEND = 4;
    public static final int REQUEST_CANCEL_FRIEND_REQUEST = 5;
    public static final int REQUEST_CANCEL_ADD_GUILD = 6;
    public static final int REQUEST_SEND_GIFT = 7;
    public static final int REQUEST_SEND_MESSAGE_FROM_SEND_GIFT = 8;
    public static final int REQUEST_MESSAGE_BOARD = 9;
    public static final int REQUEST_GUILD_PROFILE = 10;
    public static final int REQUEST_FROM_BATTLE = 11;
    public static final int REQUEST_MESSAGE_SENT = 100;

    /**
     * Caps the wall message through a LengthFilter and drives the remaining-characters counter.
     * For example, 25 typed characters show 115.
     */
    private static final int PROFILE_MESSAGE_LENGTH = 140;

    /**
     * Values for guildStatus. Only CONNECTED is tested in this class.
     */
    public static final int FOR_INVITATION = 1;
    public static final int PENDING = 2;
    public static final int CONNECTED = 3;

    /**
     * Set when a confirmation screen returns anything but RESULT_OK. The following onResume
     * consumes it and skips every reload.
     */
    private static boolean canceled = false;

    /**
     * Static so finishRevenge can reach them without an instance. Reset to this screen's views on
     * resume, and nulled in onDestroy while they still belong to it, so they do not outlive it.
     */
    private static LinearLayout battle;
    private static LinearLayout revenge;

    /**
     * Order matters here: the layout must be set before the footer views are looked up, and the
     * static views must be stored before their visibility is toggled. Listeners read id when
     * clicked, not when attached.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.ld_modal_profile);

        // The "my land" button opens a post-a-message dialog for this player's wall.
        findViewById(R.id.btn_my_land).setOnClickListener(new OnControlledClickListener(){
            @Override
            public void onControlledClick(View v) {
                showRecruitMessage((TextView) v);
            }

            // Uses dialog identifier 1, which is what makes dialogCallback post the text to the
            // wall.
            private void showRecruitMessage(final TextView view){
                final ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.ld_layout_dialog_onemessage, null);

                final LDAlertDialog dialog = new LDAlertDialog();
                final EditText messageEdit = (EditText) container.findViewById(R.id.message);
                final TextView messageOneLength = (TextView) container.findViewById(R.id.txtLength);

                // The counter starts at the full 140 because the field starts empty.
                messageOneLength.setText(String.valueOf(PROFILE_MESSAGE_LENGTH - "".length()));
                messageEdit.setText("");
                messageEdit.setMinLines(5);

                // The LengthFilter truncates typed or pasted input past 140 characters, so the
                // counter never goes below zero.
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(PROFILE_MESSAGE_LENGTH);
                messageEdit.setFilters(FilterArray);

                // Keeps the "message" result in step with the text. The positive button is enabled
                // only while at least one character is present.
                messageEdit.addTextChangedListener(new LDAlertDialog.DialogTextWatcher(dialog, new LDAlertDialog.TextWatcherCallback(){
                    public void onChange(CharSequence s) {
                        dialog.setResultData("message", s);
                        dialog.setEnabled(s.length() >= 1);

                        messageOneLength.setText(String.valueOf(PROFILE_MESSAGE_LENGTH - s.length()));
                    }
                }));


                // Seeds the result map so "message" exists even if the user never edits the field.
                dialog.setResultData("message", messageEdit.getText());

                dialog.showLayoutDialog(
                        LDModalProfile.this,
                        R.string.LBL_POST_A_MESSAGE,
                        container, 0,
                        R.string.LBL_POST,
                        dialogCallback, 1
                );

                // Set after the dialog is shown, alongside the initial enabled state. With empty
                // text, the Post button starts disabled.
                dialog.setResultData("view", view);

                dialog.setEnabled(messageEdit.length() >= 1);
            }
        });

        battle = (LinearLayout) findViewById(R.id.footer_act_battle);
        revenge = (LinearLayout) findViewById(R.id.footer_act_revenge);
        id = getIntent().getStringExtra("id");
        rid = getIntent().getStringExtra("rid");
        battleResultLogId = getIntent().getStringExtra("battleResultLogId");

        new StringBuilder().append("BATTLE LOG ID --- ").append(battleResultLogId);

        // Arriving from a battle log shows revenge; otherwise the plain battle footer is shown.
        if (battleResultLogId != null) {
            revenge.setVisibility(View.VISIBLE);
            battle.setVisibility(View.GONE);
        } else {
            revenge.setVisibility(View.GONE);
            battle.setVisibility(View.VISIBLE);
        }

        if (getIntent().hasExtra("myGuildId")) {
            myGuildId = getIntent().getStringExtra("myGuildId");
        } else {
            myGuildId = "-1";
        }

        findViewById(R.id.btn_battle).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Battle is blocked while either the friend layout or the invite footer is
                // visible.
                int friendVisible = getFriendLayout().getVisibility();
                int inviteVisible = ((LinearLayout) findViewById(R.id.footer_friend_invite)).getVisibility();

                if (friendVisible == View.VISIBLE || inviteVisible == View.VISIBLE) return;

                Intent intent = new Intent(LDModalProfile.this, LDTabNormalBattle.class);
                // Mode 5 with opponentId starts a battle against this player. The
                // REQUEST_FROM_BATTLE result sets flag, so the profile reloads on return.
                intent.putExtra("battleMode", 5);
                intent.putExtra("opponentId", id);
                startActivityForResult(intent, REQUEST_FROM_BATTLE);
            }
        });

        findViewById(R.id.btn_edit).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Example: myGuildId "12", guildId 7, guildStatus PENDING opens the guild player
                // profile for guild 7. guildId 12, myGuildId "0", or status CONNECTED opens
                // LDTabGuild instead. A non-numeric myGuildId throws NumberFormatException here.
                if ((guildId != Integer.parseInt(myGuildId)) && Integer.parseInt(myGuildId) != 0 && guildStatus != CONNECTED) {
                    Intent intent = new Intent(getApplicationContext(), LDModalGuildPlayerProfile.class);
                    intent.putExtra("gid", guildId);
                    // The child can send "oldId" back with RESULT_CODE_BACK, and onActivityResult
                    // restores id from it.
                    intent.putExtra("oldId", id);
                    startActivityForResult(intent, REQUEST_GUILD_PROFILE);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LDTabGuild.class);
                    startActivityTranslucent(intent);
                }
            }
        });

        findViewById(R.id.footer_act_message_board).setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                // A RESULT_CODE_BACK answer from the board is handled like the guild profile's,
                // without setting flag.
                Intent intent = new Intent(getApplicationContext(), LDModalProfileMessageBoard.class);
                intent.putExtra("personId", id);
                startActivityForResult(intent, REQUEST_MESSAGE_BOARD);
            }
        });

        findViewById(R.id.t_outgunned).setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                // Opened without a request code, so nothing is handled on return.
                Intent intent = new Intent(LDModalProfile.this, LDTabTopObtainedTitlesByOthers.class);
                intent.putExtra("LDTabTopObtainedTitlesByOthers.playerId", id);
                startActivity(intent);
            }
        });

        // The first full load. The onResume that follows with both flags clear requests the board
        // again.
        startRequestTask();
    }

    @SuppressWarnings("deprecation")
    final LDTextViewBold getFriendPending() {
        return (LDTextViewBold) findViewById(R.id.footer_friend_pending);
    }

    final LinearLayout getFriendLayout() {
        return (LinearLayout) findViewById(R.id.footer_friend_layout);
    }

    final LinearLayout getNotFriendLayout() {
        return (LinearLayout) findViewById(R.id.footer_not_friend_layout);
    }

    /**
     * Runs after any onActivityResult, so the flags set there take effect here.
     */
    protected void onResume() {
        super.onResume();
        battle = (LinearLayout) findViewById(R.id.footer_act_battle);
        revenge = (LinearLayout) findViewById(R.id.footer_act_revenge);

        // A canceled confirmation leaves the screen as it was. Otherwise flag chooses a full
        // reload, and the default refreshes only the board, for example after a post or delete
        // acknowledgement closes.
        if (canceled) {
            canceled = false;
        } else if (flag) {
            startRequestTask();
            flag = false;
        } else {
            updateMessageBoard();
        }
    }


    /**
     * The two requests are independent, and their replies may arrive in either order.
     */
    public void startRequestTask() {
        updateProfile();
        updateMessageBoard();
    }

    /**
     * wallId and from come from the confirm screen's result. Errors are ignored, and the board
     * refreshes through onResume once the acknowledgement closes.
     */
    private void deletePost(int wallId, int from) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("wall_id", "" + wallId));
        params.add(new BasicNameValuePair("person_id", id));
        params.add(new BasicNameValuePair("from", "" + from));

        RequestManager.sendApiRequest("wall", "delete", params, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode resultNode) {
                Intent intent = new Intent(LDModalProfile.this.getApplicationContext(), LDPopAcknowledgement.class);
                intent.putExtra("title", LDModalProfile.this.getResources().getString(R.string.LBL_MESSAGE_DELETED));
                intent.putExtra("msg", LDModalProfile.this.getResources().getString(R.string.MSG_POST_DELETED));
                LDModalProfile.this.startActivityTranslucent(intent);
            }

            @Override
            public void onError(VolleyError error, JsonNode result, String apiMethod) {

            }
        });
    }

    /**
     * personId is always sent. The optional keys are added only when present, so the server sees
     * no empty values.
     */
    private void updateProfile() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("personId", id));
        if (rid != null) {
            params.add(new BasicNameValuePair("r_id", rid));
        }
        if (battleResultLogId != null) {
            params.add(new BasicNameValuePair("battleResultLogId", battleResultLogId));
        }

        RequestManager.sendApiRequest("profile", "index", params, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode resultNode) {
                LDAPIOtherProfileFunction.getProfile(LDModalProfile.this, resultNode);
            }

            @Override
            public void onError(VolleyError error, JsonNode result, String apiMethod) {

            }
        });
    }

    /**
     * Always asks for page one with from set to 2. The element holding the board stays hidden
     * until a successful reply has been rendered into its container.
     */
    private void updateMessageBoard() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", "" + 1));
        params.add(new BasicNameValuePair("person_id", id));
        params.add(new BasicNameValuePair("from", "" + 2));

        RequestManager.sendApiRequest("wall", "wallList", params, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(JsonNode resultNode) {
                LDAPIOtherProfileFunction.getMessageBoard(LDModalProfile.this, resultNode, (ViewGroup) LDModalProfile.this.findViewById(R.id.message_board_container), true, id);
                ((RelativeLayout) LDModalProfile.this.findViewById(R.id.message_board_element)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(VolleyError error, JsonNode result, String apiMethod) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_MESSAGE_SENT:
                updateMessageBoard();
                break;
            // The extras are read only on RESULT_OK. Missing keys fall back to 0.
            case REQUEST_CONFIRM_DELETE_POST:
                int wallId;
                int from;
                if (resultCode == RESULT_OK) {
                    wallId = data.getIntExtra("wallId", 0);
                    from = data.getIntExtra("from", 0);
                    deletePost(wallId, from);
                } else {
                    // Stops the upcoming onResume from reloading after the user backs out.
                    canceled = true;
                }
                break;

            case REQUEST_CONFIRM_ADD_GUILD:
                if (resultCode == RESULT_OK) {
                    LDAPIOtherProfileFunction.addGuild(id);
                } else {
                    canceled = true;
                }
                break;

            case REQUEST_CANCEL_ADD_GUILD:
                if (resultCode == RESULT_OK) {
                    LDAPIOtherProfileFunction.deleteInviteGuild(id);
                } else {
                    canceled = true;
                }
                break;

            // On success the footer switches to the pending state and the button text becomes
            // "request sent".
            case REQUEST_CONFIRM_ADD_FRIEND:
                if (resultCode == RESULT_OK) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("target_id", id));

                    RequestManager.sendApiRequest("friend", "applyingComplete", params, new ApiResponseHandler(this) {
                        @Override
                        public void onSuccess(JsonNode resultNode) {
                            Intent intent = new Intent(LDModalProfile.this.getApplicationContext(), LDPopAcknowledgement.class);
                            intent.putExtra("msg", LDGlobals.getResources().getString(R.string.MSG_FRIEND_REQUEST_SENT));
                            intent.putExtra("title", LDGlobals.getResources().getString(R.string.FRIEND_REQUEST_SENT));
                            LDModalProfile.this.startActivityTranslucent(intent);
                            getNotFriendLayout().setVisibility(View.VISIBLE);
                            getFriendLayout().setVisibility(View.INVISIBLE);
                            getFriendPending().setVisibility(View.VISIBLE);
                            ((LDTextViewBold) LDModalProfile.this.findViewById(R.id.txt_friend)).setText(LDGlobals.getResources().getString(R.string.BTN_REQUEST_SENT));
                        }

                        @Override
                        public void onError(VolleyError error, JsonNode result, String apiMethod) {

                        }
                    });
                } else {
                    canceled = true;
                }
                break;

            case REQUEST_CANCEL_FRIEND_REQUEST:
                if (resultCode == RESULT_OK) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("target_id", id));

                    // On error a default error dialog is shown and flag is set, so the next resume
                    // reloads profile and board.
                    RequestManager.sendApiRequest("friend", "cancelComplete", params, new ApiResponseHandler(LDModalProfile.this, true) {
                        @Override
                        public void onSuccess(JsonNode resultNode) {
                            Intent intent = new Intent(LDModalProfile.this.getApplicationContext(), LDPopAcknowledgement.class);
                            intent.putExtra("msg", LDGlobals.getResources().getString(R.string.MESSAGE_FRIEND_REQUEST_CANCELED));
                            intent.putExtra("title", LDGlobals.getResources().getString(R.string.FRIEND_REQUEST_CANCELED));
                            LDModalProfile.this.startActivityTranslucent(intent);
                            getFriendPending().setVisibility(View.INVISIBLE);
                            getNotFriendLayout().setVisibility(View.VISIBLE);
                            getFriendLayout().setVisibility(View.INVISIBLE);
                            ((LDTextViewBold) LDModalProfile.this.findViewById(R.id.txt_friend)).setText(LDGlobals.getResources().getString(R.string.BTN_INVITE_FRIEND));
                        }

                        @Override
                        public void onError(VolleyError error, JsonNode result, String apiMethod) {
                            showDefaultErrorDialog(LDModalProfile.this, result, apiMethod);
                            flag = true;
                        }
                    });
                } else {
                    canceled = true;
                }
                break;

            case REQUEST_SEND_GIFT:
                if (resultCode == RESULT_OK) {
                    LDAPIOtherProfileFunction.sendGift(id);
                } else {
                    canceled = true;
                }
                break;

            // Builds the same limited message dialog as the "my land" button, with a send title.
            // It attaches no "view" result, and posting still goes through identifier 1.
            case REQUEST_SEND_MESSAGE_FROM_SEND_GIFT:
                if (resultCode == RESULT_OK) {
                    final ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.ld_layout_dialog_onemessage, null);

                    final LDAlertDialog dialog = new LDAlertDialog();
                    final EditText messageEdit = (EditText) container.findViewById(R.id.message);
                    final TextView messageOneLength = (TextView) container.findViewById(R.id.txtLength);

                    messageOneLength.setText(String.valueOf(PROFILE_MESSAGE_LENGTH - "".length()));
                    messageEdit.setText("");
                    messageEdit.setMinLines(5);

                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(PROFILE_MESSAGE_LENGTH);
                    messageEdit.setFilters(FilterArray);

                    messageEdit.addTextChangedListener(new LDAlertDialog.DialogTextWatcher(dialog, new LDAlertDialog.TextWatcherCallback(){
                        public void onChange(CharSequence s) {
                            dialog.setResultData("message", s);
                            dialog.setEnabled(s.length() >= 1);

                            messageOneLength.setText(String.valueOf(PROFILE_MESSAGE_LENGTH - s.length()));
                        }
                    }));

                    dialog.setResultData("message", messageEdit.getText());

                    dialog.showLayoutDialog(
                            this,
                            R.string.LBL_SEND_A_MESSAGE,
                            container, 0,
                            R.string.LBL_POST,
                            dialogCallback, 1
                    );

                    dialog.setEnabled(messageEdit.length() >= 1);
                } else {
                    canceled = true;
                }
                break;

            // Guild-profile and battle results set flag and then fall through to share the back
            // handling with request code 2 and the message board.
            case REQUEST_GUILD_PROFILE:
            case REQUEST_FROM_BATTLE:
                flag = true;
            case 2:
            case REQUEST_MESSAGE_BOARD:
                // Only a RESULT_CODE_BACK answer is handled. id takes the child's "oldId" extra,
                // so id becomes null if the child sent none. The other fields are re-read from
                // this screen's own intent.
                if (resultCode == RESULT_CODE_BACK) {
                    id = data.getStringExtra("oldId");
                    rid = getIntent().getStringExtra("rid");
                    battleResultLogId = getIntent().getStringExtra("battleResultLogId");
                    myGuildId = getIntent().hasExtra("myGuildId") ? getIntent().getStringExtra("myGuildId") : "-1";
                }
                break;

            default:
                break;
        }
    }

    /**
     * Acts only on the positive button with identifier 1. The text is taken from the "message"
     * entry kept up to date by the text watcher.
     */
    LDAlertDialog.DialogCallback dialogCallback = new LDAlertDialog.DialogCallback() {
        @Override
        public void onResult(int which, int identifier, HashMap result) {
            if (which == Dialog.BUTTON_POSITIVE) {
                if (identifier == 1) {
                    String message = result.get("message").toString();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("comment", message));
                    params.add(new BasicNameValuePair("person_id", id));

                    RequestManager.sendApiRequest("wall", "post", params, new ApiResponseHandler(LDModalProfile.this) {
                        public void onSuccess(JsonNode resultNode) {
                            Intent intent = new Intent(LDModalProfile.this.getApplicationContext(), LDPopAcknowledgement.class);
                            intent.putExtra("title", LDGlobals.getResources().getString(R.string.LBL_SUCCESS));
                            intent.putExtra("msg", LDGlobals.getResources().getString(R.string.MSG_POST_SENT));
                            intent.putExtra("btnNm1", LDGlobals.getResources().getString(R.string.BTN_BACK));
                            intent.putExtra("isCancelBlack", true);
                            // Opened for REQUEST_MESSAGE_SENT, so closing the acknowledgement
                            // reloads the board through onActivityResult.
                            LDModalProfile.this.startActivityForResultTranslucent(intent, REQUEST_MESSAGE_SENT);
                        }

                        // Post failures are ignored, and the dialog has already closed.
                        public void onError(VolleyError error, JsonNode result, String apiMethod) {
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void back() {
        LDTabBattle.flag=true;
        setResult(RESULT_CODE_BACK, getIntent());
        super.back();
    }

    /**
     * Swaps the footer back to battle after a revenge and sets flag so the next resume reloads. It
     * does nothing once onDestroy has cleared the views.
     */
    public static void finishRevenge() {
        if (battle != null && revenge != null) {
            battle.setVisibility(View.VISIBLE);
            revenge.setVisibility(View.GONE);
            flag = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static views only if they still belong to this instance. A newer instance
        // that set them in its own onResume keeps them.
        if (battle == findViewById(R.id.footer_act_battle)) {
            battle = null;
            revenge = null;
        }
        // Released before super.onDestroy, while the activity is still whole.
        LDAPIOtherProfileFunction.releaseObject();


        super.onDestroy();
    }
}
