// Stand-in for androidx.work's WorkRequest (androidx is not on the registries here): called members only.
package androidx.work;

import java.util.UUID;

public abstract class WorkRequest {
    private final UUID id = UUID.randomUUID();

    public String getStringId() {
        return id.toString();
    }
}
