/*
 * Lets the user set a four-character lock code, stored under the "lock" key of the
 * "traveler_cfg_data" preferences. One LockKeyboardDialog feeds keys into one of two
 * StringBuilders, and step picks which buffer each time a key arrives: inputPin while step is 1,
 * oldPin otherwise. At step 1, submit compares the typed old code with savedLock (skipped when
 * savedLock is empty) and moves to step 2. At step 2 the new code is typed again into oldPin and,
 * if it matches inputPin, written with commit. onResume reloads savedLock and sets the spacing
 * above the new-code field, and showing the fragment again wipes both buffers.
 */
package com.google.chuangke.page.menu

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.click.ActionClickListener
import app.click.ClickDispatcher
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.base.FocusChangeHandler
import com.google.chuangke.page.dialog.KeyboardInputListener
import com.google.chuangke.page.dialog.LockKeyboardDialog
import com.google.heatlivebackup.R

/**
 * onResume must run before a submit, because savedLock stays null until then and a null savedLock
 * takes the same path as an empty one.
 */
class MenuLockFragment : BaseFragment() {
    override fun getLayoutId(): Int =
        R.layout.fragment_menu_lock

    private var oldPinText: TextView? = null
    private var inputPinText: TextView? = null
    private var submitText: TextView? = null
    /**
     * 1 while the new code is typed (keys go to inputPin), 0 while the old code is (keys go to
     * oldPin); focusing either field sets it.
     */
    var step = 1
    /**
     * Holds the new code at step 1 and keeps it through step 2, where it is compared with the
     * repeat typed into oldPin.
     */
    val inputPin = StringBuilder("")
    /**
     * Holds the old code at step 1 and the repeated new code at step 2. It is cleared when step 2
     * begins, after a wrong old code and when the fragment is shown again.
     */
    val oldPin = StringBuilder("")
    /**
     * Created by the first showKeyboard call and reused after that; onDestroy dismisses it.
     */
    var keyboardDialog: LockKeyboardDialog? = null
    /**
     * Loaded from preferences in onResume. With no stored "lock" entry it becomes "0000", and that
     * is the value the old-code check then expects.
     */
    var savedLock: String? = null


    override fun clearCache() {
    }

    override fun initData() {
        // Old code (step 0), new code (step 1), then submit checks the old code and saves the new one.
        oldPinText!!.onFocusChangeListener = FocusChangeHandler(this)
        oldPinText!!.setOnClickListener(ClickDispatcher(this, 3))
        inputPinText!!.onFocusChangeListener = LockFocusListener(this)
        inputPinText!!.setOnClickListener(app.click.MenuClickListener(this, 6))
        submitText!!.setOnFocusChangeListener { v, hasFocus -> onFocusChange(v, hasFocus) }
        submitText!!.setOnClickListener(ActionClickListener(this, 7))
        // This fully qualified name resolves to a top-level class in this package, not to the
        // nested DownKeyListener declared below.
        submitText!!.setOnKeyListener(com.google.chuangke.page.menu.DownKeyListener())
    }

    fun onLockButtonClick() = showKeyboard()

    override fun initViews(view: View) {
        oldPinText = view.findViewById(R.id.tv_fragment_menu_lock_old)
        inputPinText = view.findViewById(R.id.tv_fragment_menu_lock_input)
        submitText = view.findViewById(R.id.tv_fragment_menu_lock_submit)
        val tipsText = view.findViewById<TextView>(R.id.tv_fragment_menu_lock_tips)
    }

