package app.util

import android.content.SharedPreferences
import java.lang.reflect.Method

object EditorApplyMethod {
    // Looked up reflectively; stays null when the editor has no apply().
    val applyMethod: Method? = try {
        // getMethod sees public methods only, whether declared or inherited.
        SharedPreferences.Editor::class.java.getMethod("apply")
    } catch (_: NoSuchMethodException) {
        null
    }
}
