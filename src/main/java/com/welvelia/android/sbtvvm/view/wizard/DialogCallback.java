package com.welvelia.android.sbtvvm.view.wizard;

/**
 * callback of {@link DefaultDialog}
 *
 */
public abstract class DialogCallback
{
}
