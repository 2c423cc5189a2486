/*
 * Part of the stand-in for the SpringView library, written from the app's calls: the refresh
 * header under the short name some callers use, with C(tip) putting the server's tip on it; the
 * tip stays until the next refresh starts.
 */
package com.liaoinstan.springview.a;

import android.content.Context;

import com.liaoinstan.springview.container.DefaultHeader;

public class d extends DefaultHeader {
    public d(Context context) {
        super(context);
    }

    public void C(String tip) {
        if (label != null && tip != null && tip.length() > 0) label.setText(tip);
    }
}
