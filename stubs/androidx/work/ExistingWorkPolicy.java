// Stand-in for androidx.work's ExistingWorkPolicy (androidx.work is not on the registries here):
// called members only.
package androidx.work;

public enum ExistingWorkPolicy {
    /**
     * Only KEEP exists here. androidx also defines REPLACE, APPEND and APPEND_OR_REPLACE.
     */
    KEEP
}
