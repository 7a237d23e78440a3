/*
 * Mutable record of one chip pick whose identity rests on dataPosition alone.
 */
package com.ft.fat_rabbit.modle.entity;

/**
 * One tapped craft chip: line is the row, position the chip in that row, and dataPosition its
 * index in the list the chips were made from. Two picks of the same chip are equal, so
 * ArrayList.contains finds an earlier pick.
 */
public class WorkSelectBean {

    private int line;
    private int position;
    /**
     * Public, yet used as the hash. Changing it on an object already in a HashSet or HashMap makes
     * lookups miss it.
     */
    public int dataPosition;

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    @Override
    public boolean equals(Object o) {
        // line and position are ignored, so (0, 2, dataPosition 5) equals (1, 0, dataPosition 5).
        return o instanceof WorkSelectBean && ((WorkSelectBean) o).dataPosition == dataPosition;
    }

    @Override
    public int hashCode() {
        return dataPosition;
    }
}
