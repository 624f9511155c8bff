// Stand-in for androidx.work's SettableFuture (androidx is not on the registries here), handing on
// to CompletableFuture.
package androidx.work.impl.utils.futures;

import java.util.concurrent.CompletableFuture;

/**
 * Unlike the androidx class, this is not a ListenableFuture and has no addListener.
 */
public final class SettableFuture<V> extends CompletableFuture<V> {

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    public boolean set(V value) {
        return complete(value);
    }

    public boolean setException(Throwable throwable) {
        return completeExceptionally(throwable);
    }
}
