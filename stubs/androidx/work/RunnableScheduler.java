// Stand-in for androidx.work's RunnableScheduler (androidx is not on the registries here): called members only.
package androidx.work;

public interface RunnableScheduler {
    void scheduleWithDelay(long delayInMillis, Runnable runnable);

    void cancel(Runnable runnable);
}
