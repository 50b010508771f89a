/*
 * On-screen keypad of twelve keys, digits 0 to 9 followed by delete and done, laid out in a
 * three-column grid. Each entry reaches the listener as a string: a clicked cell sends its label,
 * and hardware digit or delete keys are translated by KeyboardKeyCallback.
 */
package com.google.chuangke.page.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.heatlivebackup.R

class LockKeyboardDialog(activity: FragmentActivity) : Dialog(activity, R.style.Dialog) {

    companion object {
        const val INITIAL_STATE = 0
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mMenuLockKeyboardAdapter: MenuLockKeyboardAdapter
    private val keys = mutableListOf<String>()

    val deleteLabel: String
    var listener : KeyboardInputListener ?= null

    /**
     * Key order built here fixes the adapter positions: 0 to 9 are digits, 10 is delete and 11 is
     * done.
     */
    init {
        for (i in 0 until 10) {
            keys.add(i.toString())
        }

        deleteLabel = this.context.getString(R.string.key_board_del)
        val doneLabel = this.context.getString(R.string.key_board_done)

        keys.add(deleteLabel)
        keys.add(doneLabel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_menu_lock_keyboard)
        mRecyclerView = findViewById(R.id.rv_dialog_menu_lock_keyboard)
        // Twelve keys over three columns make four rows, with 9, delete and done in the last one.
        mRecyclerView.layoutManager = GridLayoutManager(this.context, 3)
        mMenuLockKeyboardAdapter = MenuLockKeyboardAdapter()
        mRecyclerView.adapter = mMenuLockKeyboardAdapter
        mMenuLockKeyboardAdapter.setNewInstance(keys)
        // A click (or OK on a key) enters that key; the done key arrives only this way.
        mMenuLockKeyboardAdapter.setOnItemClickListener { _, _, position ->
            listener?.onKeyInput(keys[position])
        }
        mMenuLockKeyboardAdapter.keyListener = KeyboardKeyCallback(this)

    }


}
