/*
 * Keeps a live list of the app's activities by registering lifecycle callbacks with the
 * Application when constructed. Each activity is appended to activities when it is created and
 * taken out when it is destroyed, and every callback logs its event through LifecycleTrace.
 * Removal happens while holding lock and then signals activityRemoved, so a thread that holds lock
 * can await that condition to learn that an activity went away.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import android.util.Log

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ActivityTracker(application: Application) {
    /**
     * Activities in creation order; an entry leaves only when its onActivityDestroyed callback
     * runs, so the list holds activities that are created but not yet destroyed.
     */
    val activities = mutableListOf<Activity>()
    val lock = ReentrantLock()
    /**
     * Signalled while lock is held, after every removal; a thread must hold lock to await it.
     */
    val activityRemoved: Condition = lock.newCondition()
    /**
     * Callbacks are registered once here, so only activities created after this tracker is
     * constructed ever enter the list.
     */
    init {
        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(
                    activity: Activity,
                    savedInstanceState: Bundle?,
                ) {
                    LifecycleTrace {
                        "onActivityCreated ${activity.localClassName}"
                    }
                    activities.add(activity)
                }

                override fun onActivityStarted(
                    activity: Activity,
                ) {
                    LifecycleTrace {
                        "onActivityStarted ${activity.localClassName}"
                    }
                }

                override fun onActivityResumed(
                    activity: Activity,
                ) {
                    LifecycleTrace {
                        "onActivityResumed ${activity.localClassName}"
                    }
                }

                override fun onActivityPaused(
                    activity: Activity,
                ) {
                    LifecycleTrace {
                        "onActivityPaused ${activity.localClassName}"
                    }
                }

                override fun onActivityStopped(
                    activity: Activity,
                ) {
                    LifecycleTrace {
                        "onActivityStopped ${activity.localClassName}"
                    }
                }

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle,
                ) {
                    LifecycleTrace {
                        "onActivitySaveInstanceState ${activity.localClassName}"
                    }
                }

                override fun onActivityDestroyed(
                    activity: Activity,
                ) {
                    LifecycleTrace {
                        "onActivityDestroyed ${activity.localClassName}"
                    }
                    lock.withLock {
                        activities.remove(activity)
                        // signalAll wakes every waiter, since more than one thread may be waiting
                        // for a removal.
                        activityRemoved.signalAll()
                    }
                }
            }
        )
    }
}

/** Debug trace of the lifecycle callbacks. */
private inline fun LifecycleTrace(message: () -> String) {
    // Being inline, each call site's message lambda is not allocated as an object; every event is
    // logged at debug level under the ActivityTracker tag.
    Log.d("ActivityTracker", message())
}
