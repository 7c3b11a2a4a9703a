/*
 * Runs the account-linking flow with an external ID service. getAuthCode opens the authorization
 * page in a browser with a fresh random state, and saveAuthCode/retreiveAuthCode keep the returned
 * code in private preferences. The request methods (index, FAQ titles, link, unlink, takeover, old
 * transfer verification) send server API calls, and every outcome goes to a single
 * APIRequestListener tagged with its APIRequestType. The class also picks the next transfer screen
 * from the index response, builds the FAQ accordion views and launches the acknowledgement and
 * confirmation dialogs. The state lives in this instance, so isStateValid only matches a link
 * built by the same object; redirectTo is static because the redirection activity reads it.
 */
package com.mellelia.lods.en.klabid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopTutorialTransferData;
import com.mellelia.lods.en.LDTabMenuSettingsTransferData;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDExpandableLayout;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * This class is resposible for communication between application and KLab ID Server
 *
 */
public class LDKLabIDFunctions {

  /**
   * Supplies context, resources and view lookups, and launches every screen and dialog this class
   * opens.
   */
  Activity mActivity;

  /**
   * May be null; sendSuccessResponse and sendErrorResponse then drop the outcome silently.
   */
  private APIRequestListener mListener;

  /**
   * This enum defines the various Types of webapi call request
   *
   */
  public enum APIRequestType {
    /**
     * Each request method tags its callbacks with exactly one of these constants, so a single
     * listener can tell the responses apart.
     */
    API_KLAB_ID_INDEX,
    API_KLAB_ID_FAQ,
    API_LINK_KLAB_ID,
    API_UNLINK_KLAB_ID,
    API_PROCESS_TAKEOVER,
    API_OLD_TRANSFER_VERIFICATION
  }

  /**
   * Request code used by both error dialogs, so the host's onActivityResult can recognise when
   * they are dismissed.
   */
  public static final int REQUEST_ERROR = 0;

  /**
   * Name of the private preferences file; KEY_AUTHENTICATION_CODE serves both as the preference
   * key and as the request parameter name.
   */
  public static final String KEY_NAME = "klab_id";
  public static final String KEY_AUTHENTICATION_CODE = "auth_code";
  public static final String EXTRA_SAVED_CODE = "savedCode";
  public static final String EXTRA_SAVED_PASSWORD = "savedPassword";
  /**
   * Extras handed to the linking screen by selectScreenByResponse; these two reuse the JSON field
   * names of the index response.
   */
  public static final String EXTRA_IS_PASSCODE_ENABLED = "is_passcode_enabled";
  public static final String EXTRA_TRANSFER_NOTICE = "passcode_detail";
  public static final String EXTRA_IS_PASSCODE_SAVING_ENABLED = "isPasscodeSavingEnabled";
  public static final String EXTRA_IS_SAVED = "is_saved";

  /**
   * Overwritten on every selectScreenByResponse call and static, so other screens can read the
   * latest server flag.
   */
  public static boolean isPasscodeSavingEnabled = false;

  public static final int LDPopTutorialKLabID = 0;
  public static final int LDTabMenusettingsKLabID = 1;
  /**
   * Set by getAuthCode before the browser opens and read by the redirection activity to choose
   * which screen receives the code. As an int field it starts at 0, which equals
   * LDPopTutorialKLabID.
   */
  public static int redirectTo;

  private SecureRandom secureRandom;
  /**
   * Index 0 is used in debug mode and index 1 otherwise.
   */
  private String[] klabIdWebsite =
      { "https://dev-www.id.klabgames.net/auth?", "https://www.id.klabgames.net/auth?" };
  /**
   * Index 0 is used when LDGlobals.isLODGL() is true; lang follows the same rule.
   */
  private String[] clientId = { "lods-gl", "lods-jp" };
  private String scope = "transfer_user_data";
  private String responseType = "code";
  private String[] lang = { "en", "ja" };
  /**
   * Holds only the most recent state put into a link, so a link built earlier no longer validates.
   */
  private String state = "";
  /**
   * Sent as the redirect_uri parameter.
   */
  private String redirectUri;

