/*
 * Minimum and maximum stake for one table, filled in by BlackjackTable.
 */
package unnamed;

public final class BetLimits {
    public int minBet;
    public long maxBet;

    public BetLimits() {
    }
}
