/*
 * Builds a help subsection view: a fixed frame with a header, a description and a container, into
 * which a content layout chosen by the caller is inflated. Header and description take string
 * resource ids, and 0 hides the view. setLinkClickListener attaches one shared listener to each
 * link view found in the frame or the added content.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;

public final class HelpSubsectionScreen implements ViewProvider {
    protected static final String tag = null;

    private View view;

    private final TextView header;

    private final TextView description;

    private final View sectionContent;

    private final LinearLayout sectionLayout;

    private View.OnClickListener clickListener;

    public HelpSubsectionScreen(final Context context, final int sectionContentId) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.view = layoutInflater.inflate(R.layout.help_subsection, null);
        this.header = (TextView) this.view.findViewById(R.id.helpscreen_header);
        this.description = (TextView) this.view.findViewById(R.id.helpscreen_description);
        this.sectionLayout = (LinearLayout) this.view.findViewById(R.id.helpscreen_section_layout);

        // The content is inflated separately and then appended to the container, so its views,
        // links included, can be found through findViewById on the root view.
        this.sectionContent = layoutInflater.inflate(sectionContentId, null);
        this.sectionLayout.addView(this.sectionContent);

    }

    @Override
    public View getView() {
        return this.view;
    }

    public void setHeaderText(final int resId) {
        // A resource id of 0 means no text, and GONE rather than INVISIBLE keeps the empty header
        // from taking space.
        if (resId != 0) {
            this.header.setText(resId);
            this.header.setVisibility(View.VISIBLE);
        } else {
            this.header.setVisibility(View.GONE);
        }
    }

    public void setLinkClickListener(android.view.View.OnClickListener clickListener) {

        this.clickListener = clickListener;

        // Each link's id is cleared once handled so the next lookup finds the following link
        View linkView;
        while ((linkView = this.view.findViewById(R.id.layout_help_link)) != null) {

            // Without this reset the lookup would keep returning the same view and never end.
            // Because of it, a second call finds no links and attaches nothing, and a link whose
            // tag is not a String loses its id without getting the listener.
            linkView.setId(-1);

            Object tag = linkView.getTag();
            if (tag instanceof String) {

                linkView.setOnClickListener(this.clickListener);

            }

        }

    }

    public void setDescriptionText(final int resId) {
        if (resId != 0) {
            this.description.setText(resId);
            this.description.setVisibility(View.VISIBLE);
        } else {
            this.description.setVisibility(View.GONE);
        }
    }

}
