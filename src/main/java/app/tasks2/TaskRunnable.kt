/*
 * Packs up to five untyped arguments with a selector so that one Runnable type can carry several
 * unrelated deferred jobs. Two jobs forward WebView client callbacks over a Pigeon channel to
 * Flutter, two relay an AP socket callback or an SDK plugin dispatch, one handles a recoverable
 * Google sign-in error, and one builds a view hierarchy snapshot. Each secondary constructor fixes
 * the selector and maps its parameters into the shared slots. run() casts those slots back in the
 * same layout, so a constructor and its branch must be changed together. Only the last constructor
 * takes the selector directly, so it is the only way to reach kind 0 and the default branch.
 */
package app.tasks2

import android.content.Intent
import android.util.Log
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebView

import app.callbacks.SwitchCallback

import app.channels.PigeonChannel
import app.errors.ErrorReporter
import app.messages.MessageArgs
import app.messaging.Messenger
import app.results.ResultCallback

import com.ai.addxbase.bluetooth.APSocketManager
import com.ai.addxbase.bluetooth.request.BaseRequestData
import com.ai.addxbase.bluetooth.response.BaseResponseData
import com.google.android.gms.auth.UserRecoverableAuthException
import com.sdk.sdk.SDKPlugin

import io.flutter.plugins.googlesignin.c_2
import io.flutter.plugins.googlesignin.e_2
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.android.core.ViewHierarchyEventProcessor
import io.sentry.protocol.ViewHierarchy
import io.sentry.protocol.ViewHierarchyNode

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

