/*
 * Consumes D-pad Right on every action except ACTION_UP, which blocks rightward focus moves from
 * the view; the release and all other keys pass through.
 */
package com.google.chuangke.page.menu;

import android.view.KeyEvent;
import android.view.View;

/**
 * 按右键
 */
public final class RightKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return !(event.getAction() == KeyEvent.ACTION_UP)
               && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
    }
}
