/*
 * Holds the resume value and label while VideoFileStore.write is suspended, and calls write again
 * with itself and null arguments when resumed.
 */
package app.callbacks;

import coroutines.ContinuationImpl;

public final class WriteContinuation extends ContinuationImpl {
    public int label;
    public final VideoFileStore owner;
    public Object result;

    public WriteContinuation(VideoFileStore owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit of label and keeps its other bits.
        this.label |= Integer.MIN_VALUE;
        return VideoFileStore.write(this.owner, null, null, this);
    }
}