// kind selects which task run() performs on the stored arguments.
class TaskRunnable private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val name: Any?,
    @JvmField val callback: Any?,
    @JvmField val extra: Any?
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any kind outside 0 to 4 falls through to the else branch, which builds a view hierarchy.
        when (kind) {
            0 -> {
                val replyTarget = SwitchCallback(12)
                val client = target as PigeonHost
                val api = client.api
                val webView = payload as WebView
                val realm = name as String
                val args = extra as String
                val registrar = api.registrar
                // The message is sent only when the client is still known to the instance tracker;
                // otherwise an error is reported and nothing is sent.
                if (!(registrar.instanceTracker as InstanceTracker).contains(client)) {
                    ErrorReporter.report(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedLoginRequest` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val codec = registrar.codec()
                    // Arguments go onto the channel as client, web view, realm, the nullable
                    // string held in callback, then extra, so the slot roles here differ from kind
                    // 1.
                    PigeonChannel(
                        registrar.messenger as Messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest", codec,
                        null
                    ).send(MessageArgs.of(client, webView, realm, callback as String?, args), ReplyCallback(replyTarget, 16))
                }
            }
            // Built by the five-argument WebView constructor, which puts the handler in extra.
            1 -> {
                val replyTarget = SwitchCallback(12)
                val client = target as PigeonHost
                val api = client.api
                val webView = payload as WebView
                val handler = extra as HttpAuthHandler
                val hostName = name as String
                val realm = callback as String
                val registrar = api.registrar
                if (!(registrar.instanceTracker as InstanceTracker).contains(client)) {
                    ErrorReporter.report(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedHttpAuthRequest` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val codec = registrar.codec()
                    PigeonChannel(
                        registrar.messenger as Messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest",
                        codec, null
                    ).send(MessageArgs.of(client, webView, handler, hostName, realm), ReplyCallback(replyTarget, 23))
                }
            }
            // Unpacks the slots from the APSocketManager constructor back into parameter order:
            // request, message, text, response.
            2 -> {
                APSocketManager.runCallbackMessagesOnMainThread(
                    target as APSocketManager, payload as BaseRequestData,
                    callback as APSocketManager.Message, name as String, extra as BaseResponseData
                )
            }
            3 -> {
                // Restores the slot layout from the SDKPlugin constructor: both strings first,
                // then the first and second lists.
                SDKPlugin.dispatchCallback(
                    target as SDKPlugin, name as String, callback as String,
                    payload as List<*>, extra as List<*>
                )
            }
            4 -> {
                val delegate = target as c_2
                val shouldRecover = payload as Boolean
                val exception = extra as UserRecoverableAuthException
                val result = callback as ResultCallback
                // Recovery runs only when it is requested and delegate.i is null; in every other
                // case the result fails at once with the exception's message under the same error
                // code.
                if (shouldRecover && delegate.i == null) {
                    val activity = delegate.d
                    // When delegate.d gives no activity, the error message also says that the app
                    // is not in the foreground.
                    if (activity == null) {
                        result.error(
                            e_2(
                                "user_recoverable_auth",
                                "Cannot recover auth because app is not in foreground. " + exception.localizedMessage
                            )
                        )
                    } else {
                        delegate.a("getTokens", null, null, null, result, name as String?)
                        val storedIntent = exception.b
                        val intent: Intent?
                        if (storedIntent == null) {
                            // With no stored intent, a warning or error is logged according to
                            // exception.d's ordinal, ordinals above 2 log nothing, and intent
                            // stays null.
                            when (exception.d.ordinal) {
                                0 -> Log.w("Auth", "Make sure that an intent was provided to class instantiation.")
                                1 -> Log.e(
                                    "Auth",
                                    "This shouldn't happen. Gms API throwing this exception should support the recovery Intent."
                                )
                                2 -> Log.e(
                                    "Auth",
                                    "this instantiation of UserRecoverableAuthException doesn't support an Intent."
                                )
                            }
                            intent = null
                        } else {
                            // Starts a copy of the stored intent.
                            intent = Intent(storedIntent)
                        }
                        activity.startActivityForResult(intent, 53294)
                    }
                } else {
                    result.error(e_2("user_recoverable_auth", exception.localizedMessage))
                }
            }
            else -> {
                val hierarchyRef = target as AtomicReference<Any?>
                val root = payload as View
                val exporters = name as List<Nothing>
                val latch = callback as CountDownLatch
                // The latch is counted down only after the hierarchy is stored, so a thread woken
                // by it can read hierarchyRef; when building throws, the error goes to the logger
                // in extra and the latch is left as is.
                try {
                    val windows = ArrayList<ViewHierarchyNode>(1)
                    val hierarchy = ViewHierarchy("android_view_system", windows)
                    val node = ViewHierarchyEventProcessor.viewToNode(root)
                    windows.add(node)
                    // The window list holds a single root node; addChildren fills in the
                    // descendants of root below it.
                    ViewHierarchyEventProcessor.addChildren(root, node, exporters)
                    hierarchyRef.set(hierarchy)
                    latch.countDown()
                } catch (throwable: Throwable) {
                    (extra as ILogger).log(SentryLevel.ERROR, "Failed to process view hierarchy.", throwable)
                }
            }
        }
    }

    /**
     * Slots differ from parameter order: hostName goes to name, realm to callback, handler to
     * extra.
     */
    constructor(client: PigeonHost, webView: WebView, handler: HttpAuthHandler, hostName: String, realm: String) :
        this(1, client, webView, hostName, realm, handler)

    /**
     * Stores text in name, message in callback and response in extra.
     */
    constructor(
        manager: APSocketManager,
        request: BaseRequestData,
        message: APSocketManager.Message,
        text: String,
        response: BaseResponseData
    ) : this(2, manager, request, text, message, response)

    constructor(plugin: SDKPlugin, firstText: String, secondText: String, firstList: List<*>, secondList: List<*>) :
        this(3, plugin, firstList, firstText, secondText, secondList)

    /**
     * argument goes to name and is later passed to delegate.a; result goes to callback and
     * exception to extra.
     */
    constructor(
        delegate: c_2,
        shouldRecover: Boolean?,
        result: ResultCallback,
        exception: UserRecoverableAuthException,
        argument: String
    ) : this(4, delegate, shouldRecover, argument, result, exception)

    /**
     * This is the only way to build kind 0 or the hierarchy task; view goes to payload, and the
     * caller must match the slot layout that run() casts for that kind.
     */
    constructor(target: Any?, view: View?, name: Any?, callback: Any?, extra: Any?, kind: Int) :
        this(kind, target, view, name, callback, extra)
}
