// Stand-in for androidx.lifecycle's MutableLiveData: the registries serve it only inside an AAR,
// with its executor in a second AAR, and Maven puts neither on a class path. postValue keeps the
// value.
package androidx.lifecycle;

public class MutableLiveData {
    private Object value;

    /**
     * Stores the value at once and notifies no observers, unlike androidx, which posts a setValue
     * to the main thread.
     */
    public void postValue(Object value) {
        this.value = value;
    }
}
