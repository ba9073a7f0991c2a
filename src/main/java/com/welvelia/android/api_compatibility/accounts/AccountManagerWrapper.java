/*
 * Wraps AccountManager to answer whether any account of type com.google is registered on the
 * device.
 */
package com.welvelia.android.api_compatibility.accounts;

import android.accounts.AccountManager;
import android.content.Context;

public class AccountManagerWrapper  {
    private final AccountManager manager;

    private AccountManagerWrapper(AccountManager manager) {
        this.manager = manager;
    }

    public static AccountManagerWrapper create(Context context) {
        return new AccountManagerWrapper(AccountManager.get(context));
    }

    public boolean hasGoogleAccount() {
        // An empty account array gives false, and one or more accounts give true.
        return manager.getAccountsByType("com.google").length > 0;
    }
}
