/*
 * Checks IntRange by collecting each progression's values through forEach and comparing them, its
 * last field and its equality against expected results.
 */
package progression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IntProgressionTest {
    private static List<Object> values(IntProgression progression) {
        List<Object> values = new ArrayList<>();
        progression.forEach(values::add);
        return values;
    }

    @Test
    public void lastIsMovedOntoAValueReachableByWholeSteps() {
        assertEquals(List.of(0, 3, 6, 9), values(new IntRange(0, 10, 3)));
        assertEquals(List.of(10, 7, 4, 1), values(new IntRange(10, 0, -3)));
        // -10 stepping by 3 reaches -7, -4, -1, 2, 5 and then 8, and 11 would pass 10, so last
        // becomes 8.
        assertEquals(8, new IntRange(-10, 10, 3).last);
        assertEquals(-8, new IntRange(10, -10, -3).last);
    }

    @Test
    public void stepZeroAndMinValueAreRejected() {
        assertThrows(IllegalArgumentException.class, () -> new IntRange(0, 10, 0));
        assertThrows(IllegalArgumentException.class, () -> new IntRange(0, 10, Integer.MIN_VALUE));
    }

    @Test
    public void allEmptyRangesAreEqualWithOneHash() {
        // A positive step with first above last gives no values, so these ranges are empty.
        assertEquals(new IntRange(5, 1, 1), new IntRange(3, 0, 1));
        assertEquals(new IntRange(5, 1, 1).hashCode(), new IntRange(3, 0, 1).hashCode());
        // A range from 1 to 1 holds the value 1 and is not empty.
        assertNotEquals(new IntRange(5, 1, 1), new IntRange(1, 1, 1));
    }
}
