/*
 * Consumes D-pad Down on every action except ACTION_UP, which blocks downward focus moves from the
 * view; the release and all other keys pass through.
 */
package com.google.chuangke.page.menu;

import android.view.KeyEvent;
import android.view.View;

/**
 * 下键监听
 */
public final class DownKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return !(event.getAction() == KeyEvent.ACTION_UP)
               && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
    }
}
