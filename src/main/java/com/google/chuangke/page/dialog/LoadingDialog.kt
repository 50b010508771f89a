/*
 * Loading dialog with a spinner and a bottom line of device details: the MAC address, version
 * information and a value read from saved preferences, tagged by connection type. The window is
 * made non-focusable in onStart so key input keeps going to the activity behind it.
 */
package com.google.chuangke.page.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.google.chuangke.MyApplication
import com.google.chuangke.view.MyLVCircularJump
import com.google.heatlivebackup.R
import com.tallaria.json.DeviceIdUtil
import app.util.IpUpdatedEvent

class LoadingDialog(private val activity: Activity) : Dialog(activity, R.style.Dialog) {

    lateinit var progressView: MyLVCircularJump

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        progressView = findViewById(R.id.lv_circularring)

        val tvLoadingText = findViewById<TextView>(R.id.tv_dialog_loading_info_bottom)
        // 拼接设备信息
        val loadingInfo = buildString {
            append(DeviceIdUtil.getMac() ?: "")
            append("\t\t")
            append(MyApplication.getVersionInfo() ?: "")
            append("\t\t")
            append(
                IpUpdatedEvent.getParam(activity, "connectType").let {
                    // The preference holds a JSON string whose query field is shown. When nothing
                    // is stored, that part is left empty.
                    val ip = activity.getSharedPreferences("traveler_cfg_data",Context.MODE_PRIVATE).getString("ip",null)
                    if(!ip.isNullOrEmpty()){
                        val jsonObject = JSON.parseObject(ip)
                        var value  = jsonObject.getString("query")
                        // The connection type from getParam picks a suffix: 1 appends W, 9 appends
                        // L, and any other value shows the text alone.
                        when(it){
                            1 ->{
                               value += " W"
                                value
                            }
                            9 -> {
                                value += " L"
                                value
                            }
                            else -> value
                        }
                    }else{
                        ""
                    }
                }
            )

        }
        tvLoadingText.text = loadingInfo
    }

    override fun onStart() {
        super.onStart()
        val window = window!!
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        ) // 设置无法聚焦状态
    }
}
