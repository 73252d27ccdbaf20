/*
 * Packs many unrelated roles into one class, each chosen by the constructor that builds the
 * instance. The roles include a streaming JSON value writer, list-style access to a protobuf map
 * field, a router between two platform-view controllers, an action-mode callback wrapper, a
 * bounded feature-flag buffer, a camera stream-spec resolver, a fragment lifecycle dispatcher, a
 * log forwarder, and notification and Wi-Fi lock handling. All state lives in the integer kind and
 * two untyped slots, primary and secondary. Each method casts the slots to the types its matching
 * constructor stored, so calling it on an instance built another way fails with
 * ClassCastException. Some methods fill a slot lazily on first use and reuse it afterwards, and
 * the JSON methods share one JsonWriter, so their call order determines the output.
 */
package app.codec

import actionmode.ActionMode
import actionmode.ActionModeCallback
import actions.IndexedAction
import appcompat.CompatActivity
import appcompat.CompatDelegate
import appcompat.FadeOutListener
import appcontext.ContextHolder
import cameraadapter.CameraUseCaseAdapter
import app.camera.StreamSpecQueryResult
import camerabase.DynamicRange
import camerabase.UseCase
import cameracompat.UseCaseFunction
import cameracore.AttachedSurfaceInfo
import cameracore.CameraConfig
import cameracore.CameraConfigKeys
import cameracore.CameraInfoInternal
import cameracore.StreamSpec
import cameracore.SurfaceSizeDefinition
import cameracore.UseCaseConfig
import cameracore.UseCaseConfigFactory
import camerapipe.CameraSurfaceAdapter
import camerapipe.CameraUseCaseConfigFactory
import camerapipe.CheckingMethod
import camerapipe.FeatureSettings
import camerapipe.SupportedSurfaceCombination
import camerautil.CameraLogger
import camerautil.TargetNames
import camerautil.UseCaseQueries
import checks.Preconditions
import components.NamedEntry
import constraints.DurationConstraint
import constraints.SizeConstraint
import dualprocessing.DualSurfaceProcessor
import emoji.EmojiEditableFactory
import emoji.EmojiTextWatcher
import events.EventSink
import futures.FutureCallback
import highspeed.HighSpeedResolver
import holders.NodeHolder
import http.Call
import http.Callback
import http.ExecutorCallbackCall
import http.Response
import inject.Provider
import jobs.JobNode
import media.MediaLog
import menu.MenuBuilder
import models.ObjectSerializer
import models.Product
import notificationcompat.NotificationBuilder
import notificationcompat.NotificationManagerHelper
import notifications.NotificationOptions
import platformviews.PlatformViewCreationRequest
import platformviews.PlatformViewResizeCallback
import platformviews.PlatformViewResizeRequest
import platformviews.PlatformViewTouch
import platformviews.PlatformViewsHandler
import player.EventSinkHolder
import pool.PoolOwner
import pool.PoolSlot
import primitives.PrimitiveConstructor
import primitives.PrimitiveConstructorIndex
import primitives.PrimitiveRegistry
import processing.OutputConfig
import processing.OutputTask
import processing.SurfaceOutput
import processing.SurfaceProcessor
import shared.CompositeHandler
import stabilization.StabilizationMode
import streamsharing.StreamSharing
import symbols.Markers
import tasks.CallbackTask
import transform.TransformUtils
import transport.BackendRegistry
import transport.CreationContextFactory
import viewanim.ViewAnimations

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.wifi.WifiManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.util.LongSparseArray
import android.util.Pair
import android.util.Range
import android.util.Size
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.belvovia.common.LoggerDelegate
import com.google.protobuf.O1_2
import com.google.protobuf.O2
import com.google.protobuf.S2_2
import com.google.protobuf.c3_2
import com.google.protobuf.d4_2
import com.google.protobuf.e4_2
import com.sdk.sdk.SDKPlugin

import io.flutter.embedding.android.J_2
import io.flutter.plugin.platform.n_2
import io.flutter.plugin.platform.s_2
import io.flutter.plugin.platform.t_2
import io.flutter.view.k

import io.sentry.ILogger
import io.sentry.ObjectWriter
import io.sentry.SentryLevel
import io.sentry.featureflags.IFeatureFlagBuffer
import io.sentry.internal.debugmeta.IDebugMetaLoader
import io.sentry.protocol.FeatureFlag
import io.sentry.protocol.FeatureFlags
import io.sentry.util.AutoClosableReentrantLock
import io.sentry.vendor.gson.stream.JsonWriter

import java.io.BufferedInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Writer
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Collections
import java.util.PriorityQueue
import java.util.Properties
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONObject

