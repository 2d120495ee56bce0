package com.dorviza.util.range;

/**
 * A range of whole numbers from a lower bound (inclusive) to an upper bound (exclusive), as
 * built by {@link RangeParser}: "2-4" gives Range(2, 5).
 */
public class Range {

    private final int _lower;
    private final int _upperExclusive;

    /**
     * No check that lower is below upperExclusive; when it is not, the range is empty and contains
     * is always false.
     */
    public Range(int lower, int upperExclusive) {
        _lower = lower;
        _upperExclusive = upperExclusive;
    }

    public int getLower() {
        return _lower;
    }

    public int getUpperExclusive() {
        return _upperExclusive;
    }

    /**
     * Range(2, 5) contains 2, 3 and 4 but not 5.
     */
    public boolean contains(int value) {
        return value >= _lower && value < _upperExclusive;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Range)) {
            return false;
        }
        Range other = (Range) obj;
        return _lower == other._lower && _upperExclusive == other._upperExclusive;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal ranges hash alike.
        return 31 * _lower + _upperExclusive;
    }

    @Override
    public String toString() {
        return "[" + _lower + ", " + _upperExclusive + ")";
    }
}
