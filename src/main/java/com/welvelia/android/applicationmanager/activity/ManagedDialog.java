/*
 * Describes a dialog that callers fill with a message, title and two buttons, then show or
 * dismiss, built on the platform DialogInterface.
 */
package com.welvelia.android.applicationmanager.activity;

import android.content.DialogInterface;
import android.view.View;

public interface ManagedDialog extends DialogInterface
{
    public void setMessage(int resid);

    public void setMessage(CharSequence message);

    public void setCancelable(boolean cancelable);

    public void setTitle(int titleId);

    /**
     * Buttons take View.OnClickListener rather than DialogInterface.OnClickListener.
     */
    public void setPositiveButton(int textId, final View.OnClickListener listener);

    public void setNegativeButton(int textId, final View.OnClickListener listener);

    public void dismissDialog();

    public void show();
}