  /**
   * This interface is used to receive the response of various webapis
   *
   */
  public interface APIRequestListener {

    /**
     * This method is callback method for web api success response
     *
     * @param apiRequestType Type of the request that succeeded
     * @param json Json response
     */
    public void onAPIRequestSuccess(APIRequestType apiRequestType, JsonNode json);

    /**
     * This method is callback method for web api error response
     *
     * @param apiRequestType Type of the request that failed
     * @param json Json response, if any
     * @param msg Error message
     */
    public void onAPIRequestError(APIRequestType apiRequestType, JsonNode json, String msg);

  }

  /**
   *
   * @param activity Activity used to send requests and show screens
   * @param listener Listener for api response
   */
  public LDKLabIDFunctions(Activity activity, APIRequestListener listener) {
    this.mActivity = activity;
    this.mListener = listener;
    this.redirectUri = mActivity.getString(R.string.KLAB_ID_URI_SCHEME) + "://";
    this.secureRandom = new SecureRandom();
  }

  /**
   * これは KLab ID ウェブサイトを開く method です。
   */
  public void getAuthCode() {
    // Compares class names, so only the tutorial screen records LDPopTutorialKLabID; any other
    // caller counts as the settings screen.
    if (mActivity.getClass().getName().equals(LDPopTutorialKLabID.class.getName())) {
      redirectTo = LDPopTutorialKLabID;
    } else {
      redirectTo = LDTabMenusettingsKLabID;
    }
    // buildAuthLink replaces the stored state as a side effect, so each call invalidates the
    // previous link.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildAuthLink()));
    mActivity.startActivity(intent);
  }

  /**
   * Sends web api request of KLAB ID server
   */
  public void indexRequest() {
    // Both branches just forward to the listener tagged API_KLAB_ID_INDEX.
    RequestManager.sendApiRequest("player_takeover", "index", new ApiResponseHandler(mActivity,
        true) {
      @Override
      public void onSuccess(JsonNode json) {
        sendSuccessResponse(APIRequestType.API_KLAB_ID_INDEX, json);
      }

      @Override
      public void onError(VolleyError volleyError, JsonNode json, String msg) {
        sendErrorResponse(APIRequestType.API_KLAB_ID_INDEX, json, msg);
      }

    });
  }

  /**
   * Sends webapi request to get FAQ's list of KLAB ID
   */
  public void getFAQList() {
    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
    // Fixed category identifier, sent as a string parameter.
    parameters.add(new BasicNameValuePair("category_id", "38"));
    RequestManager.sendApiRequest("faq", "view_titles", parameters, new ApiResponseHandler(
        mActivity, true) {
      @Override
      public void onSuccess(JsonNode json) {
        sendSuccessResponse(APIRequestType.API_KLAB_ID_FAQ, json);
      }

      @Override
      public void onError(VolleyError volleyError, JsonNode json, String msg) {
        sendErrorResponse(APIRequestType.API_KLAB_ID_FAQ, json, msg);
      }

    });
  }

  /**
   *
   * @param authorizationCode Retreived when user login with KLAB ID
   */
  public void linkGameDataRequest(String authorizationCode) {
    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
    // The authorization code is sent under the same key that is used for preferences.
    parameters.add(new BasicNameValuePair(KEY_AUTHENTICATION_CODE, authorizationCode));
    RequestManager.sendApiRequest("player_takeover", "link_account", parameters,
        new ApiResponseHandler(mActivity, true) {
          @Override
          public void onSuccess(JsonNode json) {
            sendSuccessResponse(APIRequestType.API_LINK_KLAB_ID, json);
          }

          @Override
          public void onError(VolleyError volleyError, JsonNode json, String msg) {
            sendErrorResponse(APIRequestType.API_LINK_KLAB_ID, json, msg);
          }

        });
  }

