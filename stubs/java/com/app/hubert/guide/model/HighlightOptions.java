/*
 * Part of the stand-in for the NewbieGuide library, written from the app's calls: what goes with
 * a highlighted view, the guide layout beside it and what a tap on it does.
 */
package com.app.hubert.guide.model;

import android.view.View;

public class HighlightOptions {
    public RelativeGuide relativeGuide;
    public View.OnClickListener onClickListener;

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
