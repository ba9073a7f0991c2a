/*
 * Caches a message row's child views, found once when getView inflates the row and stored as its
 * tag, plus the caller info of the call last bound to it.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welvelia.android.api_compatibility.contacts.CallerInfo;
import com.welvelia.android.widget.SFRTextView;

public final class ViewHolder
{
    public View firstItem;
    public SFRTextView callerName;
    public SFRTextView duration;
    public SFRTextView comment;
    public ImageView   icon;
    public CheckBox   checkBox;
    public View       leftPart;
    public CallerInfo contactInfo = null;
}
