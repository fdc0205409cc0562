/*
 * Stores a card's col, row, state and flags; set derives its value as col plus one, capped at 10,
 * so col 0 gives 1 and col 12 gives 10.
 */
package unnamed;

public final class Card {

    public boolean active;
    public byte value;
    public byte col;
    public byte row;
    public byte state;
    public byte flags;

    public final void set(byte col, byte row, byte state) {
        this.col = col;
        this.row = row;
        this.state = state;
        this.value = (byte) (this.col + 1);
        if (this.value > 10) {
            this.value = 10;
        }
    }
}
