/*
 * Holds an integer kind and one untyped value, and implements many unrelated interfaces by casting
 * that value to whatever type each method needs, so an instance works only for the methods that
 * match what its constructor stored. The map constructor seeds an ArrayDeque stack that the
 * ObjectWriter methods, addValue and the serialize methods use to build nested maps and lists in
 * memory. A map or list is pushed, field names are pushed above it, and each finished value is
 * popped into its parent. Other kinds wrap a URLConnection, a CountDownLatch that several
 * callbacks count down, a swipe behavior, menu hosts, a factory tried across security providers,
 * or Sentry options used to build stack frames. The companion object adds standalone helpers that
 * need no instance state.
 */
package app.codec

import S4.J2_2
import S4.r3
import S7.o_2
import S9.O_2
import app.camera.feature.MultiTypeWrapper
import android.app.Notification
import android.content.Context
import android.os.Build
import android.util.SparseArray
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import com.google.android.material.behavior.SwipeDismissBehavior
import io.sentry.H0_2
import io.sentry.ILogger
import io.sentry.IVersionDetector
import io.sentry.ObjectWriter
import io.sentry.S_2
import io.sentry.ScopesAdapter
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.U_2
import io.sentry.d1_2
import io.sentry.e0_2
import io.sentry.util.LazyEvaluator
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.URI
import java.net.URLConnection
import java.security.Provider
import java.security.Security
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.Currency
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerArray
import p.t1_2

