/*
 * One player slot's saved settings. New records start with bankroll 500, deckCount 3, and sound
 * and insurance on.
 */
package unnamed;

public final class PlayerRecord
{	
	public String name;
	public long bankroll;
	public long debt;
    public short tableIndex;
    public short deckCount;
    public boolean insurance;
    public boolean soundOn;
    public boolean cardCounting;
	public int plays;
	
	public PlayerRecord()
	{
		name = "";
		bankroll = 500;
		soundOn = true;
		insurance = true;
		cardCounting = false;
		tableIndex = 0;
		deckCount = 3;
		debt = 0;
		plays = 0;
	}
}
