/*
 * Inflates the version help screen and fills in its message once, at construction, from a string
 * resource formatted with the app's versionName read from the package manager. If the package
 * lookup fails, the same resource is read without the version argument. showVersionHeader sets a
 * fixed header text and makes it visible.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;

public final class ThemeHelpVersionScreen implements ViewProvider {
    protected static final String tag = null;

    private View view;

    private final TextView header;

    public ThemeHelpVersionScreen(final Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = layoutInflater.inflate(R.layout.theme_help_version, null);
        this.header = (TextView) this.view.findViewById(R.id.helpscreen_header);

        final Resources resources = context.getResources();
        String version;
        try {

            // The lookup uses this app's own package name. Flags 0 ask only for the basic package
            // info, and that is where versionName comes from.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = resources.getString(R.string.help_version_message, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version = resources.getString(R.string.help_version_message);
        }

        // The message view is only needed here, so it is looked up locally and not kept as a
        // field.
        final TextView versionMessage = (TextView) this.view.findViewById(R.id.helpscreen_version_message);
        versionMessage.setText(version);
    }

    @Override
    public View getView() {
        return this.view;
    }

    public void showVersionHeader() {
        this.header.setText(R.string.help_version_header);
        this.header.setVisibility(View.VISIBLE);
    }

}
