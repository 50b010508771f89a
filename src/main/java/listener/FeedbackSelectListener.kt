package listener

import android.view.KeyEvent
import android.view.View
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.view.OnViewKeyListener

/**
 * Down on the last feedback option moves focus to Submit (the option list does not let focus out
 * at its end); Cancel's Up leads back to the list.
 */
class FeedbackSelectListener(private val fragment: FeedbackFragment) : OnViewKeyListener {
    override fun onKey(view: View, position: Int, event: KeyEvent, keyCode: Int) {
        // Only the last row moves focus; on an empty list itemCount - 1 is -1 and matches no row.
        // event.action is not checked.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == fragment.mFeedbackAdapter.itemCount - 1) {
            fragment.mSubmitBt.requestFocus()
        }
    }
}
