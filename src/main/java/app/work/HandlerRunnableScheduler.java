/*
 * Schedules delayed runnables on the main thread through an asynchronous Handler, and cancels them
 * by removing the same runnable instance.
 */
package app.work;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;
import androidx.work.RunnableScheduler;

public class HandlerRunnableScheduler implements RunnableScheduler {

    private final Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());

    @Override
    public void scheduleWithDelay(long delayMillis, Runnable runnable) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void cancel(Runnable runnable) {
        // Removes every pending post of this exact runnable.
        handler.removeCallbacks(runnable);
    }
}
