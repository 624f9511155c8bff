/*
 * Runs one enqueue request. The continuation graph is first checked for cycles, then it and all
 * its ancestors are marked enqueued. The outcome, failure or success, is set on the operation that
 * getOperation returns.
 */
package utils;

import app.work.OperationImpl;
import app.work.WorkContinuationImpl;

import androidx.work.Operation;

/**
 * Enqueues a continuation and its parents; the operation ends in failure for a graph with a cycle.
 */
public class EnqueueRunnable implements Runnable {
    private final WorkContinuationImpl continuation;
    private final OperationImpl operation = new OperationImpl();

    public EnqueueRunnable(WorkContinuationImpl continuation) {
        this.continuation = continuation;
    }

    public OperationImpl getOperation() {
        return operation;
    }

    @Override
    public void run() {
        // Checked before any marking, so a graph with a cycle leaves nothing marked.
        if (continuation.hasCycles()) {
            operation.setState(new Operation.State.FAILURE(new IllegalStateException(
                    "WorkContinuation has cycles (" + continuation + ")")));
            return;
        }
        markEnqueued(continuation);
        operation.setState(Operation.SUCCESS);
    }

    private static void markEnqueued(WorkContinuationImpl continuation) {
        // Already marked means this branch was reached before, for example through a parent shared
        // by two children, so it is skipped.
        if (continuation.isEnqueued())
            return;
        continuation.markEnqueued();
        if (continuation.getParents() != null) {
            for (Object parent : continuation.getParents())
                markEnqueued((WorkContinuationImpl) parent);
        }
    }
}