    /**
     * The dialog and its listener are built only once. The listener reads step on every key
     * instead of capturing it, so later step changes redirect input without rebuilding the dialog.
     */
    fun showKeyboard() {
        if (null == keyboardDialog) {
            keyboardDialog = LockKeyboardDialog(requireActivity())
            keyboardDialog!!.listener = object : KeyboardInputListener {
                override fun onKeyInput(word: String) {
                    if (step == 1) {
                        if (inputPin.length > 4) return
                        // Delete and done are recognised by comparing the key text with string
                        // resources, so the keypad's labels must equal those strings exactly.
                        if (word==getString(R.string.key_board_del)){
                            val flag = inputPin.length > 0
                            if (flag) {
                                inputPin.deleteCharAt(inputPin.lastIndex)
                                inputPinText!!.setText(inputPin)
                            }
                        }else if (word == getString (R.string.key_board_done)) {
                                // Done with fewer than four characters shows a toast and keeps the
                                // keypad open. With four characters it only closes the keypad;
                                // nothing is saved until submit.
                                if (inputPin.length < 4) {
                                    Toast.makeText(context,getString (R.string.menu_lock_alert), Toast.LENGTH_SHORT).show()
                                    return
                                }
                                keyboardDialog?.dismiss()
                        }else{
                                // Keys beyond four are dropped, so typing 1, 2, 3, 4, 5 leaves
                                // inputPin as 1234.
                                if (inputPin.length < 4) {
                                    inputPin.append(word)
                                    inputPinText!!.setText(inputPin)
                                }
                        }
                    } else {
                        // Every step other than 1, including step 2 for the repeated new code,
                        // sends keys here into oldPin under the same length rules.
                        if (oldPin.length > 4) return
                        if (word == getString(R.string.key_board_del)) {
                            val flag = oldPin.length > 0
                            if (flag) {
                                oldPin.deleteCharAt(oldPin.lastIndex)
                                oldPinText!!.setText(oldPin)
                            }
                        } else if (word == getString (R.string.key_board_done)) {
                                if (oldPin.length < 4) {
                                    Toast.makeText(context,getString (R.string.menu_lock_alert), Toast.LENGTH_SHORT).show()
                                    return
                                }
                            keyboardDialog?.dismiss()
                        }else{
                            if (oldPin.length < 4) {
                                oldPin.append(word)
                                oldPinText!!.setText(oldPin)
                            }
                        }

                    }
                }
            }
        }
        keyboardDialog?.show()
    }