class WrapperHandler : Callback, LoggerDelegate, Provider, S2_2, FutureCallback, n_2, PlatformViewsHandler,
    ObjectWriter, IDebugMetaLoader, IFeatureFlagBuffer, ActionModeCallback {
    /**
     * Set once by every constructor and never changed afterwards. Besides the one-Int constructor,
     * only clone, onFailure and onSuccess read it to pick a branch; every other method relies
     * purely on what the slots hold.
     */
    @JvmField
    val kind: Int
    /**
     * Holds whatever the chosen constructor puts here: for example a product list, an
     * ObjectSerializer, a lock, a notification builder or a loader. Methods cast it unchecked, so
     * the value must match the cast in the method being called.
     */
    @JvmField
    var primary: Any? = null
    /**
     * The second untyped slot. Unlike kind, some methods reassign it after construction: K creates
     * the flag map on first use, clear sets it back to null, and getBytes caches the loaded bytes
     * here.
     */
    @JvmField
    var secondary: Any? = null

    companion object {
        @JvmField
        var instance: WrapperHandler? = null
    }

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Takes the slot values in secondary-then-primary order. The trailing Boolean is what keeps
     * this overload's signature apart from the three-argument constructor above, which has the
     * same first three parameter types.
     */
    constructor(kind: Int, secondary: Any?, primary: Any?, swapped: Boolean) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * Leaves both slots null. The Boolean only separates this overload from the one-Int
     * constructor, which fills the slots according to kind.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /**
     * Parses the text eagerly, so malformed JSON makes the org.json constructor throw here. The
     * parsed object is kept in secondary, and primary gets one Product for each object entry of
     * the "products" array.
     */
    constructor(json: String) {
        this.kind = 10
        val jsonObject = JSONObject(json)
        this.secondary = jsonObject
        val array = jsonObject.optJSONArray("products")
        val products = ArrayList<Product>()
        // A missing "products" array leaves an empty list, and non-object entries are skipped. For
        // example, [{…}, 5, {…}] yields two products.
        if (array != null) {
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i)
                if (item != null) {
                    products.add(Product(item))
                }
            }
        }
        this.primary = products
    }

    /**
     * Builds the JSON-writing role. Every ObjectWriter method below casts secondary to this
     * JsonWriter, and T hands values to the ObjectSerializer in primary, built with the given
     * maxDepth.
     */
    constructor(writer: Writer, maxDepth: Int) {
        this.kind = 25
        this.secondary = JsonWriter(writer)
        this.primary = ObjectSerializer(maxDepth, 11)
    }

    /**
     * Picks the slot contents from kind. Kind 4 gets the two maps that
     * registerPrimitiveConstructor expects, 23 gets the id queue and event array used by
     * removeMotionEvent, and 28 gets the lock of the feature-flag buffer. Any kind not listed gets
     * only a list in primary, the shape flushPendingEvents reads.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            4 -> {
                secondary = HashMap<Any?, Any?>()
                primary = HashMap<Any?, Any?>()
            }
            16 -> {
                primary = ArrayList<Any?>()
                secondary = ArrayList<Any?>()
            }
            23 -> {
                secondary = LongSparseArray<MotionEvent>()
                primary = PriorityQueue<Long>()
            }
            28 -> {
                // The flag map starts absent. K creates it on the first accepted flag, and
                // getFeatureFlags returns null until then.
                secondary = null
                primary = AutoClosableReentrantLock()
            }
            else -> {
                primary = ArrayList<Any?>()
            }
        }
    }

    /**
     * The manager in secondary is the source of the parent lookup used by every dispatchOnFragment
     * method. The copy-on-write list in primary is the listener list those methods iterate.
     */
    constructor(fragmentManager: FragmentManager) {
        this.kind = 13
        this.secondary = fragmentManager
        this.primary = CopyOnWriteArrayList<Any?>()
    }

    /**
     * Keeps the application context when one exists and falls back to the given context otherwise.
     * y() opens assets through it and reports problems through the logger kept in primary.
     */
    constructor(context: Context, appSelf: ILogger) {
        this.kind = 27
        val applicationContext = context.applicationContext
        this.secondary = if (applicationContext != null) applicationContext else context
        this.primary = appSelf
    }

    /**
     * Creates the builder on a fixed channel id with priority 1. It then applies the options
     * through updateNotification with notify false, so nothing is posted until a later call passes
     * true.
     */
    constructor(context: Context, options: NotificationOptions) {
        this.kind = 15
        this.secondary = context
        val visualizer = NotificationBuilder(context, "geolocator_channel_01")
        visualizer.priority = 1
        this.primary = visualizer
        updateNotification(options, false)
    }

    /**
     * Fills primary with exactly five PoolSlot objects, indexed 0 to 4. Each slot receives this
     * handler, and the owner is kept in secondary.
     */
    constructor(context: PoolOwner) {
        this.kind = 12
        this.secondary = context
        this.primary = ArrayList<Any?>()
        for (i in 0 until 5) {
            (primary as ArrayList<Any?>).add(PoolSlot(this, i))
        }
    }

    /**
     * Copies both registry maps into new HashMaps. Later registrations through
     * registerPrimitiveConstructor therefore change only this handler's copy of the constructor
     * map, not the registry's maps.
     */
    constructor(dnsValues: PrimitiveRegistry) {
        this.kind = 4
        this.secondary = HashMap<Any?, Any?>(dnsValues.constructorMap)
        this.primary = HashMap<Any?, Any?>(dnsValues.wrapperMap)
    }

    /**
     * Rejects a null keyset name before the context is touched. primary keeps the name, and
     * secondary keeps a SharedPreferences editor.
     */
    constructor(context: Context, keysetName: String?, prefFileName: String?) {
        this.kind = 3
        if (keysetName == null) {
            throw IllegalArgumentException("keysetName cannot be null")
        }
        this.primary = keysetName
        val applicationContext = context.applicationContext
        // With no file name, the editor comes from the default shared preferences of the
        // application context; otherwise it comes from the named preferences file.
        this.secondary = if (prefFileName == null) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
        } else {
            applicationContext.getSharedPreferences(prefFileName, 0).edit()
        }
    }

    /**
     * primary starts null. It must be set to a CameraSurfaceAdapter before
     * getSuggestedStreamSpecifications runs, because that method's checkNotNull throws
     * IllegalStateException while it is null.
     */
    constructor(factory: CameraUseCaseConfigFactory) {
        this.kind = 8
        this.secondary = factory
        this.primary = null
    }

    /**
     * Holds only the context. primary stays null until updateWifiLock creates the lock on its
     * first enabling call.
     */
    constructor(mService1: Context) {
        this.kind = 21
        this.secondary = mService1
    }

    /**
     * Stores the job in secondary and starts primary at Markers.EMPTY.
     */
    constructor(job: JobNode) {
        this.kind = 2
        this.secondary = job
        this.primary = Markers.EMPTY
    }

    /**
     * Attaches an emoji text watcher to the field and installs the shared editable factory on it,
     * creating the factory if none exists yet.
     */
    constructor(f8: EditText) {
        this.kind = 5
        this.secondary = f8
        val watcher = EmojiTextWatcher(f8)
        this.primary = watcher
        f8.addTextChangedListener(watcher)
        // Double-checked creation under EmojiEditableFactory.LOCK. Concurrent constructors
        // therefore create at most one factory, and later calls skip the lock entirely.
        if (EmojiEditableFactory.instance == null) {
            synchronized(EmojiEditableFactory.LOCK) {
                if (EmojiEditableFactory.instance == null) {
                    val factory = EmojiEditableFactory()
                    try {
                        // Looks up the nested ChangeWatcher class by name without initializing it.
                        // Any failure is swallowed, so the factory is still published;
                        // watcherClass is simply left without this assignment.
                        EmojiEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            EmojiEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                    }
                    EmojiEditableFactory.instance = factory
                }
            }
        }
        f8.setEditableFactory(EmojiEditableFactory.instance)
    }

    /**
     * Stores the loader only. getBytes calls it on first access, and again later if it produced
     * nothing.
     */
    constructor(obj: Callable<*>) {
        this.kind = 26
        this.primary = obj
    }

    /**
     * Reflectively calls cls's static no-argument getDefaultInstance (a null receiver, because the
     * method is static). primary keeps the b() result of that instance's map-field reflection for
     * publicKeyVerify.d.e, and E, R and F use it as the prototype for elements.
     */
    constructor(publicKeyVerify: O1_2, cls: Class<*>) {
        this.kind = 17
        this.secondary = publicKeyVerify
        val getDefaultInstance = c3_2.`_access$1000`(cls, "getDefaultInstance", arrayOf<Class<*>>())
        val defaultInstance = c3_2.`_access$1100`(getDefaultInstance, null, arrayOf<Any?>()) as c3_2
        this.primary = defaultInstance.internalGetMapFieldReflection(publicKeyVerify.d.e).b()
    }

    /**
     * Map fields accessed as lists offer no nested builders, so this always throws.
     */
    override fun A(fieldDescriptor: O2?): d4_2 {
        throw UnsupportedOperationException(
            "Nested builder not supported for map fields."
        )
    }

    /**
     * Rejects a null name with NPE. It also throws IllegalStateException when s still holds an
     * earlier name, or when e is 0, the state the message reports as closed. Otherwise it stores
     * the name in s and returns this for chaining.
     */
    override fun B(name: String?): ObjectWriter {
        val jsonWriter = secondary as JsonWriter
        if (name == null) {
            throw NullPointerException("name == null")
        }
        if (jsonWriter.s != null) {
            throw IllegalStateException()
        }
        if (jsonWriter.e == 0) {
            throw IllegalStateException("JsonWriter is closed.")
        }
        jsonWriter.s = name
        return this
    }

    /**
     * Routes by ownership: if the controller in primary resolves the id through I, its y0 clears
     * the focus; otherwise the request goes to secondary's F0. The same rule decides dispose,
     * onTouch and setDirection.
     */
    override fun clearFocus(viewId: Int) {
        val controller = primary as s_2
        if (controller.I(viewId) != null) {
            controller.y0.clearFocus(viewId)
            return
        }
        (secondary as t_2).F0.clearFocus(viewId)
    }

    /**
     * Requests a new inset pass on the delegate's sub-decor before delegating, so the wrapped
     * callback decides while insets are being reapplied.
     */
    override fun onPrepareActionMode(cab: ActionMode?, menu: MenuBuilder?): Boolean {
        val view = (primary as CompatDelegate).subDecor
        view.requestApplyInsets()
        return (secondary as ActionModeCallback).onPrepareActionMode(cab, menu)
    }

    /**
     * Converts before appending. null stays null, and an element already of the prototype's class
     * is added as is. Any other element is cast and merged into a builder from the prototype, so
     * an incompatible object fails with ClassCastException.
     */
    override fun E(fieldDescriptor: O2, element: Any?) {
        val list = fieldDescriptor.internalGetMutableMapFieldReflection(
            (secondary as O1_2).d.e
        ).c() as MutableList<Any?>
        list.add(
            if (element == null) null
            else if ((primary as e4_2).javaClass.isInstance(element)) element
            else (primary as e4_2).toBuilder().mergeFrom(
                element as e4_2
            ).build()
        )
    }

    /**
     * Builders are always created from the prototype held in primary.
     */
    override fun F(): d4_2 {
        return (primary as e4_2).newBuilderForType()
    }

    /**
     * A null name goes through k(), the same call writeNull makes. Otherwise it calls t, then a,
     * and then p with the name, the same leading pair the other value writers use.
     */
    override fun G(name: String?): ObjectWriter {
        val jsonWriter = secondary as JsonWriter
        if (name == null) {
            jsonWriter.k()
            return this
        }
        jsonWriter.t()
        jsonWriter.a()
        jsonWriter.p(name)
        return this
    }

    override fun onCreateActionMode(b: ActionMode?, menu: MenuBuilder?): Boolean {
        return (secondary as ActionModeCallback).onCreateActionMode(b, menu)
    }

    override fun I(viewId: Int): View? {
        val controller = primary as s_2
        if (controller.I(viewId) != null) {
            return controller.I(viewId)
        }
        return (secondary as t_2).I(viewId)
    }

    /**
     * Returns the separator that L stored, or null after L reset it.
     */
    override fun J(): String? {
        return (secondary as JsonWriter).f
    }

    /**
     * Ignores calls where the key or the value is null. All map access happens while holding the
     * lock in primary, and the finally block releases it even on the early returns.
     */
    override fun K(key: String?, value: Boolean?) {
        if (key == null || value == null) {
            return
        }
        (primary as AutoClosableReentrantLock).a()
        try {
            // Caps the buffer at 10 distinct keys. With 10 keys present, a new key is dropped
            // silently, while an existing key is still updated in place and keeps its insertion
            // position in the LinkedHashMap.
            val cap = 10
            if (secondary == null) {
                secondary = LinkedHashMap<Any?, Any?>(cap)
            }
            val map = secondary as LinkedHashMap<Any?, Any?>
            if (map.size >= cap && !map.containsKey(key)) {
                return
            }
            map.put(key, value)
        } finally {
            (primary as AutoClosableReentrantLock).close()
        }
    }

    /**
     * A non-empty separator sets f to it and the name-value joiner i to ": ". For example, L("  ")
     * gives f = "  " and i = ": ". A null or empty separator resets f to null and i to ":".
     */
    override fun L(separator: String?) {
        val jsonWriter = secondary as JsonWriter
        if (separator != null && separator.length != 0) {
            jsonWriter.f = separator
            jsonWriter.i = ": "
            return
        }
        jsonWriter.f = null
        jsonWriter.i = ":"
    }

    /**
     * Re-posts the response onto the call's callback executor instead of running the callback on
     * the current thread. Response and failure tasks use the distinct codes 8 and 9.
     */
    override fun onResponse(ad: Call?, error: Response?) {
        (primary as ExecutorCallbackCall).callbackExecutor.execute(
            CallbackTask(this, secondary as Callback, error, 8)
        )
    }

    override fun offset(viewId: Int, left: Double, top: Double) {
        if ((primary as s_2).I(viewId) != null) {
            return
        }
        (secondary as t_2).F0.offset(viewId, left, top)
    }

    /**
     * Null is written through k(). Unless o has been set through e(), a non-finite value is
     * rejected by its text: for example, Double.POSITIVE_INFINITY prints as "Infinity" and throws.
     * Otherwise the text is appended unquoted.
     */
    override fun O(value: Number?): ObjectWriter {
        val jsonWriter = secondary as JsonWriter
        if (value == null) {
            jsonWriter.k()
            return this
        }
        jsonWriter.t()
        val text = value.toString()
        if (!jsonWriter.o && (text == "-Infinity" || text == "Infinity" || text == "NaN")) {
            throw IllegalArgumentException("Numeric values must be finite, but was $value")
        }
        jsonWriter.a()
        jsonWriter.b.append(text)
        return this
    }

    /**
     * Returns false for ids owned by primary without asking it; only the other ids get their
     * answer from secondary.
     */
    override fun P(viewId: Int): Boolean {
        if ((primary as s_2).I(viewId) != null) {
            return false
        }
        return (secondary as t_2).P(viewId)
    }

    /**
     * Appends a raw line break after the usual t/a pair, without writing any JSON value.
     */
    override fun Q(): ObjectWriter {
        val jsonWriter = secondary as JsonWriter
        jsonWriter.t()
        jsonWriter.a()
        jsonWriter.b.append("\n")
        return this
    }

    /**
     * Replaces rather than inserts, using the same conversion as E. An index outside the list's
     * bounds surfaces as the list's own exception.
     */
    override fun R(fieldDescriptor: O2, index: Int, element: Any?) {
        val list = fieldDescriptor.internalGetMutableMapFieldReflection(
            (secondary as O1_2).d.e
        ).c() as MutableList<Any?>
        val converted =
            if (element == null) null
            else if ((primary as e4_2).javaClass.isInstance(element)) element
            else (primary as e4_2).toBuilder().mergeFrom(element as e4_2).build()
        list.set(index, converted)
    }

    /**
     * Reads straight from the read-only view of the map field, with no conversion.
     */
    override fun S(fieldDescriptor: O2, index: Int): Any? {
        return fieldDescriptor.internalGetMapFieldReflection(
            (secondary as O1_2).d.e
        ).a().get(index)
    }

    /**
     * Passes this handler as the writer argument to the ObjectSerializer built in the writer
     * constructor, then returns this for chaining.
     */
    override fun T(scope: ILogger?, value: Any?): ObjectWriter {
        (primary as ObjectSerializer).serialize(this, scope, value)
        return this
    }

    /**
     * Despite the parameter name, the value is used as a view id in the primary ownership check.
     */
    override fun dispose(actionMode: Int) {
        val controller = primary as s_2
        if (controller.I(actionMode) != null) {
            controller.y0.dispose(actionMode)
            return
        }
        (secondary as t_2).F0.dispose(actionMode)
    }

    override fun onTouch(v: PlatformViewTouch) {
        val controller = primary as s_2
        if (controller.I(v.viewId) != null) {
            controller.y0.onTouch(v)
            return
        }
        (secondary as t_2).F0.onTouch(v)
    }

    /**
     * The wrapped callback runs first. The delegate is then cleaned up in order: pending popup
     * callbacks removed, any running fade cancelled and replaced by a fade to alpha 0, the
     * activity notified with the old mode, the mode cleared, insets reapplied, and the back
     * callback state updated.
     */
    override fun onDestroyActionMode(b: ActionMode?) {
        (secondary as ActionModeCallback).onDestroyActionMode(b)
        val delegate = primary as CompatDelegate
        if (delegate.actionModePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            // Cancels the previous fade before assigning a new one, so two animations never drive
            // the action-mode view at the same time.
            val z = delegate.fadeAnim
            if (z != null) {
                z.cancel()
            }
            val z2 = ViewAnimations.animate(delegate.actionModeView)
            z2.alpha(0f)
            delegate.fadeAnim = z2
            z2.setListener(FadeOutListener(this, 2))
        }
        (delegate.appCompatCallback as CompatActivity).onSupportActionModeFinished(delegate.actionMode)
        delegate.actionMode = null // Clear out the old action mode

        val view = delegate.subDecor
        view.requestApplyInsets()

        delegate.updateBackCallbackState()
    }

    /**
     * Calls secondary before primary.
     */
    override fun X() {
        (secondary as t_2).X()
        (primary as s_2).X()
    }

    /**
     * A null Boolean writes through k(). Other values write the literal true or false without
     * quotes.
     */
    override fun Y(value: Boolean?): ObjectWriter {
        val jsonWriter = secondary as JsonWriter
        if (value == null) {
            jsonWriter.k()
            return this
        }
        jsonWriter.t()
        jsonWriter.a()
        jsonWriter.b.write(if (value) "true" else "false")
        return this
    }

    /**
     * Resolves stream specs for new use cases together with the already attached ones. It returns
     * all specs and the highest supported frame rate, which is Int.MAX_VALUE when there is nothing
     * new to resolve.
     */
    fun getSuggestedStreamSpecifications(
        cameraMode: Int,
        cameraInfoInternal: CameraInfoInternal,
        newUseCases: ArrayList<UseCase>,
        attachedUseCases: ArrayList<UseCase>,
        cameraConfig: CameraConfig,
        targetFrameRate: Range<Int>,
        isFeatureComboInvocation: Boolean
    ): StreamSpecQueryResult {
        val attachedSurfaceInfos = ArrayList<AttachedSurfaceInfo>()
        val cameraId = cameraInfoInternal.getCameraId()

        // Put the UseCases with StreamSpec already resolved first.
        val useCasesAndStreamSpecs: MutableMap<UseCase, StreamSpec> = LinkedHashMap()
        val streamSpecsAndAttachedUseCases: MutableMap<AttachedSurfaceInfo, UseCase> = LinkedHashMap()
        // Each attached use case must already carry a stream spec and a surface resolution;
        // missing either throws IllegalArgumentException before any resolution starts.
        for (attachedUseCase in attachedUseCases) {
            val attachedStreamSpec = attachedUseCase.attachedStreamSpec
                ?: throw IllegalArgumentException("Attached stream spec cannot be null for already attached use cases.")
            // Requires the CameraSurfaceAdapter in primary; a null adapter fails here with
            // IllegalStateException.
            val surfaceAdapter = checkNotNull(primary as CameraSurfaceAdapter?)
            val inputFormat = attachedUseCase.currentConfig.getInputFormat()
            val attachedSurfaceResolution = attachedUseCase.getAttachedSurfaceResolution()
                ?: throw IllegalArgumentException(
                    "Attached surface resolution cannot be null for already attached use cases."
                )
            val streamUseCase = attachedUseCase.currentConfig.getStreamUseCase()
            // Checks the camera id without the lock, then reads it again under
            // surfaceAdapter.lock. If the entry vanished in between, the null lookup throws the
            // same message.
            val containsCamera = (surfaceAdapter.supportedCombinations as Map<*, *>).containsKey(cameraId)
            Preconditions.checkArgument(
                "No such camera id in supported combination list: $cameraId",
                containsCamera
            )
            val supportedCombination = synchronized(surfaceAdapter.lock) {
                (surfaceAdapter.supportedCombinations as Map<*, *>)[cameraId] as SupportedSurfaceCombination?
            } ?: throw IllegalArgumentException("No such camera id in supported combination list: $cameraId")
            val surfaceConfig = supportedCombination.transformSurfaceConfig(
                cameraMode,
                inputFormat,
                attachedSurfaceResolution,
                streamUseCase
            )
            val format = attachedUseCase.currentConfig.getInputFormat()
            val size = attachedUseCase.getAttachedSurfaceResolution()!!
            val dynamicRange = attachedStreamSpec.dynamicRange
            val captureTypes: MutableList<Any?> = ArrayList()
            // A StreamSharing use case contributes the capture type of each child; any other use
            // case contributes its own single capture type.
            if (attachedUseCase is StreamSharing) {
                for (child in attachedUseCase.children.useCases as HashSet<UseCase>) {
                    captureTypes.add(child.currentConfig.getCaptureType())
                }
            } else {
                captureTypes.add(attachedUseCase.currentConfig.getCaptureType())
            }
            val implementationOptions = attachedStreamSpec.implementationOptions
            // Session type defaults to 0, and the target frame rate to the unspecified range. An
            // explicitly null frame rate throws.
            val sessionType = attachedUseCase.currentConfig.retrieveOption(UseCaseConfig.OPTION_SESSION_TYPE, 0) as Int
            val expectedFps = attachedUseCase.currentConfig.retrieveOption(
                UseCaseConfig.OPTION_TARGET_FRAME_RATE,
                StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED
            ) as Range<Int>?
                ?: throw IllegalArgumentException("Required value was null.")
            val isStrictFrameRateRequired = attachedUseCase.currentConfig.retrieveOption(
                UseCaseConfig.OPTION_IS_STRICT_FRAME_RATE_REQUIRED,
                false
            ) as Boolean
            val sizeValue = attachedUseCase.currentConfig
                .valueForSize(attachedUseCase.getAttachedSurfaceResolution()!!)
            val attachedSurfaceInfo = AttachedSurfaceInfo(
                surfaceConfig, format, size, dynamicRange,
                captureTypes, implementationOptions, sessionType, expectedFps,
                isStrictFrameRateRequired, sizeValue
            )
            attachedSurfaceInfos.add(attachedSurfaceInfo)
            streamSpecsAndAttachedUseCases[attachedSurfaceInfo] = attachedUseCase
            useCasesAndStreamSpecs[attachedUseCase] = attachedStreamSpec
        }
        // first maps each attached use case to its existing spec and feeds the final result.
        // second maps each surface description back to its use case, so re-resolved attached specs
        // can be routed to the right use case.
        val streamSpecAndAttachedUseCasesPair = Pair(
            useCasesAndStreamSpecs,
            streamSpecsAndAttachedUseCases
        )
        val attachedInfoToUseCase: Map<AttachedSurfaceInfo, UseCase> = streamSpecAndAttachedUseCasesPair.second

        // Builds configs for the new use cases from the camera config's factory, the EMPTY
        // instance when unset, plus the factory held in secondary and the target frame rate.
        val surfaceConfigTransformer = CameraUseCaseAdapter.getConfigs(
            newUseCases,
            cameraConfig.retrieveOption(
                CameraConfigKeys.OPTION_USE_CASE_CONFIG_FACTORY,
                UseCaseConfigFactory.EMPTY_INSTANCE
            ) as UseCaseConfigFactory?,
            secondary as CameraUseCaseConfigFactory?,
            targetFrameRate
        )
        val cameraId2 = cameraInfoInternal.getCameraId()
        val previousStreamSpecs: MutableMap<UseCase, StreamSpec> = LinkedHashMap()
        // Assigned in both branches. Int.MAX_VALUE stands for no new use cases, and otherwise the
        // value comes from the resolution result.
        val maxSupportedFrameRate: Int

        // Calculate the StreamSpec for each new UseCase
        if (newUseCases.isNotEmpty()) {
            val useCaseToConfigMap = LinkedHashMap<UseCaseConfig, UseCase>()
            val useCaseToSurfaceSizeMap = LinkedHashMap<UseCaseConfig, List<Size>>()

            // A NullPointerException while reading the sensor rect is swallowed. The size
            // calculator then receives a null size instead of aborting the query.
            var surfaceSizeDefinition: Rect? = null
            try {
                surfaceSizeDefinition = cameraInfoInternal.getSensorRect()
            } catch (e: NullPointerException) {
            }

            val templateToSurfaceSizeMap = if (surfaceSizeDefinition != null)
                TransformUtils.rectToSize(surfaceSizeDefinition)
            else
                null

            val resultSizeCalculator = CompositeHandler(cameraInfoInternal, templateToSurfaceSizeMap)

            // requireNotNull throws IllegalArgumentException if getConfigs returned no config for
            // a use case. Each merged config becomes the key of both per-config maps.
            for (newUseCase in newUseCases) {
                val config = requireNotNull(surfaceConfigTransformer[newUseCase])
                val mergedConfig = newUseCase.mergeConfigs(
                    cameraInfoInternal,
                    config.extendedConfig,
                    config.cameraConfig
                )
                useCaseToConfigMap[mergedConfig] = newUseCase
                useCaseToSurfaceSizeMap[mergedConfig] = resultSizeCalculator.getSortedSupportedOutputSizes(mergedConfig)
            }

            val videoStabilization = UseCaseQueries.resolveVideoStabilization(
                newUseCases,
                UseCaseFunction(5, surfaceConfigTransformer, cameraInfoInternal)
            )
            val surfaceAdapter = checkNotNull(primary as CameraSurfaceAdapter?)
            val attachedSurfaces = ArrayList(attachedInfoToUseCase.keys)
            val hasVideoCapture = UseCaseQueries.hasVideoCapture(newUseCases)
            val containsCamera = (surfaceAdapter.supportedCombinations as Map<*, *>).containsKey(cameraId2)
            Preconditions.checkArgument(
                "No such camera id in supported combination list: $cameraId2",
                containsCamera
            )
            val supportedCombination = synchronized(surfaceAdapter.lock) {
                (surfaceAdapter.supportedCombinations as Map<*, *>)[cameraId2] as SupportedSurfaceCombination?
            } ?: throw IllegalArgumentException("No such camera id in supported combination list: $cameraId2")

            // Recomputes the preview size under the display lock on every query. If a size
            // definition is already cached, it is rebuilt with this fresh preview size while the
            // other sizes are copied unchanged; with no cache, a new definition is generated.
            val displayInfoManager = supportedCombination.displayInfoManager
            synchronized(displayInfoManager.lock) {
                displayInfoManager.previewSize = displayInfoManager.calculatePreviewSize()
            }
            if (supportedCombination.cachedSurfaceSizeDefinition == null) {
                supportedCombination.generateSurfaceSizeDefinition()
            } else {
                val previewSize = supportedCombination.displayInfoManager.getPreviewSize()
                val analysisSize = supportedCombination.getSurfaceSizeDefinition().analysisSize
                val s720pSizeMap = supportedCombination.getSurfaceSizeDefinition().s720pSizeMap
                val s1440pSizeMap = supportedCombination.getSurfaceSizeDefinition().s1440pSizeMap
                val recordSize = supportedCombination.getSurfaceSizeDefinition().recordSize
                val maximumSizeMap = supportedCombination.getSurfaceSizeDefinition().maximumSizeMap
                val maximum4x3SizeMap = supportedCombination.getSurfaceSizeDefinition().maximum4x3SizeMap
                val maximum16x9SizeMap = supportedCombination.getSurfaceSizeDefinition().maximum16x9SizeMap
                val ultraMaximumSizeMap = supportedCombination.getSurfaceSizeDefinition().ultraMaximumSizeMap
                supportedCombination.cachedSurfaceSizeDefinition = SurfaceSizeDefinition(
                    analysisSize, s720pSizeMap, previewSize, s1440pSizeMap, recordSize,
                    maximumSizeMap, maximum4x3SizeMap, maximum16x9SizeMap, ultraMaximumSizeMap
                )
            }

            val newUseCaseConfigs: Iterable<UseCaseConfig> = useCaseToSurfaceSizeMap.keys
            val attachedSessionTypes = attachedSurfaces.map { it.sessionType }
            val newSessionTypes = newUseCaseConfigs.map {
                it.retrieveOption(UseCaseConfig.OPTION_SESSION_TYPE, 0) as Int
            }
            // High-speed mode is all or nothing across new and attached surfaces. For example,
            // types [1, 1] pass, [1, 0] throws, and an empty list means high speed is off.
            val sessionTypesList = newSessionTypes + attachedSessionTypes

            // SessionConfiguration.SESSION_HIGH_SPEED = 1
            val isHighSpeedOn = sessionTypesList.isNotEmpty() && sessionTypesList.any { it == 1 }
            if (isHighSpeedOn && sessionTypesList.isNotEmpty()) {
                for (item in sessionTypesList) {
                    if (item != 1) {
                        throw IllegalArgumentException("All sessionTypes should be high-speed when any of them is high-speed")
                    }
                }
            }

            // In high-speed mode, each config keeps only the sizes common to every new config that
            // the high-speed resolver also supports, in its own original order. For example, if A
            // has [1920x1080, 1280x720] and B has [1280x720], both become [1280x720] when that
            // size is supported.
            val filteredOutputSupportedSizes: Map<UseCaseConfig, List<Size>> =
                if (isHighSpeedOn) {
                    val highSpeedResolver = supportedCombination.highSpeedResolver
                    val commonSizes = HighSpeedResolver.findCommonSizes(useCaseToSurfaceSizeMap.values.toList())
                    val supportedCommonSizes = commonSizes.filter {
                        (highSpeedResolver.supportedSizes.value as List<*>).contains(it)
                    }
                    useCaseToSurfaceSizeMap.mapValues { entry ->
                        entry.value.filter { supportedCommonSizes.contains(it) }
                    }
                } else {
                    useCaseToSurfaceSizeMap
                }

            val useCaseConfigs = filteredOutputSupportedSizes.keys.toList()
            val useCasesPriorityOrder = ArrayList<Int>()
            val priorities = ArrayList<Int>()
            // Collects distinct priorities and sorts them descending, then lists config indices
            // group by group. For example, priorities [0, 2, 0] give the order [1, 0, 2], and
            // configs with equal priority keep their list order.
            for (useCaseConfig in useCaseConfigs) {
                val priority = useCaseConfig.retrieveOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY, 0) as Int
                if (!priorities.contains(priority)) {
                    priorities.add(priority)
                }
            }
            priorities.sort()
            priorities.reverse()
            // Order the new configs by surface occupancy priority, highest first.
            for (priority in priorities) {
                for (useCaseConfig in useCaseConfigs) {
                    if (priority == useCaseConfig.retrieveOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY, 0) as Int) {
                        useCasesPriorityOrder.add(useCaseConfigs.indexOf(useCaseConfig))
                    }
                }
            }

            // Dynamic ranges are resolved with the attached surfaces and the priority order, so
            // higher-priority configs are handled first by the resolver.
            val resolvedDynamicRanges = supportedCombination.dynamicRangeResolver
                .resolveAndValidateDynamicRanges(attachedSurfaces, useCaseConfigs, useCasesPriorityOrder)
            if (CameraLogger.isDebugEnabled("CXCP")) {
                Log.d("CXCP", "resolvedDynamicRanges = $resolvedDynamicRanges")
            }

            // 4101 is the JPEG_R image format.
            val isUltraHdrOn = attachedSurfaces.any { it.imageFormat == 4101 } ||
                filteredOutputSupportedSizes.keys.any { it.getInputFormat() == 4101 }

            // Every attached surface and every new config must agree on the strict frame-rate
            // flag. For example, true followed by false throws IllegalStateException.
            var isStrictFpsRequired: Boolean? = null
            for (surfaceInfo in attachedSurfaces) {
                val strict = surfaceInfo.isStrictFrameRateRequired
                if (isStrictFpsRequired != null && isStrictFpsRequired != strict) {
                    throw IllegalStateException("All isStrictFpsRequired should be the same")
                }
                isStrictFpsRequired = strict
            }
            for (useCaseConfig in useCaseConfigs) {
                val strict = useCaseConfig.retrieveOption(
                    UseCaseConfig.OPTION_IS_STRICT_FRAME_RATE_REQUIRED,
                    false
                ) as Boolean
                if (isStrictFpsRequired != null && isStrictFpsRequired != strict) {
                    throw IllegalStateException("All isStrictFpsRequired should be the same")
                }
                isStrictFpsRequired = strict
            }
            val isStrict = isStrictFpsRequired ?: false

            // Folds target frame rates starting from the unspecified range: first the attached
            // surfaces, then the new configs in priority order, each through
            // getUpdatedTargetFrameRate with the shared strict flag.
            var targetFpsRange: Range<Int>? = StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED
            for (surfaceInfo in attachedSurfaces) {
                targetFpsRange = SupportedSurfaceCombination.getUpdatedTargetFrameRate(
                    surfaceInfo.targetFrameRate,
                    targetFpsRange,
                    isStrict
                )
            }
            for (index in useCasesPriorityOrder) {
                val useCaseConfig = useCaseConfigs[index]
                val range = useCaseConfig.retrieveOption(
                    UseCaseConfig.OPTION_TARGET_FRAME_RATE,
                    StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED
                ) as Range<Int>?
                targetFpsRange = SupportedSurfaceCombination.getUpdatedTargetFrameRate(range!!, targetFpsRange, isStrict)
            }

            val isPreviewStabilization = videoStabilization == StabilizationMode.PREVIEW
            if (CameraLogger.isDebugEnabled("CXCP")) {
                Log.d(
                    "CXCP",
                    "getSuggestedStreamSpecifications: isPreviewStabilizationSupported = " +
                        supportedCombination.isPreviewStabilizationSupported +
                        ", isFeatureComboInvocation = " + isFeatureComboInvocation
                )
            }
            // Throws only when all three conditions hold; without feature-combo invocation, an
            // unsupported preview stabilization passes on to resolution.
            if (isPreviewStabilization && !supportedCombination.isPreviewStabilizationSupported && isFeatureComboInvocation) {
                throw IllegalArgumentException(
                    "Preview stabilization is not supported by the camera."
                )
            }
            val fps = targetFpsRange!!

            // Any resolved range with a bit depth of 10 raises the session maximum to 10;
            // otherwise it stays 8.
            val maxBitDepth = if (resolvedDynamicRanges.values.any { (it as DynamicRange).bitDepth == 10 }) {
                10
            } else {
                8
            }

            val featureSettings = FeatureSettings(
                cameraMode,
                maxBitDepth,
                hasVideoCapture,
                videoStabilization,
                isUltraHdrOn,
                isHighSpeedOn,
                isFeatureComboInvocation,
                false,
                fps,
                isStrict
            )
            supportedCombination.updateFeatureSettings(featureSettings)

            val dynamicRanges = resolvedDynamicRanges.values
            // Outside feature-combo invocation the check is always plain. Otherwise it counts the
            // features requested: HLG 10-bit, an upper frame rate of 60, ON or PREVIEW
            // stabilization, and Ultra HDR. For example, HLG plus 60 fps counts 2, which means
            // with combo; stabilization alone counts 1, which means plain first; nothing counts 0,
            // which means plain.
            val checkingMethod = if (!isFeatureComboInvocation) {
                CheckingMethod.WITHOUT_FEATURE_COMBO
            } else {
                var specsWithFeatures = if (dynamicRanges.contains(DynamicRange.HLG_10_BIT)) 1 else 0
                val upper = fps.upper
                if (upper != null && upper == 60) {
                    specsWithFeatures++
                }
                if (videoStabilization == StabilizationMode.ON || videoStabilization == StabilizationMode.PREVIEW) {
                    specsWithFeatures++
                }
                if (isUltraHdrOn) {
                    specsWithFeatures++
                }
                if (specsWithFeatures > 1) CheckingMethod.WITH_FEATURE_COMBO
                else if (specsWithFeatures == 1) CheckingMethod.WITHOUT_FEATURE_COMBO_FIRST_AND_THEN_WITH_IT
                else CheckingMethod.WITHOUT_FEATURE_COMBO
            }

            if (CameraLogger.isDebugEnabled("CXCP")) {
                Log.d("CXCP", "resolveSpecsByCheckingMethod: checkingMethod = $checkingMethod")
            }

            // Each branch stores its settings on the combination before calling resolveSpecs, so
            // the combination's state always matches the query it is answering.
            val result = when (checkingMethod) {
                CheckingMethod.WITHOUT_FEATURE_COMBO -> {
                    val sessionConfig = featureSettings.copy(requiresFeatureComboQuery = false)
                    supportedCombination.updateFeatureSettings(sessionConfig)
                    supportedCombination.resolveSpecs(
                        sessionConfig, attachedSurfaces, filteredOutputSupportedSizes,
                        useCaseConfigs, useCasesPriorityOrder, resolvedDynamicRanges
                    )
                }

                CheckingMethod.WITH_FEATURE_COMBO -> {
                    val sessionConfig = featureSettings.copy(
                        requiresFeatureComboQuery = true,
                        targetFpsRange = fps
                    )
                    supportedCombination.updateFeatureSettings(sessionConfig)
                    supportedCombination.resolveSpecs(
                        sessionConfig, attachedSurfaces, filteredOutputSupportedSizes,
                        useCaseConfigs, useCasesPriorityOrder, resolvedDynamicRanges
                    )
                }

                // Only an IllegalArgumentException from the plain attempt triggers the retry with
                // feature combo. Other exceptions, and a failure of the retry itself, propagate to
                // the caller.
                CheckingMethod.WITHOUT_FEATURE_COMBO_FIRST_AND_THEN_WITH_IT -> {
                    // Prefer checking the combination without feature combo, then retry with it.
                    try {
                        val sessionConfigWithoutFeatureCombo = featureSettings.copy(requiresFeatureComboQuery = false)
                        supportedCombination.updateFeatureSettings(sessionConfigWithoutFeatureCombo)
                        supportedCombination.resolveSpecs(
                            sessionConfigWithoutFeatureCombo, attachedSurfaces, filteredOutputSupportedSizes,
                            useCaseConfigs, useCasesPriorityOrder, resolvedDynamicRanges
                        )
                    } catch (e: IllegalArgumentException) {
                        if (CameraLogger.isDebugEnabled("CXCP")) {
                            Log.d(
                                "CXCP",
                                "Failed to find a supported combination without feature combo, trying again with feature combo",
                                e
                            )
                        }
                        val sessionConfig = featureSettings.copy(requiresFeatureComboQuery = true)
                        supportedCombination.updateFeatureSettings(sessionConfig)
                        supportedCombination.resolveSpecs(
                            sessionConfig, attachedSurfaces, filteredOutputSupportedSizes,
                            useCaseConfigs, useCasesPriorityOrder, resolvedDynamicRanges
                        )
                    }
                }
            }

            // Every new config must come back with a spec; requireNotNull throws
            // IllegalArgumentException otherwise.
            val streamSpecsByConfig = result.streamSpecsByConfig
            val streamSpecsByAttachedSurface = result.streamSpecsByAttachedSurface
            maxSupportedFrameRate = result.maxSupportedFrameRate
            for ((useCaseConfig, useCase) in useCaseToConfigMap) {
                val config = requireNotNull(streamSpecsByConfig[useCaseConfig])
                previousStreamSpecs[useCase] = config
            }
            // Re-resolved specs of attached surfaces are mapped back to their use cases; entries
            // for surfaces not in that map are ignored.
            for ((key, value) in streamSpecsByAttachedSurface) {
                if (attachedInfoToUseCase.containsKey(key)) {
                    val useCase = requireNotNull(attachedInfoToUseCase[key])
                    previousStreamSpecs[useCase] = value
                }
            }
        } else {
            maxSupportedFrameRate = Int.MAX_VALUE
        }

        // Add previously resolved streams to the map.
        val ret = streamSpecAndAttachedUseCasesPair.first + previousStreamSpecs

        // In Kotlin's map plus, right-hand entries win on duplicate keys, so an attached use case
        // re-resolved above replaces its original spec in the returned map.
        return StreamSpecQueryResult(ret, maxSupportedFrameRate)
    }

    /**
     * Empties the mutable list view of the map field; x calls this before appending replacement
     * elements.
     */
    override fun a(interceptorContext: O2) {
        interceptorContext.internalGetMutableMapFieldReflection(
            (secondary as O1_2).d.e
        ).c().clear()
    }

    /**
     * Reads the meta-data of the discovery service named by the class in primary. A missing
     * PackageManager, missing service info or an unknown component each log a warning and produce
     * an empty list instead of throwing.
     */
    fun discoverComponentRegistrars(): ArrayList<NamedEntry> {
        val entries = ArrayList<NamedEntry>()
        val holder = primary as ValueHolder
        val context = secondary as Context
        val discoveryService = holder.value as Class<*>
        var metadata: Bundle? = null
        try {
            val packageManager = context.packageManager
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.")
            } else {
                val serviceInfo = packageManager.getServiceInfo(ComponentName(context, discoveryService), 128)
                if (serviceInfo == null) {
                    Log.w("ComponentDiscovery", "$discoveryService has no service info.")
                } else {
                    metadata = serviceInfo.metaData
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("ComponentDiscovery", "Application info not found.")
        }
        val registrarNames: List<String>
        if (metadata == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.")
            registrarNames = Collections.emptyList()
        } else {
            val names = ArrayList<String>()
            registrarNames = names
            // A key counts only when its value equals the registrar marker string and the key
            // carries the prefix. Bundle key order is not guaranteed, so the result order is not
            // either.
            for (key in metadata.keySet()) {
                if ("com.google.firebase.components.ComponentRegistrar" == metadata.get(key)
                    && key.startsWith("com.google.firebase.components:")
                ) {
                    // Strips the 31-character prefix "com.google.firebase.components:". For
                    // example, "com.google.firebase.components:com.example.Foo" yields
                    // "com.example.Foo".
                    names.add(key.substring(31))
                }
            }
        }
        for (name in registrarNames) {
            entries.add(NamedEntry(name, 0))
        }
        return entries
    }

    /**
     * Copies through u and t into a new list and wraps it unmodifiable, so callers cannot change
     * the map field through the result.
     */
    override fun b(fieldDescriptor: c3_2): Any {
        val result: MutableList<Any?> = ArrayList()
        for (i in 0 until u(fieldDescriptor)) {
            result.add(t(i, fieldDescriptor))
        }
        return Collections.unmodifiableList(result)
    }

    /**
     * When the manager's y is non-null, the event goes first to the dispatcher reached through y,
     * always with true as the flag; only then is this manager's own listener list in primary
     * examined. The other dispatchOnFragment methods follow the same order.
     */
    fun dispatchOnFragmentActivityCreated(f: Fragment, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentActivityCreated(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Before writing '{', it grows the stack array d to twice its size when full, then pushes 3.
     * For example, with e = 32 and a 32-slot d, d grows to 64 and e becomes 33.
     */
    override fun c(): ObjectWriter {
        val jsonWriter = secondary as JsonWriter
        jsonWriter.t()
        jsonWriter.a()
        val stackSize = jsonWriter.e
        val stack = jsonWriter.d
        // Without this doubling, the push below would go past the end of d on the first nesting
        // level beyond its current size.
        if (stackSize == stack.size) {
            jsonWriter.d = Arrays.copyOf(stack, stackSize * 2)
        }
        jsonWriter.d[jsonWriter.e++] = 3
        jsonWriter.b.write(123)
        return this
    }

    fun dispatchOnFragmentAttached(f: Fragment, savedInstanceState: Boolean) {
        val fragmentManager = secondary as FragmentManager
        val host = fragmentManager.w.d
        val parent = fragmentManager.y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentAttached(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Drops the whole map under the lock; the next K creates a fresh map with the same 10-key cap.
     */
    override fun clear() {
        (primary as AutoClosableReentrantLock).a()
        try {
            secondary = null
        } finally {
            (primary as AutoClosableReentrantLock).close()
        }
    }

    /**
     * A kind-28 clone is a new, empty buffer with its own lock, so no flags are copied into it.
     */
    override fun clone(): IFeatureFlagBuffer {
        return when (kind) {
            28 -> WrapperHandler(28)
            else -> super.clone() as IFeatureFlagBuffer
        }
    }

    /**
     * Map fields viewed as repeated lists cannot answer hasField, so this always throws.
     */
    override fun d(fieldDescriptor: c3_2): Boolean {
        throw UnsupportedOperationException(
            "hasField() is not supported for repeated fields."
        )
    }

    fun dispatchOnFragmentCreated(f: Fragment, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentCreated(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards a "debug" log to the SDK plugin.
     */
    override fun debug(tag: String, message: String) {
        // The type names and the arguments are parallel lists: position 0 describes the tag and
        // position 1 the message. The level name is passed as the first callbackMethod argument
        // and primary as the second.
        val param = listOf("String", "String")
        val args = listOf(tag, message)
        (secondary as SDKPlugin).callbackMethod(
            "debug",
            primary as String, param, args
        )
    }

    /**
     * Sets o, the flag that lets O and m write NaN and infinite values instead of throwing.
     */
    override fun e(isCheckingParentOfParcelable: Boolean) {
        (secondary as JsonWriter).o = isCheckingParentOfParcelable
    }

    fun dispatchOnFragmentDestroyed(f: Fragment, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentDestroyed(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Calls d with 3, the value c pushes when opening an object, and with the closing brace.
     */
    override fun endObject(): ObjectWriter {
        val closeScope = secondary as JsonWriter
        closeScope.d(3, 5, '}')
        return this
    }

    /**
     * Forwards an "error" log to the SDK plugin.
     */
    override fun error(tag: String, message: String) {
        val param = listOf("String", "String")
        val args = listOf(tag, message)
        (secondary as SDKPlugin).callbackMethod(
            "error",
            primary as String, param, args
        )
    }

    /**
     * Builds an unmodifiable copy through r and S, so later changes to the map field do not show
     * in the returned list.
     */
    override fun f(fieldDescriptor: O2): Any {
        val result: MutableList<Any?> = ArrayList()
        for (i in 0 until r(fieldDescriptor)) {
            result.add(S(fieldDescriptor, i))
        }
        return Collections.unmodifiableList(result)
    }

    fun dispatchOnFragmentDetached(f: Fragment, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentDetached(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    override fun g(fieldDescriptor: O2): Boolean {
        throw UnsupportedOperationException(
            "hasField() is not supported for repeated fields."
        )
    }

    fun dispatchOnFragmentPaused(f: Fragment, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentPaused(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Creates a new BackendRegistry on every call; the factory is fetched from the holder in
     * primary each time, not cached.
     */
    override fun get(): Any {
        val context = (secondary as ContextHolder).context as Context
        val factory = (primary as ValueHolder).get()
        return BackendRegistry(context, factory as CreationContextFactory)
    }

    /**
     * Returns null both when no flag was ever added and after clear. The snapshot is built under
     * the lock, in insertion order.
     */
    override fun getFeatureFlags(): FeatureFlags? {
        (primary as AutoClosableReentrantLock).a()
        try {
            val map = secondary as LinkedHashMap<*, *>?
            if (map == null || map.isEmpty()) {
                return null
            }
            // Copies into a new list, so the returned FeatureFlags does not change when later
            // flags are added.
            val flags = ArrayList<FeatureFlag>(
                (secondary as LinkedHashMap<*, *>).size
            )
            for ((key, value) in (secondary as LinkedHashMap<*, *>)) {
                flags.add(
                    FeatureFlag(
                        key as String, value as Boolean
                    )
                )
            }
            return FeatureFlags(flags)
        } finally {
            (primary as AutoClosableReentrantLock).close()
        }
    }

    /**
     * Kind 14 logs under the single-processor tag, and every other kind under the dual-processor
     * tag. Only a cancellation with target 2 is logged at debug; every other failure becomes a
     * warning that carries the cause.
     */
    override fun onFailure(cause: Throwable?) {
        when (kind) {
            14 -> {
                val targetFormat = (secondary as OutputConfig).targets
                if (targetFormat == 2 && cause is CancellationException) {
                    CameraLogger.debug(
                        "SurfaceProcessorNode",
                        "Downstream VideoCapture failed to provide Surface."
                    )
                } else {
                    CameraLogger.warn(
                        "SurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + TargetNames.describe(
                            targetFormat
                        ),
                        cause
                    )
                }
            }

            else -> {
                val targetFormat = (secondary as OutputConfig).targets
                if (targetFormat == 2 && cause is CancellationException) {
                    CameraLogger.debug(
                        "DualSurfaceProcessorNode",
                        "Downstream VideoCapture failed to provide Surface."
                    )
                } else {
                    CameraLogger.warn(
                        "DualSurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + TargetNames.describe(
                            targetFormat
                        ),
                        cause
                    )
                }
            }
        }
    }

    fun dispatchOnFragmentPreAttached(f: Fragment, savedInstanceState: Boolean) {
        val fragmentManager = secondary as FragmentManager
        val host = fragmentManager.w.d
        val parent = fragmentManager.y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentPreAttached(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Writes the flag onto the object reached through secondary's F0.d, never onto primary.
     */
    override fun synchronizeToNativeViewHierarchy(enabled: Boolean) {
        ((secondary as t_2).F0.d as t_2).A0 = enabled
    }

    fun dispatchOnFragmentPreCreated(f: Fragment, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentPreCreated(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards an "info" log to the SDK plugin.
     */
    override fun info(tag: String, message: String) {
        val param = listOf("String", "String")
        val args = listOf(tag, message)
        (secondary as SDKPlugin).callbackMethod(
            "info",
            primary as String, param, args
        )
    }

    /**
     * Installs the same delegate on both controllers, so either one can serve the request
     * whichever owns the view.
     */
    override fun j(contextMenuBuilderDelegate: k?) {
        (secondary as t_2).w.a = contextMenuBuilderDelegate
        (primary as s_2).t.a = contextMenuBuilderDelegate
    }

    fun dispatchOnFragmentResumed(f: Fragment, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentResumed(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Writes the number's decimal text unquoted; a Long cannot be non-finite, so there is no
     * finiteness check here.
     */
    override fun k(value: Long): ObjectWriter {
        val jsonWriter = secondary as JsonWriter
        jsonWriter.t()
        jsonWriter.a()
        jsonWriter.b.write(value.toString())
        return this
    }

    /**
     * outState is passed to the parent unchanged, while the flag is again forced to true.
     */
    fun dispatchOnFragmentSaveInstanceState(f: Fragment, outState: Bundle?, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentSaveInstanceState(f, outState, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    override fun setDirection(textureId: Int, key: Int) {
        val controller = primary as s_2
        if (controller.I(textureId) != null) {
            controller.y0.setDirection(textureId, key)
            return
        }
        (secondary as t_2).F0.setDirection(textureId, key)
    }

    fun dispatchOnFragmentStarted(f: Fragment, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentStarted(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The same finiteness rule as O, but checked with isNaN and isInfinite instead of comparing
     * the text.
     */
    override fun m(value: Double): ObjectWriter {
        val jsonWriter = secondary as JsonWriter
        jsonWriter.t()
        if (!jsonWriter.o && (java.lang.Double.isNaN(value) || java.lang.Double.isInfinite(value))) {
            throw IllegalArgumentException("Numeric values must be finite, but was $value")
        }
        jsonWriter.a()
        jsonWriter.b.append(value.toString())
        return this
    }

    fun dispatchOnFragmentStopped(f: Fragment, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentStopped(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Map fields viewed as lists have no per-element builders, so this always throws.
     */
    override fun n(fieldDescriptor: O2, index: Int): d4_2 {
        throw UnsupportedOperationException(
            "Map fields cannot be repeated"
        )
    }

    fun dispatchOnFragmentViewCreated(f: Fragment, v: View, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentViewCreated(f, v, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The failure twin of onResponse: the throwable is posted to the same executor with task code
     * 9.
     */
    override fun onFailure(ad: Call?, error: Throwable?) {
        (primary as ExecutorCallbackCall).callbackExecutor.execute(
            CallbackTask(this, secondary as Callback, error, 9)
        )
    }

    fun dispatchOnFragmentViewDestroyed(f: Fragment, savedInstanceState: Boolean) {
        val parent = (secondary as FragmentManager).y
        if (parent != null) {
            parent.j().o_3.dispatchOnFragmentViewDestroyed(f, true)
        }
        val iterator = (primary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (savedInstanceState) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * If the processor is already released, the output is closed at once instead of being queued.
     * Kind 14 reads the processor from a CompositeHandler and uses task code 0; other kinds read
     * it from a NodeHolder and use code 17.
     */
    override fun onSuccess(t: Any?) {
        when (kind) {
            14 -> {
                val result = t as SurfaceOutput
                val callback = (primary as CompositeHandler).target as SurfaceProcessor
                if (callback.released.get()) {
                    result.close()
                } else {
                    callback.execute(OutputTask(0, callback, result), IndexedAction(result, 19))
                }
            }
            else -> {
                val result = t as SurfaceOutput
                val callback = (primary as NodeHolder).node as DualSurfaceProcessor
                if (callback.released.get()) {
                    result.close()
                } else {
                    callback.execute(OutputTask(17, callback, result), IndexedAction(result, 19))
                }
            }
        }
    }

    /**
     * Resize requests for views owned by primary are dropped without invoking the callback; only
     * the others reach secondary's F0.
     */
    override fun resize(key: PlatformViewResizeRequest, tag: PlatformViewResizeCallback) {
        if ((primary as s_2).I(key.viewId) != null) {
            return
        }
        (secondary as t_2).F0.resize(key, tag)
    }

    /**
     * A null primary throws UninitializedPropertyAccessException. Otherwise it returns min then
     * max as decimal strings, for example ["1000", "5000"].
     */
    fun durationConstraintArgs(): Array<String> {
        val minimum: Long = (primary as DurationConstraint?
            ?: throw UninitializedPropertyAccessException("lateinit property durationConstraint has not been initialized")).min
        val maximum: Long = (primary as DurationConstraint?
            ?: throw UninitializedPropertyAccessException("lateinit property durationConstraint has not been initialized")).max
        return arrayOf(minimum, maximum).map { it.toString() }.toTypedArray()
    }

    /**
     * Same as b: an unmodifiable copy of the elements.
     */
    override fun q(fieldDescriptor: c3_2): Any {
        return b(fieldDescriptor)
    }

    /**
     * Calls the loader only while secondary is null, then caches the result. If the loader is
     * missing or returns null, an empty array comes back and the next call tries the loader again.
     */
    fun getBytes(): ByteArray {
        if (secondary as ByteArray? == null) {
            val loader = primary as Callable<*>?
            if (loader != null) {
                secondary = loader.call() as ByteArray?
            }
        }
        val bytes = secondary as ByteArray?
        if (bytes != null) {
            return bytes
        }
        return ByteArray(0)
    }

    /**
     * Size of the read-only view of the map field; f relies on it for its loop bound.
     */
    override fun r(fieldDescriptor: O2): Int {
        return fieldDescriptor.internalGetMapFieldReflection(
            (secondary as O1_2).d.e
        ).a().size
    }

    /**
     * Throws UninitializedPropertyAccessException instead of returning null when secondary is
     * null.
     */
    fun requireSizeConstraint(): SizeConstraint {
        return secondary as SizeConstraint?
            ?: throw UninitializedPropertyAccessException("lateinit property sizeConstraint has not been initialized")
    }

    /**
     * Same output as Y for a non-null value, but without the null branch.
     */
    override fun s(value: Boolean): ObjectWriter {
        val jsonWriter = secondary as JsonWriter
        jsonWriter.t()
        jsonWriter.a()
        jsonWriter.b.write(if (value) "true" else "false")
        return this
    }

    /**
     * With no sink holder, the events stay queued for a later call. With a holder, they are sent
     * in list order and the list is emptied afterwards.
     */
    fun flushPendingEvents() {
        if (secondary as EventSinkHolder? == null) {
            return
        }
        val pending = primary as ArrayList<Any?>
        for (event in pending) {
            // Error events go to the sink's error channel with the code "VideoError"; every other
            // event is cast to PlayerEvent and sent as a success.
            if (event is ErrorEvent) {
                val holder = secondary as EventSinkHolder
                (holder.sink as EventSink).error("VideoError", event.message)
                continue
            }
            val holder = secondary as EventSinkHolder
            (holder.sink as EventSink).success(event as PlayerEvent)
        }
        pending.clear()
    }

    /**
     * Element read for the c3_2 variant; b calls it for each index below u.
     */
    override fun t(i: Int, fieldDescriptor: c3_2): Any? {
        return fieldDescriptor.internalGetMapFieldReflection(
            (secondary as O1_2).d.e
        ).a().get(i)
    }

    /**
     * Writes through k(), the same path the null branches of G, O and Y use.
     */
    fun writeNull(): ObjectWriter {
        (secondary as JsonWriter).k()
        return this
    }

    override fun u(fieldDescriptor: c3_2): Int {
        return fieldDescriptor.internalGetMapFieldReflection(
            (secondary as O1_2).d.e
        ).a().size
    }

    /**
     * The queue holds pending ids in ascending order. For example, with ids [3, 5, 8] and a
     * request for 5, the event for 3 is dropped, 5 is polled, the event for 5 is returned, and [8]
     * remains.
     */
    fun removeMotionEvent(trackedEvent: J_2): MotionEvent? {
        val pendingIds = primary as PriorityQueue<Long>
        val events = secondary as LongSparseArray<MotionEvent>
        val id = trackedEvent.a
        // Drop events older than the requested one.
        while (!pendingIds.isEmpty() && pendingIds.peek() < id) {
            events.remove(pendingIds.poll())
        }
        // The requested id is taken off the queue only if it is actually there; a missing id
        // leaves the queue untouched.
        if (!pendingIds.isEmpty() && pendingIds.peek() == id) {
            pendingIds.poll()
        }
        // Returns null when no event was stored under the id, and removes the entry either way.
        val event = events.get(id)
        events.remove(id)
        return event
    }

    /**
     * Always handled by secondary's F0, with no ownership check against primary.
     */
    override fun createForTextureLayer(key: PlatformViewCreationRequest): Long {
        return (secondary as t_2).F0.createForTextureLayer(key)
    }

    /**
     * A null constructor throws NullPointerException. The constructor is keyed by its key class
     * and primitive class.
     */
    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveConstructor(primitiveConstructor: PrimitiveConstructor?) {
        if (primitiveConstructor == null) {
            throw NullPointerException("primitive constructor must be non-null")
        }
        val index = PrimitiveConstructorIndex(primitiveConstructor.keyClass, primitiveConstructor.primitiveClass)
        val constructors = secondary as HashMap<Any?, Any?>
        // Re-registering an equal constructor is a no-op. A non-equal one under the same key
        // throws GeneralSecurityException and keeps the existing entry.
        if (constructors.containsKey(index)) {
            val existing = constructors[index] as PrimitiveConstructor
            if (existing != primitiveConstructor || primitiveConstructor != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal PrimitiveConstructor object for already existing object of type: $index"
                )
            }
            return
        }
        constructors[index] = primitiveConstructor
    }

    /**
     * Same forwarding as the other log levels, with the level name "verbose".
     */
    override fun verbose(tag: String, message: String) {
        val param = listOf("String", "String")
        val args = listOf(tag, message)
        (secondary as SDKPlugin).callbackMethod(
            "verbose",
            primary as String, param, args
        )
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return (secondary as ActionModeCallback).onActionItemClicked(mode, item)
    }

    /**
     * requireSizeConstraint is called once per value, so a null constraint throws before any value
     * is read.
     */
    fun sizeConstraintArgs(): Array<String> {
        val values = listOf(
            requireSizeConstraint().minWidth,
            requireSizeConstraint().maxWidth,
            requireSizeConstraint().minHeight,
            requireSizeConstraint().maxHeight
        )
        // toInt drops the fraction, so a value such as 720.9 becomes "720".
        return values.map { it.toInt().toString() }.toTypedArray()
    }

    /**
     * Same forwarding as the other log levels, with the level name "warning".
     */
    override fun warning(tag: String, message: String) {
        val param = listOf("String", "String")
        val args = listOf(tag, message)
        (secondary as SDKPlugin).callbackMethod(
            "warning", primary as String, param, args
        )
    }

    /**
     * Replaces the whole content: it clears first, then appends each element through E's
     * conversion. A value that is not a List fails with ClassCastException after the clear.
     */
    override fun x(fieldDescriptor: O2, element: Any?) {
        a(fieldDescriptor)
        for (value in element as List<*>) {
            E(fieldDescriptor, value)
        }
    }

    /**
     * Resolves the icon from the options' resource name and type. If no such resource exists, it
     * falls back to the launcher mipmap, and the id stays 0 if that lookup fails too.
     */
    fun updateNotification(options: NotificationOptions, notify: Boolean) {
        val backgroundNotificationInfo = options.iconResource
        val resourcesArgName: String = backgroundNotificationInfo.name
        val context = secondary as Context
        val resources = context.resources
        val assetPackageName = context.packageName
        var identifier = resources
            .getIdentifier(resourcesArgName, backgroundNotificationInfo.type, assetPackageName)
        if (identifier == 0) {
            identifier = context.resources
                .getIdentifier("ic_launcher.png", "mipmap", context.packageName)
        }

        val builder = primary as NotificationBuilder
        builder.contentTitle = NotificationBuilder.limitLength(options.title)
        builder.notification.icon = identifier
        builder.contentText = NotificationBuilder.limitLength(options.text)
        // Without a launch intent for the package, the content intent is set to null; tapping then
        // opens nothing.
        val localLaunchIntent = context.packageManager
            .getLaunchIntentForPackage(context.packageName)
        val intent =
            if (localLaunchIntent != null) {
                localLaunchIntent.setPackage(null)
                localLaunchIntent.setFlags(270532608)
                PendingIntent.getActivity(context, 0, localLaunchIntent, 201326592)
            } else {
                null
            }
        builder.contentIntent = intent
        // Sets or clears flag 2 on the builder according to options.ongoing.
        builder.setFlag(2, options.ongoing)
        primary = builder
        val color = options.color
        // A null color leaves whatever color the builder already had.
        if (color != null) {
            builder.color = color
            primary = builder
        }

        // Posts with a null tag and the fixed id 75415 on every call, so each post targets the
        // same notification.
        if (notify) {
            NotificationManagerHelper(context).notify(null, 75415, (primary as NotificationBuilder).build())
        }
    }

    /**
     * Reads the properties asset into a single-element list. A missing file, an I/O error or a
     * malformed file is logged through primary's logger, and the method returns null.
     */
    override fun y(): List<Properties>? {
        val scope: ILogger = primary as ILogger
        val assets = (secondary as Context).assets
        try {
            // use closes the stream on every exit, including the return from inside the block.
            BufferedInputStream(assets.open("sentry-debug-meta.properties")).use { stream ->
                val properties = Properties()
                properties.load(stream)
                return Collections.singletonList(properties)
            }
        } catch (e: FileNotFoundException) {
            scope.o(SentryLevel.INFO, "%s file was not found.", "sentry-debug-meta.properties")
        } catch (e: IOException) {
            scope.j(SentryLevel.ERROR, "Error getting Proguard UUIDs.", e)
        } catch (e: RuntimeException) {
            scope.h(SentryLevel.ERROR, e, "%s file is malformed.", "sentry-debug-meta.properties")
        }
        return null
    }

    /**
     * Creates the lock lazily, and only on an enabling call. Disabling before any lock exists
     * returns at the elvis check.
     */
    fun updateWifiLock(enabled: Boolean, stayAwake: Boolean) {
        if (enabled && primary as WifiManager.WifiLock? == null) {
            val context = secondary as Context
            // Without the wake-lock permission, or without a WifiManager, it logs a warning and
            // returns, leaving primary null so a later enabling call tries again.
            if (context.checkSelfPermission("android.permission.WAKE_LOCK") != 0) {
                MediaLog.warn("WifiLockManager", "WAKE_LOCK permission not granted, can't acquire wake lock for playback")
                return
            }
            val wifiManager = context.applicationContext.getSystemService("wifi") as WifiManager?
            if (wifiManager == null) {
                MediaLog.warn("WifiLockManager", "WifiManager is null, therefore not creating the WifiLock.")
                return
            }
            val lock = wifiManager.createWifiLock(3, "ExoPlayer:WifiLockManager")
            primary = lock
            // With reference counting off, a single release undoes any number of earlier acquires.
            lock.setReferenceCounted(false)
        }
        val lock = primary as WifiManager.WifiLock? ?: return
        // The lock is held only when both flags are true; enabled without stayAwake also releases
        // it.
        if (enabled && stayAwake) {
            lock.acquire()
            return
        }
        lock.release()
    }

    /**
     * Always created through secondary's F0, with no ownership check against primary.
     */
    override fun createForPlatformViewLayer(v: PlatformViewCreationRequest) {
        (secondary as t_2).F0.createForPlatformViewLayer(v)
    }
}
