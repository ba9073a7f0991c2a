package com.welvelia.android.sbtvvm.util;

import android.content.Intent;
import android.os.AsyncTask;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Task to read the Android logcat output.
 * 
 */
final class LogReaderTask extends AsyncTask<ArrayList<String>, Void, StringBuilder> {

    final SendLogReportActivity activity;

    LogReaderTask(SendLogReportActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the output from the Android system logcat.
     * 
     * @param filterSpecs
     *            an array of filter specifications as defined in the logcat documentation
     * @return a string builder that contains the log output
     */
    private static StringBuilder readLogcat(ArrayList<String>... filterSpecs) {
        StringBuilder log = new StringBuilder();
        try {
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");

            // Dump and do not wait.
            commandLine.add("-d");

            // parse filterSpecs to know if we should add some params
            ArrayList<String> filter = null;
            if (filterSpecs != null && filterSpecs.length > 0) {
                filter = filterSpecs[0];
            }
            if (filter != null) {
                commandLine.addAll(filter);
            }

            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            try {
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    log.append(line);
                    log.append(SendLogReportActivity.LINE_SEPARATOR);
                }
            } finally {
                process.destroy();
                bufferedReader.close();
            }
        } catch (IOException e) {
            if (Logger.isErrorEnabled()) {
                String tag = SendLogReportActivity.TAG;
            }
            log = null;
        }

        return log;
    }

    @Override
    protected final StringBuilder doInBackground(ArrayList<String>... filters) {
        return readLogcat(filters);
    }

    @Override
    protected final void onPostExecute(StringBuilder result) {
        StringBuilder log = result;
        if (log != null) {
            // cut maximum length to the last characters
            int limit = 100000;
            int start = Math.max(log.length() - limit, 0);
            if (start > 0) {
                // delete range: first part of log
                log.delete(0, start);
            }
            if (activity.additionalInfo != null) {
                // add additional info at log's begin
                log.insert(0, SendLogReportActivity.LINE_SEPARATOR);
                log.insert(0, activity.additionalInfo);
            }
            activity.sendIntent.putExtra(Intent.EXTRA_TEXT, log.toString());
            activity.startActivity(Intent.createChooser(activity.sendIntent,
                    activity.getString(R.string.chooser_title)));

            // everything went fine, no more need for the UI
            activity.dismissProgressDialog();
            activity.dismissDialog();
            activity.finish();
        } else {
            // hide progress dialog
            activity.dismissProgressDialog();

            activity.showErrorDialog(activity.getString(R.string.failed_to_get_log_message));
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.showProgressDialog(activity
                .getString(R.string.acquiring_log_progress_dialog_message));
    }
}
