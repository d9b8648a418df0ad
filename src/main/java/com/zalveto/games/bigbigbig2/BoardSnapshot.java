/*
 * Holds one board's index, card values and lock flag in public fields; the constructor keeps the
 * given array reference rather than a copy.
 */
package com.zalveto.games.bigbigbig2;

class BoardSnapshot {

    // PUBLIC VARIABLES //

    public int[] cells;
    public boolean locked;
    public int index;

    ///////////
    // SETUP //
    ///////////

    public BoardSnapshot(final int index, final int[] cells, final boolean locked) {
        this.index = index;
        this.cells = cells;
        this.locked = locked;
    }

}
