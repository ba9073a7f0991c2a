/*
 * Shows one email entry with a selection checkbox. After inflation it looks up its value text,
 * label text and checkbox, and attaches an EmailCheckListener to the box. bind then displays the
 * email's value and type label and stores the email as the view's tag. ContactToggleListener reads
 * that tag to restore the box's state.
 */
package com.welvelia.android.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.contacts.ViewIds;
import com.welvelia.android.contacts.api_compatibility.contacts.Email;

public class EmailView extends LinearLayout {

    Email email;
    Context context;
    private TextView titleView;
    private TextView subtitleView;
    private CheckBox selectBox;
    private long emailId;

    public EmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * This must run after onFinishInflate, because the text views are null until then.
     */
    public final void bind(Email contactData) {
        this.email = contactData;
        this.titleView.setText(contactData.getValue());
        this.subtitleView.setText(contactData.getTypeLabel());
        // This holds the owning contact's id from getContactId.
        this.emailId = contactData.getContactId();
        setTag(contactData);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(ViewIds.dataValue);
        this.subtitleView = (TextView) findViewById(ViewIds.dataLabel);
        this.selectBox = (CheckBox) findViewById(ViewIds.dataCheckBox);
        this.selectBox.setOnCheckedChangeListener(new EmailCheckListener(this));

    }
}
