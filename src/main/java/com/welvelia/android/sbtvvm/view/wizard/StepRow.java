package com.welvelia.android.sbtvvm.view.wizard;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * provides UI for a step row in a dedicated list view
 *
 */
final class StepRow
{
    /** the step icon */
    ImageView icon;

    /** textview with foreground color */
    TextView text;

    /** status ok / ko */
    ImageView status;

    /** the current progress component */
    public ProgressBar progressBar;
}
