/*
 * Sends a list of API requests in one background pass and keeps each 200 response as a parsed JSON
 * tree, in request order. On the UI thread, a stored exception takes priority and becomes an error
 * dialog. Otherwise the responses are scanned for a maintenance flag and for per-action error
 * messages, and the outcome goes to the optional BulkTaskCallback or to a dialog. A run counts as
 * successful only when every request produced a response, and then the user data is refreshed from
 * the last one. The progress dialog attaches to the current activity from LDGlobals, and the
 * request list is emptied when the task ends or is cancelled.
 */
package com.mellelia.lods.en.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.mellelia.lods.en.LDForceApplicationUpdateActivity;
import com.mellelia.lods.en.LDMaintenanceActivity;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.dialog.LDDialog;
import com.mellelia.lods.en.utils.dialog.LDDialogManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * There are no params, and the result is the list of parsed responses, or null when a non-200
 * status stopped the run.
 */
public class LDAPIRequestBulkAsyncTask extends AsyncTask<Void, Void, List> {

    /**
     * These are resolved when the class is first loaded, so LDGlobals resources must be available
     * by then.
     */
    private static final String CONNECTION_ERROR = LDGlobals.getResources().getString(R.string.acknowledgement_notification_connection_error);
    private static final String CONNECTION_TIMEOUT = LDGlobals.getResources().getString(R.string.acknowledgement_notification_connection_timeout);

    private static final String NOTIFICATION = LDGlobals.getResources().getString(R.string.f_request_error_notification_title);
    private static final String ERROR_TITLE = LDGlobals.getResources().getString(R.string.f_request_error_error_title);

    /**
     * Elements are Request objects that supply the module, action and parameters; the list is
     * cleared after the run, so a caller cannot reuse it.
     */
    private final List requestList;
    private final BulkTaskCallback callback;

    private boolean enableDialog;
    private boolean cancelable;
    private String dialogMessage;

    /**
     * Last exception thrown by any request; when it is non-null, onPostExecute reports it and
     * ignores the responses.
     */
    private Exception e;
    private LDProgressDialog progressDialog;

    public LDAPIRequestBulkAsyncTask(List requestList, BulkTaskCallback callback) {
        super();
        this.requestList = requestList;
        this.callback = callback;
        enableDialog = true;
        cancelable = false;
        dialogMessage = LDGlobals.getResources().getString(R.string.webapiloadtask_loadingdialog_msg);
    }

    /**
     * Fluent setters that take effect only before execution, because onPreExecute reads these
     * fields.
     */
    public LDAPIRequestBulkAsyncTask setEnabledDialog(boolean enabledDialog) {
        this.enableDialog = enabledDialog;
        return this;
    }

