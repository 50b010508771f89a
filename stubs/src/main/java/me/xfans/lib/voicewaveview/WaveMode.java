// Stand-in for the VoiceWaveView library's WaveMode (me.xfans.lib.voicewaveview), which no registry serves.
package me.xfans.lib.voicewaveview;

public enum WaveMode {
    UP_DOWN
}
