/*
 * Enqueues work specs, cancels work by tag, and reports whether enqueuing is enabled.
 */
package app.work;

import model.WorkSpec;

public interface WorkEnqueuer
{
    void enqueue(WorkSpec... workRequests);
    void cancelByTag(String tag);
    boolean isEnabled();
}
