/*
 * Declares an empty class with no members in the dialog package.
 */
package com.google.chuangke.page.dialog

class DialogPlaceholder
