package com.gardarel.llkx.utils;

import android.support.v4.content.FileProvider;

/** The app's file provider (authority com.gardarel.llkx.llkx_file_provider, paths in res/xml/file_paths). */
public class LLKXFileProvider extends FileProvider {
}
