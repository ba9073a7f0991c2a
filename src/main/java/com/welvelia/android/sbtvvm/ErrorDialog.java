/*
 * Shows error messages in one reused CustomDialog built for the holder's activity. The constructor
 * sets up a non-cancelable dialog with an error title, an empty message and an OK button.
 * showError resets the title, icon and OK handler on each call, since earlier calls may have
 * changed the shared dialog. It then picks the message from a known error id or from caller text
 * before showing it.
 */
package com.welvelia.android.sbtvvm;

import android.app.Activity;

import com.welvelia.android.common.ActivityHolder;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;

public class ErrorDialog
{
    protected static final String TAG = "[VVM " + ErrorDialog.class.getSimpleName() + "]";

    protected final Activity activity;
    protected CustomDialog dialog = null;

    public ErrorDialog(ActivityHolder activityHolder)
    {
        this.activity = activityHolder.getActivity();
        
        //
        // Build defaut dialog
        //
        this.dialog = new CustomDialog(this.activity, (byte) 0);
        final CustomDialog dialogMaker = this.dialog;
        dialogMaker.setTitle(R.string.error_title);
        dialogMaker.setMessage("");
        dialogMaker.resetContent();

        // Only the OK button can close the dialog, because cancel is disabled.
        dialogMaker.setCancelable(false);

        // icone Info
        dialogMaker.setIcon(0, null);

        dialogMaker.setPositiveButton(R.string.ok_btn,
                        new CancelDismissListener(this));
    }

    public final void showError(int errorId, String errorMessage)
    {
        // Returns without showing anything when no dialog is held.
        if (this.dialog == null)
        {
            if (Logger.isErrorEnabled())
            {
                String message = "showError cannot display : " + errorId;
            }
            return;
        }
        
        CustomDialog builder = this.dialog;
        
        //
        // Reinit the dialog title
        //
        builder.setTitle(R.string.error_title);

        //
        // Reinit icon
        //
        builder.setIcon(0, null);
        
        builder.setPositiveButton(R.string.ok_btn, new DialogDismissListener(this, builder));
        
        // The value -1 means no resource message was chosen. It stays -1 only when the caller's
        // text was already set directly.
        int messageId = -1;
        switch (errorId)
        {
            case -1: // SERVICE INDISPONIBLE
                messageId = R.string.error_service_indisponible;
                break;

            case -2: // Creation of temp failed
                messageId = R.string.file_insert_sdcard;
                break;

            // Example: showError(5, "Timeout") sets the text "Timeout" and leaves messageId at -1.
            // showError(5, null) falls back to the service-unavailable string.
            default:
                if (errorMessage == null)
                {
                    messageId = R.string.error_service_indisponible;
                    if (Logger.isWarnEnabled())
                    {
                        String message = "showError not handled id=" + errorId;
                    }
                }
                else
                {
                    builder.setMessage(errorMessage);
                }
                break;
        }

        if (messageId != -1)
        {
            builder.setMessage(messageId);
        }

        builder.show();
    }
}
