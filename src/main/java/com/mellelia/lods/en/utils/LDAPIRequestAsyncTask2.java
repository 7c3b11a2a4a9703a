/*
 * Runs a sequence of API calls off the UI thread, one per module name, where the modules, actions
 * and parameters lists run in parallel and share one running index. Each successful response is
 * parsed into a JSON tree and tagged with its action and module. It is then handed to the UI
 * thread as a progress update, which checks the body's maintenance and error flags before
 * refreshing the user data and calling the processUpdate hook. A failed call is recorded by index
 * so getUnfinishedTasks can rebuild the lists for a retry, and its exception becomes an
 * acknowledgement popup. A progress dialog, configurable before execution, covers the whole run.
 */
package com.mellelia.lods.en.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.mellelia.lods.en.LDForceApplicationUpdateActivity;
import com.mellelia.lods.en.LDMaintenanceActivity;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.objects.LDUser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.json.JSONException;

/**
 * Params are module names and progress values are parsed responses; an update with no values
 * signals a failure, and there is no result value.
 */
public class LDAPIRequestAsyncTask2 extends AsyncTask<String, JsonNode, Void> {

    /**
     * Request code used when showErrorDialog starts the acknowledgement screen for a result.
     */
    public static final int ERROR = 999;

    /**
     * Error popup title, read once from resources; a local variable of the same name in
     * onProgressUpdate shadows it.
     */
    private String title;
    private Context context;

    /**
     * Position i of these lists holds the module name, action string and parameter list of the
     * i-th call; getUnfinishedTasks inserts into them, so they must be mutable lists.
     */
    private List modules;
    private List actions;
    private List parameters;
    /**
     * Boxed indices of calls that threw, in the order they failed.
     */
    private List unfinishedActions;

    private boolean enableDialog;
    private boolean cancelable;
    private String dialogMessage;

    private LDProgressDialog progressDialog;

    /**
     * Index of the current call; it advances after each call that returns 200 or throws, but not
     * when a non-200 status ends the run.
     */
    private int loadedCnt;
    /**
     * Most recent exception from doInBackground, read by onProgressUpdate when it receives an
     * empty update.
     */
    private Exception e;

    /**
     * Defaults are a visible, non-cancelable dialog with the standard loading message; the setters
     * only matter before execute, because onPreExecute reads these fields.
     */
    public LDAPIRequestAsyncTask2(Context context, List modules, List actions, List parameters) {
        super();
        this.title = context.getResources().getString(R.string.f_request_error_notification_title);
        this.context = context;

        this.modules = modules;
        this.actions = actions;
        this.parameters = parameters;
        this.unfinishedActions = new ArrayList();

        enableDialog = true;
        cancelable = false;
        dialogMessage = context.getString(R.string.webapiloadtask_loadingdialog_msg);

        loadedCnt = 0;
    }


