// Stand-in for the TVBus engine's listener interface (com.tvbus.engine.TVListener), which no registry serves.
// Written from its one implementation, com.google.chuangke.player.TvEventListener: every event is one JSON string.
package com.tvbus.engine;

public interface TVListener {
    void onInited(String result);

    void onStart(String result);

    void onPrepared(String result);

    void onInfo(String result);

    void onStop(String result);

    void onQuit(String result);
}
