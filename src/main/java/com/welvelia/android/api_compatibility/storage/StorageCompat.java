package com.welvelia.android.api_compatibility.storage;

import android.content.Context;
import android.os.Environment;

import com.welvelia.android.api_compatibility.ApiLevel;

import java.io.File;

public class StorageCompat {
    /**
     * The app's cache directory on the shared storage. Below API 8 it is built by hand at the
     * path the platform uses from API 8, and created.
     */
    public static File getExternalStorageDir(Context context) {
        if (ApiLevel.atLeastApi8) {
            return context.getExternalCacheDir();
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache");
        dir.mkdirs();
        return dir;
    }
}