    /**
     * Dispatches on the view id. The submit branch is the state machine that moves step from 1 to
     * 2 and back again.
     */
    private fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.tv_fragment_menu_lock_old) {
            // Clicking the old-code field at step 1 starts over by wiping both codes. At step 2 it
            // moves focus to submit instead and leaves both buffers as they are.
            if (step == 1) {
                inputPin.setLength(0)
                oldPin.setLength(0)
                inputPinText!!.setText(null)
                oldPinText!!.text = null
            } else if (step == 2) {
                submitText!!.requestFocus()
            }
            showKeyboard()
        } else if (id == R.id.tv_fragment_menu_lock_input) {
            showKeyboard()
        } else if (id == R.id.tv_fragment_menu_lock_submit) {
            if (step == 1) {
                // An empty or null savedLock skips the old-code check and goes straight to the
                // repeat step once inputPin holds four characters.
                if (TextUtils.isEmpty(savedLock)) {
                    if (inputPin.length < 4) {
                        AlertDialog.Builder(activity!!)
                                .setIcon(android.R.drawable.btn_star)
                                .setTitle("New Lock").setMessage("Password length must be 4.")
                                .setPositiveButton("Cancel",
                                        DialogInterface.OnClickListener { _, _ -> })
                                .show()
                    } else {
                        step = 2
                        oldPinText!!.text = null
                        oldPinText!!.hint = "Input Lock Again"
                        // the new PIN stays in inputPin; the repeat is typed into oldPin
                        oldPin.setLength(0)

                        // Only the display is cleared here; inputPin still holds the new code that
                        // the repeat will be compared against.
                        inputPinText!!.text = null
                        inputPinText!!.hint = "Press Here to Save"
                    }
                } else if (inputPin.length < 4) {
                    AlertDialog.Builder(activity!!)
                            .setIcon(android.R.drawable.btn_star)
                            .setTitle("New Lock").setMessage("Password length must be 4.")
                            .setPositiveButton("Cancel",
                                    DialogInterface.OnClickListener { _, _ -> })
                            .show()
                } else if ((oldPin.toString() == savedLock)) {
                    // The old code matched savedLock, so the repeat step starts and oldPin is
                    // emptied to receive the new code again.
                    step = 2
                    oldPin.setLength(0)
                    oldPinText!!.text = null
                    oldPinText!!.hint = "Input Lock Again"
                    val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Converts 25dp to pixels, rounding to the nearest pixel. At density 1.5,
                    // 25*1.5+0.5 = 38.0 gives 38 px; at density 2.0, 50.5 truncates to 50 px.
                    params.setMargins(
                            0, (25 * requireActivity().getResources().displayMetrics.density
                            + 0.5f).toInt(), 0, 0
                    )
                    inputPinText!!.setLayoutParams(params)
                    inputPinText!!.setText("")
                    inputPinText!!.setHint("Press Here to Save")
                } else {
                    // A wrong old code clears only oldPin, while step stays 1 and inputPin keeps
                    // the new code.
                    oldPin.setLength(0)
                    AlertDialog.Builder(activity!!)
                            .setIcon(android.R.drawable.btn_star)
                            .setTitle("New Lock").setMessage("Old Lock is Incorrect.")
                            .setPositiveButton("Cancel",
                                    DialogInterface.OnClickListener { _, _ -> })
                            .show()
                }
            } else if (step == 2) {
                // step returns to 1 before the comparison, so a mismatch also ends the repeat
                // step, and both buffers keep their contents.
                step = 1
                val context: Context = requireActivity()
                // Saves inputPin once the repeat typed into oldPin matches it; commit writes
                // synchronously before the toast.
                if (oldPin.toString() != inputPin.toString()) {
                    Toast.makeText(activity, "Lock does not match.", Toast.LENGTH_SHORT).show()
                    return
                }
                context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                        .edit().putString("lock", inputPin.toString()).commit()
                Toast.makeText(activity, "Lock is Reset.", Toast.LENGTH_SHORT).show()
                // Calling onResume directly reloads savedLock from the value just saved and
                // recomputes the field spacing.
                onResume()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the keypad so its window, created with the activity as context, does not
        // outlive the fragment.
        keyboardDialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment reloads the stored lock through onResume. Showing it again discards
        // any partly typed codes and clears both fields, but step is not reset.
        if (hidden) onResume() else {
            inputPin.setLength(0)
            oldPin.setLength(0)
            oldPinText!!.setText("")
            inputPinText!!.setText("")
        }
    }

    override fun onResume() {
        super.onResume()
        val sharedPreferences = requireActivity().getSharedPreferences(
                "traveler_cfg_data",
                Context.MODE_PRIVATE
        )
        savedLock = sharedPreferences.getString("lock", "0000")
        // The new-code field gets 70dp above it while no lock is stored, and 25dp once a lock
        // exists and the old-code field is shown; the pixel value is rounded the same way as in
        // onClick.
        var topMarginDp = 70
        if (!TextUtils.isEmpty(savedLock)) {
            oldPinText!!.visibility = View.VISIBLE
            topMarginDp = 25
        }
        // This cast requires inputPinText's layout params to be LinearLayout.LayoutParams; any
        // other type throws ClassCastException.
        val params = inputPinText!!.layoutParams as LinearLayout.LayoutParams
        params.setMargins(
                0, (topMarginDp * requireActivity().getResources().displayMetrics.density
                + 0.5f).toInt(), 0, 0
        )
        inputPinText!!.setLayoutParams(params)
    }

    /**
     * Whichever of the old-code field or submit gains focus gets input_focus, and inputPinText
     * gets input_unfocus. Losing focus reverses the pair, so inputPinText shows the focused look
     * again.
     */
    private fun onFocusChange(view: View, hasFocus: Boolean) {
        val id: Int = view.getId()
        if (id == R.id.tv_fragment_menu_lock_old) {
            if (hasFocus) {
                inputPinText!!.setBackgroundResource(R.drawable.input_unfocus)
                view.setBackgroundResource(R.drawable.input_focus)
            } else {
                inputPinText!!.setBackgroundResource(R.drawable.input_focus)
                view.setBackgroundResource(R.drawable.input_unfocus)
            }
        } else if (id == R.id.tv_fragment_menu_lock_submit) {
            if (hasFocus) {
                inputPinText!!.setBackgroundResource(R.drawable.input_unfocus)
                view.setBackgroundResource(R.drawable.input_focus)
            } else {
                inputPinText!!.setBackgroundResource(R.drawable.input_focus)
                view.setBackgroundResource(R.drawable.input_unfocus)
            }
        }
    }

    /**
     * On a ViewGroup, this moves focus to the first visible child and consumes the event; on any
     * other view the event is passed on.
     */
    class DownKeyListener : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (v is ViewGroup) {
                // The key action is never checked, so both key-down and key-up events trigger the
                // focus move.
                for (i in 0 until v.getChildCount()) {
                    if (v.getChildAt(i).getVisibility() == View.VISIBLE) {
                        v.getChildAt(i).requestFocus()
                        return true
                    }
                }
            }
            return false
        }
    }
}
