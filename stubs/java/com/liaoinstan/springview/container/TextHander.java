/*
 * Part of the stand-in for the SpringView library, written from the app's calls: a header or
 * footer that is a single line of text, one text while idle and another while working.
 */
package com.liaoinstan.springview.container;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

public abstract class TextHander implements SpringView.DragHander {
    private final String idleText, busyText;
    protected TextView label;

    protected TextHander(String idleText, String busyText) {
        this.idleText = idleText;
        this.busyText = busyText;
    }

    @Override
    public View getView(ViewGroup parent) {
        if (label == null) {
            label = new TextView(parent.getContext());
            label.setGravity(Gravity.CENTER);
            int pad = (int) (14 * parent.getResources().getDisplayMetrics().density);
            label.setPadding(pad, pad, pad, pad);
            label.setText(idleText);
        }
        return label;
    }

    @Override
    public void onStartAnim() {
        if (label != null) label.setText(busyText);
    }

    @Override
    public void onFinishAnim() {
        if (label != null) label.setText(idleText);
    }
}
