/*
 * Checks that both WeChat callback activities resolve under the app's package by class name, and
 * that each finishes itself once created with that intent.
 */
package com.sydator.zhouxingquan.wxapi

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CallbackActivitiesTest {
    /** WeChat opens the activity by its fixed name in the app's package. */
    private fun assertOpensByName(activity: Class<out Activity>) {
        val intent = Intent().setClassName("com.sydator.zhouxingquan", activity.name)
        // A null result means no activity with that class is declared for this package, so WeChat
        // could not reach it.
        assertNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0))
        val started = Robolectric.buildActivity(activity, intent).setup().get()
        assertTrue(started.isFinishing)
    }

    @Test
    fun signInAnswerOpensWXEntryActivity() = assertOpensByName(WXEntryActivity::class.java)

    @Test
    fun paymentAnswerOpensWXPayEntryActivity() = assertOpensByName(WXPayEntryActivity::class.java)
}
