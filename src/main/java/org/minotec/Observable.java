/*
 * Keeps a duplicate-free list of observers of type T and calls a caller-supplied functor on each
 * of them, forwarding zero to twelve extra arguments. Registration changes take the write lock,
 * while getObservers, size and every notify overload take the read lock. Several notifications may
 * therefore run at once, but adding or removing waits until all of them finish. The list is a
 * CopyOnWriteArrayList, so each notify loop walks a snapshot taken when it starts. Every notify
 * overload follows the same pattern and differs only in how many arguments it forwards.
 */
package org.minotec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/// A thread-safe generic observer manager class.
public class Observable<T> {

    /**
     * Copy-on-write, so iteration never throws ConcurrentModificationException, but each add or
     * remove copies the whole backing array.
     */
    private final List<T> observers = new CopyOnWriteArrayList<>();
    /**
     * ReentrantReadWriteLock does not upgrade a held read lock to the write lock. An observer that
     * calls addObserver or removeObserver from inside its own notification, on the same thread,
     * blocks forever.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();
    /**
     * Raised on entry to each notify and lowered in its finally block, so it returns to its prior
     * value even when a consumer throws.
     */
    private int insideNotificationCallbackCounter = 0;

    /**
     * An observer already present, compared by equals, is ignored. Doing the contains check and
     * the add under one write lock keeps two threads from both adding the same observer.
     */
    public void addObserver(T observer) {
        writeLock.lock();
        try {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns a fresh ArrayList, so callers may modify it without changing the registered
     * observers, and later registrations do not appear in it.
     */
    public List<T> getObservers() {
        readLock.lock();
        try {
            return new ArrayList<>(observers);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * With no observers the consumer is never called. If the consumer throws for one observer, the
     * remaining observers are skipped and the exception propagates after the counter and the lock
     * are restored.
     */
    public void notify(ObservableFunctor.Consumer0<T> consumer) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns true after removing the equal element, or false when none was registered. At most
     * one copy can exist, because addObserver rejects duplicates.
     */
    public boolean removeObserver(T observer) {
        writeLock.lock();
        try {
            return observers.remove(observer);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The count can change as soon as the read lock is released, so callers get only a snapshot.
     */
    public int size() {
        readLock.lock();
        try {
            return observers.size();
        } finally {
            readLock.unlock();
        }
    }

    // --- notify overloads for 1-12 params ---

    public <P1> void notify(ObservableFunctor.Consumer1<T, P1> consumer, P1 p1) {
        // Same snapshot iteration and exception behaviour as the zero-argument notify. The same p1
        // reference goes to the consumer for every observer, so a mutable argument changed by one
        // observer is seen by the next.
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    public <P1, P2> void notify(ObservableFunctor.Consumer2<T, P1, P2> consumer, P1 p1, P2 p2) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    public <P1, P2, P3> void notify(ObservableFunctor.Consumer3<T, P1, P2, P3> consumer, P1 p1, P2 p2, P3 p3) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2, p3);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    public <P1, P2, P3, P4> void notify(ObservableFunctor.Consumer4<T, P1, P2, P3, P4> consumer, P1 p1, P2 p2, P3 p3, P4 p4) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2, p3, p4);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    public <P1, P2, P3, P4, P5> void notify(ObservableFunctor.Consumer5<T, P1, P2, P3, P4, P5> consumer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2, p3, p4, p5);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    public <P1, P2, P3, P4, P5, P6> void notify(ObservableFunctor.Consumer6<T, P1, P2, P3, P4, P5, P6> consumer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2, p3, p4, p5, p6);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    public <P1, P2, P3, P4, P5, P6, P7> void notify(ObservableFunctor.Consumer7<T, P1, P2, P3, P4, P5, P6, P7> consumer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2, p3, p4, p5, p6, p7);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    public <P1, P2, P3, P4, P5, P6, P7, P8> void notify(ObservableFunctor.Consumer8<T, P1, P2, P3, P4, P5, P6, P7, P8> consumer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2, p3, p4, p5, p6, p7, p8);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    public <P1, P2, P3, P4, P5, P6, P7, P8, P9> void notify(ObservableFunctor.Consumer9<T, P1, P2, P3, P4, P5, P6, P7, P8, P9> consumer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2, p3, p4, p5, p6, p7, p8, p9);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    public <P1, P2, P3, P4, P5, P6, P7, P8, P9, P10> void notify(ObservableFunctor.Consumer10<T, P1, P2, P3, P4, P5, P6, P7, P8, P9, P10> consumer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9, P10 p10) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    public <P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11> void notify(ObservableFunctor.Consumer11<T, P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11> consumer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9, P10 p10, P11 p11) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * The widest overload; a functor that needs more than twelve extra values has to bundle them
     * into a single argument.
     */
    public <P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12> void notify(ObservableFunctor.Consumer12<T, P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12> consumer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9, P10 p10, P11 p11, P12 p12) {
        readLock.lock();
        try {
            ++insideNotificationCallbackCounter;
            try {
                for (T observer : observers) {
                    consumer.accept(observer, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
                }
            } finally {
                --insideNotificationCallbackCounter;
            }
        } finally {
            readLock.unlock();
        }
    }
}
