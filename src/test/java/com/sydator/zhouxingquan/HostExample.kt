/*
 * Runs the PNG and Google billing modules through their JavaScript-facing entry points under
 * Robolectric, reading inputs from system properties: comma-separated image paths and product ids,
 * an output folder and a purchase token. Each result is printed by a named callback. The
 * Robolectric activity is registered as the uni activity before any module call, since
 * GooglePayTest shows that billing cannot set up without one. The billing callback is registered
 * before query, purchase and consume. Last, both WeChat callback activities are started by class
 * name, and the example reports whether each finished.
 */
package com.sydator.zhouxingquan

import android.app.Activity
import android.content.Intent
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSObject
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.dcPngCompressor.CompressOptionsJSONObject
import uts.sdk.modules.dcPngCompressor.compressPngByJs
import uts.sdk.modules.dcPngCompressor.detectPngAlphaByJs
import uts.sdk.modules.kimPayGoogle.GoogleIapCallbackOptionsJSONObject
import uts.sdk.modules.kimPayGoogle.GoogleIapConsumeOptionsJSONObject
import uts.sdk.modules.kimPayGoogle.GoogleIapOptionsJSONObject
import uts.sdk.modules.kimPayGoogle.GoogleIapQueryOptionsJSONObject
import uts.sdk.modules.kimPayGoogle.googleIapConsumeByJs
import uts.sdk.modules.kimPayGoogle.googleIapPurchaseByJs
import uts.sdk.modules.kimPayGoogle.googleIapQueryByJs
import uts.sdk.modules.kimPayGoogle.googleIapSetCallbackByJs

/**
 * The host's part, as one short example: it does what the uni-app runtime does with these modules,
 * on the inputs given as system properties (images, dest, products, token), and prints every result
 * as it arrives. The README's start command runs it; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    /**
     * Renders a value for printing, recursing through arrays. UTSObject subclasses print as
     * Name(field=value, ...) over only the fields declared on that class. A null prints as "null".
     */
    private fun show(value: Any?): String = when (value) {
        is UTSArray<*> -> value.joinToString(", ", "[", "]") { show(it) }
        is UTSObject -> value.javaClass.declaredFields.joinToString(", ", value.javaClass.simpleName + "(", ")") {
            // Declared fields are read by reflection, so access is opened first; get would refuse
            // private fields without it.
            it.isAccessible = true
            it.name + "=" + show(it.get(value))
        }
        else -> value.toString()
    }

    /** A JavaScript function that prints what it receives. */
    private fun printing(name: String) = object : UTSCallback() {
        override fun invoke(vararg args: Any?): Any? {
            // Each argument is rendered with show and joined by commas after the label. The return
            // value of null is all the caller gets back.
            println(name + ": " + args.joinToString(", ") { show(it) })
            return null
        }
    }

    private fun list(name: String) = UTSArray<String>().apply {
        // The property is split on commas and blank pieces are dropped, but pieces are not
        // trimmed: "a.png,,b.png" gives [a.png, b.png], and "a.png, b.png" keeps " b.png". A
        // missing property gives an empty array.
        push(*System.getProperty(name, "").split(",").filter { it.isNotBlank() }.toTypedArray())
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.setUniActivity(activity)

        // The folder defaults to target/example-out relative to the working directory and is
        // created with its parents. The result of mkdirs is not checked.
        val dest = File(System.getProperty("dest", "target/example-out")).apply { mkdirs() }
        for (image in list("images")) {
            // 1536 is the largest limit PngCompressorTest shows being accepted; 1537 is an error
            // there.
            println("detectPngAlpha " + image + ": " + show(detectPngAlphaByJs(image, 1536)))
            compressPngByJs(CompressOptionsJSONObject().apply {
                srcPath = image
                // The output takes only the source's file name, so two images with the same name
                // in different folders write the same output path.
                destPath = File(dest, File(image).name).path
                complete = printing("compressPng " + image)
            })
        }

        // Purchase outcomes arrive through these callbacks, not through the purchase call's own
        // options. The callbacks are therefore set before any purchase.
        googleIapSetCallbackByJs(GoogleIapCallbackOptionsJSONObject().apply {
            onSuccess = printing("purchase onSuccess")
            onFailed = printing("purchase onFailed")
        })
        googleIapQueryByJs(GoogleIapQueryOptionsJSONObject().apply {
            productIds = list("products")
            onSuccess = printing("query onSuccess")
            onFailed = printing("query onFailed")
        })
        googleIapPurchaseByJs(GoogleIapOptionsJSONObject().apply {
            products = list("products")
            // This onFailed hears only input the module rejects, such as an empty or unknown
            // product list. A cancel or a failed payment goes to "purchase onFailed".
            onFailed = printing("purchase call onFailed")
        })
        googleIapConsumeByJs(GoogleIapConsumeOptionsJSONObject().apply {
            // Without the token property this is an empty string, which GooglePayTest shows fails
            // at once with code -1.
            purchaseToken = System.getProperty("token", "")
            onSuccess = printing("consume onSuccess")
            onFailed = printing("consume onFailed")
        })

        // WeChat's answers open the callback activities by their fixed names.
        for (name in listOf("WXEntryActivity", "WXPayEntryActivity")) {
            activity.startActivity(Intent().setClassName(activity.packageName, "com.sydator.zhouxingquan.wxapi." + name))
            // The started intent is taken from the shadow and resolved against the manifest. The
            // !! throws if no activity with that name is declared.
            val sent = shadowOf(activity).nextStartedActivity
            val info = activity.packageManager.resolveActivity(sent, 0)!!.activityInfo
            @Suppress("UNCHECKED_CAST")
            val started = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, sent).setup().get()
            // isFinishing tells whether the activity finished itself during setup.
            println(info.name + " started" + (if (started.isFinishing) " and finished" else ""))
        }
    }
}