class MultiTypeHolder :
    S9.f_2,
    U6.a_2,
    X.a_2,
    Z4.h_2,
    Z4.g_2,
    Z4.e_2,
    b6.h_2,
    J0.q_2,
    j4.b_2,
    IVersionDetector,
    H0_2,
    ObjectWriter,
    o.y_2,
    o.k,
    E3.a_2 {

    /**
     * Selects behaviour in the single-Int constructor, in M, in o and in toString, and is fixed
     * after construction.
     */
    @JvmField
    val kind: Int
    /**
     * Each overridden method casts this to its own expected type, so calling a method that does
     * not match what was stored throws ClassCastException.
     */
    @JvmField
    var value: Any? = null

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    /**
     * Puts the caller's map at the bottom of the writer stack, so top-level fields written through
     * B and the value methods land in that map.
     */
    constructor(map: HashMap<*, *>) : this(26) {
        val deque = ArrayDeque<Any>()
        value = deque
        deque.addLast(map)
    }

    constructor(text: EditText) : this(5) {
        value = WrapperHandler(text)
    }

    /**
     * Has no core threads and lets idle threads die after 60 seconds. The SynchronousQueue hands
     * each task straight to a thread, and a new one is created when none is free.
     */
    constructor(threadFactory: d9.a_2) : this(17) {
        value = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    }

    /**
     * Copies the source map before wrapping it, so later changes to source.d are not seen through
     * this holder.
     */
    constructor(source: T6.r_2) : this(14) {
        value = Collections.unmodifiableMap(HashMap(source.d as HashMap<*, *>))
    }

    constructor(count: Int, duration: Long, unit: TimeUnit) : this(13) {
        this.value = g9.l(
            f9.d_2.h,
            count,
            duration,
            unit
        )
    }

    /**
     * Leaves value null, so methods that cast value fail until it is assigned, for example by
     * setProducts.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 9 creates a latch of count one for b, onSuccess and onFailure, and kinds 24 and 25
     * build their values from other types. Every other kind starts with an empty SparseArray,
     * including 26 reached through the map constructor, which then replaces it.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> value = java.util.concurrent.CountDownLatch(1)
            24 -> {
                val logger = e0_2.b
                value = io.sentry.android.core.O_2(logger)
            }
            25 -> value = LazyEvaluator(i2.a_2(23))
            else -> value = SparseArray<Any?>()
        }
    }

    /**
     * The check applies only on SDK 26 through 28 inclusive, where a null calling package or one
     * that differs from the provider's own package name throws SecurityException. On other
     * versions the method returns without checking.
     */
    fun checkGrantUriPermissions(provider: U_2) {
        if (Build.VERSION.SDK_INT in 26..28) {
            val callingPackage = provider.callingPackage
            val packageName = provider.context.packageName
            if (callingPackage == null || callingPackage != packageName) {
                throw SecurityException("Provider does not allow for granting of Uri permissions")
            }
        }
    }

    /**
     * Converts a Java stack into Sentry frames using the SentryOptions stored in value. It returns
     * null for a null or empty array, skips null elements, and drops classes starting with
     * io.sentry. unless includeSentryFrames is set or the class is under the samples or mobile
     * packages. Collection stops at 100 frames, and the list is then reversed, so elements [a, b,
     * c] yield frames [c, b, a].
     */
    fun buildStackFrames(elements: Array<StackTraceElement?>?, includeSentryFrames: Boolean): ArrayList<io.sentry.protocol.r_2>? {
        if (elements == null || elements.size <= 0) return null
        val framesList = ArrayList<io.sentry.protocol.r_2>()
        for (element in elements) {
            if (element == null) continue
            val className = element.className
            val shouldInclude = includeSentryFrames || !className.startsWith("io.sentry.") ||
                className.startsWith("io.sentry.samples.") ||
                className.startsWith("io.sentry.mobile.")

            if (!shouldInclude) continue

            val frame = io.sentry.protocol.r_2()
            val options = this.value as SentryOptions
            // isInApp returns null when neither list matches, which leaves this flag unset.
            frame.A = isInApp(className, options.inAppIncludes, options.inAppExcludes)
            frame.o = className
            frame.i = element.methodName
            frame.f = element.fileName
            // Negative line numbers, which Java uses for unknown or native frames, are left unset.
            if (element.lineNumber >= 0) {
                frame.s = element.lineNumber
            }
            frame.Y = element.isNativeMethod
            framesList.add(frame)
            if (framesList.size >= 100) break
        }
        Collections.reverse(framesList)
        return framesList
    }

    /**
     * Scalar writer calls go through addValue, so they need either a list or a pending field name
     * on top of the stack.
     */
    override fun G(text: String): ObjectWriter { addValue(text); return this }
    override fun O(number: Number): ObjectWriter { addValue(number); return this }
    override fun m(number: Double): ObjectWriter { addValue(number); return this }
    override fun Y(flag: Boolean): ObjectWriter { addValue(flag); return this }
    override fun k(number: Long): ObjectWriter { addValue(number); return this }
    /**
     * Pops the finished map and stores it into its parent. c pushes the empty map that this later
     * closes.
     */
    override fun endObject(): ObjectWriter { addValue(((this.value as ArrayDeque<Any>).removeLast())); return this }
    override fun c(): ObjectWriter { (this.value as ArrayDeque<Any>).addLast(HashMap<Any, Any>()); return this }
    /**
     * Pushes a field name, and the next addValue pops it and uses it as the key in the map
     * beneath.
     */
    override fun B(name: String): ObjectWriter { (this.value as ArrayDeque<Any>).add(name); return this }
    override fun s(flag: Boolean): ObjectWriter { addValue(flag); return this }
    override fun T(logger: ILogger, obj: Any?): ObjectWriter { serializeValue(logger, obj); return this }
    /**
     * No output string is produced, and Q changes nothing and only returns the writer for
     * chaining.
     */
    override fun J(): String? { return null }
    override fun Q(): ObjectWriter { return this }

    /**
     * Kind 1 completes a future-like value, and any other kind resumes a continuation with the
     * response.
     */
    override fun M(call: S9.c_2, response: O_2) {
        when (this.kind) {
            1 -> (this.value as S9.g_2).complete(response)
            else -> (this.value as L8.m_2).resumeWith(response)
        }
    }

    /**
     * Mirrors M for failure: kind 1 completes exceptionally, and other kinds resume with the
     * result of r3.a(e).
     */
    override fun o(call: S9.c_2, e: Throwable) {
        when (this.kind) {
            1 -> (this.value as S9.g_2).completeExceptionally(e)
            else -> (this.value as L8.m_2).resumeWith(r3.a(e))
        }
    }

    /**
     * Request properties must be added before execute connects, because URLConnection rejects them
     * once connected.
     */
    override fun addHeader(name: String, headerValue: String) {
        (this.value as URLConnection).addRequestProperty(name, headerValue)
    }

    override fun execute() { (this.value as URLConnection).connect() }
    override fun getInputStream(): InputStream { return (this.value as URLConnection).getInputStream() }
    override fun getRequestHeaderFields(): Map<*, *> { return (this.value as URLConnection).requestProperties }
    override fun getResponseHeaderFields(): Map<*, *> { return (this.value as URLConnection).headerFields }
    override fun get(): Any {
        val holder = this.value as h.a_2
        val context = holder.b as Context
        val valueTransformer = m1.a_2()
        val messageCodec = l3.h_2()
        return i4.e_2(context, valueTransformer, messageCodec)
    }

    /**
     * Closing the input stream ends the exchange, and an IOException from opening or closing it is
     * ignored.
     */
    override fun ending() {
        try {
            (this.value as URLConnection).getInputStream().close()
        } catch (e: IOException) { }
    }

    /**
     * Returns 0 for connections that are not HTTP, such as file or jar URLs.
     */
    override fun getResponseCode(): Int {
        val conn = this.value as URLConnection
        return if (conn is java.net.HttpURLConnection) conn.responseCode else 0
    }

    override fun getResponseHeaderField(name: String): String? { return (this.value as URLConnection).getHeaderField(name) }
    override fun apply(input: Any?): K5.x_2 { return X.f_2.c((this.value as s.a_2).apply_2(input)) }
    override fun L(text: String) { }
    override fun dispatchAddResumeOffset(tag: String, offset: Long): Boolean { return false }
    override fun i(): Boolean { return d1_2.d().c((this.value as SentryAndroidOptions).fatalLogger) }
    override fun create(): Any {
        val source = this.value as t1_2
        return j3.s_2(
            source.b as m3.d_2,
            source.d as m3.d_2,
            source.e as m3.d_2,
            source.f as m3.d_2,
            source.i as j3.o_2,
            source.o_3 as j3.o_2,
            source.s as v4.k
        )
    }
    /**
     * Only HTTP connections accept a method, so other connection types report false to show that
     * nothing was set.
     */
    override fun setRequestMethod(method: String): Boolean {
        val conn = this.value as URLConnection
        if (conn is java.net.HttpURLConnection) {
            conn.requestMethod = method
            return true
        }
        return false
    }

    /**
     * When behavior.r(view) is true, shifts the view by its full width, makes it fully transparent
     * and returns true. Otherwise it returns false and leaves the view untouched.
     */
    override fun g(view: View): Boolean {
        val behavior = this.value as SwipeDismissBehavior<View>
        if (behavior.r(view)) {
            // In View, layout direction 1 is right-to-left.
            val isRtl = view.layoutDirection == 1
            // Direction 0 in RTL or direction 1 in LTR moves the view left by its width, and every
            // other combination moves it right. For example, a 200-pixel view with direction 0 in
            // LTR shifts by +200.
            val direction = behavior.d
            // Moves the view off screen to one side and hides it
            view.offsetLeftAndRight(if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width)
            view.alpha = 0.0f
            return true
        }
        return false
    }

    /**
     * Both arguments first go through io.sentry.util.a_2.s with a required message. A worker is
     * built only when cacheDirPath is set and H0_2.F accepts it with the options' logger.
     * Otherwise an error is logged and null is returned.
     */
    override fun l(adapter: ScopesAdapter, options: SentryOptions): G1.e_2? {
        io.sentry.util.a_2.s(adapter, "Scopes are required")
        io.sentry.util.a_2.s(options, "SentryOptions is required")
        val cacheDirPath = (this.value as io.sentry.android.core.r_2).d.cacheDirPath
        if (cacheDirPath != null && H0_2.F(cacheDirPath, options.logger)) {
            val sender = io.sentry.w_2(
                adapter,
                options.serializer,
                options.logger,
                options.flushTimeoutMillis,
                options.maxQueueSize
            )
            val logger = options.logger
            val file = File(cacheDirPath)
            return G1.e_2(logger, cacheDirPath, sender, file)
        }
        options.logger.o(SentryLevel.ERROR, "No cache dir path is defined in options.")
        return null
    }

    // Tries the preferred security providers in order, then falls back to the default one
    override fun v(name: String): Any? {
        val providerNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL")
        val providers = ArrayList<Provider>()
        // Providers not installed on the device are skipped, so the list can hold zero, one or two
        // entries.
        for (i in 0 until 2) {
            val provider = Security.getProvider(providerNames[i])
            if (provider != null) {
                providers.add(provider)
            }
        }
        val iterator = providers.iterator()
        var firstError: Exception? = null
        // Returns the first provider-specific result that does not throw. If every provider throws
        // or none exist, it falls back to factory.c with a null provider, whose exceptions
        // propagate.
        while (true) {
            val hasNext = iterator.hasNext()
            val factory = this.value as b6.j_2
            if (!hasNext) {
                return factory.c(name, null)
            }
            val provider = iterator.next()
            try {
                return factory.c(name, provider)
            } catch (e: Exception) {
                if (firstError == null) {
                    firstError = e
                }
            }
        }
    }

    /**
     * b, onSuccess and onFailure all release the kind-9 latch, so a waiter wakes whatever the
     * outcome. With a count of one, the first call releases it and later calls have no effect.
     */
    override fun b() {
        (this.value as CountDownLatch).countDown()
    }

    override fun e(flag: Boolean) {
    }

    override fun onSuccess(t: Any?) {
        (this.value as CountDownLatch).countDown()
    }

    override fun onFailure(e: Exception) {
        (this.value as CountDownLatch).countDown()
    }

    // Adds a value to the array on top of the stack, or under the pending key of the enclosing map
    fun addValue(obj: Any?) {
        // A list on top receives obj directly. A string on top is a pending field name: it is
        // popped, and obj goes into the map now on top under that key. Anything else, including an
        // empty stack or a map with no pending name, throws IllegalStateException.
        val deque = this.value as ArrayDeque<Any?>
        val last = deque.peekLast()
        if (last is List<*>) {
            (last as MutableList<Any?>).add(obj)
        } else if (last is String) {
            val key = deque.removeLast() as String
            val top = deque.peekLast() ?: throw IllegalStateException("Stack is empty.")
            if (top is Map<*, *>) {
                (top as MutableMap<String, Any?>).put(key, obj)
            } else {
                throw IllegalStateException("Stack element is not a Map.")
            }
        } else {
            throw IllegalStateException("Invalid stack state, expected array or string on top")
        }
    }

    @Throws(IOException::class)
    fun serializeCollection(logger: ILogger, collection: Collection<*>) {
        // Pushes a fresh list so that nested addValue calls append to it, then pops the list into
        // its parent. For example, [1, 2] under pending name a gives the parent map a → [1, 2].
        val deque = this.value as ArrayDeque<Any?>
        deque.add(ArrayList<Any>())
        for (obj in collection) serializeValue(logger, obj)
        addValue(deque.removeLast())
    }

    @Throws(IOException::class)
    fun serializeMap(logger: ILogger, map: Map<*, *>) {
        // Keys that are not strings are skipped together with their values. Each kept key is
        // pushed as a pending name before its value is written.
        val deque = this.value as ArrayDeque<Any?>
        deque.addLast(HashMap<Any, Any>())
        for (key in map.keys) {
            if (key is String) {
                deque.add(key)
                serializeValue(logger, map[key])
            }
        }
        addValue(deque.removeLast())
    }

    /**
     * Dispatches on runtime type in a fixed order, so a value that matches several branches takes
     * the first one. S_2 objects write themselves through this writer. Unknown types only log a
     * warning, so no value is added and any pending name stays on the stack.
     */
    @Throws(IOException::class)
    fun serializeValue(logger: ILogger, obj: Any?) {
        if (obj == null) {
            addValue(null)
        } else if (obj is Char) {
            addValue(obj.toString())
        } else if (obj is String) {
            addValue(obj)
        } else if (obj is Boolean) {
            addValue(obj)
        } else if (obj is Number) {
            addValue(obj)
        } else if (obj is Date) {
            try {
                // Date and TimeZone failures are logged and written as null, so the pending field
                // still gets a value.
                addValue(J2_2.d(obj.time))
            } catch (e: Exception) {
                logger.j(SentryLevel.ERROR, "Error when serializing Date", e)
                addValue(null)
            }
        } else if (obj is TimeZone) {
            try {
                addValue(obj.id)
            } catch (e: Exception) {
                logger.j(SentryLevel.ERROR, "Error when serializing TimeZone", e)
                addValue(null)
            }
        } else if (obj is S_2) {
            obj.serialize(this, logger)
        } else if (obj is Collection<*>) {
            serializeCollection(logger as ILogger, obj as Collection<*>)
        } else if (obj.javaClass.isArray) {
            serializeCollection(logger as ILogger, Arrays.asList(*obj as Array<*>))
        } else if (obj is Map<*, *>) {
            serializeMap(logger as ILogger, obj as Map<*, *>)
        } else if (obj is Locale) {
            addValue(obj.toString())
        } else if (obj is AtomicIntegerArray) {
            // AtomicIntegerArray and Calendar are first turned into a collection or a map by e_2
            // helpers, then written through the matching method.
            serializeCollection(logger as ILogger, io.sentry.util.e_2.a(obj))
        } else if (obj is AtomicBoolean) {
            addValue(obj.get())
        } else if (obj is URI) {
            addValue(obj.toString())
        } else if (obj is InetAddress) {
            addValue(obj.toString())
        } else if (obj is UUID) {
            addValue(obj.toString())
        } else if (obj is Currency) {
            addValue(obj.toString())
        } else if (obj is Calendar) {
            serializeMap(logger as ILogger, io.sentry.util.e_2.b(obj))
        } else if (obj.javaClass.isEnum) {
            addValue(obj.toString())
        } else {
            logger.o(SentryLevel.WARNING, "Failed serializing unknown object.", obj)
        }
    }

    /**
     * Rejects an empty list and any mix of product types. Entries whose b equals play_pass_subs
     * are left out of the type check, so they can accompany any single other type. For example,
     * types [A, play_pass_subs] pass while [A, B] throws.
     */
    fun setProducts(products: List<*>) {
        if (products.isEmpty()) throw IllegalArgumentException("Product list cannot be empty.")
        val productTypes = HashSet<Any?>()
        for (product in products as List<Z2.r_2>) {
            if ("play_pass_subs" != product.b) {
                productTypes.add(product.b)
            }
        }
        if (productTypes.size > 1) throw IllegalArgumentException("All products should be of the same product type.")
        this.value = com.google.android.gms.internal.play_billing.r_2.m(products)
    }

    /**
     * d passes the menu to r of the stored j.y_2, and n never handles an item.
     */
    override fun d(menu: o.m_2, flag: Boolean) {
        (this.value as j.y_2).r(menu)
    }

    override fun n(menu: o.m_2, item: MenuItem): Boolean = false

    /**
     * If menuHost.a.a.p() is true, the panel is reported closed. Otherwise it is reported opened
     * only when onPreparePanel with feature 0 returns true.
     */
    override fun z(menu: o.m_2) {
        val menuHost = this.value as j.G_2
        if (menuHost.a.a.p()) {
            menuHost.b.onPanelClosed(108, menu)
        } else if (menuHost.b.onPreparePanel(0, null, menu)) {
            menuHost.b.onMenuOpened(108, menu)
        }
    }

    /**
     * Forwards to the window callback when one exists, and always reports the menu as handled.
     */
    override fun x(menu: o.m_2): Boolean {
        val callback = (this.value as j.y_2).X.callback
        callback?.onMenuOpened(108, menu)
        return true
    }

    /**
     * Kind 12 prints a fixed description around the stored notification, which may be null. All
     * other kinds use the default Object string.
     */
    override fun toString(): String {
        return when (this.kind) {
            12 -> {
                val config = this.value as Notification?
                "ForegroundServiceConfig{notificationId=17301506, notificationChannelId='filedownloader_channel', notificationChannelName='Filedownloader', notification=" + config + ", needRecreateChannelId=true}"
            }
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun isInApp(name: String?, inAppIncludes: List<String>, inAppExcludes: List<String>): Boolean? {
            if (name == null || name.isEmpty()) return true
            for (inc in inAppIncludes) if (name.startsWith(inc)) return true
            for (exc in inAppExcludes) if (name.startsWith(exc)) return false
            return null
        }

        @JvmStatic
        fun ofCode(code: Int): MultiTypeHolder {
            val messageCodec = c6.a_2.a(V5.G_2.a(code))
            return MultiTypeHolder(messageCodec, 11)
        }

        @JvmStatic
        fun isDigitOrHashOrStar(code: Int): Boolean = code in 48..57 || code == 35 || code == 42

        @JvmStatic
        fun newVideoEventChannel(messenger: G7.f_2, instanceName: String): MultiTypeHolder {
            val wrapper = WrapperHandler(0)
            val multiWrapper = MultiTypeWrapper(wrapper, 27)
            val channelName = if (instanceName.length > 0) {
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents.$instanceName"
            } else {
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents"
            }
            val handler = A.g_2(multiWrapper, 29)
            val channel = G7.j_2(messenger, channelName, o_2.a)
            channel.a(handler)
            return MultiTypeHolder(wrapper, 0)
        }
    }
}
