/*
 * Passed to the logout request with no overrides, so ApiCallback's own handling applies.
 */
package com.google.chuangke.page

import network.ApiCallback

class LogoutCallback : ApiCallback()
