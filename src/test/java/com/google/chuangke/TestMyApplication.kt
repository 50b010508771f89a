package com.google.chuangke

import androidx.core.content.FileProvider
import app.db.DbHolder
import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * MyApplication as Robolectric makes it for every test (robolectric.properties names it). On a device onCreate runs
 * once a process; here it runs before each test in one JVM, so what it set up (Koin, the store) is taken down after
 * each test for the next one's start-up. FileProvider keeps the roots it read (in the data directory, new for each
 * test) in a static cache; it is emptied too.
 */
class TestMyApplication : MyApplication(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        stopKoin()
        DbHolder.store.close()
        FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as HashMap<*, *>).clear() }
    }
}
