/*
 * Background service that, on each alarm-driven start, asks the game server for a nonce, appends
 * part of it to a persisted oid list and tries to restore billing transactions through
 * BillingService. BillingDAO holds the shared state: a count of successful restores, the oid list
 * and the purchase-date list. addDatePurchase adds to the date list, and
 * restartBillingCheckService re-arms the alarm only while that list is non-empty.
 * stopBillingCheckService cancels the alarm and resets all three stored values, which ends the
 * cycle.
 */
package com.mellelia.lods.en.billing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.db.dao.BillingDAO;
import com.mellelia.lods.en.db.dao.BillingLogDAO;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Runs on each alarm tick. It fetches a nonce, records it, and restores transactions. After ten
 * successful restores it sends the exception mail, stops the alarm and clears the stored flow.
 */
public class BillingCheckService extends IntentService {
    static final String TAG = BillingCheckService.class.getSimpleName();
    /**
     * Serves as the repeat interval of the alarm set in startBillingCheckService; because that
     * alarm is inexact, real gaps can be longer.
     */
    public static final int CHECK_INTERVAL = 600000; // 10 minutes
    /**
     * Delay after the current time before the first alarm fires.
     */
    public static final int CHECK_TRIGGER_AT_TIME = 3 * 1000; // 3 seconds

    public BillingCheckService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        BillingLogDAO.debug("BillingCheckService#onHandleIntent");

        // nonceリクエスト
        final BillingService service = new BillingService();
        service.setContext(this);

        // Tells the server whether the user is an adult, sent as "1" or "0".
        List<NameValuePair> nvps = Arrays.asList(new NameValuePair[] {
            new BasicNameValuePair("is_adult",(LDUser.isAdult() ? "1" : "0"))
        });

