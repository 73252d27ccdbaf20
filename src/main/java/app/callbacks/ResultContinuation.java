/*
 * Holds the resume value and label while StateStore.awaitResult is suspended, and calls
 * awaitResult again with itself when resumed.
 */
package app.callbacks;

import coroutines.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public int label;
    public final StateStore owner;
    public Object result;

    public ResultContinuation(StateStore owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit of label is set; its other bits keep their values.
        this.label |= Integer.MIN_VALUE;
        StateStore store = this.owner;
        return StateStore.awaitResult(store, this);
    }
}
