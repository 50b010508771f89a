package com.google.chuangke.page.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.google.heatlivebackup.R
import me.xfans.lib.voicewaveview.VoiceWaveView
import me.xfans.lib.voicewaveview.WaveMode

/**
 * Full-screen, untitled dialog that shows a voice wave animation and a result line while speech
 * input runs.
 */
class SpeechDialog(context: Context) : Dialog(context) {

    lateinit var mTvResult: TextView

    /**
     * Sets the hint text before dismissing, so the view keeps that hint if the dialog is shown
     * again.
     */
    fun showHintAndDismiss() {
        mTvResult.text = context.getText(R.string.speech_dialog_hint)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window!!
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_speech, null)
        setContentView(view)
        // A zero color is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(ColorDrawable(0))
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        mTvResult = view.findViewById(R.id.tv_dialog_speech)
        val wave = view.findViewById<VoiceWaveView>(R.id.voice_wave_dialog_speech)
        wave.setWaveMode(WaveMode.UP_DOWN)
        wave.setLineWidth(5f)
        wave.setLineSpace(2f)
        wave.setDuration(500)
        wave.d.add(4)
        wave.d.add(14)
        wave.a(27)
        wave.a(17)
        wave.a(38)
        wave.a(91)
        wave.a(38)
        wave.a(24)
        wave.a(8)
        wave.a(60)
        wave.a(38)
        wave.a(14)
        wave.a(8)
        wave.e.add(4)
        wave.e.add(2)
        // Start the wave animation unless it is already running
        if (!wave.x) {
            // Set before starting, so a second pass through this block cannot add a second update
            // listener.
            wave.x = true
            val mode = wave.y
            if (mode == WaveMode.UP_DOWN) {
                wave.t.setDuration(wave.p)
                // REVERSE with INFINITE makes the wave rise and fall without end instead of
                // jumping back to its start.
                wave.t.repeatMode = ValueAnimator.REVERSE
                wave.t.repeatCount = ValueAnimator.INFINITE
                wave.t.addUpdateListener(u3.b(wave))
                wave.t.start()
            } else if (mode == WaveMode.LEFT_RIGHT) {
                wave.v.post(u3.c_2(wave))
            }
        }
    }
}