  /**
   *
   * @param authorizationCode Retreived when user login with KLAB ID
   */
  public void unlinkGameDataRequest(String authorizationCode) {
    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
    parameters.add(new BasicNameValuePair(KEY_AUTHENTICATION_CODE, authorizationCode));
    // Same shape as linking, but calls the unlink_account endpoint.
    RequestManager.sendApiRequest("player_takeover", "unlink_account", parameters,
        new ApiResponseHandler(mActivity, true) {
          @Override
          public void onSuccess(JsonNode json) {
            sendSuccessResponse(APIRequestType.API_UNLINK_KLAB_ID, json);
          }

          @Override
          public void onError(VolleyError volleyError, JsonNode json, String msg) {
            sendErrorResponse(APIRequestType.API_UNLINK_KLAB_ID, json, msg);
          }
        });
  }

  /**
   *
   * @param authorizationCode to sync game data
   */
  public void processTakeOverRequest(String authorizationCode) {
    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
    parameters.add(new BasicNameValuePair(KEY_AUTHENTICATION_CODE, authorizationCode));
    // Same parameters as linking; the outcome is tagged API_PROCESS_TAKEOVER.
    RequestManager.sendApiRequest("player_takeover", "process_takeover", parameters,
        new ApiResponseHandler(mActivity, true) {
          @Override
          public void onSuccess(JsonNode json) {
            sendSuccessResponse(APIRequestType.API_PROCESS_TAKEOVER, json);
          }

          @Override
          public void onError(VolleyError volleyError, JsonNode json, String msg) {
            sendErrorResponse(APIRequestType.API_PROCESS_TAKEOVER, json, msg);
          }

        });
  }

  /**
   * transfer/verification の webapi リクエストを送信します。
   */
  public void oldTransferVerification() {
    // Sends no parameters.
    RequestManager.sendApiRequest("transfer", "verification", new ApiResponseHandler(mActivity,
        true) {
      @Override
      public void onSuccess(JsonNode json) {
        sendSuccessResponse(APIRequestType.API_OLD_TRANSFER_VERIFICATION, json);
      }

      @Override
      public void onError(VolleyError volleyError, JsonNode json, String msg) {
        sendErrorResponse(APIRequestType.API_OLD_TRANSFER_VERIFICATION, json, msg);
      }

    });
  }

  private String buildAuthLink() {
    // Builds the query parameters in a fixed order. Only redirect_uri is percent-encoded; the
    // other values are constants or base-32 digits that need no escaping.
    return (getKlabIdWebSite() + "redirect_uri=" + encodedRedirectUri() + "&client_id="
        + getClientId() + "&scope=" + scope + "&state=" + getState() + "&response_type="
        + responseType + "&lang=" + getLang());
  }

  private String encodedRedirectUri() {
    String encodedUri = null;
    try {
      encodedUri = URLEncoder.encode(redirectUri, "UTF-8");
    } catch (UnsupportedEncodingException e) {

    }
    return encodedUri;
  }

  private String getClientId() {
    return LDGlobals.isLODGL() ? clientId[0] : clientId[1];
  }

  private String getLang() {
    return LDGlobals.isLODGL() ? lang[0] : lang[1];
  }

  private String getKlabIdWebSite() {
    return LDGlobals.isDebugMode() ? klabIdWebsite[0] : klabIdWebsite[1];
  }

  private String getState() {
    // 130 random bits printed in base 32 give at most 26 characters from 0-9 and a-v. The value is
    // stored so the state echoed back can be compared.
    state = new BigInteger(130, secureRandom).toString(32);
    return state;
  }

  public boolean isStateValid(String returnedState) {
    // Exact string comparison; a null returnedState yields false.
    return state.equals(returnedState);
  }

  public static void saveAuthCode(Activity activity, String authCode) {
    // Keeps the code in preferences so it outlives this object across the browser round trip;
    // apply() writes it asynchronously.
    SharedPreferences preferences =
        activity.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
    Editor editor = preferences.edit();
    editor.putString(KEY_AUTHENTICATION_CODE, authCode);
    editor.apply();
  }

