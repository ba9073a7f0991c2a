package com.welvelia.android.common;

import android.view.View;

public interface ViewProvider {
    View getView();
}
