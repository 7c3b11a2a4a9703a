/*
 * Runs one API call off the main thread, with an optional blocking progress dialog, and routes the
 * result on the main thread. doInBackground leaves either a parsed root or an exception in the
 * field e. onPostExecute checks e first, then the maintenance flag, then the error flag. The
 * context, callback and dialog flag come from fields set before execute, and the dialog field is
 * shared by onPreExecute, onPostExecute and onCancelled through dismissDialog.
 */
package com.mellelia.lods.en.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.mellelia.lods.en.LDForceApplicationUpdateActivity;
import com.mellelia.lods.en.LDMaintenanceActivity;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.objects.LDUser;

import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Sends one API request (module, action, parameters) on the background thread and hands the
 * parsed response to the TaskCallback: onSuccess(root) when the response is neither an error nor
 * maintenance, otherwise onFailure(message, root), with a null root when the request threw or the
 * status was not 200.
 */
public class LDAPIRequestSingleAsyncTask2 extends AsyncTask<Void, Void, JsonNode> {

    private final String module;
    private final String action;
    private final List params;

    private Context context;
    private TaskCallback callback;

    private boolean enableDialog;
    private LDProgressDialog progressDialog;

    /**
     * Set on the background thread for any non-200 status or thrown exception, and read in
     * onPostExecute, where AsyncTask makes the write visible. When set, it wins over whatever root
     * holds.
     */
    private Exception e;

    public LDAPIRequestSingleAsyncTask2(String module, String action, List params) {
        super();
        this.module = module;
        this.action = action;
        this.params = params;
    }

    /**
     * The setters must run before execute, since onPreExecute reads them.
     */
    public void setEnabledDialog(boolean enabledDialog) {
        this.enableDialog = enabledDialog;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Without a context no dialog is built. A failure while building it is only logged, so the
        // request still runs.
        if (enableDialog && context != null) {
            try {
                progressDialog = new LDProgressDialog(context);
                progressDialog.show();
                progressDialog.setContent(R.layout.custom_progress_dialog_layout, R.drawable.loading_icon);
                progressDialog.setCancelable(false);
                progressDialog.setMsgBottom(context.getString(R.string.webapiloadtask_loadingdialog_msg));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected JsonNode doInBackground(Void... voids) {
        try {
            String response = LDAPIRequest2.requestToAPI(context, module, action, params);

            // Only 200 is parsed; 288 opens the maintenance page and 289 the forced update screen.
            int status = LDAPIRequest2.getStatusCode();
            if (status == 200) {
                return new ObjectMapper().readTree(response);
            } else if (status == 288) {
                Intent intent = new Intent(context.getApplicationContext(), LDMaintenanceActivity.class);
                // NEW_TASK lets startActivity work when the context is not an activity, such as
                // the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (status == 289) {
                Intent intent = new Intent(context.getApplicationContext(), LDForceApplicationUpdateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // Reached for every non-200 status, so after the maintenance or update screen opens,
            // the callback still gets onFailure, e.g. "Unexpected status code 288". A null context
            // throws at the Intent and lands in the catch below instead.
            e = new Exception("Unexpected status code " + status);
        } catch (Exception exception) {
            e = exception;
        }
        return null;
    }

    @Override
    protected void onPostExecute(JsonNode root) {
        dismissDialog();

        if (e != null) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(e.getMessage(), null);
            }
        } else if (root != null) {
            // path() never returns null, and a missing or non-boolean field reads as false, so a
            // reply without these flags counts as success.
            boolean isError = root.path("isError").getBooleanValue();
            boolean isMaintenance = root.path("isMaintenance").getBooleanValue();

            // Maintenance is checked before the error flag and fires no callback at all. The
            // global flag keeps the maintenance page from opening a second time.
            if (isMaintenance) {
                if (!LDGlobals.isShownMaintenance()) {
                    Intent intent = new Intent(context.getApplicationContext(), LDMaintenanceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Maintenance-URL-Title", root.path("title").getTextValue());
                    intent.putExtra("Maintenance-Message", root.path("message").getTextValue());
                    intent.putExtra("Maintenance-URL", root.path("url").getTextValue());
                    context.startActivity(intent);
                    LDGlobals.setShownMaintenance(true);
                }
            } else if (isError) {
                if (callback != null) {
                    callback.onFailure(root.path("errorMess").getTextValue(), root);
                }
            } else {
                // The cached user values are updated before onSuccess, so the callback already
                // sees the new state.
                LDUser.updateValues(root);
                if (callback != null) {
                    callback.onSuccess(root);
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask skips onPostExecute after a cancel, so the dialog has to be closed here.
        super.onCancelled();
        dismissDialog();
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable ex) {
            }
            // Nulling the field makes a second call a no-op, and any error from dismiss is
            // swallowed.
            progressDialog = null;
        }
    }
}
