/*
 * Consumes every Back key event, down or up, so a dialog using it cannot be closed with Back.
 */
package com.google.chuangke.page;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;//拦截返回按键
    }
}
