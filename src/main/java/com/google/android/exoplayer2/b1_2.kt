package com.google.android.exoplayer2

import android.app.job.JobParameters
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Pair
import com.google.android.exoplayer2.source.i_2
import com.google.android.exoplayer2.source.j_2
import org.acra.config.CoreConfiguration
import org.acra.sender.JobSenderService
import org.acra.sender.SendingConductor

/**
 * One Runnable serves several call sites; c picks the branch, and the meaning and type of f, g, d
 * and e depend on it.
 */
class b1_2(
    @JvmField val f: Any?,
    @JvmField val g: Any?,
    @JvmField val d: Any?,
    @JvmField val e: Any?,
    @JvmField val c: Int
) : Runnable {

    /**
     * A wrong c or wrong argument order fails at run time with a ClassCastException rather than at
     * compile time.
     */
    override fun run() {
        when (c) {
            0 -> {
                val self = f as i1_2.a_2
                val pair = g as Pair<*, *>
                // The request and listener may be null and are passed on as they are.
                val request = d as k1.k_2?
                val listener = e as k1.l_2?

                self.`this$0`.h.l0(
                    pair.first as Int,
                    pair.second as i_2.b,
                    request,
                    listener
                )
            }

            1 -> {
                val source = f as j_2.a_2
                val request = g as j_2
                val deviceCallback = d as k1.k_2?
                val listener = e as k1.l_2?

                request.l0(
                    source.a,
                    source.b,
                    deviceCallback,
                    listener
                )
            }

            2 -> {
                val src = f as j_2.a_2
                val request = g as j_2
                val srcRequest = d as i_2.b?
                val listener = e as k1.l_2?

                request.g0(
                    src.a,
                    srcRequest,
                    listener
                )
            }

            else -> {
                // Branch for every c other than 0 to 2: sends stored reports from a background
                // job.
                val sender = f as JobSenderService
                val config = g as CoreConfiguration
                val bundle = d as PersistableBundle
                val ps = e as JobParameters

                // Bundle(bundle) copies the PersistableBundle into the Bundle type that
                // sendReports takes.
                SendingConductor(sender, config).sendReports(
                    false,
                    Bundle(bundle)
                )

                // This runs only after sendReports returns. False means the job is not
                // rescheduled.
                sender.jobFinished(ps, false)
            }
        }
    }
}
