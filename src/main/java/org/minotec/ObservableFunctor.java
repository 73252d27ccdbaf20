/*
 * Generic callback shapes for notifying an observer with zero to twelve extra arguments, each with
 * one abstract method so a lambda or method reference fits it. Because the observer is the first
 * parameter, an unbound method reference works: with Consumer1<Listener, String>, Listener::onName
 * becomes (observer, p1) -> observer.onName(p1). Every accept returns void, so a notifier cannot
 * collect results from observers through these types.
 */
package org.minotec;

/**
 * Functional interfaces for Observable.notify: ConsumerN takes the observer first, then N
 * arguments, all returning void; the private constructor prevents instances.
 */
public final class ObservableFunctor {

    private ObservableFunctor() {

    }

    @FunctionalInterface
    public interface Consumer0<T> {
        public void accept(T observer);
    }
    @FunctionalInterface
    public interface Consumer1<T, P1> {
        public void accept(T observer, P1 p1);
    }
    @FunctionalInterface
    public interface Consumer2<T, P1, P2> {
        public void accept(T observer, P1 p1, P2 p2);
    }
    @FunctionalInterface
    public interface Consumer3<T, P1, P2, P3> {
        public void accept(T observer, P1 p1, P2 p2, P3 p3);
    }
    @FunctionalInterface
    public interface Consumer4<T, P1, P2, P3, P4> {
        public void accept(T observer, P1 p1, P2 p2, P3 p3, P4 p4);
    }
    @FunctionalInterface
    public interface Consumer5<T, P1, P2, P3, P4, P5> {
        public void accept(T observer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5);
    }
    @FunctionalInterface
    public interface Consumer6<T, P1, P2, P3, P4, P5, P6> {
        public void accept(T observer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6);
    }
    @FunctionalInterface
    public interface Consumer7<T, P1, P2, P3, P4, P5, P6, P7> {
        public void accept(T observer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7);
    }
    @FunctionalInterface
    public interface Consumer8<T, P1, P2, P3, P4, P5, P6, P7, P8> {
        public void accept(T observer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8);
    }
    @FunctionalInterface
    public interface Consumer9<T, P1, P2, P3, P4, P5, P6, P7, P8, P9> {
        public void accept(T observer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9);
    }
    /**
     * Twelve arguments is the widest shape here; a callback with more has to group them into one
     * object or add a new interface.
     */
    @FunctionalInterface
    public interface Consumer10<T, P1, P2, P3, P4, P5, P6, P7, P8, P9, P10> {
        public void accept(T observer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9, P10 p10);
    }
    @FunctionalInterface
    public interface Consumer11<T, P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11> {
        public void accept(T observer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9, P10 p10, P11 p11);
    }
    @FunctionalInterface
    public interface Consumer12<T, P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12> {
        public void accept(T observer, P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9, P10 p10, P11 p11, P12 p12);
    }
}
