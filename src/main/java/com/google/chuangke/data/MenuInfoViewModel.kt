/*
 * Builds a fixed list of label/text pairs once, at construction, and publishes it through value.
 * Nothing in this class changes the list afterwards.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.base.BaseViewModel

class MenuInfoViewModel : BaseViewModel() {
    val value = MutableLiveData<ArrayList<Pair<String, String>>>()

    init {
        val list = ArrayList<Pair<String, String>>()
        list.add(Pair("Feedback", "https://support.example/forums"))
        list.add(Pair("Subscribe", "www.support.example"))
        list.add(Pair("", ""))
        list.add(Pair("", "- For channel/app issue, please do not hesitate to contact us!\n"))
        list.add(Pair("", "You can contact us together with following info:"))
        list.add(Pair("", "(1) Machine MAC number;"))
        list.add(Pair("", "(2) Photo(s)/video(s) of the issue;"))
        list.add(Pair("", "(3) Short description of the issue by email/WhatsApp/online chat on our official website."))

        // postValue hands the list to the main thread asynchronously, so observers get it on a
        // later dispatch, not during construction.
        value.postValue(list)

    }
}
