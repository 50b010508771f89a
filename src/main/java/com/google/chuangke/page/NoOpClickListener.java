/*
 * Click listener whose onClick does nothing, for views that need a listener but no action.
 */
package com.google.chuangke.page;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // noop
    }
}