  /**
   * This method is used to lookup authorization code of KLAB ID
   *
   * @return KlabID authorization code
   */
  public static String retreiveAuthCode(Activity activity) {
    SharedPreferences preferences =
        activity.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
    // Returns an empty string when no code has been saved.
    return preferences.getString(KEY_AUTHENTICATION_CODE, "");
  }

  /**
   * This method is used to select screen to display on the basis of web api response
   *
   * @param json Json response
   * @param activity Indicates the invoking activity
   * @param isTutorialFlag Whether tutorial is in progress
   */
  public void selectScreenByResponse(JsonNode json, LDActivity activity, boolean isTutorialFlag) {
    // path() returns a missing node instead of null, so absent flags read as false and an absent
    // passcode_detail gives a null text.
    boolean isPasscodeEnabled = json.path("is_passcode_enabled").getBooleanValue();
    // Updates the shared static flag before any screen is chosen.
    isPasscodeSavingEnabled = json.path("is_passcode_saving_enabled").getBooleanValue();
    String transferNotice = json.path("passcode_detail").getTextValue();

    boolean isKLabIdEnabled = json.path("is_klab_id_enabled").getBooleanValue();
    // When the ID flow is enabled, opens the tutorial or settings ID screen with passcode extras.
    // Otherwise it falls back to the transfer-data screens, which get no extras.
    if (isKLabIdEnabled) {
      Intent intent = null;
      if (!isTutorialFlag) {
        intent = new Intent(activity, LDTabMenuSettingsKLabID.class);
      } else {
        intent = new Intent(activity, LDPopTutorialKLabID.class);
      }
      intent.putExtra(EXTRA_IS_PASSCODE_ENABLED, isPasscodeEnabled);
      intent.putExtra(EXTRA_TRANSFER_NOTICE, transferNotice);
      activity.startActivityTranslucent(intent);

    } else {
      Intent intent = null;
      if (!isTutorialFlag) {
        intent = new Intent(activity, LDTabMenuSettingsTransferData.class);
      } else {
        intent = new Intent(activity, LDPopTutorialTransferData.class);
      }
      activity.startActivity(intent);
    }
  }

  /**
   * This method is used to display an error message dialog with the default error title
   *
   * @param errorMessage Message to display
   */
  public void showDefaultErrorDialog(String errorMessage) {
    Intent intent = new Intent(mActivity, LDPopAcknowledgement.class);
    intent.putExtra("title", mActivity.getResources().getString(R.string.error_network_text));
    intent.putExtra("msg", errorMessage);
    // Launched for a result with REQUEST_ERROR so the host learns when the dialog closes.
    mActivity.startActivityForResult(intent, REQUEST_ERROR);
  }

  /**
   * This method is used to display error message as supplied by web api
   *
   * @param jsonResponse Json response, may be null
   * @param defaultMsg Message shown when the response has no result_message
   */
  public void showResultBasedErrorDialog(JsonNode jsonResponse, String defaultMsg) {
    // Without a response, the network-error title and defaultMsg are used. With one, the
    // notification title and result_message are used; asText on a missing field gives "", which
    // also falls back to defaultMsg.
    int title = R.string.error_network_text;
    String msg = "";
    if (jsonResponse != null) {
      title = R.string.notification;
      msg = jsonResponse.path("result_message").asText();
    }
    if (TextUtils.isEmpty(msg)) {
      msg = defaultMsg;
    }
    Intent intent = new Intent(mActivity, LDPopAcknowledgement.class);
    intent.putExtra("title", mActivity.getResources().getString(title));
    intent.putExtra("msg", msg);
    mActivity.startActivityForResult(intent, REQUEST_ERROR);
  }

  /**
   *
   * @param msg Message to print
   */
  public void showDefaultNotificationDialog(String msg) {
    Intent intent = new Intent(mActivity, LDPopAcknowledgement.class);
    intent.putExtra("title", mActivity.getResources().getString(R.string.notification));
    intent.putExtra("msg", msg);
    // Uses plain startActivity, so unlike the error dialogs no result comes back.
    mActivity.startActivity(intent);
  }

