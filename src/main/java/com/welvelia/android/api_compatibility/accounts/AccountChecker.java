/*
 * Checks whether the device holds a Google account, which is only possible from API level 5, where
 * AccountManager exists. create wraps an AccountManagerWrapper and hasGoogleAccount asks it. Below
 * level 5, both methods throw a plain checked Exception without declaring it, through sneakyThrow.
 */
package com.welvelia.android.api_compatibility.accounts;

import android.content.Context;

import com.welvelia.android.api_compatibility.ApiLevel;

public class AccountChecker {
    public static final int apiLevel = ApiLevel.getSdkLevel();
    public static final boolean accountsSupported = (apiLevel >= 5);

    private AccountManagerWrapper accountManager;

    private AccountChecker(AccountManagerWrapper accountManager) {
        this.accountManager = accountManager;
    }
    public static AccountChecker create(Context context)  {
        if (accountsSupported) {
            return new AccountChecker(AccountManagerWrapper.create(context));
        }
        // Reached only below level 5, where the constructor is never called.
        throw sneakyThrow(new Exception("Unchecked - Api level inferior to 5"));
    }

    public boolean hasGoogleAccount() {

        if (accountsSupported) {
            return accountManager.hasGoogleAccount();
        }
        throw sneakyThrow(new Exception("Unchecked - Api level inferior to 5"));
    }

    /**
     * Throws the given throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException and the cast is erased, so the
        // checked Exception passes through unchanged. The RuntimeException return type lets
        // callers write throw sneakyThrow(...), so the compiler sees that the method ends there.
        throw (T) thrown;
    }
}
