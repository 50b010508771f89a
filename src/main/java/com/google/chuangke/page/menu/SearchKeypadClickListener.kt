/*
 * Handles clicks on the on-screen keypad keys, choosing the edit by the mode given at
 * construction. Each edit that changes inputBuilder is followed by refreshSearch. Appending stops
 * at 30 characters.
 */
package com.google.chuangke.page.menu

import android.view.View

class SearchKeypadClickListener(
    private val fragment: MenuSearchFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Delete the last character.
                val builder = fragment.inputBuilder
                if (builder.isNotEmpty()) {
                    // Nothing happens on an empty query, so refreshSearch is only called after a
                    // real change.
                    builder.deleteCharAt(builder.lastIndex)
                    fragment.refreshSearch()
                }
            }

            1 -> {
                // Zero key.
                val builder = fragment.inputBuilder
                if (builder.length < 30) {
                    builder.append("0")
                    fragment.refreshSearch()
                }
            }

            else -> {
                // Append the key's tag.
                val builder = fragment.inputBuilder
                if (builder.length < 30) {
                    // The key's label comes from its view tag, which is appended through its
                    // string form.
                    builder.append(view.tag)
                    fragment.refreshSearch()
                }
            }
        }
    }
}
