/*
 * Holds one BoxRepository instance as a read-only property.
 */
package com.google.chuangke.data

import app.store.BoxRepository

class DbApiHolder(val mDBApi: BoxRepository)
