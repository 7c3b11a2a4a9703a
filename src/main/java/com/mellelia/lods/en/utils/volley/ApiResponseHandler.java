/*
 * Base Volley listener for API string requests, receiving both success and error callbacks. While
 * the app is not visible, each result is wrapped in a PendingRunnable and queued in a static list;
 * postPendingRunnables later posts that queue to a Handler. While visible, it removes the
 * request's pending key from RequestManager and processes the result at once. Success bodies are
 * parsed as JSON, fed to LDUser, and then routed to the maintenance page, to error handling, or to
 * the subclass onSuccess; HTTP 288 and 289 open maintenance or force-update screens. Each
 * processing path dismisses the progress dialog when showProgressDialog is set.
 */
package com.mellelia.lods.en.utils.volley;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mellelia.lods.en.App;
import com.mellelia.lods.en.LDForceApplicationUpdateActivity;
import com.mellelia.lods.en.LDMaintenanceActivity;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDActivityTab;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDProgressDialog;
import com.mellelia.lods.en.utils.broadcast.LDUserDataUpdateReceiver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public abstract class ApiResponseHandler implements Response.ErrorListener, Response.Listener<String> {
    private final static String kClassName = ApiResponseHandler.class.getSimpleName();

    /**
     * Shared by every handler instance. It holds PendingRunnable entries until
     * postPendingRunnables drains it or clearPendingRunnables empties it.
     */
    private static List runnableQueue = new LinkedList();

    private Context context = null;
    /**
     * True sends errors to the subclass onError; false shows the default acknowledgement popup
     * instead.
     */
    private boolean overrideOnError;
    private boolean showProgressDialog;
    /**
     * Key handed to RequestManager.removePendingKey once a result is handled or dropped. It is
     * package-private so the pending runnables can read it.
     */
    String mRequestKey;

    /*
     * Default behavior is to look at isError and isMaintenance fields of JsonNode
     * and automatically show a dialog saying there was an error, if present
     */
    public ApiResponseHandler(Context context) {
        // Defaults to popup error handling, and the constructor chain turns the progress dialog
        // on.
        this(context, false);
    }

    public ApiResponseHandler(Context context, boolean overrideOnError) {
        this(context, overrideOnError, true);
    }

    /**
     * showToggleDialog becomes showProgressDialog, which gates both toggleProgressDialog and
     * dismissProgressDialog.
     */
    public ApiResponseHandler(Context context, boolean overrideOnError, boolean showToggleDialog)
    {
        this.context = context;
        this.overrideOnError = overrideOnError;
        this.showProgressDialog = showToggleDialog;
    }

    public Context getContext()
    {
        return context;
    }

    public void setRequestKey(String key) {
        this.mRequestKey = key;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////

    final void processOnErrorResponse(VolleyError error) {
        // Dismissing first means every branch below, including the screen launches, closes the
        // dialog.
        dismissProgressDialog();
        // A null error reaches handleError with all nulls, which yields the generic network
        // message from getErrorString.
        if(error == null) {
            handleError(null, null, null);
            return;
        }

        // With no networkResponse there is no status code, so the error's type alone picks the
        // message.
        if (error.networkResponse == null) {
            this.handleError(error, null, null);
            return;
        }

        Map<String, String> responseHeaders;
        Intent intent;

        switch (error.networkResponse.statusCode) {

            case 288: // Maintenance
                responseHeaders = error.networkResponse.headers;

                try {
                    // Without a title header the plain maintenance screen opens. With one, all
                    // four headers are URL-decoded and passed along, a missing one as null.
                    if (responseHeaders.get("Maintenance-URL-Title") == null) {
                        // The plain screen opens only when the context is an LDActivity; for any
                        // other context nothing is launched.
                        intent = new Intent(context.getApplicationContext(), LDMaintenanceActivity.class);

                        if (context instanceof LDActivity) ((LDActivity) context).startActivity(intent);

                    } else {
                        this.showMaintenancePage(
                                decodeHeader(responseHeaders.get("Maintenance-URL-Title")),
                                decodeHeader(responseHeaders.get("Maintenance-Message")),
                                decodeHeader(responseHeaders.get("Maintenance-URL")),
                                decodeHeader(responseHeaders.get("Maintenance-Schedule"))
                        );
                    }

                } catch (UnsupportedEncodingException e) {
                    // Do nothing
                }

                break;

            // Works like the maintenance case. Without a VerUp-URL-Title header the plain update
            // screen opens; with one, the three VerUp headers are URL-decoded as UTF-8 and passed
            // on.
            case 289://update
                responseHeaders = error.networkResponse.headers;
                try {
                    if (responseHeaders.get("VerUp-URL-Title") == null) {
                        intent = new Intent(context.getApplicationContext(), LDForceApplicationUpdateActivity.class);
                        if (context instanceof LDActivity) ((LDActivity) context).startActivity(intent);

                    } else {
                        this.showForceUpdatePage(
                                URLDecoder.decode(responseHeaders.get("VerUp-URL-Title"), "UTF-8"),
                                URLDecoder.decode(responseHeaders.get("VerUp-Message"), "UTF-8"),
                                URLDecoder.decode(responseHeaders.get("VerUp-URL"), "UTF-8")
                        );
                    }
                } catch (UnsupportedEncodingException e) {
                    // Do Nothing
                }
                break;

            // Any other status, for example 500, goes to handleError, which picks the message from
            // the error type.
            default:
                handleError(error, null, null);

                break;
        }
    }

    /**
     * Despite its name, the parameter holds the raw response body.
     */
    final void processOnResponse(String errorString) {

        // A null or empty body counts as an error and shows the generic network message.
        if (TextUtils.isEmpty(errorString)) {
            handleError(null, null, null);
            dismissProgressDialog();
            return;
        }

        JsonNode responseData = null;
        // A parse failure is printed and leaves responseData null, which the next check handles.
        try {
            responseData = createJsonNodeFromJsonObject(errorString);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (responseData == null) {
            handleError(null, null, null);
            dismissProgressDialog();
            return;
        }

        // Every parsed body reaches LDUser.updateValues before routing, including error and
        // maintenance bodies.
        LDUser.updateValues(responseData);

        // The local broadcast is sent only when the body has a "user" key.
        if (responseData.has("user")) {
            Intent intent = new Intent(LDUserDataUpdateReceiver.ACTION_USER_DATA_UPDATED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        // Maintenance takes precedence over isError, so a body with both flags true shows only the
        // maintenance page. The three-argument overload passes a null schedule.
        if (responseData.has("isMaintenance") && responseData.path("isMaintenance").getBooleanValue()) {
            this.showMaintenancePage(responseData.path("title").getTextValue(), responseData.path("message").getTextValue(), responseData.path("url").getTextValue());
        }
        else if ( (responseData.has("isError")) && (responseData.path("isError").getBooleanValue()) ) {
            // If errorMess is missing or empty, handleError falls back to getErrorString(null),
            // the generic network message.
            String errorMess = null;
            if ( responseData.has ("errorMess") ) {

                errorMess = responseData.path("errorMess").getTextValue();
            }
            handleError(null, responseData, errorMess);
        } else {
            // The guild badge is refreshed only after a successful response has been handled.
            onSuccess(responseData);
            updateGuildBadge();
        }
        dismissProgressDialog();
    }

    /**
     * Only a context that is an LDActivityTab refreshes its active guild item; any other context
     * is ignored.
     */
    private void updateGuildBadge() {
        if (context instanceof LDActivityTab) {
            LDActivityTab activity = (LDActivityTab) context;
            activity.updateActiveGuildItem();
        }
    }

    public abstract void onSuccess(JsonNode jsonNode);

    @Override
    public void onErrorResponse(VolleyError error) {
        // A queued result keeps the context it was created with. The pending key stays registered
        // until that runnable runs.
        if(!App.isApplicationVisible())
        {
            runnableQueue.add(new ErrorResponseRunnable(this, context, error));
        }
        else {
            RequestManager.removePendingKey(mRequestKey);
            processOnErrorResponse(error);
        }
    }

    @Override
    public void onResponse(String jsonObject) {
        if(!App.isApplicationVisible())
        {
            runnableQueue.add(new SuccessResponseRunnable(this, context, jsonObject));
        }
        else {
            RequestManager.removePendingKey(mRequestKey);
            processOnResponse(jsonObject);
        }
    }

    /**
     * Callers pass either a VolleyError for transport failures or a JsonNode with a server
     * message; the all-null call comes from unreadable bodies.
     */
    private void handleError(VolleyError error, JsonNode json, String errorString) {
        if(error != null && LDGlobals.isDebugMode()) {
            error.printStackTrace();
        }
        // A null or empty message is replaced with the text for the error's type.
        if(errorString == null || errorString.equals("")) {
            errorString = getErrorString(error);
        }
        if (overrideOnError) {
            this.onError(error, json, errorString);
        } else {
            showDefaultErrorDialog(context, json, errorString);
        }
    }

    public abstract void onError(VolleyError error, JsonNode json, String errorString);

    /**
     * Does nothing when the handler was built with showToggleDialog false.
     */
    public void toggleProgressDialog() {
        if(showProgressDialog) {
            LDProgressDialog.showProgressDialog(context);
        }
    }

    public void dismissProgressDialog() {
        if(showProgressDialog) {
            LDProgressDialog.dismissProgressDialog();
        }
    }

    protected void showDefaultErrorDialog(Context context, JsonNode json, String errorString) {

        // With a null context no popup is shown and the error is dropped.
        if (context == null) return;
        // The popup's title depends on whether a server JSON body is present; see getTitle.
        Intent intent = new Intent(context.getApplicationContext(), LDPopAcknowledgement.class);
        intent.putExtra("title", getTitle(json));
        intent.putExtra("msg", errorString);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity so the popup's result returns to requestCode. args ride along under
     * KEY_EXTRA_BUNDLE.
     */
    protected void showErrorDialogForResult(Activity activity, JsonNode json, String errorString, Bundle args, int requestCode) {

        Intent intent = new Intent(activity, LDPopAcknowledgement.class);
        intent.putExtra("title", getTitle(json));
        intent.putExtra("msg", errorString);
        intent.putExtra(LDPopAcknowledgement.KEY_EXTRA_BUNDLE, args);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * NoConnectionError is checked before NetworkError because Volley's NoConnectionError extends
     * NetworkError. Any other type, or null, keeps msg_error_network.
     */
    private String getErrorString(VolleyError error) {
        int genericErrorString = R.string.msg_error_network;

        if(error != null) {
            if(error instanceof NoConnectionError)
            {
                genericErrorString = R.string.msg_error_connection;
            }
            else if(error instanceof NetworkError ||
                    error instanceof AuthFailureError)
            {
                genericErrorString = R.string.msg_error_communication;
            }
            else if(error instanceof TimeoutError)
            {
                genericErrorString = R.string.msg_error_timeout;
            }
        }
        return context.getString(genericErrorString);
    }



    private String getTitle(JsonNode json) {
        // Without JSON (a transport or parse failure) the acknowledgement title is used; with a
        // server JSON body the error title is used.
        String title = json == null ? context.getResources().getString(R.string.title_acknowledgement):context.getResources().getString(R.string.title_error);
        return title;
    }

    private String decodeHeader(String value) throws UnsupportedEncodingException {
        // A missing header stays null instead of being passed to URLDecoder.
        return value == null ? null : URLDecoder.decode(value, "UTF-8");
    }

    private JsonNode createJsonNodeFromJsonObject(String jsonObject) throws IOException {
        // A new ObjectMapper is built for each call. readTree throws IOException on malformed
        // text.
        ObjectMapper mapper = new ObjectMapper();
        JsonNode responseData = mapper.readTree(jsonObject);
        return responseData;
    }


    /**
     * This overload is used for JSON-flagged maintenance and passes no schedule.
     */
    protected void showMaintenancePage(String title, String msg, String url) {
        this.showMaintenancePage(title, msg, url, null);
    }


    protected void showMaintenancePage(String title, String msg, String url, String schedule) {
        Intent intent = new Intent(context.getApplicationContext(), LDMaintenanceActivity.class);
        intent.putExtra("Maintenance-URL-Title", title);
        intent.putExtra("Maintenance-Message", msg);
        intent.putExtra("Maintenance-URL", url);
        intent.putExtra("Maintenance-Schedule", schedule);
        // Launches only from an LDActivity context, like the plain maintenance branch.
        if (context instanceof LDActivity) ((LDActivity) context).startActivity(intent);
    }


    protected void showForceUpdatePage(String title, String msg, String url) {
        Intent intent = new Intent(context.getApplicationContext(), LDForceApplicationUpdateActivity.class);
        intent.putExtra("VerUp-URL-Title", title);
        intent.putExtra("VerUp-Message", msg);
        intent.putExtra("VerUp-URL", url);
        if (context instanceof LDActivity) ((LDActivity) context).startActivity(intent);
    }

    /**
     * checkContext marks a runnable for full processing only when its stored context equals this
     * one. Mismatched runnables are still posted, but only remove their key and dismiss the
     * dialog. iterator.remove leaves the queue empty afterwards.
     */
    public static void postPendingRunnables(Context context, Handler handler) {
        Iterator iterator = runnableQueue.listIterator();
        while (iterator.hasNext())
        {
            PendingRunnable runnable = (PendingRunnable)iterator.next();
            runnable.checkContext(context);
            handler.post(runnable);
            iterator.remove();
        }
    }

    public static void clearPendingRunnables()
    {
        // Cleared runnables never run, so their pending keys are not removed and their progress
        // dialogs are not dismissed.
        runnableQueue.clear();
    }
}