  /**
   * All texts are resource ids; the button choice returns to the caller's onActivityResult under
   * reqcode.
   */
  public void showConfirmationPopupForResult(int title, int message, int btnnm1, int btnnm2,
      int reqcode) {
    Intent intent = new Intent(mActivity, LDPopConfirmation.class);
    intent.putExtra("title", mActivity.getResources().getString(title));
    intent.putExtra("msg", mActivity.getResources().getString(message));
    intent.putExtra("btnNm1", mActivity.getResources().getString(btnnm1));
    intent.putExtra("btnNm2", mActivity.getResources().getString(btnnm2));
    intent.putExtra("isCancelBlack", true);
    mActivity.startActivityForResult(intent, reqcode);
  }

  /**
   * Package-private and final; only the anonymous response handlers call it.
   */
  final void sendSuccessResponse(APIRequestType apiRequestType, JsonNode json) {
    if (mListener != null) {
      mListener.onAPIRequestSuccess(apiRequestType, json);
    }
  }

  final void sendErrorResponse(APIRequestType apiRequestType, JsonNode json, String msg) {
    if (mListener != null) {
      mListener.onAPIRequestError(apiRequestType, json, msg);
    }
  }

  /**
   * This method is used to set up FAQ list dialog from where user can get information
   * related to KLAB ID
   *
   * @param json Reponse of web api call to get FAQ list
   * @param isFAQExpand Whether FAQ list should be displayed by default or not
   */
  public void setUpFAQList(JsonNode json, boolean isFAQExpand) {
    final LDExpandableLayout faqParentLayout =
        mActivity.findViewById(R.id.list_notices_layout);
    // The header only swaps its triangle icon (changeTextColor is false), while each item also
    // changes colour.
    setAnimationListener(faqParentLayout, mActivity.findViewById(R.id.notice_heading),
        false);
    // Skips show() when the section is already open.
    if (isFAQExpand && !faqParentLayout.isOpened()) {
      faqParentLayout.show();
    }

    LinearLayout faqListContainer =
        mActivity.findViewById(R.id.list_notices_item_container);

    LayoutInflater inflater = LayoutInflater.from(mActivity);

    // Each element of title_list adds one row from its faq_info object; a missing faq_title or
    // content shows as empty text. Rows are appended, so a second call duplicates the list.
    Iterator<JsonNode> titles = json.path("title_list").getElements();
    while (titles.hasNext()) {
      JsonNode nextNode = titles.next();
      JsonNode faq = nextNode.path("faq_info");

      // Inflated without a parent; addView below attaches it to the container.
      View rootView = inflater.inflate(R.layout.notices_item, null);

      final LDExpandableLayout faqLayout =
          rootView.findViewById(R.id.notices_item_layout);

      TextView titleTextView = faqLayout.findViewById(R.id.notices_title);
      titleTextView.setText(faq.path("faq_title").asText());

      TextView contentTextView = faqLayout.findViewById(R.id.notices_content);
      contentTextView.setText(faq.path("content").asText());

      faqListContainer.addView(rootView);
      setAnimationListener(faqLayout, titleTextView, true);
    }
  }

  private void setAnimationListener(final LDExpandableLayout layout, final TextView textView,
      final boolean changeTextColor) {
    layout.setLayoutAnimationListener(new AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {

        // Runs after each expand or collapse. Open gives black text and an up triangle; closed
        // gives red text and a down triangle.
        int textColor =
            layout.isOpened() ? mActivity.getResources().getColor(R.color.ld_default_black)
                : mActivity.getResources().getColor(R.color.ld_default_bright_red);
        int drawableId =
            layout.isOpened() ? R.drawable.ic_red_top_triangle : R.drawable.ic_red_bottom_triangle;

        if (changeTextColor) {
          textView.setTextColor(textColor);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
      }
    });
  }

}
