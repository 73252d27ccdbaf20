/*
 * Bundles four unrelated one-argument callbacks that share three untyped slots, which invoke casts
 * back to their types. Kind 0 handles a storage failure by rethrowing it or scheduling a retry.
 * Kind 1 forwards a storage request with a resolved context. Kind 2 records a string in history
 * preferences with a cap on stored entries, and kind 3 copies a finished deferred value's outcome
 * into a completable one. Each constructor fixes kind and fills the slots, so what a slot holds
 * depends on which constructor built the object.
 */
package app.callbacks;

import android.content.Context;

import base.Unit;

import com.google.protobuf.V2_2;

import contexts.ContextUtils;

import history.HistoryPrefs;

import jobs.CompletableValue;
import jobs.DeferredValue;
import jobs.Launcher;

import prefs.MutablePrefs;
import prefs.PrefKey;

import shared.PrefsReader;

import storage.StorageError;
import storage.StorageRequest;

import util.PrefKeys;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function1;

public final class ChainedCallback implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The request argument is not stored; first holds the store and third holds the event that is
     * handed to the retry task.
     */
    public ChainedCallback(VideoFileStore store, DeferredValue deferred, FileRequest request, UsageEvent event) {
        this.kind = 0;
        this.first = store;
        this.second = deferred;
        this.third = event;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable error = (Throwable) obj;
                // A null throwable means the watched work ended normally, so there is nothing to
                // do.
                if (error == null) {
                    return Unit.INSTANCE;
                }
                // Only a StorageError whose code is 3 leads to a retry; any other throwable is
                // rethrown, unchecked ones as they are and checked ones wrapped in a
                // RuntimeException.
                if (!(error instanceof StorageError) || ((StorageError) error).code != 3) {
                    if (error instanceof RuntimeException) {
                        throw (RuntimeException) error;
                    }
                    if (error instanceof Error) {
                        throw (Error) error;
                    }
                    throw new RuntimeException(error);
                }
                VideoFileStore store = (VideoFileStore) this.first;
                // The retry task runs in the store's own scope and gets the same usage event this
                // callback was built with.
                Launcher.launch(store.environment.scope, null, null, new StorageRetryTask(store, (UsageEvent) this.third, null, null), 3);
                return Unit.INSTANCE;
            case 1:
                Void result = (Void) obj;
                // The input is returned unchanged, so the callback passes its argument through
                // after forwarding the request.
                Context resolvedContext = ContextUtils.resolve((Context) this.third);
                ((V2_2) this.first).f((StorageRequest) this.second, resolvedContext);
                return result;
            case 2:
                MutablePrefs preferences = (MutablePrefs) obj;
                PrefKey currentKey = HistoryPrefs.CURRENT_KEY;
                // current holds the most recently recorded string; if str matches it, only the set
                // it is filed under may change, otherwise str is added as a new entry.
                String current = (String) PrefsReader.getOrDefault(preferences, currentKey, "");
                String str = (String) this.first;
                boolean isCurrent = current.equals(str);
                PrefKey setKey = (PrefKey) this.third;
                if (isCurrent) {
                    // When str is already current and is found under a key whose name differs from
                    // second, its entry is removed and str is added to setKey's set; a missing key
                    // or a matching name leaves the preferences untouched.
                    PrefKey existingKey = HistoryPrefs.findKey(preferences, str);
                    if (existingKey != null) {
                        String str2 = (String) this.second;
                        if (!existingKey.name.equals(str2)) {
                            HistoryPrefs.removeEntry(preferences, str);
                            // The stored set is copied before the add, so the preferences receive
                            // a new set through set() rather than a changed instance.
                            HashSet hashSet = new HashSet((Collection) PrefsReader.getOrDefault(preferences, setKey, new HashSet()));
                            hashSet.add(str);
                            preferences.set(setKey, hashSet);
                        }
                    }
                } else {
                    PrefKey countKey = HistoryPrefs.COUNT_KEY;
                    long count = (Long) PrefsReader.getOrDefault(preferences, countKey, 0L);
                    // The cap is hit when one more entry would make the count 30: with 29 stored,
                    // one entry is evicted and the count drops to 28, then the add below brings it
                    // back to 29.
                    if (count + 1 == 30) {
                        // Drops the smallest stored entry before a new one is added.
                        long storedCount = (Long) PrefsReader.getOrDefault(preferences, countKey, 0L);
                        Set oldestSet = new HashSet();
                        String oldestKeyName = "";
                        String oldest = null;
                        // Scans every set-valued preference and keeps the lexicographically
                        // smallest string, together with the set and key name that hold it.
                        for (Map.Entry entry : (Set<Map.Entry>) preferences.asMap().entrySet()) {
                            if (entry.getValue() instanceof Set) {
                                Set set = (Set) entry.getValue();
                                for (String item : (Set<String>) set) {
                                    if (oldest == null || oldest.compareTo(item) > 0) {
                                        oldestKeyName = ((PrefKey) entry.getKey()).name;
                                        oldestSet = set;
                                        oldest = item;
                                    }
                                }
                            }
                        }
                        HashSet remaining = new HashSet(oldestSet);
                        remaining.remove(oldest);
                        // The reduced copy is written back under a string-set key rebuilt from the
                        // name of the key that held the evicted string.
                        preferences.set(PrefKeys.stringSetKey(oldestKeyName), remaining);
                        count = storedCount - 1;
                        preferences.set(countKey, Long.valueOf(count));
                    }
                    HashSet updated = new HashSet((Collection) PrefsReader.getOrDefault(preferences, setKey, new HashSet()));
                    updated.add(str);
                    preferences.set(setKey, updated);
                    // The set, the count and the current marker are all updated here, so the next
                    // call sees str as current.
                    preferences.set(countKey, Long.valueOf(count + 1));
                    preferences.set(currentKey, str);
                }
                return null;
            default:
                Throwable failure = (Throwable) obj;
                DeferredValue deferred = (DeferredValue) this.second;
                CompletableValue completable = (CompletableValue) this.first;
                ResultHandler handler = (ResultHandler) this.third;
                Unit unit = Unit.INSTANCE;
                // With no failure the deferred value is complete, so its result goes to the
                // handler before the completable finishes with Unit.
                if (failure == null) {
                    handler.invoke(deferred.getCompleted());
                    completable.complete(unit);
                    return unit;
                }
                // Cancellation is passed on as cancellation rather than as a failure; any other
                // throwable fails the completable.
                if (failure instanceof CancellationException) {
                    completable.cancel((CancellationException) failure);
                    return unit;
                }
                completable.fail(failure);
                return unit;
        }
    }

    public ChainedCallback(DeferredValue deferred, CompletableValue completable, ResultHandler handler) {
        this.kind = 3;
        this.second = deferred;
        this.first = completable;
        this.third = handler;
    }

    public ChainedCallback(V2_2 target, StorageRequest request, Context context) {
        this.kind = 1;
        this.first = target;
        this.second = request;
        this.third = context;
    }

    /**
     * The history argument is not stored; first is the string to record, second is compared with
     * the found key's name, and third is the set that receives the string.
     */
    public ChainedCallback(HistoryPrefs history, String str, String str2, PrefKey setKey) {
        this.kind = 2;
        this.first = str;
        this.second = str2;
        this.third = setKey;
    }
}
