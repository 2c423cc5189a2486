/*
 * Part of the stand-in for the NewbieGuide library, written from the app's calls: told when the
 * guide overlay is shown and when it is taken away.
 */
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
