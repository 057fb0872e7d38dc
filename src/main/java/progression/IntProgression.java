/*
 * Holds an arithmetic run of ints from first to last by step and hands out an iterator over it.
 * The constructor rejects a zero step and Int.MIN_VALUE, then moves the end onto the last value
 * reachable from the start by whole steps. The iterator depends on that, because it stops when a
 * value equals last rather than passing it.
 */
package progression;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class IntProgression implements Iterable, KMappedMarker {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        first = start;
        // Moves the end back onto the last value reachable from the start by whole steps.
        if (step > 0) {
            if (start < endInclusive) {
                int endMod = endInclusive % step;
                // Java's % keeps the sign of the dividend, so negative remainders are lifted into
                // 0..step-1; for example -7 % 3 is -1, which becomes 2.
                int endRem = endMod < 0 ? endMod + step : endMod;
                int startMod = start % step;
                int diff = (endRem - (startMod < 0 ? startMod + step : startMod)) % step;
                endInclusive -= diff < 0 ? diff + step : diff;
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            // Example with step -3, start 10, end 2: startRem 1, end remainder 2, diff -1 lifted
            // to 2, so last becomes 4 and the values are 10, 7, 4.
            if (start > endInclusive) {
                int negatedStep = -step;
                int startMod = start % negatedStep;
                int startRem = startMod < 0 ? startMod + negatedStep : startMod;
                int endMod = endInclusive % negatedStep;
                int diff = (startRem - (endMod < 0 ? endMod + negatedStep : endMod)) % negatedStep;
                endInclusive += diff < 0 ? diff + negatedStep : diff;
            }
        }
        last = endInclusive;
        this.step = step;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
