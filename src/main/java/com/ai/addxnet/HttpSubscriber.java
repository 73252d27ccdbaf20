/*
 * Base RxJava subscriber for HTTP calls that turns stream events into simpler hooks. onNext
 * screens BaseResponse results for four session codes before handing values to doOnNext. onError
 * unsubscribes and offers timeouts and connection failures to onTimeOut or onNetworkException,
 * then falls back to doOnError with a numeric code. The default hooks do nothing or return false,
 * so every error reaches doOnError(int, String) unless an overriding hook returns true.
 */
package com.ai.addxnet;

import com.belvovia.common.rxjava.BaseSubscriber;
import com.belvovia.common.utils.LogUtils;
import com.ai.addx.model.response.BaseResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import rx.Subscriber;

public abstract class HttpSubscriber<T> extends BaseSubscriber<T> {
    public HttpSubscriber(Subscriber<?> subscriber, boolean z) {
        super(subscriber, z);
    }

    public HttpSubscriber(Subscriber<?> subscriber) {
        super(subscriber);
    }

    public HttpSubscriber() {
    }

    public void doOnError(int code, String errorDesc) {
    }

    public boolean onNetworkException() {
        return false;
    }

    public boolean onTimeOut() {
        return false;
    }

    public void logoutWhenError(int code) {
        doOnError(code, "login error");
    }

    @Override
    public void onCompleted() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (!isUnsubscribed()) {
            unsubscribe();
        }
        // Timeouts go to onTimeOut, and connect or unknown-host failures go to onNetworkException;
        // any other error skips both hooks. A true return from a hook consumes the error.
        if (((e instanceof SocketTimeoutException) || (e instanceof TimeoutException)) ? onTimeOut() : ((e instanceof ConnectException) || (e instanceof UnknownHostException)) ? onNetworkException() : false) {
            return;
        }
        doOnError(e);
    }

    @Override
    public void doOnError(Throwable e) {
        if ((e instanceof SocketTimeoutException) || (e instanceof TimeoutException)) {
            // Timeouts map to -2 and every other error to -1; both pass the exception message,
            // which may be null.
            doOnError(-2, e.getMessage());
        } else {
            doOnError(-1, e.getMessage());
        }
    }

    @Override // rx.Observer
    public void onNext(T t) {
        if (t instanceof BaseResponse) {
            // Session errors log the user out instead of passing the response on
            switch (((BaseResponse) t).getResult()) {
                case -1025:
                    LogUtils.d("HttpSubscriber", "TOKEN_MISSING");
                    logoutWhenError(-1025);
                    return;
                case -1024:
                    LogUtils.d("HttpSubscriber", "ACCOUNT_GET_KICKED");
                    // The codes passed on are mapped: -1024 reports -2 and -1023 reports -1, the
                    // same numbers doOnError uses for timeouts and other errors, while -1025 and
                    // -1022 pass through unchanged.
                    logoutWhenError(-2);
                    return;
                case -1023:
                    LogUtils.d("HttpSubscriber", "LOG_IN_EXPIRED");
                    logoutWhenError(-1);
                    return;
                case -1022:
                    LogUtils.d("HttpSubscriber", "NOT_LOGGED_IN");
                    logoutWhenError(-1022);
                    return;
                default:
                    break;
            }
        }
        doOnNext(t);
    }
}
