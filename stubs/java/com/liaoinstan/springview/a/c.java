/*
 * Part of the stand-in for the SpringView library, written from the app's calls: the footer
 * under the short name some callers use (same as DefaultFooter).
 */
package com.liaoinstan.springview.a;

import android.content.Context;

import com.liaoinstan.springview.container.DefaultFooter;

public class c extends DefaultFooter {
    public c(Context context) {
        super(context);
    }
}
