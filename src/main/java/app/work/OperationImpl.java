/*
 * Tracks the state of an operation in two ways: as LiveData for observers and as a future for
 * callers who block. It starts as IN_PROGRESS. Only SUCCESS or FAILURE completes the future, the
 * latter with the failure's throwable. Other states are only posted.
 */
package app.work;

import androidx.lifecycle.MutableLiveData;
import androidx.work.Operation;
import androidx.work.impl.utils.futures.SettableFuture;

import java.util.concurrent.Future;

public class OperationImpl implements Operation
{
    private final MutableLiveData state;
    private final SettableFuture<State.SUCCESS> future;

    public OperationImpl()
    {
        state = new MutableLiveData();
        future = SettableFuture.create();

        setState(IN_PROGRESS);
    }

    public void setState(State newState)
    {
        // postValue delivers on the main thread later, so observers may see only the latest of
        // several quick updates.
        state.postValue(newState);
        if (newState instanceof State.SUCCESS) {
            future.set((State.SUCCESS) newState);
        } else if (newState instanceof State.FAILURE) {
            State.FAILURE failure = (State.FAILURE) newState;
            future.setException(failure.getThrowable());
        }
    }

    @Override
    public Future<State.SUCCESS> getResult()
    {
        return future;
    }
}
