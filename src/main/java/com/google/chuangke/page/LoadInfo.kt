package com.google.chuangke.page

/**
 * Loading steps in the order they run; percent never decreases along the list, so it can drive a
 * progress bar, and DEVICE_LOGIN and CHECK_TESTABLE share 20.
 */
enum class LoadInfo(
    val percent: Int,
    val tips: String
) {
    CHECK_NET_WORK(0, "Checking Network0"),
    GET_IP_INFO(5, "Checking Network"),
    GET_BASE_URL(10, "Time Calibration"),
    CHECK_VERSION(12, "Checking Version"),
    // posted when a forced update is dismissed: the tips are shown as a toast and the app exits
    TOAST_AND_EXIT(12, "Please update to the latest version"),
    CHECK_DEVICE_AUTH(15, "Refreshing DNS"),
    DEVICE_LOGIN(20, "Establishing Encrypted Channel 1"),
    CHECK_TESTABLE(20, "Establishing Encrypted Channel 2"),
    TEST_LOGIN(30, "Establishing Encrypted Channel 3"),
    GET_USER_INFO(40, "Iterative Transmission"),
    GET_RESOURCE(60, "Receiving Data"),
    UNZIP_DB(90, "Data Verification"),
    COMPLETE(100, "Completed"),
}
