/*
 * Concrete game MIDlet. Its constructor loads settings, builds the canvas and layout, shows the
 * splash scene and starts a one-second tick timer, and setState later swaps the canvas scene. The
 * cell and frame sizes that initLayout sets must be in place before loadSprites cuts sprite sheets
 * and places the message box, loading bar and command bar. Three player records are stored as one
 * record in a record store: saveSettings deletes the store and writes a fresh record, and
 * loadSettings reads that record back or deletes the store when the record cannot be parsed.
 * startApp makes the canvas current and runs it on its own thread.
 */
package unnamed;

import com.prilatix.jengine.GameBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Game extends GameBase
{
	/**
	 * The field starts as true. The constructor then gives the record name a suffix and sets
	 * demoSeconds to 5, and the first loadSettings call writes default settings over any stored
	 * ones.
	 */
	public boolean demoMode = true;
    
	public static String resourceRoot = "/";
    public static String largeResourceDir = "240x160/";
    public static String smallResourceDir = "176x220/";
    /**
     * Size-specific images load from resourceRoot plus resourceDir, which initLayout picks from
     * screenSize: 1 picks the large directory, 2 picks the small one, and any other value leaves
     * it empty, so images come from the root.
     */
    public String resourceDir = "";    

	/**
	 * Name of the record store that holds the settings; demo mode appends a suffix, so demo
	 * settings live in a separate store.
	 */
	private String recordName = "blackjacksupreme_2007";
	/**
	 * Set by the first loadSettings call, so the demo-mode reset to defaults happens only once per
	 * instance.
	 */
	private boolean settingsLoaded = false;
	private Timer timer;
	private TimerTask tickTask;
	/**
	 * The timer thread started in startTimer increments this once per second.
	 */
	public int elapsedSeconds;
	
	public BitmapFont font = null;
	public BitmapFont altFont = null;
	public BitmapFont smallFont = null;
	public BitmapFont smallAltFont = null;
	public TransitionEffect transition = null;

	/**
	 * loadSettings always fills all three slots, and saveSettings writes exactly three.
	 */
	public PlayerRecord[] settings = null;
	
	public SplashScreen splashScreen = null;
	public TitleScreen titleScreen = null;
	public LoadingScreen loadingScreen = null;
	public BlackjackTable blackjackTable = null;
	public DemoScene demoScene = null;
	
	public Sprite cmdSprite;
	public Sprite optionsSprite;
	public Sprite arrowSprite;
	public Sprite cmdKeySprite;
	public Sprite objectsSprite;
	public Sprite gameBarSprite;
	public Sprite textBoxSprite;
	public Sprite smallTextBoxSprite;
	public Sprite pointerSprite;
	public Sprite cardBacksSprite;
	public Sprite spadesSprite;
	public Sprite heartsSprite;
	public Sprite diamondsSprite;
	public Sprite clubsSprite;
	public Sprite turnSprite;
	public Sprite chipsSprite;	
	public Sprite chipCursorSprite;
	public Sprite buttonCursorSprite;
	public Sprite bubbleSprite;
	public Sprite helperSprite;	
		
	public CardShoe deck;
	
	public String continueHint;
	public String selectHint;
	public String exitHint;
	public String changeHint;
	
	/**
	 * This field and the size fields below are set by initLayout and passed to the Sprite and
	 * BitmapFont constructors in loadSprites, so initLayout must run first.
	 */
	public byte fontCellWidth;
	public byte fontCellHeight;

	public byte smallCellWidth;
	public byte smallCellHeight;

	public short optionsWidth;
	public short optionsHeight;
	
	public short cmdWidth;
	public short cmdHeight;
	
	public byte arrowWidth;
	public byte arrowHeight;
	
	public byte cardWidth;
	public byte cardHeight;

	public short objectsWidth;
	public short objectsHeight;

	public short turnHeight;

	public byte chipSize;	
	public byte chipCursorSize;

	public short buttonCursorWidth;
	public short buttonCursorHeight;
	
	public short cmdKeyWidth;
	public short cmdKeyHeight;	
	
	/**
	 * True after a save or load that completes; loadSettings clears it on entry.
	 */
	public boolean settingsSaved = false;	
	public byte playerIndex = 0;
	/**
	 * True only while loadSettings runs; each of its return paths sets it back to false.
	 */
	public boolean loading = false;
	public Image background;
	public Image popupTop;
	public short turnY;
	/**
	 * Set to 5 only in demo mode and left at zero otherwise.
	 */
	public short demoSeconds;
		
	/**
	 * initLayout adds this to the canvas unless screenSize is 2.
	 */
	public Command cancelCommand = new Command("Cancel", Command.EXIT, 1);
	private RecordStore recordStore = null;	
		 
	/**
	 * Order matters: loading settings needs no canvas, initLayout adds a command to the canvas,
	 * and setState(0) needs both canvas and splashScreen.
	 */
	public Game()
	{
		// This is always true here, because field initializers run before the constructor body.
		if (demoMode)
		{
			recordName = recordName+"demo";
			demoSeconds = 5;
		}
		
		loadSettings();		
		
		super.canvas = new GameScreen(this, 16);
		
		initLayout();

		splashScreen = new SplashScreen(this);
		
		setState((byte)0);
		
		// startTimer does nothing if a timer already exists.
		startTimer();
	}
	
	public final void setState(byte state)
	{
		// cmdY is recomputed from the current screen geometry on every state change.
		super.cmdY = (short)(super.screenY + super.screenHeight - cmdHeight);
		
		// release the current scene, unless the loading screen is showing
		if (super.canvas.scene != null && super.state != 3)
		{
			super.canvas.scene.release();
			super.canvas.scene = null;
			// Requests collection right after the old scene reference is dropped.
			System.gc();
		}
		
		super.state = state;
		// Each state starts counting stateTime from zero.
		super.stateTime = 0;
		
		// A state with no case here (4, for example) leaves scene null, because it was cleared
		// above, unless the previous state was 3, in which case the loading screen stays.
		switch (state)
		{
			case 0: // splash screen
				super.canvas.scene = splashScreen;
				break;

			case 3: // loading screen
				// The release step above skips state 3, so leaving the loading screen keeps it
				// unreleased and ready for reuse.
				super.canvas.scene = loadingScreen;
				break;

			case 1: // title screen
				super.canvas.scene = titleScreen;
				// The title screen restarts on every entry into state 1.
				titleScreen.restart();
				break;

			case 2:
				super.canvas.scene = blackjackTable;
				break;
			
			case 8:
				super.canvas.scene = demoScene;
				break;
		}
	}
	
	/**
	 * Saves first, then releases loadingScreen, which only loadSprites creates.
	 */
	public final void exit()
	{
		saveSettings();
		loadingScreen.release();
		destroyApp(true);
		notifyDestroyed();
	}
			
	public final void loadSprites()
	{
		// Screen size 2 takes four sheets from the large directory even though initLayout sets
		// resourceDir to the small directory for that size. Every other image in this block comes
		// from resourceDir.
		try
		{
			if (screenSize == 2)
			{
				buttonCursorSprite = 	new Sprite(Image.createImage(resourceRoot+largeResourceDir+"buttoncursor.png"),
												   buttonCursorWidth, 
												   buttonCursorHeight);
				cmdSprite = 			new Sprite(Image.createImage(resourceRoot+largeResourceDir+"cmd.png"), 
					     								cmdWidth, 
						     							cmdHeight);
				cmdKeySprite = 			new Sprite(Image.createImage(resourceRoot+largeResourceDir+"cmdkey.png"), 
												   cmdKeyWidth, 
												   cmdKeyHeight);
				helperSprite = 			new Sprite(Image.createImage(resourceRoot+largeResourceDir+"helper.png"));
			}
			else
			{
				buttonCursorSprite = 	new Sprite(Image.createImage(resourceRoot+resourceDir+"buttoncursor.png"), 
												   buttonCursorWidth,
												   buttonCursorHeight);
				cmdSprite = 			new Sprite(Image.createImage(resourceRoot+resourceDir+"cmd.png"), 
												   cmdWidth, 
												   cmdHeight);
				cmdKeySprite = 			new Sprite(Image.createImage(resourceRoot+resourceDir+"cmdkey.png"), 
												   cmdKeyWidth, 
												   cmdKeyHeight);
				helperSprite = 			new Sprite(Image.createImage(resourceRoot+resourceDir+"helper.png"));
			}
				
			background = 				Image.createImage(resourceRoot+resourceDir+"bg.png");

			bubbleSprite = 				new Sprite(Image.createImage(resourceRoot+resourceDir+"bubble.png"));		
			gameBarSprite = 			new Sprite(Image.createImage(resourceRoot+resourceDir+"gamebar.png"));
			textBoxSprite = 			new Sprite(Image.createImage(resourceRoot+resourceDir+"textbox.png"));
		}
		catch (Exception e)
		{
			// When an image fails, it and every later image in this block stay unset, and loading
			// continues with the shared images below.
			System.out.println("could not load dynamic sprites");
		}
		
		try
		{
			// Shared images sit directly under resourceRoot for every screen size. All five card
			// sheets use the same 32 by 45 cell set in initLayout.
			optionsSprite = 	new Sprite(Image.createImage(resourceRoot+"options.png"),
											 optionsWidth, 
											 optionsHeight);
			arrowSprite = 		new Sprite(Image.createImage(resourceRoot+"arrow.png"),
											 arrowWidth,
											 arrowHeight);
			objectsSprite = 	new Sprite(Image.createImage(resourceRoot+"objects.png"),
											 objectsWidth, 
											 objectsHeight);
			spadesSprite = 		new Sprite(Image.createImage(resourceRoot+"spades.png"),
											 cardWidth, 
											 cardHeight);
			heartsSprite = 		new Sprite(Image.createImage(resourceRoot+"hearts.png"),
											 cardWidth, 
											 cardHeight);
			diamondsSprite = 	new Sprite(Image.createImage(resourceRoot+"diamonds.png"), 
											 cardWidth,
											 cardHeight);
			clubsSprite = 		new Sprite(Image.createImage(resourceRoot+"clubs.png"), 
											 cardWidth, 
											 cardHeight);
			cardBacksSprite= 	new Sprite(Image.createImage(resourceRoot+"cardbacks.png"), 
											 cardWidth, 
											 cardHeight);				
			turnSprite = 		new Sprite(Image.createImage(resourceRoot+"turn.png"),
											 cardWidth, 
											 turnHeight);			
			smallTextBoxSprite =new Sprite(Image.createImage(resourceRoot+"smalltextbox.png"));
			pointerSprite = 	new Sprite(Image.createImage(resourceRoot+"pointer.png"));
			chipsSprite = 		new Sprite(Image.createImage(resourceRoot+"chips.png"),
											 chipSize,
											 chipSize);
			chipCursorSprite =  new Sprite(Image.createImage(resourceRoot+"chipcursor.png"), 
											 chipCursorSize, 
											 chipCursorSize);
			font = 				new BitmapFont(Image.createImage(resourceRoot+"font.png"), 
											   fontCellWidth,
											   fontCellHeight);
			altFont =			new BitmapFont(Image.createImage(resourceRoot+"font2.png"), 
											   fontCellWidth,
											   fontCellHeight);
			smallFont = 		new BitmapFont(Image.createImage(resourceRoot+"smallfont.png"), 
											   smallCellWidth,
											   smallCellHeight);
			smallAltFont =		new BitmapFont(Image.createImage(resourceRoot+"smallfont2.png"), 
											   smallCellWidth,
											   smallCellHeight);
			popupTop = 			Image.createImage(resourceRoot+"popuptop.png");			
		}
		catch (Exception e)
		{
			System.out.println("could not load universal sprites");
		}
		
		// create the message box
		if (super.messageBox == null)
		{
			// The box is built only on the first call, so a later loadSprites call keeps the
			// existing box with its original fonts and border tile. Its maximum size is the board
			// width and screen height less one font cell width (8 pixels).
			super.messageBox = new MessageBox(super.boardWidth-fontCellWidth, 
											  super.screenHeight-fontCellWidth);
			super.messageBox.setMinWidth(super.boardWidth - fontCellWidth);
			// Paddings are half a cell, using integer division: 11/2 = 5 pixels at top and bottom,
			// and 8/2 = 4 pixels at the sides.
			super.messageBox.setPaddingTop(fontCellHeight/2);
			super.messageBox.setPaddingBottom(fontCellHeight/2);
			super.messageBox.setPaddingSide(fontCellWidth/2);
			// Inset by half a font cell, which is 4 pixels with the 8-pixel cells from initLayout.
			super.messageBox.setPosition(super.screenX + fontCellWidth/2, super.screenY + fontCellWidth/2);
			// With outlined false, a prompt selection is marked only by the highlight font, with
			// no rectangle around it.
			super.messageBox.outlined = false;
			super.messageBox.setBorderColor(0xff, 0x00, 0x00);
			super.messageBox.borderTile = popupTop;
			
			// Size 2 screens use the small fonts inside the box.
			if (super.screenSize == 2)
			{
				super.messageBox.font = smallFont;
				super.messageBox.highlightFont = smallAltFont;
			}
			else
			{
				super.messageBox.font = font;
				super.messageBox.highlightFont = altFont;
			}			
		}
		
		// A new transition and a new loading screen are created on every call.
		transition = new TransitionEffect(8, 0, 0, super.boardWidth, super.boardHeight);
		
		loadingScreen = new LoadingScreen(this);
		// Centres the bar on the table centre: x = tableCenterX - barWidth/2, and y likewise with
		// barHeight.
		loadingScreen.setBarPosition((super.tableCenterX - (loadingScreen.barWidth/2)), (super.tableCenterY - (loadingScreen.barHeight/2)));		
		
		// command bar layout
		super.cmdLeftX = super.screenX;
		// Needs cmdSprite from the first block. cmdCenterX centres the command on screenMidX, and
		// cmdRightX aligns its right edge with the screen edge.
		super.cmdCenterX = (short)(super.screenMidX - (cmdSprite.width/2));
		super.cmdRightX = (short)(super.screenX + super.screenWidth - cmdSprite.width);
		// Same formula as in setState, so the bar is placed correctly before the first state
		// change after loading.
		super.cmdY = (short)(super.screenY + super.screenHeight - cmdHeight);
		
		// Vertical offset of a card inside the taller turn frame: (52 - 45) / 2 = 3 pixels with
		// the sizes from initLayout.
		turnY = (short)((turnHeight - cardHeight)/2);
	}

	/**
	 * frame selects the command. Positions 0 and 2 also draw the key hint; 1 and 3 do not. Any
	 * other position draws at the last set position.
	 */
	public final void drawCommands(Graphics g, byte frame, byte position)
	{
		cmdSprite.setFrame(frame);
		
		switch (position)
		{
			case 0: // left
				cmdSprite.setPosition(super.cmdLeftX, super.cmdY);
				// The key hint sits just right of a left command and uses key frame 0.
				cmdKeySprite.setPosition(super.cmdLeftX + cmdSprite.width, super.cmdY);
				cmdKeySprite.setFrame(0);
				cmdKeySprite.draw(g);
				break;
				
			case 1: // center
				cmdSprite.setPosition(super.cmdCenterX, super.cmdY);
				break;
				
			case 2: // right
				cmdSprite.setPosition(super.cmdRightX, super.cmdY);
				// For a right command, the key hint sits just left of it and uses key frame 1.
				cmdKeySprite.setPosition(super.cmdRightX-cmdKeySprite.width, super.cmdY);
				cmdKeySprite.setFrame(1);
				cmdKeySprite.draw(g);
				break;
				
			case 3: // left, without key hint
				cmdSprite.setPosition(super.cmdLeftX, super.cmdY);
				break;
		}
		
		// In every case the command is drawn after any key hint.
		cmdSprite.draw(g);
	}

    public final void saveSettings()
    {
    	// Nothing is written before loadSettings has created the records.
    	if (settings == null)
    	{
    		return;
    	}
    	
    	// clear the previous settings
    	deleteSettings();
    	
    	// The store was deleted first, so the added record becomes record 1 of a new store, which
    	// is the id loadSettings reads.
    	try
		{  
      		  	ByteArrayOutputStream memStream = new ByteArrayOutputStream();
      		  	DataOutputStream os = new DataOutputStream(memStream);
      		  	recordStore = RecordStore.openRecordStore(recordName,true);
      		  	
      		  	// Per player, three times over: a name length byte, that many two-byte chars,
      		  	// bankroll long, table index short, sound and insurance booleans, deck count
      		  	// short, card counting boolean, debt long and plays int. loadSettings must read
      		  	// the fields in exactly this order.
      		  	for(int i=0; i<3 ;i++)
      		  	{
      		  		// The name is trimmed both for its length and for the characters written, so
      		  		// the two always agree.
      		  		os.writeByte((byte)settings[i].name.trim().length());
      		  		
      		  		for(int j=0; j<settings[i].name.trim().length(); j++)
      		  		{
      		  			os.writeChar(settings[i].name.trim().charAt(j));
                    }
      		  		
      		  		os.writeLong(settings[i].bankroll);
      		  		os.writeShort(settings[i].tableIndex);
     		  		os.writeBoolean(settings[i].soundOn);
     		  		os.writeBoolean(settings[i].insurance);
     		  		os.writeShort(settings[i].deckCount);
                    os.writeBoolean(settings[i].cardCounting);
                    os.writeLong(settings[i].debt);
                    os.writeInt(settings[i].plays);
                }
      		  	
      		  	os.flush();
      		  	byte b[] = memStream.toByteArray();
      		  	recordStore.addRecord(b,0,b.length); // get the size from the buffer
      		  	recordStore.closeRecordStore();
      		  	os.close();
      		  	memStream.close();
		}
    	catch (Exception e)
        {   
    		// Any failure closes the store and returns with settingsSaved left as it was.
			try
			{
				recordStore.closeRecordStore();
			}
			catch (Exception ce) {}
    		return;
    	}
    	
        // Reached only when every write and the close have succeeded.
        settingsSaved = true;
    }
    
    public final void loadSettings()
    {
    	// Stays true until one of the return paths below clears it.
    	loading = true;
    	settingsSaved = false;
    	
    	// create fresh player records
    	if (settings == null)
    	{
    		settings = new PlayerRecord[3];
    		
    		for(int i=0; i < 3; i++)
    		{
    			settings[i] = new PlayerRecord();
    		}
    	}
    
    	else
    	{
    		// Records are replaced rather than reused, because names are built by appending to the
    		// fresh empty name, so old text would otherwise carry over.
    		for(int i=0; i < 3; i++)
    		{
    			settings[i] = null;
    			settings[i] = new PlayerRecord();
    		}
    	}
    	
    	// On the first call in demo mode, default records are written over any stored ones and the
    	// method returns without reading. settingsSaved is then cleared again after saveSettings
    	// has set it.
    	if (!settingsLoaded)
    	{
        	settingsLoaded = true;

        	if (demoMode)
        	{
        		// replace the stored record with default settings
        		saveSettings();
        		loading = false;
        		settingsSaved = false;
        		return;
        	}
    	}
    	
	    // open the existing record store
	    try
	    {
			  // With create set to false, a missing store throws, and the method returns with the
			  // default records.
			  recordStore = RecordStore.openRecordStore(recordName, false);
	    }
	    
	    catch (RecordStoreException rse)
	    {
	    	// store not found
	        loading = false;
	        return;
	    }
	
	    try
	    {
			// Throws if record 1 does not exist, which sends control to the cleanup branch below.
			recordStore.getRecordSize(1);
			DataInputStream is = null;
			ByteArrayInputStream arrayStream = null;
			byte[] data = null;
		 		 
			data = recordStore.getRecord(1);
			arrayStream = new ByteArrayInputStream(data);
			is = new DataInputStream(arrayStream);

			for(int i=0; i<3 ;i++)
			{
				// A short or corrupt record throws partway through, and the catch below deletes
				// the whole store.
				byte nameLength = is.readByte();
			 				
				for(int j=0; j<nameLength; j++)
				{
					settings[i].name = settings[i].name + is.readChar();
                }
			 							
				settings[i].bankroll = is.readLong();
				settings[i].tableIndex = is.readShort();
				settings[i].soundOn = is.readBoolean();
				settings[i].insurance = is.readBoolean();
				settings[i].deckCount = is.readShort();
		  		settings[i].cardCounting = is.readBoolean();
				settings[i].debt = is.readLong();
				settings[i].plays = is.readInt();
            }
			
			is.close();
			arrayStream.close();
        }
        
	    catch (Exception e)
	    {
	    	// unreadable record: close the store, which cannot be deleted while open, then delete it
			try
			{
				recordStore.closeRecordStore();
			}
			catch (Exception ce) {}
			deleteSettings();
			System.out.println("LoadSettings: CleanDatabase Called");
	        loading = false;
	        return;
	    }
	    
	    try
	    {
			recordStore.closeRecordStore();
	    }
		
	    catch (Exception rse)
	    {
			// If the close fails, the values already read are kept and settingsSaved is still set
			// to true below.
			System.out.println("LoadSettings: closeRecordStore failed");
			loading = false;
	    }
	    
        settingsSaved = true;
        loading = false;
	}
    
    private void startTimer()
    {
    	if (timer == null)
    	{
    		// The task runs on the timer's own thread, first after 10 ms and then every 1000 ms.
    		tickTask = new TimerTask(){ public final void run() {elapsedSeconds++;}};
    		timer = new Timer();
    		timer.schedule(tickTask, 10, 1000);
    	}
    }
    
    public final void drawDemoBanner(Graphics g)
    {
    	if (demoMode)
    	{
    		String bannerText = "Demo Version  ";
    		// Right-aligned to the screen edge, 5 pixels below the top. The two trailing spaces
    		// count toward the measured width, so the visible letters end short of the edge.
    		smallFont.drawString(g, bannerText, super.screenX + super.screenWidth - smallFont.stringWidth(bannerText), super.screenY + 5);
    	}
    }
            
    private void initLayout()
    {
    	switch (super.screenSize)
    	{
    		case 1:
    			resourceDir = largeResourceDir;
    			break;
    		
    		case 2:
    			resourceDir = smallResourceDir;
    			break;
    		
    		default:
    			resourceDir = "";
    			break;
    	}
    	
    	// Screen size 2 gets no Cancel command; every other size adds it to the canvas that the
    	// constructor has just created.
    	if (super.screenSize != 2)
		{
			super.canvas.addCommand(cancelCommand);
		}
    	
    	continueHint = "Press # to continue";
    	exitHint = "* to EXIT, SPACE to SELECT, # to SAVE";
    	changeHint = "LEFT or RIGHT to change";
    	selectHint = "5 or SPACE to select";
    	
    	fontCellWidth = 8;
    	fontCellHeight = 11;

    	smallCellWidth = 5;
    	smallCellHeight = 6;
    	
    	optionsWidth = 192;
    	optionsHeight = 24;
    	
    	arrowWidth = 26;
    	arrowHeight = 18;
    	
    	cardWidth = 32;
    	cardHeight = 45;

    	objectsWidth = 36;
    	objectsHeight = 24;

		chipSize = 32;	
		chipCursorSize = 36;								

		turnHeight = 52;

		// defaults, overridden below for some screen sizes
    	cmdWidth = 49;
    	cmdHeight = 14;
    	
    	cmdKeyWidth = 17;
    	cmdKeyHeight = 14;

    	buttonCursorWidth = 53;
    	buttonCursorHeight = 18;

    	// Only size 0 enlarges the command bar parts, to 56x16 commands, 20x16 keys and a 60x20
    	// cursor. Size 2 changes only the hint texts, and size 1 keeps the defaults.
    	switch (super.screenSize)
    	{
    		case 2:
    			changeHint = "< or > to change";
    			exitHint = "5 or OK to SELECT";
    			break;
    			
    		case 1:
    			break;
    			
    		case 0:
    			buttonCursorWidth = 60;
    	    	buttonCursorHeight = 20;
    	    	
    	    	cmdWidth = 56;
    	    	cmdHeight = 16;
    	    	
    	    	cmdKeyWidth = 20;
    	    	cmdKeyHeight = 16;
    			break;
    	}
    }
	
	public final void startApp()
	{
		// Starts a new thread that runs the canvas as a Runnable; this happens on every call.
		Display.getDisplay(this).setCurrent(super.canvas);
		Thread mainLoop = new Thread(super.canvas);
		mainLoop.start();
	}

	public final void pauseApp()
	{
		super.canvas.resetKeys();

		// start the garbage collection process
		System.gc();
	}

	public final void destroyApp(boolean unconditional)
	{
		// start the garbage collection process to free as much memory as possible.
		System.gc();
	}
    
    /**
     * Deletes the whole store and ignores any failure, including a missing store.
     */
    private void deleteSettings()
    {
        try
        {
            RecordStore.deleteRecordStore(recordName);
        }
        
        catch (Exception e) {}
    }
}
