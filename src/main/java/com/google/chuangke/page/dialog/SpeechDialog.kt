/*
 * A full-screen, untitled dialog that inflates the speech layout, keeps a handle to its result
 * text view and starts a preset voice-wave animation. Everything is set up in onCreate, so
 * showHintAndDismiss only works after the dialog has been created.
 */
package com.google.chuangke.page.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.google.heatlivebackup.R
import me.xfans.lib.voicewaveview.VoiceWaveView
import me.xfans.lib.voicewaveview.WaveMode

class SpeechDialog(context: Context) : Dialog(context) {

    /**
     * Assigned only in onCreate; touching it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTvResult: TextView

    /**
     * Writes the hint string into the result view first and then dismisses, so the text is already
     * set when the dialog closes.
     */
    fun showHintAndDismiss() {
        mTvResult.text = context.getText(R.string.speech_dialog_hint)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window!!
        // requestFeature has to run before setContentView; requesting a window feature after
        // content is added throws an AndroidRuntimeException.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // Inflated with a null parent, so the root's layout params are dropped and the window size
        // set below decides the dialog's size.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_speech, null)
        setContentView(view)
        // The window background is transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Makes the dialog fill the screen in both directions.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        mTvResult = view.findViewById(R.id.tv_dialog_speech)
        val wave = view.findViewById<VoiceWaveView>(R.id.voice_wave_dialog_speech)
        // The calls below fix the bar pattern in the order given: two header values, eleven body
        // values, then two footer values.
        wave.setWaveMode(WaveMode.UP_DOWN)
        wave.setLineWidth(5f)
        wave.setLineSpace(2f)
        wave.setDuration(500)
        wave.addHeader(4)
        wave.addHeader(14)
        wave.addBody(27)
        wave.addBody(17)
        wave.addBody(38)
        wave.addBody(91)
        wave.addBody(38)
        wave.addBody(24)
        wave.addBody(8)
        wave.addBody(60)
        wave.addBody(38)
        wave.addBody(14)
        wave.addBody(8)
        wave.addFooter(4)
        wave.addFooter(2)
        // Start the wave animation unless it is already running
        wave.start()
    }
}
