// Stand-in for androidx.lifecycle's MutableLiveData under its shrunk name (androidx is not on the
// registries here): h keeps the value.
package androidx.lifecycle;

public class n_2 {
    private Object value;

    public void h(Object value) {
        this.value = value;
    }
}
