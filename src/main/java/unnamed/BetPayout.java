package unnamed;

/**
 * A signed amount rising on screen from startY; ticks is the number of pixels risen so far.
 */
public final class BetPayout {
    public int startY;
    public long amount;
    public short ticks;

    public BetPayout(long amount, int startY) {
        this.amount = amount;
        this.startY = startY;
        this.ticks = 0;
    }
}
