/*
 * Makes the footer image visible and sets the header to a fixed app-name resource. Both views are
 * given at construction, and the parent ViewStack is not read. Since it changes Android views, it
 * must run on the UI thread.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;
import android.widget.TextView;

import com.welvelia.android.sbtvvm.R;

final class ViewTextUpdateRunnable implements Runnable {
    
    final ViewStack parent;
    
    private final View footerImageView;
    private final TextView headerTextView;
    
    ViewTextUpdateRunnable(final ViewStack parent, final View footerImageView, final TextView headerTextView) {
        super();
        this.parent = parent;
        this.footerImageView = footerImageView;
        this.headerTextView = headerTextView;
    }
    
    @Override
    public final void run() {
        this.footerImageView.setVisibility(View.VISIBLE);
        this.headerTextView.setText(R.string.app_name_business_majuscule);
    }
}
