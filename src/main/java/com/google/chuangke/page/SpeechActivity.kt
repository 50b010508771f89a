/*
 * Connects the platform SpeechRecognizer to a SpeechDialog and leaves the handling of final
 * phrases to subclasses through onResultsReceived. Within this class, listening starts only when
 * request code 304 comes back granted. onReadyForSpeech then shows the dialog, and onResults
 * writes every candidate into it and posts a delayed message. The handler later forwards the
 * candidates and closes the dialog, while errors go to showHintAndDismiss.
 */
package com.google.chuangke.page

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.widget.Toast
import app.log.LogHelper
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.page.dialog.SpeechDialog

abstract class SpeechActivity : BaseActivity(), RecognitionListener {
    private lateinit var speechRecognizer: SpeechRecognizer
    private lateinit var recognizerIntent: Intent
    lateinit var speechDialog: SpeechDialog

    // Receives the delayed result message posted from onResults
    private val mSpeechHandler = Handler(Looper.myLooper()!!) { message ->
        if (message.what == 288) {
            // All spaces and tabs are stripped, so the separators added in onResults do not count
            // as a result by themselves. For example, "call mom \t " becomes "callmom" and is
            // forwarded, while an empty result list leaves "" and the dialog is only dismissed.
            val result =
                speechDialog.mTvResult.text?.toString()?.replace(" ", "")?.replace("\t", "")
                    ?: ""
            if (result.isNotEmpty()) {
                // A null message object, which onResults sends when no result list came back, is
                // forwarded as an empty list.
                @Suppress("UNCHECKED_CAST")
                onResultsReceived(message.obj as? ArrayList<String> ?: arrayListOf())
            }
            if (speechDialog.isShowing) speechDialog.dismiss()
        }
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        speechDialog = SpeechDialog(this)
        //创建识别器的实例
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)
        Log.i("isRecognitionAvailable: ", SpeechRecognizer.isRecognitionAvailable(this).toString())
        speechRecognizer.setRecognitionListener(this)
        //识别音频参数
        recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        // Up to five candidates may come back, and onResults joins all of them into the dialog
        // text.
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_MAX_RESULTS,
            5
        )
    }

    override fun onDestroy() {
        // the recognizer holds a connection to the recognition service
        speechRecognizer.destroy()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 304) {
            // Only the first grant result is checked; an empty array, as delivered when the
            // request is interrupted, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                speechRecognizer.startListening(recognizerIntent)
            } else {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResults(results: Bundle?) {
        val list = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        val sb = StringBuilder()
        // Each candidate is followed by " \t ", so ["call mom", "call tom"] gives "call mom \t
        // call tom \t ". When the list is null, the dialog text is left as it was.
        if (list != null) {
            if (list.size != 0) {
                for (s in list) {
                    sb.append(s).append(" \t ")
                }
            }
            LogHelper.log(Log.DEBUG, "SpeechActivity", sb.toString())
            speechDialog.mTvResult.text = sb.toString()
            val text = sb.toString()
            Thread {
                LogHelper.log(Log.DEBUG, "SpeechActivity", "正则>>$text")
            }.start()
        }
        val message = mSpeechHandler.obtainMessage()
        message.what = 288
        message.obj = list
        // The 3000 ms delay keeps the recognized text visible in the dialog before the handler
        // forwards it and dismisses the dialog.
        mSpeechHandler.sendMessageDelayed(message, 3000)
    }

    abstract fun onResultsReceived(list: ArrayList<String>?)

    override fun onBufferReceived(buffer: ByteArray?) {
    }

    override fun onEndOfSpeech() {
    }

    override fun onError(error: Int) {
        speechDialog.showHintAndDismiss()
    }

    override fun onEvent(eventType: Int, params: Bundle?) {
    }

    override fun onPartialResults(partialResults: Bundle?) {
    }

    override fun onReadyForSpeech(params: Bundle?) {
        if (!speechDialog.isShowing) speechDialog.show()
    }

    override fun onBeginningOfSpeech() {
    }

    override fun onRmsChanged(rmsdB: Float) {
    }

}
