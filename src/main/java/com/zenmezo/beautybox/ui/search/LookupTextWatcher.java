/*
 * Debounces text edits into a single delayed lookup message, posted on a handler that the subclass
 * supplies.
 */
package com.zenmezo.beautybox.ui.search;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Waits for typing to pause: every change drops a pending lookup message (100) of the field's
 * handler and posts it again after 300 ms, so a burst of edits sends one lookup. The handler is
 * asked for on each change, since screens create it after registering the watcher.
 */
public abstract class LookupTextWatcher implements TextWatcher {
    public static final int MSG_LOOKUP = 100;
    static final long LOOKUP_DELAY_MS = 300;

    /** The field's lookup handler, or null while the screen has not created it yet. */
    protected abstract Handler handler();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Handler lookupHandler = handler();
        // Changes made before the handler exists are dropped, and no lookup is scheduled for them.
        if (lookupHandler == null) {
            return;
        }
        // Removing first keeps at most one lookup pending. For example, edits at 0, 100 and 200 ms
        // leave a single lookup at 500 ms.
        lookupHandler.removeMessages(MSG_LOOKUP);
        lookupHandler.sendEmptyMessageDelayed(MSG_LOOKUP, LOOKUP_DELAY_MS);
    }
}
