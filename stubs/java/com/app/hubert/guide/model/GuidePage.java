/*
 * Part of the stand-in for the NewbieGuide library, written from the app's calls: one guide
 * screen, a highlighted view with its options, the dimming colour, enter/exit animations and
 * whether a tap anywhere closes it.
 */
package com.app.hubert.guide.model;

import android.view.View;
import android.view.animation.Animation;

public class GuidePage {
    public View highlight;
    public HighlightOptions options;
    public int backgroundColor = 0xB2000000;
    public Animation enterAnimation, exitAnimation;
    public boolean everywhereCancelable = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        this.highlight = view;
        this.options = options;
        return this;
    }

    public GuidePage setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public GuidePage setEnterAnimation(Animation animation) {
        this.enterAnimation = animation;
        return this;
    }

    public GuidePage setExitAnimation(Animation animation) {
        this.exitAnimation = animation;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        this.everywhereCancelable = cancelable;
        return this;
    }
}
