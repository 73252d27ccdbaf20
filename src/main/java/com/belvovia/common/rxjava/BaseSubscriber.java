/*
 * Lets a subclass override only what it needs: onNext and onError forward to doOnNext and
 * doOnError, whose defaults do nothing. onCompleted is empty too, so completion goes unnoticed
 * unless a subclass overrides it, and an error reaches no one unless doOnError is overridden.
 */
package com.belvovia.common.rxjava;

import rx.Subscriber;

/**
 * An rx Subscriber that hands each item to doOnNext and an error to doOnError. The constructors
 * are rx.Subscriber's: a given subscriber shares its subscription list (and, with the flag, its
 * backpressure producer).
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public BaseSubscriber() {
        super();
    }

    public BaseSubscriber(Subscriber<?> subscriber) {
        super(subscriber);
    }

    public BaseSubscriber(Subscriber<?> subscriber, boolean shareSubscriptions) {
        super(subscriber, shareSubscriptions);
    }

    public void doOnNext(T t) {
    }

    public void doOnError(Throwable e) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        doOnError(e);
    }

    @Override
    public void onNext(T t) {
        doOnNext(t);
    }
}
