/*
 * Holds the resume value and label for a suspended StateStore.read call, and calls read again with
 * itself when resumed.
 */
package app.callbacks;

import coroutines.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {
    public int label;
    public final StateStore owner;
    public Object result;

    public ReadContinuation(StateStore owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and leaves its other bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return StateStore.read(this.owner, null, 0L, this);
    }
}
