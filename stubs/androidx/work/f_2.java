// Stand-in for androidx.work's ExistingWorkPolicy under its shrunk name (androidx is not on the
// registries here): called members only.
package androidx.work;

public enum f_2 {
    KEEP
}
