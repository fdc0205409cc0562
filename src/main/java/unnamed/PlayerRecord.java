package unnamed;

public final class PlayerRecord
{	
	public String name;
	public long bestTime;
	public long totalTime;
    public short losses;
    public short level;
    public boolean autoDeal;
    public boolean soundOn;
    public boolean dirty;
	public int plays;
	
	/**
	 * Defaults for a new or unread slot; loadSettings overwrites each field from the store.
	 */
	public PlayerRecord()
	{
		name = "";
		bestTime = 500;
		soundOn = true;
		autoDeal = true;
		dirty = false;
		losses = 0;
		level = 3;
		totalTime = 0;
		plays = 0;
	}
}
