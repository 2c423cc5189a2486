package com.gardarel.llkx.utils;

import android.os.Environment;

public class PathConfig {

    /** The app's folder on external storage, with a trailing separator. */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/llkx/";

    /** Where downloaded files (the update apk) are kept. */
    public static final String fileDir = ROOT_DIR + "file/";
}
