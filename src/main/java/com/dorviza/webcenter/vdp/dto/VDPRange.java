package com.dorviza.webcenter.vdp.dto;

import java.util.Objects;

/**
 * A range a VDP message refers to, from start to end; compared by value so messages holding equal
 * ranges are equal.
 */
public class VDPRange {

    private int start;
    private int end;

    /**
     * A new range is 0 to 0. Nothing checks that start is at most end.
     */
    public VDPRange() {

    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal ranges hash alike. Changing a range held in a
        // hash set makes it unfindable.
        return Objects.hash(start, end);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so a subclass instance never equals a VDPRange.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VDPRange other = (VDPRange) obj;
        return start == other.start && end == other.end;
    }
}
