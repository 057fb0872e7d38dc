/*
 * An int progression that compares and hashes by its two endpoints. All empty ranges are equal to
 * each other and share the hash -1, whatever their bounds.
 */
package progression;

public final class IntRange extends IntProgression {
    static {
        new IntRange(1, 0, 1);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof IntRange) {
            // Two empty ranges are equal without checking bounds; otherwise first and last must
            // both match, and step is not compared.
            if (!isEmpty() || !((IntRange) o).isEmpty()) {
                IntProgression other = (IntRange) o;
                int otherFirst = other.first;
                if (first != otherFirst || last != other.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // For example 1..9 hashes to 1 * 31 + 9 = 40.
        return first * 31 + last;
    }

    public final boolean isEmpty() {
        // True when first is above last, for example 5..1.
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