    public LDAPIRequestBulkAsyncTask setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
        return this;
    }

    public LDAPIRequestBulkAsyncTask setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (enableDialog) {
            try {

                LDActivity ldActivity = LDGlobals.getLDActivity();
                // With no current LDActivity no dialog is created, and dismissDialog then finds a
                // null reference.
                if (ldActivity != null) {
                    progressDialog = new LDProgressDialog(ldActivity);
                    progressDialog.show();
                    progressDialog.setContent(R.layout.custom_progress_dialog_layout, R.drawable.loading_icon);
                    progressDialog.setCancelable(cancelable);
                    progressDialog.setMsgBottom(dialogMessage);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    @Override
    protected List doInBackground(Void... voids) {

        List result = new ArrayList();

        // Uses the current activity if there is one, and falls back to the application-level
        // context so the requests can still run.
        Context context = LDGlobals.getLDActivity();
        if (context == null) {
            context = LDGlobals.getContext();
        }

        for (Request request : (List<Request>) requestList) {
            try {

                String response = LDAPIRequest2.requestToAPI(context, request.getModule(), request.getAction(), request.getParam());

                // Responses are appended in request order, so result position i matches
                // requestList position i only while every call succeeds.
                if (LDAPIRequest2.getStatusCode() == 200) {

                    ObjectMapper mapper = new ObjectMapper();
                    mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

                    result.add(mapper.readTree(response));
                } else {
                    /*app is under maintenance*/
                    if (LDAPIRequest2.getStatusCode() == 288) {
                        Intent intent = new Intent(context.getApplicationContext(), LDMaintenanceActivity.class);
                        // The new-task flag is added because context may be an application context
                        // rather than an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        /*app requires mandatory update*/
                    } else if (LDAPIRequest2.getStatusCode() == 289) {
                        Intent intent = new Intent(context.getApplicationContext(), LDForceApplicationUpdateActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    // Any non-200 status ends the loop and returns null, which onPostExecute skips
                    // unless an earlier request had set e.
                    return null;
                }
            } catch (Exception e) {
                // Remember the failure and go on with the remaining requests
                this.e = e;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(List responses) {

        boolean isError = false;
        boolean isMaintenance = false;

        /**
         * Handle error casted by calling task
         */
        if (e != null) {
            // One earlier failed request sends the whole run down the exception path, even if
            // other responses arrived, and no callback is invoked.
            handleExceptions(e);
        } else if (responses != null) {

            // Equal counts mean every request returned 200 without throwing; a shorter list shows
            // a connection error and calls onFailure with nulls.
            if (responses.size() == requestList.size()) {

                Map errors = new HashMap();

                for (JsonNode responseAction : (List<JsonNode>) responses) {

                    isError = responseAction.path("isError").getBooleanValue();

                    isMaintenance = responseAction.path("isMaintenance").getBooleanValue();

                    // The first maintenance response stops the scan and is shown only once
                    // according to the global flag; because isMaintenance then stays true, the
                    // success branch below is skipped.
                    if (isMaintenance) {

                        final String title = responseAction.path("title").getTextValue();
                        final String message = responseAction.path("message").getTextValue();
                        final String maintenanceURL = responseAction.path("url").getTextValue();

                        if (!LDGlobals.isShownMaintenance()) {
                            showMaintenancePage(title, message, maintenanceURL);
                            LDGlobals.setShownMaintenance(true);
                        }

                        break;
                    } else if (isError) {
                        final String errorMessage = responseAction.path("errorMess").getTextValue();
                        // Errors are keyed by each response's action_name, so two failures for the
                        // same action keep only the later message.
                        errors.put(responseAction.path("action_name").getTextValue(), errorMessage);
                        new StringBuilder().append("errorMess : ").append(errorMessage).append(" ").append(responseAction.path("debug"));
                    }
                }

                // Collected errors win over maintenance, so an error that comes before a
                // maintenance response still reports failure.
                if (!errors.isEmpty()) {

                    if (callback != null) {
                        callback.onFailure(errors, responses);
                    } else {
                        showErrorDialog(ERROR_TITLE, CONNECTION_ERROR);
                    }

                } else if (!isMaintenance) {
                    new StringBuilder().append("isMaintenance:").append(isMaintenance);
                    // The user data is taken from the last response only.
                    JsonNode root = (JsonNode) responses.get(responses.size() - 1);
                    LDUser.updateValues(root);

                    if (callback != null) {
                        callback.onSuccess(responses);
                    }

                }
            } else {
                showErrorDialog(ERROR_TITLE, CONNECTION_ERROR);

                if (callback != null) {
                    callback.onFailure(null, null);
                }
            }
        }

        // Dismissal and clearing run after every outcome, including a null result.
        dismissDialog();
        clear();
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the same cleanup
        // runs here without calling the callback.
        super.onCancelled();
        dismissDialog();
        clear();
    }

    private void dismissDialog() {
        if ((progressDialog != null) && enableDialog) {
            try {
                progressDialog.dismiss();
            } catch (Throwable ex) {
                ex.getMessage();
            }
            progressDialog = null;
        }
    }

    private void showMaintenancePage(String title, String message, String url) {
        // Both UI helpers need a current LDActivity and do nothing without one.
        LDActivity context = LDGlobals.getLDActivity();

        if (context != null) {
            Intent intent = new Intent(context.getApplicationContext(), LDMaintenanceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra("Maintenance-URL-Title", title);
            intent.putExtra("Maintenance-Message", message);
            intent.putExtra("Maintenance-URL", url);

            context.startActivityTranslucent(intent);
        }
    }

    private void showErrorDialog(String title, String message) {
        Context context = LDGlobals.getLDActivity();
        if (context != null) {
            LDDialog dialog = LDDialogManager.getDialog(0);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // This is a reference comparison, so only the NOTIFICATION string object itself
            // selects the positive-button text; every caller in this class passes ERROR_TITLE.
            dialog.setNeutralText(title == NOTIFICATION ? context.getString(R.string.dialog_PositiveButton) : context.getString(R.string.dialog_NegativeButton));

            dialog.show(((LDActivity)context).getSupportFragmentManager(), "request_failure_dialog");

        }
    }

    /**
     * Empties the caller's list in place; the responses list given to the callback is a separate
     * list and keeps its contents.
     */
    private void clear() {
        progressDialog = null;
        if(requestList != null) {
            requestList.clear();
        }
    }

    public void handleExceptions(Exception e) {

        e.printStackTrace();

        // ConnectException and NoRouteToHostException extend SocketException, so they are tested
        // before it. Any other IOException gets the timeout message, while JSON and all remaining
        // exceptions get the connection error text.
        if (e instanceof IOException) {
            if (e instanceof ConnectTimeoutException) {
                handleConnectTimeoutException((ConnectTimeoutException) e);
            } else if (e instanceof ConnectException) {
                handleConnectException((ConnectException) e);
            } else if (e instanceof UnknownHostException) {
                handleUnknownHostException((UnknownHostException) e);
            } else if (e instanceof NoRouteToHostException) {
                handleNoRouteToHostException((NoRouteToHostException) e);
            } else if (e instanceof SocketException) {
                handleSocketException((SocketException) e);
            } else if (e instanceof SocketTimeoutException) {
                handleConnectTimeoutException((SocketTimeoutException) e);
            } else {
                e.getMessage();
                showErrorDialog(ERROR_TITLE, CONNECTION_TIMEOUT);
            }
        } else if (e instanceof JSONException) {
            handleJSONException((JSONException) e);
        } else if (e instanceof Exception) {
            handleException(e);
        }
    }

    /**
     * The IP address of a host could not be determined.
     */
    public void handleUnknownHostException(UnknownHostException e) {
        showErrorDialog(ERROR_TITLE, CONNECTION_ERROR);
    }

    /**
     * Thrown to indicate that there is an error creating or accessing a Socket.
     */
    public void handleSocketException(SocketException e) {
        showErrorDialog(ERROR_TITLE, CONNECTION_TIMEOUT);
    }

    /**
     * Signals that an I/O operation has been interrupted
     */
    public void handleConnectTimeoutException(IOException e) {
        showErrorDialog(ERROR_TITLE, CONNECTION_TIMEOUT);
    }

    /**
     * Thrown when a connection cannot be established to a remote host on a specific port.
     */
    public void handleConnectException(ConnectException e) {
        showErrorDialog(ERROR_TITLE, CONNECTION_ERROR);
    }

    /**
     * Subclass of SocketException
     */
    public void handleNoRouteToHostException(NoRouteToHostException e) {
        showErrorDialog(ERROR_TITLE, CONNECTION_ERROR);
    }

    /**
     * Thrown to indicate that a problem occurred while entering, leaving, or manipulating a JSON-encoded value.
     */
    public void handleJSONException(JSONException exception) {
        showErrorDialog(ERROR_TITLE, CONNECTION_ERROR);
    }

    /**
     * Fallback for any exception that is neither an IOException nor a JSONException, such as a
     * runtime exception thrown during a request.
     */
    public void handleException(Exception exception) {
        showErrorDialog(ERROR_TITLE, CONNECTION_ERROR);
    }

    /**
     * onSuccess receives every parsed response in request order; onFailure receives a map from
     * action name to error message plus the responses, or two nulls when the response count did
     * not match the request count.
     */
    public interface BulkTaskCallback {
        public abstract void onSuccess(List responses);

        public abstract void onFailure(Map errors, List responses);
    }
}