    @Override
    protected void onPreExecute() {
        // A failure to show the dialog is only logged, so the requests still run.
        if (enableDialog) {
            try {
                progressDialog = new LDProgressDialog(context);
                progressDialog.show();
                progressDialog.setContent(R.layout.custom_progress_dialog_layout, R.drawable.loading_icon);
                progressDialog.setCancelable(cancelable);
                progressDialog.setMsgBottom(dialogMessage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected Void doInBackground(String... params) {

        // When the shared connection flag is false, no request is made and nothing is published.
        if (LDAPIRequest2.CONNECTION_STATUS) {
            // execute() passes the modules in order, so moduleName matches the entries of actions
            // and parameters at loadedCnt.
            for (String moduleName : params) {

                try {
                    String result = LDAPIRequest2.requestToAPI(context, moduleName,
                            (String) actions.get(loadedCnt),
                            (List) parameters.get(loadedCnt));

                    if (LDAPIRequest2.getStatusCode() == 200) {
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.setDateFormat
                                (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

                        // The tree is cast to ObjectNode so asyncAction and asyncModule can be
                        // added for the UI side; a body that is not a JSON object fails that cast
                        // and is handled by the catch as a failed call.
                        JsonNode root = mapper.readTree(result);

                        ((ObjectNode)root).put("asyncAction", (String) actions.get(loadedCnt));
                        ((ObjectNode)root).put("asyncModule", moduleName);

                        publishProgress(root);

                    } else {
                        /*app is under maintenance*/
                        if (LDAPIRequest2.getStatusCode() == 288) {
                            // In this branch the maintenance details come from the response
                            // headers, not from the body as in onProgressUpdate.
                            Map headers = LDAPIRequest2.getHeaders();
                            showMaintenancePage((String) headers.get("Maintenance-URL-Title"), (String) headers.get("Maintenance-Message"),
                                    (String) headers.get("Maintenance-URL"), (String) headers.get("Maintenance-Schedule"));

                            /*app requires mandatory update*/
                        } else if (LDAPIRequest2.getStatusCode() == 289) {
                            Intent intent = new Intent(context.getApplicationContext(), LDForceApplicationUpdateActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            context.startActivity(intent);
                        }
                        // Any non-200 status ends the whole run here: later modules are not
                        // requested, and loadedCnt still points at this call.
                        return null;
                    }

                } catch (Exception exception) {
                    // The index is recorded so getUnfinishedTasks can requeue this call, and the
                    // loop carries on with the next module.
                    unfinishedActions.add(Integer.valueOf(loadedCnt));
                    e = exception;
                    // An update with no values tells onProgressUpdate to report e instead of a
                    // response.
                    publishProgress();
                }

                loadedCnt++;
            }
        } else {
            if (LDAPIRequest2.SHOW_POPUP) {
                Intent intent_ = new Intent(context, LDPopAcknowledgement.class);
                intent_.putExtra("msg", "A connection error has occurred");
                intent_.putExtra("title", "Connection Error");
                intent_.putExtra("data", "Error");
                context.startActivity(intent_);

                // Clearing the shared flag means later tasks skip this popup for as long as the
                // flag stays false.
                LDAPIRequest2.SHOW_POPUP = false;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(JsonNode... values) {
        super.onProgressUpdate(values);

        // Nothing is shown and no user data is changed for a cancelled task.
        if (!isCancelled()) {
            if (values.length == 0) {
                handleExceptions(e);
                return;
            }

            JsonNode root = values[0];

            // Missing flags read as false, so a plain response body goes to the success branch.
            boolean isError = root.path("isError").getBooleanValue();
            boolean isMaintenance = root.path("isMaintenance").getBooleanValue();

            // Maintenance is checked before isError, and the page is shown only once according to
            // the global flag, even if several responses carry it.
            if (isMaintenance) {

                String title = root.path("title").getTextValue();
                String message = root.path("message").getTextValue();
                String maintenanceURL = root.path("url").getTextValue();

                if (!LDGlobals.isShownMaintenance()) {
                    showMaintenancePage(title, message, maintenanceURL);
                    LDGlobals.setShownMaintenance(true);
                }

            } else if (isError) {

                String errorMessage = root.path("errorMess").getTextValue();
                showErrorDialog(errorMessage);
            } else {
                /*No error, not under maintenance*/
                LDUser.updateValues(root);
                // The user data is refreshed before the hook runs, so an override sees the updated
                // values.
                processUpdate(values);
            }


        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Task has completed
        dismissDialog();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissDialog();
    }

    /**
     * Called with no arguments, Java picks this fixed-arity overload over the inherited varargs
     * execute; it resets the index and passes the module list as params.
     */
    public void execute() {
        loadedCnt = 0;
        this.execute((String[]) modules.toArray(new String[modules.size()]));
    }

    private void dismissDialog() {
        // Nothing is dismissed when the dialog was disabled; errors from dismiss are swallowed,
        // and the reference is dropped either way.
        if ((progressDialog != null) && enableDialog) {
            try {
                progressDialog.dismiss();
            } catch (Throwable ex) {
            }
            progressDialog = null;
        }
    }

    public void handleExceptions(Exception exception) {

        exception.printStackTrace();

        // Order matters: ConnectException and NoRouteToHostException extend SocketException, so
        // they are tested before that branch, and SocketTimeoutException also goes to the timeout
        // handler; any other IOException gets a generic system error popup.
        if (exception instanceof IOException) {
            if (exception instanceof ConnectTimeoutException) {
                handleConnectTimeoutException((ConnectTimeoutException) exception);
            } else if (exception instanceof java.net.ConnectException) {
                handleConnectException((java.net.ConnectException) exception);
            } else if (exception instanceof java.net.NoRouteToHostException) {
                handleNoRouteToHostException((java.net.NoRouteToHostException) exception);
            } else if (exception instanceof java.net.UnknownHostException) {
                handleUnknownHostException((java.net.UnknownHostException) exception);
            } else if (exception instanceof java.net.SocketException) {
                handleSocketException((java.net.SocketException) exception);
            } else if (exception instanceof java.net.SocketTimeoutException) {
                handleConnectTimeoutException((java.net.SocketTimeoutException) exception);
            } else {
                Intent intent_ = new Intent(context, LDPopAcknowledgement.class);
                intent_.putExtra("msg", "System Error");
                intent_.putExtra("title", context.getResources().getString(R.string.acknowledgement_system_error));
                intent_.putExtra("data", "Error");
                context.startActivity(intent_);
            }
        } else if (exception instanceof JSONException) {
            handleJSONException((JSONException) exception);
        } else if (exception instanceof Exception) {
            // This final test matches every remaining exception, including runtime ones such as a
            // failed cast, and passes it to the empty handleException.
            handleException(exception);
        }
    }

    /**
     * Empty hook, called on the UI thread with the single published response (tagged with
     * asyncAction and asyncModule) when that response is neither maintenance nor error.
     */
    public void processUpdate(JsonNode... values) {

    }

    public List getParameters() {
        return parameters;
    }

    /**
     * Each network handler starts the acknowledgement screen with "Error" as its data; they differ
     * only in their message and title text.
     */
    public void handleUnknownHostException(java.net.UnknownHostException e) {
        Intent intent = new Intent(context, LDPopAcknowledgement.class);
        intent.putExtra("msg", "A connection error has occurred");
        intent.putExtra("title", "Connection Error");
        intent.putExtra("data", "Error");
        context.startActivity(intent);
    }

    public void handleConnectException(java.net.ConnectException e) {
        Intent intent_ = new Intent(context, LDPopAcknowledgement.class);
        intent_.putExtra("msg", "System Error");
        intent_.putExtra("title", context.getResources().getString(R.string.acknowledgement_system_error));
        intent_.putExtra("data", "Error");
        context.startActivity(intent_);

    }

    public void handleSocketException(java.net.SocketException e) {
        Intent intent_ = new Intent(context, LDPopAcknowledgement.class);
        intent_.putExtra("msg", "Connection timed out");
        intent_.putExtra("title", context.getResources().getString(R.string.acknowledgement_system_error));
        intent_.putExtra("data", "Error");
        context.startActivity(intent_);
    }

    public void handleConnectTimeoutException(IOException exception) {
        Intent intent_ = new Intent(context, LDPopAcknowledgement.class);
        intent_.putExtra("msg", "Connection timed out");
        intent_.putExtra("title", context.getResources().getString(R.string.acknowledgement_system_error));
        intent_.putExtra("data", "Error");
        context.startActivity(intent_);
    }

    public void handleNoRouteToHostException(java.net.NoRouteToHostException e) {
        Intent intent_ = new Intent(context, LDPopAcknowledgement.class);
        intent_.putExtra("msg", "No route to host");
        intent_.putExtra("title", context.getResources().getString(R.string.acknowledgement_system_error));
        intent_.putExtra("data", "Error");
        context.startActivity(intent_);
    }

    /**
     * These two hooks are empty, so JSON and other exceptions produce no popup unless a subclass
     * overrides them.
     */
    public void handleJSONException(JSONException exception) {
    }

    public void handleException(Exception exception) {
    }

    /**
     * Rebuilds the three lists for a retry, but only while the task is not running. Failed entries
     * are inserted at loadedCnt in their original order, and each list is then cut to start there.
     * Example: modules [A,B,C], all three attempted so loadedCnt is 3, with failures at 0 and 2.
     * Inserting index 2 and then index 0 at position 3 gives [A,B,C,A,C], and subList(3) leaves
     * [A,C]. If a non-200 status at index 1 stopped the run after a failure at 0, the result is
     * [A,B,C].
     */
    public void getUnfinishedTasks() {
        if (getStatus() != Status.RUNNING) {
            for (int i = unfinishedActions.size() - 1; i >= 0; i--) {
                modules.add(loadedCnt, modules.get(((Integer) unfinishedActions.get(i)).intValue()));
                actions.add(loadedCnt, actions.get(((Integer) unfinishedActions.get(i)).intValue()));
                parameters.add(loadedCnt, parameters.get(((Integer) unfinishedActions.get(i)).intValue()));
            }
            modules = modules.subList(loadedCnt, modules.size());
            actions = actions.subList(loadedCnt, actions.size());
            parameters = parameters.subList(loadedCnt, parameters.size());
            unfinishedActions.clear();
            loadedCnt = 0;
        }
    }

    public void setEnabledDialog(boolean enabledDialog) {
        enableDialog = enabledDialog;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public void setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Index of the last call that finished its loop pass, whether it succeeded or failed, or -1
     * before any.
     */
    public int getItemIndex() {
        return loadedCnt - 1;
    }

    public List getModules() {
        return modules;
    }

    public List getActions() {
        return actions;
    }

    /**
     * Maintenance driven by the response body carries no schedule, so null is passed for it.
     */
    protected void showMaintenancePage(String title, String message, String url) {
        showMaintenancePage(title, message, url, null);
    }

    protected void showMaintenancePage(String title, String message, String url, String schedule) {
        Intent intent = new Intent(context.getApplicationContext(), LDMaintenanceActivity.class);

        intent.putExtra("Maintenance-URL-Title", title);
        intent.putExtra("Maintenance-Message", message);
        intent.putExtra("Maintenance-URL", url);
        intent.putExtra("Maintenance-Schedule", schedule);

        // The new-task flag lets the activity start even when context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Requires context to be an LDActivity, since it is cast without a check; the result comes
     * back under the ERROR request code.
     */
    protected void showErrorDialog(String message) {
        Intent intent = new Intent(context.getApplicationContext(), LDPopAcknowledgement.class);

        intent.putExtra("title", title);
        intent.putExtra("msg", message);

        ((LDActivity) context).startActivityForResultTranslucent(intent, ERROR);
    }
}
