/*
 * Walks an int progression one value at a time, assuming last is exactly reachable from first by
 * step. It returns each value and advances by step until the current value equals the final
 * element, then flips hasNextElement off, so the step past last is never computed and cannot
 * overflow.
 */
package progression;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class IntProgressionIterator implements Iterator, KMappedMarker {
    public final int step;
    public final int finalElement;
    public boolean hasNextElement;
    public int nextValue;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        finalElement = last;
        boolean hasElements = false;
        // Empty when the bounds point against the step's direction, for example first 5, last 1,
        // step 1.
        if (step > 0 ? first <= last : first >= last) {
            hasElements = true;
        }
        hasNextElement = hasElements;
        // For an empty run nextValue starts at last, so the first nextInt takes the equality
        // branch and throws NoSuchElementException.
        nextValue = !hasElements ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return hasNextElement;
    }

    @Override
    public final Object next() {
        return nextInt();
    }

    public final int nextInt() {
        int value = nextValue;
        // With first 1, last 9, step 4, the calls return 1 and 5, then 9 while clearing the flag;
        // one more call throws.
        if (value == finalElement) {
            if (!hasNextElement) {
                throw new NoSuchElementException();
            }
            hasNextElement = false;
            return value;
        }
        nextValue = step + value;
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
