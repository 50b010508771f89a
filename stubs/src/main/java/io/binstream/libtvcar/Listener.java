// Stand-in for the libtvcar engine's listener interface (io.binstream.libtvcar.Listener, a gomobile binding), which
// no registry serves. Written from its one implementation, com.google.chuangke.player.LibEventListener.
package io.binstream.libtvcar;

public interface Listener {
    void onInfo(String info);

    void onInited(String info);

    void onPrepared(String info);

    void onQuit(String info);

    void onStart(String info);

    void onStop(String info);
}
