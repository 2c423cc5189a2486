/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide), written from the app's calls:
 * with(activity) gives a builder for a guide overlay shown over the activity's content.
 */
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        final Activity activity;
        String label = "";
        int showCounts = 1;
        boolean alwaysShow;
        OnGuideChangedListener listener;
        final List<GuidePage> pages = new ArrayList<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** Key under which the number of times this guide was shown is kept. */
        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /** How many times the guide may be shown for its label. */
        public Builder setShowCounts(int count) {
            this.showCounts = count;
            return this;
        }

        /** Show whatever the count says. */
        public Builder alwaysShow(boolean always) {
            this.alwaysShow = always;
            return this;
        }

        public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public Controller show() {
            Controller controller = new Controller(activity, label, showCounts, alwaysShow, listener, pages);
            controller.show();
            return controller;
        }
    }
}
