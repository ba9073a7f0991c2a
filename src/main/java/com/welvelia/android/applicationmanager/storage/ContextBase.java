/*
 * A final subclass of SecurePreferenceStore that adds nothing and only passes the given Context to
 * the parent constructor.
 */
package com.welvelia.android.applicationmanager.storage;

import android.content.Context;

import com.welvelia.android.identity.SecurePreferenceStore;

public final class ContextBase extends SecurePreferenceStore
{
	public ContextBase(Context app)
	{
		super(app);
	}
}
