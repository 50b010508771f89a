// Stand-in for the TVBus engine's service (shipped renamed as com.i18n.langs.BrSi), which no registry serves.
// PlayerManager starts it and PlayerReleaser stops it: it hosts the TVCore engine, inits it and runs its loop on
// a thread of its own while the service lives.
package com.i18n.langs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tvbus.engine.TVCore;

public class BrSi extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        TVCore core = TVCore.getInstance();
        core.init(this);
        Thread loop = new Thread(core::run, "tvcore-run");
        loop.setDaemon(true);
        loop.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        TVCore.getInstance().quit();
        super.onDestroy();
    }
}
