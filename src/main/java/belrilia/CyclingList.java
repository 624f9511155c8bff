/*
 * Hands out added items in insertion order, wrapping back to the first after the last.
 */
package belrilia;

import java.util.ArrayList;

public class CyclingList {
    private int i;

    private ArrayList items = new ArrayList();
    public void add (Object item) {
        items.add(item);
    }
    public Object next () {
        // Calling next on an empty list divides by zero and throws ArithmeticException.
        int index = i % items.size();
        i++;
        return items.get(index);
    }
}
