// Stand-in for androidx.work's Operation (androidx is not on the registries here): called members only.
package androidx.work;

import java.util.concurrent.Future;

/**
 * Only getResult is declared, and it gives a plain Future. androidx's Operation returns a
 * ListenableFuture there and also has getState, which gives a LiveData of the state.
 */
public interface Operation {
    State.SUCCESS SUCCESS = new State.SUCCESS();
    State.IN_PROGRESS IN_PROGRESS = new State.IN_PROGRESS();

    /**
     * Completes when the operation succeeds, or fails with the operation's throwable.
     */
    Future<State.SUCCESS> getResult();

    abstract class State {
        public static final class SUCCESS extends State {
        }

        public static final class IN_PROGRESS extends State {
        }

        public static final class FAILURE extends State {
            private final Throwable throwable;

            public FAILURE(Throwable throwable) {
                this.throwable = throwable;
            }

            public Throwable getThrowable() {
                return throwable;
            }
        }
    }
}
