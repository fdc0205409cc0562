/*
 * One line of message box text with its alignment flag; null text becomes empty.
 */
package unnamed;

public final class Message
{
	public String text;
	public boolean centered;
	
	public Message(MessageBox box, String s, boolean center)
	{
		if (s == null)
		{
			s = "";
		}
		
		text = s;
		centered = center;
	}		
}
