package com.welvelia.android.common;

import android.os.Bundle;

/**
 * SFRApplication forwards every call to a delegate. goBack and goBackWithLoading return false when
 * no earlier page remains to reopen.
 */
public interface Navigator {
    /**
     * Navigates to the component/view referenced by the given page name. This method
     * should do synchronous navigation, i.e. it should launch the view and
     * return quickly!
     * @param pageName the component/view to display
     */
    void navigate(String pageName);

    /**
     * Navigates to the component/view referenced by the given page name. This method
     * should do synchronous navigation, i.e. it should launch the view and
     * return quickly!
     * @param pageName the component/view to display
     * @param params additional {@link Bundle} of options with parameters vue.
     */
    void navigate(String pageName, Bundle params);

    /**
     * Navigates to the previous view in the navigation history.
     * @param bundle Bundle of option with the new view parameters.
     * @return true if navigation history is not empty.
     */
    boolean goBack(Bundle bundle);

    /**
     * Navigates to the previous view in the navigation history with a loading page.
     * @return true if navigation history is not empty.
     */
    boolean goBackWithLoading();

    /**
     * Clears the navigation history.
     */
    void clearHistory();
}
