package com.ai.addxbase.frp

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Observable
import rx.schedulers.Schedulers

/**
 * 将 RxJava [rx.Observable] 桥接到 Kotlin [suspend] 函数。
 *
 * - 在 IO 线程订阅，收到第一个值时 resume，出错时以该异常 resume；
 * - 取消协程时同步取消 Observable 订阅（避免泄漏）。
 */
suspend fun <T> Observable<T>.await(): T = suspendCancellableCoroutine { cont ->
    val sub = subscribeOn(Schedulers.io())
        .subscribe(
            { value -> if (cont.isActive) cont.resume(value) },
            { error -> if (cont.isActive) cont.resumeWithException(error) }
        )
    // Unsubscribing on cancellation stops the IO-thread subscription; the isActive checks above
    // drop any value or error that arrives after resume or cancellation.
    cont.invokeOnCancellation { sub.unsubscribe() }
}