        RequestManager.sendApiRequest("gold", "nonce", nvps, new ApiResponseHandler(getBaseContext(), true, false){
            @Override
            public void onSuccess(JsonNode response) {
                // getTextValue yields null when the field is missing or is not a text node, and
                // the check below turns that case into a logged no-op.
                String nonceString = response.path("nonce").getTextValue();

                if (nonceString != null) {
                    // parseLong throws NumberFormatException if the server sends text that is not
                    // digits.
                    long nonce = Long.parseLong(nonceString);
                    // The oid is recorded before the restore attempt, so it is kept even when the
                    // restore fails.
                    addOid(nonce);

                    // BillingServiceのrestoreTransactionsを実行
                    boolean restored = service.restoreTransactions(nonce);
                    if (restored) {
                        // Only successful restores advance the counter; a failure leaves it
                        // untouched and the next alarm tries again.
                        int count = incrementCountOfRestore();
                        if (count >= 10) {
                            // The mail reads the stored oids and dates, which stopping clears.
                            sendGoldExceptionMail();
                            stopBillingCheckService();
                            clearPreferenceOfBillingFlow();
                        }
                    }
                } else {
                    BillingLogDAO.debug("nonce is null");
                }
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String code) {
                // A failed nonce request changes no stored state, so the alarm keeps firing and
                // the next tick retries.
                BillingLogDAO.debug("get nonce is failed.");
            }
        });
    }

    final void sendGoldExceptionMail() {
        String oids = getOids();
        String datePurchase = getDatePurchase();

        // The mail goes out when either list holds anything and is skipped only when both stored
        // strings are empty.
        if (!TextUtils.isEmpty(oids) || !TextUtils.isEmpty(datePurchase)) {
            String oidMsg = "oids : " + oids;
            String datePurchaseMsg = "date of purchase : " + datePurchase;
            String uidMsg = "userId : " + LDGlobals.getOpenSocialViewerId();
            String versionMsg = "version: " + LDGlobals.getVersionName();
            String msg = versionMsg + uidMsg + "\n" + datePurchaseMsg + "\n" + oidMsg;

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("subject", "GoldException"));
            nvps.add(new BasicNameValuePair("body", msg));

            // The popups open over whichever activity LDGlobals holds at this point, captured as
            // finals for the anonymous handler.
            final LDActivity ldActivity = LDGlobals.getLDActivity();
            final Context context = LDGlobals.getContext();

            RequestManager.sendApiRequest("api", "sendMail", nvps, new ApiResponseHandler(getBaseContext(), true) {
                @Override
                public void onSuccess(JsonNode response) {
                    Intent intent = new Intent(context, LDPopAcknowledgement.class);
                    intent.putExtra("title", context.getResources().getString(R.string.ld_sorry));
                    intent.putExtra("msg", context.getResources().getString(R.string.ld_msg_explain_exception_ok_in_db));
                    // Marks the activity result OK before starting the acknowledgement popup with
                    // request code 1.
                    ldActivity.setResult(Activity.RESULT_OK, ldActivity.getIntent());
                    ldActivity.startActivityForResultTranslucent(intent, 1);
                }

                @Override
                public void onError(VolleyError error, JsonNode response, String code) {
                    // Without a response body there is nothing to show, so a bare network failure
                    // passes with no dialog.
                    if (response != null) {
                        ldActivity.setResult(Activity.RESULT_CANCELED, ldActivity.getIntent());
                        showErrorDialogForResult(ldActivity, response, code, null, 1);
                    }
                }
            });
        }
    }

    static int incrementCountOfRestore() {
        // Reads, increments and writes back the persisted count, then returns the new value; for
        // example, a stored 9 becomes 10, which triggers the mail.
        int count = BillingDAO.getCount();
        count = count + 1;
        BillingDAO.setCount(count);
        return count;
    }

    public static void addOid(long nonce) {
        String nonce13 = Long.toString(nonce);
        // Drops the last nine digits, so 1234567890123 gives oid "1234"; a nonce with fewer than
        // nine digits makes the end index negative and substring throws.
        String oid = nonce13.substring(0, nonce13.length() - 9);
        String oids = getOids();
        StringBuilder sb = new StringBuilder(oids);
        // Entries are comma-separated, so the separator is added only when the list already has an
        // entry; for example, "12" followed by 34 becomes "12, 34", and an empty list becomes just
        // the new oid.
        if (oids.length() != 0) {
            sb.append(", ");
        }
        sb.append(oid);
        BillingDAO.setOid(sb.toString());
    }

    private static String getOids() {
        return BillingDAO.getOid();
    }

    public static void addDatePurchase(long datePurchase) {
        String dateString = getDatePurchase();
        StringBuilder sb = new StringBuilder(dateString);
        if (dateString.length() != 0) {
            sb.append(", ");
        }
        // The epoch-millisecond value is reduced to a date only, so two purchases on the same day
        // add the same text twice.
        String strPurchase = DateFormat.format("yyyy-MM-dd", datePurchase).toString();
        sb.append(strPurchase);
        BillingDAO.setDatePurchase(sb.toString());
    }

    private static String getDatePurchase() {
        return BillingDAO.getDatePurchase();
    }

    static void clearPreferenceOfBillingFlow() {
        // Resets the count to 0 and both lists to empty, the state that addOid and addDatePurchase
        // treat as having no entries.
        BillingDAO.setCount(0);
        BillingDAO.setDatePurchase("");
        BillingDAO.setOid("");
    }

    public static void restartBillingCheckService(final Context context) {
        // An empty date list means no purchase is pending, so no alarm is armed.
        if (!TextUtils.isEmpty(getDatePurchase())) {
            startBillingCheckService(context);
        }
    }
    /**
     * 10分毎にBillingCheckServiceをスタート
     * @param context
     */
    public static void startBillingCheckService(final Context context) {
        Thread.currentThread().getStackTrace()[2].getMethodName();
        // Request code -1 with this component must match the PendingIntent built in
        // stopBillingCheckService, or cancel would not find the alarm; because the same
        // PendingIntent is reused, a repeated start replaces the existing alarm rather than adding
        // another.
        PendingIntent alarmIntent = PendingIntent.getService(context, -1, new Intent(context, BillingCheckService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device, so a tick may wait until
        // the device wakes.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + CHECK_TRIGGER_AT_TIME, CHECK_INTERVAL, alarmIntent);
    }

    /**
     * ALARMを停止
     */
    public static void stopBillingCheckService() {
        Thread.currentThread().getStackTrace()[2].getMethodName();

        // Uses the global context rather than a parameter, so it can be called from the service
        // callback without a context being passed in.
        Context context = LDGlobals.getContext();
        PendingIntent alarmIntent = PendingIntent.getService(context, -1, new Intent(context, BillingCheckService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);

        // Stopping also wipes the stored flow, so a later restartBillingCheckService finds no date
        // and stays idle.
        clearPreferenceOfBillingFlow();
    }
}
