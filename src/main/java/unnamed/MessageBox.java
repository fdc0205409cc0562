/*
 * A popup box that holds a list of text lines and is shown in the mode that showTimed, showChoices
 * or showClose selects. A show call resets the box, sets its mode and activates it. tick then
 * advances a frame counter each screen tick, handleKey turns d-pad input into a result, and paint
 * sizes the box from the longest line and the line count before drawing it. Every show, key, tick
 * and paint call does nothing while font is null. Lines should be added before the show call,
 * because reset measures their longest length.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageBox
{
	public short posX;
	public short posY;
	
	private short maxWidth;
	private short maxHeight;
	
	public short minWidth;
	public short minHeight;
	
	private short bgRed;
	private short bgGreen;
	private short bgBlue;
	private short borderRed;
	private short borderGreen;
	private short borderBlue;
	private short highlightRed;
	private short highlightGreen;
	private short highlightBlue;
	
	/**
	 * Counts ticks: up to duration in timed mode, cycling from 0 to 5 in choice mode, and up to
	 * maxCloseFrames in close mode.
	 */
	private short frame;
	private short duration;
	/**
	 * 0 marks the right option and 1 the left one, as paint draws them; handleKey wraps the value
	 * between the two.
	 */
	private byte selection;
	
	private Vector messages;
	
	private boolean timed;
	private boolean promptMode;
	private boolean choiceMode;
	private boolean closeMode;
	
	private byte promptPadding = 6;
	private byte lineSpacing = 2;
	private byte paddingTop = 4;
	private byte paddingBottom = 2;
	private byte paddingSide = 2;
	
	private byte maxCloseFrames = 8;
		
	public boolean outlined = false;
	
	public BitmapFont font = null;
	public BitmapFont highlightFont = null;
	
	private String leftChoice = "";
	private String rightChoice = "";

	private int promptY;
	private int rightX;
	private int rightWidth;
	private int leftX;
	private int leftWidth;
	/**
	 * Length in characters of the longest message, measured by reset.
	 */
	private int maxLength;

	public boolean centered = false;	
	public boolean showBackground = true;
	public boolean showBorder = true;	
	/**
	 * True while a mode is showing; reset, a timeout or a chosen key clears it.
	 */
	public boolean active = false;

	/**
	 * choiceSprite frames drawn for the left and right options.
	 */
	private int leftFrame;
	private int rightFrame;
    
	public Image borderTile;
	private Image sideTile;
	private Sprite choiceSprite;
	private Sprite cursorSprite;
	
	/**
	 * mw and mh cap the painted size. The defaults give a black, outlined, centred box with a grey
	 * border and red highlight, and maxLength starts at 0 because the list is empty.
	 */
	public MessageBox(int mw, int mh)
	{
		font = null;
		highlightFont = null;
		setBackgroundColor(0x00, 0x00, 0x00);
		setBorderColor(0x80, 0x80, 0x80);
		setHighlightColor(0xff, 0x00, 0x00);
		setMaxWidth(mw);
		setMaxHeight(mh);
		outlined = true; 
		centered = true;
		messages = new Vector();
		reset();
		
		borderTile = null;
		sideTile = null;
		choiceSprite = null;
		cursorSprite = null;
		leftFrame = 0;
		rightFrame = 0;
	}
	
	public final void setSprites(Sprite choiceSprite, Sprite cursorSprite)
	{
		this.choiceSprite = choiceSprite;
		this.cursorSprite = cursorSprite;
	}
	
	private void setMaxWidth(int w)
	{
		this.maxWidth = (short)w;
	}
	
	private void setMaxHeight(int h)
	{
		this.maxHeight = (short)h;
	}
	
	public final void setMinWidth(int w)
	{
		this.minWidth = (short)w;
	}
	
	public final void setMinHeight(int h)
	{
		this.minHeight = (short)h;
	}
	
	public final void setPaddingTop(int padding)
	{
		paddingTop = (byte)padding;
	}
	
	public final void setPaddingBottom(int padding)
	{
		paddingBottom = (byte)padding;
	}
	
	public final void setPaddingSide(int padding)
	{
		paddingSide = (byte)padding;
	}
	
	public final void setPosition(int x, int y)
	{
		this.posX = (short)x;
		this.posY = (short)y;
	}
	
	public final void setBackgroundColor(int red, int green, int blue)
	{
		this.bgRed = (short)red;
		this.bgGreen = (short)green;
		this.bgBlue = (short)blue;
	}

	public final void setBorderColor(int red, int green, int blue)
	{
		this.borderRed = (short)red;
		this.borderGreen = (short)green;
		this.borderBlue = (short)blue;
	}

	private void setHighlightColor(int red, int green, int blue)
	{
		this.highlightRed = (short)red;
		this.highlightGreen = (short)green;
		this.highlightBlue = (short)blue;
	}
	
	public final void clearMessages()
	{
		this.messages.removeAllElements();
	}
	
	/**
	 * Clears the mode and recomputes maxLength. Lines added after a show call therefore do not
	 * widen the box until the next reset, although paint counts them for the height right away.
	 */
	public final void reset()
	{
		frame = 0;
		duration = 0;
		active = false;
		timed = false;
		promptMode = false;
		choiceMode = false;
		closeMode = false;
		selection = 0;
		leftChoice = "";
		rightChoice = "";

		maxLength = 0;

		Message message;
		Enumeration e = messages.elements();

		while (e.hasMoreElements())
		{
			if ((message = (Message)e.nextElement()) != null && message.text != null)
			{
				if (message.text.length() > maxLength)
				{
					maxLength = message.text.length();
				}							
			}
		}			
	}
	
	/**
	 * Ignored while a timed display is running, so a second call neither restarts nor extends it.
	 * duration is counted in ticks.
	 */
	public final void showTimed(int duration)
	{
		if (font == null)
		{
			return;
		}
		
		if (this.timed)
		{
			return;
		}

		reset();
		
		this.timed = true;
		this.duration = (short)duration;
		this.active = true;
	}
	
	public final void addMessage(String s)
	{
		addMessage(s, false);
	}
	
	public final void addMessage(String s, boolean centered)
	{
		Message m = new Message(this, s, centered);
		messages.addElement(m);
	}
	
	/**
	 * The options take keys and are drawn only when setSprites has supplied a choice sheet.
	 * Without one, the box shows only its text and no key closes it.
	 */
	public final void showChoices(int leftFrame, int rightFrame)
	{
		if (font == null)
		{
			return;
		}
		
		reset();
		
		this.leftFrame = leftFrame;
		this.rightFrame = rightFrame;
		
		this.choiceMode = true;
		this.active = true;
	}
	
	public final void showClose()
	{
		if (font == null)
		{
			return;
		}
		
		reset();
		closeMode = true;
		active = true;
	}
	
	// this method will only accept dpad buttons returns the selected option
	public final int handleKey(int k)
	{
		// Returns -1 whenever no result is produced. In choice mode, FIRE returns the selection
		// and resets the box. In close mode, any d-pad key returns 1.
		if (font == null || !active)
		{
			return -1;
		}
		
		// are we in prompt mode?
		if (promptMode || (choiceMode && choiceSprite != null))
		{
			// With two options, either direction toggles: RIGHT or UP from 1 wraps to 0, and LEFT
			// or DOWN from 0 wraps to 1.
			switch (k)
			{
				case Canvas.UP:
				case Canvas.RIGHT:
					selection++;
					
					if (selection > 1)
					{
						selection = 0;
					}
					
					break;
					
				case Canvas.LEFT:
				case Canvas.DOWN:
					selection--;
					
					if (selection < 0)
					{
						selection = 1;
					}
					
					break;
					
				case Canvas.FIRE:
					// Copied first, because reset sets selection back to 0.
					byte selected = selection;
					
					reset();
					
					return selected;
			}
			
			return -1;
		}
		
		if (closeMode)
		{
			// Keys are ignored until tick has run maxCloseFrames (8) times since showClose.
			if (frame >= maxCloseFrames)
			{
				switch (k)
				{
					case Canvas.UP:
					case Canvas.LEFT:
					case Canvas.RIGHT:
					case Canvas.DOWN:
					case Canvas.FIRE:
						reset();
						return 1;
				}
			}
		}
		
		return -1;
	}
	

	// this should be run once per screen tick
	public final void tick()
	{
		if (font == null || !active)
		{
			return;
		}
		
		if (timed)
		{
			frame++;
			
			// Example: after showTimed(30), the box stays active through 30 ticks; on the 31st,
			// frame reaches 31, which is above 30, so frame is clamped and the box deactivates.
			if (frame > duration)
			{
				frame = duration;
				active = false;
				timed = false;
			}
		}
		
		else
		{
			if (promptMode || (choiceMode && choiceSprite != null))
			{
				frame++;
				
				// Cycles from 0 to 5. In prompt mode, paint shows the highlight only while frame
				// is above 1.
				if (frame > 5)
				{
					frame = 0;
				}
			}
			
			else
			{
				if (closeMode)
				{
					frame++;
					
					if (frame > maxCloseFrames)
					{
						frame = maxCloseFrames;
					}
				}
			}
		}
	}
	
	// paints the messagebox onto the specified graphics object
	public final void paint(Graphics g, int screenX, int screenY, int screenWidth, int screenHeight)
	{
		if (font == null || !active)
		{
			return;
		}
		
		// Example: with 8-pixel cells, a longest line of 20 characters and side padding of 4, the
		// width is 8*20 + 8 = 168. The width is clamped to minWidth and then to maxWidth, so
		// maxWidth wins if the two conflict.
		int width = (font.charWidth() * maxLength) + (paddingSide * 2);
		
		if (width < minWidth)
		{
			width = minWidth;
		}
		
		if (width > maxWidth)
		{
			width = maxWidth;
		}
		
		// Example: with 11-pixel lines, spacing 2, paddings of 5 and 5, and three lines, the
		// height is 3*13 + 10 = 49, before any extra room for the option row.
		int height = (messages.size() * (font.charHeight() + lineSpacing)) + paddingTop + paddingBottom; 
		
		if (promptMode)
		{
			height += (font.charHeight() * 2) + promptPadding;
		}
		else
		{
			if (choiceMode && choiceSprite != null)
			{
				height += choiceSprite.height + font.charHeight();
			}
		}
		
		if (height < minHeight)
		{
			height = minHeight;
		}
		
		if (height > maxHeight)
		{
			height = maxHeight;
		}
		
		int displayX, displayY;
		
		// A centred box is placed in the middle of the area passed in; otherwise it is drawn at
		// posX, posY.
		if (centered)
		{
			displayX = screenX + ((screenWidth / 2) - (width / 2));
			displayY = screenY + ((screenHeight / 2) - (height / 2));
		}
		
		else
		{
			displayX = posX;
			displayY = posY;
		}
		
		if (showBackground)
		{
			g.setColor(bgRed, bgGreen , bgBlue);
			g.fillRect(displayX, displayY, width, height);
		}
		
		if (this.sideTile != null)
		{
			int numCapsY = height / sideTile.getHeight();
			
			for (int i = 0; i < numCapsY; i++)
			{							
				g.drawImage(sideTile, displayX, displayY + (i * sideTile.getHeight()), Graphics.LEFT | Graphics.TOP);
				g.drawImage(sideTile, displayX + width - sideTile.getWidth(), displayY + (i * sideTile.getHeight()), Graphics.LEFT | Graphics.TOP);					
			}
			
			g.drawImage(sideTile, displayX, displayY + height - sideTile.getHeight(), Graphics.LEFT | Graphics.TOP);
			g.drawImage(sideTile, displayX + width - sideTile.getWidth(), displayY + height - sideTile.getHeight(), Graphics.LEFT | Graphics.TOP);
		}
		
		if (this.borderTile != null)
		{
			// Tiles run along the top edge and along y + height, and a final tile aligned to the
			// right edge covers whatever width / tile width leaves over.
			int numSidesX = width / borderTile.getWidth();
			
			for (int i = 0; i < numSidesX; i++)
			{							
				g.drawImage(borderTile, displayX + (i * borderTile.getWidth()), displayY, Graphics.LEFT | Graphics.TOP);
				g.drawImage(borderTile, displayX + (i * borderTile.getWidth()), displayY + height, Graphics.LEFT | Graphics.TOP);
			}
			
			g.drawImage(borderTile, displayX + width - borderTile.getWidth(), displayY, Graphics.LEFT | Graphics.TOP);					
			g.drawImage(borderTile, displayX + width - borderTile.getWidth(), displayY + height, Graphics.LEFT | Graphics.TOP);					
		}
		
		if (showBorder)
		{			
			g.setColor(borderRed, borderGreen , borderBlue);
			g.drawRect(displayX, displayY, width, height);
		}
		
		// Records where the box was drawn, so a centred box overwrites the position given to
		// setPosition.
		this.posX = (short)displayX;
		this.posY = (short)displayY;
		
		displayY += paddingTop;
		
		Message m;		
		Enumeration e = messages.elements();
		
		while (e.hasMoreElements())
		{						
			if ((m = (Message)e.nextElement()).centered)
			{
				font.drawString(g, m.text, displayX + paddingSide, displayY);
			}
			
			else
			{
				font.drawString(g, m.text, displayX + (width / 2) - (font.stringWidth(m.text) / 2), displayY);
			}

			displayY += font.charHeight() + lineSpacing;
		}
		
		// if the prompt line is enabled, calculate it here
		if (promptMode)
		{
			String s;
			s = leftChoice + " " + rightChoice;
			// Centres both options as one string, then derives each option's x and width for the
			// highlight.
			leftX = displayX + (width / 2) - (font.stringWidth(s) / 2);
			promptY = displayY + font.charHeight();
			font.drawString(g, s, leftX, promptY);			
			s = leftChoice + " ";
			rightX = leftX + font.stringWidth(s);
			s = leftChoice;
			leftWidth = font.stringWidth(s);
			s = rightChoice;
			rightWidth = font.stringWidth(s);
			
			if (frame > 1)
			{
				if (outlined)
				{
					g.setColor(highlightRed, highlightGreen, highlightBlue);
				}
				
				// Selection 0 highlights the right option and 1 the left.
				switch (selection)
				{
					case 0:
						if (outlined)
						{
							g.drawRect(rightX - (promptPadding / 2), promptY - (promptPadding / 2), rightWidth + (promptPadding / 2) + 1, font.charHeight() + promptPadding);
						}
						
						if (highlightFont != null)
						{
							highlightFont.drawString(g, rightChoice, rightX, promptY);
						}
						
						break;
						
					case 1:
						if (outlined)
						{
							g.drawRect(leftX - (promptPadding / 2), promptY - (promptPadding / 2), leftWidth + (promptPadding / 2) + 1, font.charHeight() + promptPadding);
						}
						
						if (highlightFont != null)
						{
							highlightFont.drawString(g, leftChoice, leftX, promptY);
						}
						
						break;
				}
			}
		}
		
		else if (choiceMode && choiceSprite != null)
		{
			int centerX = displayX + (width / 2);
			short letterWidth = font.charWidth();
			// The two option cells sit on either side of a one-character gap at the box centre.
			leftX = centerX - (letterWidth / 2) - choiceSprite.width;
			rightX = centerX + (letterWidth / 2);
			promptY = displayY + font.charHeight();
			
			choiceSprite.setFrame(leftFrame);
			choiceSprite.setPosition(leftX, promptY);
			choiceSprite.draw(g);
			choiceSprite.setFrame(rightFrame);
			choiceSprite.setPosition(rightX, promptY);
			choiceSprite.draw(g);
			
			if (cursorSprite != null)
			{
				cursorSprite.advance();
				
				// Centres the cursor over the chosen cell: the right cell for 0, the left cell for
				// 1.
				switch (selection)
				{
					case 0:
						cursorSprite.setPosition(rightX + (choiceSprite.width / 2) - (cursorSprite.width / 2), promptY + (choiceSprite.height / 2) - (cursorSprite.height / 2));
						break;
						
					case 1:
						cursorSprite.setPosition(leftX + (choiceSprite.width / 2) - (cursorSprite.width / 2), promptY + (choiceSprite.height / 2) - (cursorSprite.height / 2));
						break;
				}
				
				cursorSprite.draw(g);
			}
		}
	}	
}
