package listener

import android.view.View
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.view.OnViewClickListener

/**
 * Row clicks of the feedback dialog. The row is checked by FeedbackClickListener already; the
 * dialog itself has nothing more to do until Submit.
 */
class FeedbackItemListener(private val fragment: FeedbackFragment) : OnViewClickListener {
    override fun onClick(view: View?, position: Int) {
    }
}
