/*
 * Collects the device log and hands it to a send chooser such as email. onCreate reads the
 * launching intent's extras (send action, recipients, subject, filters, format, buffer) into
 * fields, and falls back to a plain-text ACTION_SEND with a dialog when the custom action is
 * absent. With a dialog, SendClickListener calls startSending; otherwise startSending runs at
 * once. startSending builds logcat arguments and runs LogReaderTask, which shows progress, reads
 * the log, fills sendIntent and calls back into the dismiss, error and finish methods here;
 * onPause cancels the task and closes both dialogs.
 */
package com.welvelia.android.sbtvvm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

import java.util.ArrayList;

/**
 * A simple activity to report activity log via email.
 * 
 */
public class SendLogReportActivity extends Activity {
    protected static final String TAG = "[VVM " + SendLogReportActivity.class.getSimpleName()
            + "]";
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Built in onCreate and given the log text by LogReaderTask just before the chooser starts.
     */
    Intent sendIntent;

    /*
     * ######################################################################################## 
     * ## Implementation
     * ########################################################################################
     */

    private boolean showUi;
    /**
     * Optional caller text that LogReaderTask places ahead of the log.
     */
    String additionalInfo;
    private String[] filterSpecs;
    private String format;
    private String buffer;
    private LogReaderTask logTask;
    private ProgressDialog progressDialog;

    /**
     * Arguments follow the order -v format, -b buffer, then the caller's filter specs; for example
     * format time with no buffer gives [-v, time]. The list is the task's single parameter and is
     * appended after logcat -d.
     */
    final void startSending() {
        ArrayList<String> list = new ArrayList<String>();
        if (format != null) {
            list.add("-v");
            list.add(format);
        }
        if (buffer != null) {
            list.add("-b");
            list.add(buffer);
        }
        if (filterSpecs != null) {
            for (String filter : filterSpecs) {
                list.add(filter);
            }
        }
        logTask = (LogReaderTask) new LogReaderTask(this).execute(list);
    }

    /**
     * Shown when reading the log fails; its OK button finishes the activity.
     */
    final void showErrorDialog(String message) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, new OkClickListener(this)).show();
    }

    private AlertDialog dialog;

    /**
     * Does nothing when no dialog was created or it is no longer showing.
     */
    final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Cancelling the progress dialog, for example with back, stops the log task and finishes the
     * activity through CancelDialogListener.
     */
    final void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CancelDialogListener(this));
        progressDialog.show();
    }

    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Only a task still RUNNING is cancelled, with interruption; a finished or pending task is
     * left and its reference kept.
     */
    final void cancelTask() {
        if (logTask != null && logTask.getStatus() == AsyncTask.Status.RUNNING) {
            logTask.cancel(true);
            logTask = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String subject = null;

        // Stays null unless the launch action matches, which selects the default path below.
        sendIntent = null;
        Intent intent = getIntent();
        // Caller settings are read only for this custom action; any other launch uses the defaults
        // and shows the dialog.
        if (intent != null && "logcollector.intent.action.SEND_LOG".equals(intent.getAction())) {
            // try to get the action to be used for sending
            String action = intent.getStringExtra("logcollector.intent.extra.SEND_INTENT_ACTION");
            // Without a send action there is nothing to build the send intent from, so the
            // activity ends.
            if (action == null) {
                // no action supplied - nothing to do here
                if (Logger.isErrorEnabled()) {
                    String tag = TAG;
                }
                finish();
                return;
            }
            sendIntent = new Intent(action);

            // get the data URI
            Uri data = intent.getParcelableExtra("logcollector.intent.extra.DATA");
            if (data != null) {
                sendIntent.setData(data);
            }

            // get the email parameters
            String[] mails;
            // Each recipient list is copied only when present, so absent extras are not added as
            // null.
            if ((mails = intent.getStringArrayExtra("android.intent.extra.EMAIL")) != null) {
                sendIntent.putExtra("android.intent.extra.EMAIL", mails);
            }
            if ((mails = intent.getStringArrayExtra("android.intent.extra.CC")) != null) {
                sendIntent.putExtra("android.intent.extra.CC", mails);
            }
            if ((mails = intent.getStringArrayExtra("android.intent.extra.BCC")) != null) {
                sendIntent.putExtra("android.intent.extra.BCC", mails);
            }
            subject = intent.getStringExtra("android.intent.extra.SUBJECT");
            additionalInfo = intent.getStringExtra("logcollector.intent.extra.ADDITIONAL_INFO");

            // check to show the UI
            showUi = intent.getBooleanExtra("logcollector.intent.extra.SHOW_UI", false);
            filterSpecs = intent.getStringArrayExtra("logcollector.intent.extra.FILTER_SPECS");
            format = intent.getStringExtra("logcollector.intent.extra.FORMAT");
            buffer = intent.getStringExtra("logcollector.intent.extra.BUFFER");

        }
        if (sendIntent == null) {
            // use default send intent
            showUi = true;
            sendIntent = new Intent(Intent.ACTION_SEND);
        }

        // Set on every path because the log is always sent as plain text.
        sendIntent.setType("text/plain");

        // time is the logcat output format used when the caller gives none.
        if (format == null) {
            format = "time";
        }

        // The default subject includes the app's version name; if the package lookup fails, the
        // subject string is used without it.
        if (subject == null) {
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                subject = getString(R.string.message_subject, pi.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                if (Logger.isErrorEnabled()) {
                    String tag = TAG;
                }
                subject = getString(R.string.message_subject);
            }
        }
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // showUi decides whether the user confirms first: OK starts sending and Cancel finishes.
        if (showUi) {
            dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.main_dialog_text))
                    .setPositiveButton(android.R.string.ok, new SendClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
                    .show();
        } else {
            // no GUI, trigger send immediately
            startSending();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops any running read and closes both dialogs so none outlive the
        // paused activity.
        cancelTask();
        dismissProgressDialog();
        dismissDialog();
        super.onPause();
    }
}
