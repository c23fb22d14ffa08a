/*
 * Quadrant labels used by ClockUtils; neither of its quadrant functions returns EQ_NONE.
 */
package com.soltavex.lac.adapter;

public enum Quadrant {
    EQ_NONE,
    EQ_ONE,
    EQ_TWO,
    EQ_THREE,
    EQ_FOUR
}
