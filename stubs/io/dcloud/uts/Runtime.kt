// Stand-in for the uni-app runtime (io.dcloud.uts), the host that loads UTS modules and is not to be
// had here: only the members that the modules call, each doing its real work.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class JsonNotNull

open class UTSObject

open class UTSJSONObject : UTSObject() {
    internal val fields = LinkedHashMap<String, Any?>()

    open operator fun get(key: String): Any? = fields[key]
}

/** A function of the JavaScript side, as the host hands it to a module. */
abstract class UTSCallback {
    abstract fun invoke(vararg args: Any?): Any?
}

/** The JavaScript array: a real list. */
open class UTSArray<T> : ArrayList<T>() {
    val length: Number
        get() = size

    fun push(vararg items: T): Number {
        addAll(items)
        return size
    }

    fun <R> map(transform: (T) -> R): UTSArray<R> {
        val out = UTSArray<R>()
        for (item in this) out.add(transform(item))
        return out
    }
}

object JSON {
    /** Objects become UTSJSONObject, arrays UTSArray, JSON null null. */
    fun parse(text: String): Any? = convert(JSONTokener(text).nextValue())

    private fun convert(value: Any?): Any? = when (value) {
        is JSONObject -> UTSJSONObject().also { obj ->
            for (key in value.keys()) obj.fields[key] = convert(value.get(key))
        }
        is JSONArray -> UTSArray<Any?>().also { array ->
            for (i in 0 until value.length()) array.add(convert(value.get(i)))
        }
        JSONObject.NULL -> null
        else -> value
    }
}

object console {
    fun log(vararg args: Any?) {
        println(args.joinToString(" "))
    }
}

object Math {
    fun max(vararg values: Number): Number = values.maxByOrNull { it.toDouble() } ?: Double.NEGATIVE_INFINITY
}

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

operator fun Number.div(other: Number): Number = toDouble() / other.toDouble()

operator fun Number.minus(other: Number): Number = toDouble() - other.toDouble()

object UTSAndroid {
    private var activity: Activity? = null

    /** Called by the host when its activity is up. */
    fun setUniActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getUniActivity(): Activity? = activity

    fun getAppContext(): Context? = activity?.applicationContext
}
