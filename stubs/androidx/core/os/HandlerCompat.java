// Stand-in for androidx.core's HandlerCompat (androidx is not on the registries here): called
// members only.
package androidx.core.os;

import android.os.Handler;
import android.os.Looper;

public final class HandlerCompat {
    /**
     * This stub calls Handler.createAsync on every API level, unlike androidx, which falls back on
     * levels before 28.
     */
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
