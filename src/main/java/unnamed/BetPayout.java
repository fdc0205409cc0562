package unnamed;

/**
 * A signed amount rising on screen from y bet; ticks is the number of pixels risen so far.
 */
public final class BetPayout {
    public int bet;
    public long amount;
    public short ticks;

    public BetPayout(long amount, int bet) {
        this.amount = amount;
        this.bet = bet;
        this.ticks = 0;
    }
}
