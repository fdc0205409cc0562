/*
 * Runs a blackjack table: a shoe, chip betting within per-table limits, the opening deal, hit,
 * stand, double, split and insurance, dealer play to 17, settlement, and loan and table-change
 * prompts. paint drives it each frame, drawing the table and calling paintPhase, whose switch on
 * phase both draws the current step and advances card flights; onKey moves selection and calls the
 * action methods that change phase. Round results are queued as payout labels and reach the
 * bankroll and debt only when paintPayouts retires each label. animStep, actionCounter and
 * dealCounter are frame counters shared between phases and are reset on the way into the phases
 * that read them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BlackjackTable extends Scene {
    /**
     * Any nonzero value makes onKey ignore keys and makes paint skip the table; clearTable sets it
     * to 1 when demo mode's demoSeconds drops below zero.
     */
    public byte pendingState;
    private Game game;

    public Point dealerAnchor;
    public Point shoeAnchor;
    public Point cardAnchor;
    public Point splitAnchorA;
    public Point splitAnchorB;

    /**
     * Index of the next card in game.deck.cards. drawCard reshuffles when it reaches deck.count,
     * and the cards-remaining label shows deck.count minus this value.
     */
    private short shoePos;
    /**
     * Number of player hands in play, from 1 to 3; clearTable resets it to 1 and each split adds
     * one, up to the three slots of splitHands.
     */
    private short handCount;
    /**
     * Horizontal gap between player hands in paintHands, also used to place the split anchors; a
     * full card-back width, or a quarter of one when screenSize is 2.
     */
    private short handSpacing;
    /**
     * State of the round: 0 betting, 1 opening deal, 2 player decisions, 3 dealer play, 4 one card
     * to the player, 5 split animation, 6 round end, 7 insurance prompt, 8 second cards for a
     * split, 9 loan prompt, 10 table-move prompt.
     */
    private short phase;
    /**
     * Highlighted slot. In phase 0 it indexes betSlotXs (0 places the bet, 1 to 4 add chips, 5
     * clears); in phase 2 it indexes buttonXs 0 to 3; on prompts it is 1 for yes or 2 for no.
     */
    private short selection;
    /**
     * Frame of the current card or split flight, counted from 0; each flight ends once it reaches
     * 10 and it is zeroed for the next one.
     */
    private int animStep;
    /**
     * Cards dealt so far in the opening deal; even values go to the player and odd ones to the
     * dealer, and 4 ends the deal.
     */
    private short dealCounter;
    /**
     * Reused per phase: in phase 3 it times the pause before each dealer card, in phase 8 it tells
     * which hand receives the next card, and in phase 6 it counts the frames before the table
     * clears.
     */
    private short actionCounter;
    /**
     * Recomputed by paint every frame from the game bar's y, so it tracks the bar while the bar
     * slides in.
     */
    private short buttonRowY;
    private int chipRowY;
    /**
     * One small-font line above the top of the game bar at rest; prompts, the insurance label and
     * payout labels are placed from it.
     */
    private int messageY;

    /**
     * Index into splitHands of the hand being played; stand() advances it and starts dealer play
     * once it reaches handCount.
     */
    private int activeHand;

    /**
     * Left x of the six betting-row slots: two command buttons at the ends, four chips between.
     */
    private int[] betSlotXs;
    /**
     * Left x of the four decision buttons: 0 stand, 1 hit, 2 double, 3 split; the yes/no prompts
     * reuse slots 1 and 2.
     */
    private int[] buttonXs;

    public PauseMenu pauseMenu;
    /**
     * All three hands exist from construction, but only the first handCount are dealt to, painted
     * and settled.
     */
    public CardHand[] splitHands;
    public CardHand dealerHand;
    private boolean hintShown;
    /**
     * Set by the insurance prompt; settleHands pays or takes half of currentBet when it is set,
     * and clearTable clears it.
     */
    private boolean insuranceBet;
    
    /**
     * Stake fixed by placeBet when the deal starts; settleHands uses it for every hand, so each
     * split hand stakes the full bet.
     */
    private long currentBet;
    /**
     * Bet being built on the betting row. clearTable keeps it, so the next round starts from the
     * previous bet; reset, resetBet and adjustBet clear it.
     */
    private long betAmount;
    private int lineGap;
    /**
     * Queue of BetPayout labels. Only the first label is retired and applied to the bankroll, and
     * while any remain onKey ignores keys and the round cannot clear.
     */
    private Vector payouts;

    public Image[] tableImages;
    /**
     * Indexed by the player's tableIndex: placeBet and checkBetLimit compare against minBet, and
     * adjustBet caps the bet at maxBet.
     */
    private BetLimits[] betLimits;

    private HelpOverlay helpOverlay;

    /**
     * Frames left for the shuffling banner; while it is above zero paintPhase is skipped and onKey
     * ignores keys.
     */
    public short shuffleTimer;
    private String statusMessage;
    
    /**
     * Extra lift for labels, chips and the status box on screenSize 2, equal to the command sprite
     * height; zero otherwise.
     */
    private int seatOffset;
    /**
     * True while the game bar is sliding up from below the screen; onKey ignores keys until paint
     * snaps the bar into place.
     */
    private boolean scrollPending;

    /**
     * Builds every position from screen and sprite sizes, so the game's sprites, fonts and screen
     * fields must be ready first. It ends by building the shoe, parking the game bar off screen
     * and calling reset.
     */
    public BlackjackTable(Game game) {
        this.game = game;

        this.pauseMenu = new PauseMenu(this.game);
        this.pendingState = 0;

        this.helpOverlay = new HelpOverlay(this.game);
        this.lineGap = this.game.smallFont.getHeight() / 3;

        this.payouts = new Vector();
        hintShown = false;
        // Table 0 allows 1 to 100, table 1 allows 1,000 to 10,000 and table 2 allows 10,000 to
        // 100,000.
        this.betLimits = new BetLimits[3];
        this.betLimits[0] = new BetLimits();
        this.betLimits[0].minBet = 1;
        this.betLimits[0].maxBet = 100L;

        this.betLimits[1] = new BetLimits();
        this.betLimits[1].minBet = 1000;
        this.betLimits[1].maxBet = 10000L;

        this.betLimits[2] = new BetLimits();
        this.betLimits[2].minBet = 10000;
        this.betLimits[2].maxBet = 100000L;

        // The betting row is centred on tableCenterX. Example: command width 40, chip width 30 and
        // gap 4 give a total of 220; with tableCenterX 120 the slots start at 10, 54, 88, 122, 156
        // and 190.
        this.betSlotXs = new int[6];
        int gap = game.cmdSprite.width / 10;
        if (this.game.screenWidth <= 240) {
            gap = 1;
        }
        int totalWidth = gap * 5 + this.game.cmdSprite.width * 2 + this.game.chipsSprite.width * 4;
        int startX = this.game.tableCenterX - (totalWidth / 2);
        for (int i = 0; i < this.betSlotXs.length; i++) {
            // Each stored x is clamped so a slot neither starts left of screenX nor past the last
            // place a command button fits, while startX keeps advancing unclamped.
            if (startX < this.game.screenX) {
                this.betSlotXs[i] = this.game.screenX;
            } else {
                if (startX > this.game.screenX + this.game.screenWidth - this.game.cmdSprite.width) {
                    this.betSlotXs[i] = (this.game.screenX + this.game.screenWidth) - this.game.cmdSprite.width;
                } else {
                    this.betSlotXs[i] = startX;
                }
            }
            // Slots 0 and 5 are command buttons and 1 to 4 are chips, so the step after a slot
            // uses that slot's own sprite width.
            if (i == 0 || i == 5) {
                startX += gap + this.game.cmdSprite.width;
            } else {
                startX += gap + this.game.chipsSprite.width;
            }
        }
        // The decision row is centred the same way, with four command-width buttons and three
        // gaps.
        this.buttonXs = new int[4];
        totalWidth = gap * 3 + this.game.cmdSprite.width * 4;
        startX = this.game.tableCenterX - (totalWidth / 2);
        if (totalWidth > this.game.screenWidth) {
            // buttons overlap when the screen is too narrow
            gap = -((totalWidth - this.game.screenWidth) / 4);
            startX = this.game.screenX;
        }
        for (int i = 0; i < this.buttonXs.length; i++) {
            this.buttonXs[i] = startX;
            startX += gap + this.game.cmdSprite.width;
        }
        // The dealer marker sits at the top left and the shoe at the top right; every card flight
        // starts from shoeAnchor.
        this.dealerAnchor = new Point(this.game.screenX, this.game.screenY + 2);
        this.shoeAnchor = new Point(this.game.screenX + this.game.screenWidth - this.game.objectsSprite.width, this.game.screenY + 2);
        this.cardAnchor = new Point();
        this.splitAnchorA = new Point();
        this.splitAnchorB = new Point();

        loadImages();
        // Must run after loadImages and before the screenSize switch, which may shrink the
        // spacing.
        this.handSpacing = (short) this.game.cardBacksSprite.width;
        this.dealerHand = new CardHand(this.game);
        this.dealerHand.layout.pointY = this.game.screenY + this.game.smallFont.getHeight() * 2;
        // offset is how far the player hands sit above the top of the game bar. screenSize 1 and 2
        // enlarge it in terms of font lines and move the dealer hand up to screenY.
        int offset = this.game.cardBacksSprite.height / 2 * 4;
        this.seatOffset = 0;
        switch (this.game.screenSize) {
            case 1:
                offset = this.game.cardBacksSprite.height + this.game.smallFont.getHeight() * 5 - 1;
                this.dealerHand.layout.pointY = this.game.screenY;
                break;
            case 2:
                this.seatOffset = this.game.cmdSprite.height;
                offset += this.game.smallFont.getHeight() * 3;
                this.dealerHand.layout.pointY = this.game.screenY;
                this.handSpacing = (short) (this.game.cardBacksSprite.width / 4);
                break;
        }
        this.splitHands = new CardHand[3];
        for (int i = 0; i < this.splitHands.length; i++) {
            this.splitHands[i] = new CardHand(this.game);
            // Every player hand shares one y; paintHands only changes their x.
            this.splitHands[i].layout.pointY = (this.game.screenY + this.game.screenHeight) - this.game.gameBarSprite.height - offset;
        }
        this.messageY = (this.game.screenY + this.game.screenHeight) - this.game.gameBarSprite.height - this.game.smallFont.getHeight();

        // buildShoe has to run before reset, which resets and shuffles game.deck. scrollToStart
        // parks the game bar below the screen so that paint slides it in.
        buildShoe();
        this.buttonRowY = 0;
        scrollToStart();
        System.gc();
        reset();
    }

    /**
     * Replaces game.deck with a shoe sized for deckCount decks and adds suits 0 to 3, each of 13
     * cards, once per deck. Example: 2 decks give 104 cards. The shoe is not shuffled here; reset
     * does that.
     */
    public final void buildShoe() {
        int maxCards = this.game.settings[this.game.playerIndex].deckCount * 52;
        this.game.deck = new CardShoe((short) maxCards, (byte) 0);
        for (int d = 0; d < this.game.settings[this.game.playerIndex].deckCount; d++) {
            this.game.deck.addSuit((short) 0, (short) 13);
            this.game.deck.addSuit((short) 1, (short) 13);
            this.game.deck.addSuit((short) 2, (short) 13);
            this.game.deck.addSuit((short) 3, (short) 13);
        }
    }

    /**
     * Loads table0.png to table2.png from the resource directory; paint picks one by the player's
     * tableIndex. A failure ends the loop and leaves that entry and the later ones null.
     */
    private void loadImages() {
        this.tableImages = new Image[3];
        try {
            for (int i = 0; i < this.tableImages.length; i++) {
                this.tableImages[i] = Image.createImage(Game.resourceRoot + this.game.resourceDir + "table" + i + ".png");
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Releases the pause menu, hands, shoe and help overlay and nulls every reference. paint and
     * reset need these, so the table cannot be used afterwards.
     */
    public final void release() {
        this.pauseMenu.release();
        this.pauseMenu = null;
        for (int i = 0; i < this.tableImages.length; i++) {
            this.tableImages[i] = null;
        }
        this.tableImages = null;
        this.dealerAnchor = null;
        this.shoeAnchor = null;
        this.cardAnchor = null;
        this.splitAnchorA = null;
        this.splitAnchorB = null;
        for (int i = 0; i < this.splitHands.length; i++) {
            this.splitHands[i].dispose();
            this.splitHands[i] = null;
        }
        this.splitHands = null;
        this.dealerHand.dispose();
        this.dealerHand = null;
        this.betSlotXs = null;
        this.buttonXs = null;
        for (int i = 0; i < this.betLimits.length; i++) {
            this.betLimits[i] = null;
        }
        this.betLimits = null;
        this.game.deck.release();
        this.helpOverlay.release();
    }

    /**
     * Starts a fresh session: resets and shuffles the shoe, rewinds shoePos, clears the bet and
     * the shuffle banner, and drops any queued payouts without applying them to the bankroll.
     * clearTable then sets up betting, and in demo mode it also uses up one demo count.
     */
    public final void reset() {
        this.helpOverlay.hide();
        this.game.stateTime = 0;
        this.game.deck.reset();
        this.game.deck.shuffle();
        this.shoePos = 0;
        this.betAmount = 0L;
        this.shuffleTimer = 0;
        this.payouts.removeAllElements();
        clearTable();
    }

    /**
     * Draws one frame and advances the scene. paintPhase moves the phase animations, paintPayouts
     * moves labels and credits the bankroll, and shuffleTimer counts down here, so all timing is
     * counted in paint calls.
     */
    public final void paint(Graphics g) {
        this.game.canvas.fillScreen(g, 0, 0, 0);
        // pendingState 1 hands the screen to loadingScreen.start(8) and skips drawing the table.
        if (this.pendingState > 0) {
            switch (this.pendingState) {
                case 1:
                    this.game.loadingScreen.start((byte) 8);
                    break;
            }
            return;
        } 
        // An active pause menu replaces the whole table, so no phase animation or payout advances
        // while it shows.
        if (this.pauseMenu.active) {
            this.pauseMenu.paint(g);
            return;
        }
        if (!this.hintShown) {
            this.hintShown = true;
            Util.randomRange(0, 2);
        }
        // The table image is centred on screenMid by its own size, so an image larger than the
        // screen overhangs both edges equally.
        g.drawImage(this.tableImages[this.game.settings[this.game.playerIndex].tableIndex], this.game.screenMidX - this.tableImages[this.game.settings[this.game.playerIndex].tableIndex].getWidth() / 2, this.game.screenMidY - this.tableImages[this.game.settings[this.game.playerIndex].tableIndex].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

        //Blink cursors
        if (this.game.stateTime % 2 == 0 && this.game.stateTime != 0) {
            this.game.chipCursorSprite.advance();
            this.game.buttonCursorSprite.advance();
        }

        // objectsSprite frame 0 is drawn at shoeAnchor and frame 1 at dealerAnchor.
        this.game.objectsSprite.setFrame(0);
        this.game.objectsSprite.setPosition(this.shoeAnchor.pointX, this.shoeAnchor.pointY);
        this.game.objectsSprite.draw(g);
        this.game.objectsSprite.setFrame(1);
        this.game.objectsSprite.setPosition(this.dealerAnchor.pointX, this.dealerAnchor.pointY);
        this.game.objectsSprite.draw(g);
        
        // The game bar slides up from below the screen by 1 + height / (frameCycle / 2) pixels a
        // frame, then snaps to rest on the bottom edge. Example: height 40 and frameCycle 8 move it
        // 11 pixels a frame.
        if (this.game.gameBarSprite.y + this.game.gameBarSprite.height > this.game.screenY + this.game.screenHeight) {
            this.game.gameBarSprite.setPosition(this.game.gameBarSprite.x, this.game.gameBarSprite.y - 1 - this.game.gameBarSprite.height / (this.game.canvas.frameCycle / 2));
            this.scrollPending = true;
        }
        // Once the bar reaches or passes its resting place it is snapped exactly onto the bottom
        // edge, and clearing scrollPending lets onKey accept keys again.
        if (this.scrollPending && this.game.gameBarSprite.y + this.game.gameBarSprite.height <= this.game.screenY + this.game.screenHeight) {
            this.game.gameBarSprite.setPosition(this.game.gameBarSprite.x, (this.game.screenY + this.game.screenHeight) - this.game.gameBarSprite.height);
            this.scrollPending = false;
        }
        // While help is open the bar's position keeps updating, but the bar, the hands and the
        // labels are not drawn.
        if (this.helpOverlay.visible) {
            this.helpOverlay.paint(g);
            return;
        }
        this.game.gameBarSprite.draw(g);
        // The command, button and chip rows are derived from the bar's current y, so they ride up
        // with the bar as it slides in.
        this.game.cmdY = (short) (this.game.gameBarSprite.y + this.game.gameBarSprite.height - this.game.cmdSprite.height);
        this.buttonRowY = (short) (this.game.gameBarSprite.y + this.game.cmdSprite.height / 10);
        this.chipRowY = this.game.cmdY - this.game.chipsSprite.height - this.seatOffset;
        paintStatus(g);
        // Skipping paintPhase during the shuffle banner freezes any card flight or dealer draw
        // until the timer runs out.
        if (this.shuffleTimer < 1) {
            paintPhase(g);
        }
        // The bet and bankroll labels are hidden while the insurance, loan or table-move prompt is
        // showing.
        if (this.phase != 7 && this.phase != 10 && this.phase != 9) {
            Util.drawLabel(g, "BET: $" + Util.formatWithCommas(this.betAmount), this.game.smallFont, (byte) 0, (byte) 2, this.game.screenX, this.game.gameBarSprite.y - this.seatOffset, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
            Util.drawLabel(g, "$" + Util.formatWithCommas(this.game.settings[this.game.playerIndex].bankroll), this.game.smallFont, (byte) 2, (byte) 2, this.game.screenX + this.game.screenWidth, this.game.gameBarSprite.y - this.seatOffset, Color.OUTLINE, Color.DEFAULT_GREEN, this.lineGap);
            // Debt is shown only when no payouts are queued, because paintPayouts may still be
            // reducing it.
            if (this.game.settings[this.game.playerIndex].debt > 0L && this.payouts.size() == 0) {
                String prefix;
                if (this.game.screenSize == 2) {
                    prefix = "Debt";
                } else {
                    prefix = "Loan Debt";
                }
                Util.drawLabel(g, prefix + ": $-" + Util.formatWithCommas(this.game.settings[this.game.playerIndex].debt), this.game.smallAltFont, (byte) 2, (byte) 2, this.game.screenX + this.game.screenWidth, this.game.gameBarSprite.y - this.game.smallFont.getHeight() * 2 - this.seatOffset, Color.OUTLINE, Color.ERROR, this.lineGap);
            }
        }
        // The label uses the same integer halving of currentBet that settleHands applies.
        if (this.insuranceBet) {
            Util.drawLabel(g, "Insurance Bet $" + Util.formatWithCommas(this.currentBet / 2L), this.game.smallFont, (byte) 1, (byte) 2, this.game.tableCenterX, this.messageY, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
        }
        // Remaining cards are deck.count minus shoePos. Example: 2 decks after 10 cards have been
        // dealt show 94; screenSize 1 and 2 use the shorter label.
        if (this.game.settings[this.game.playerIndex].cardCounting) {
            String label = " CARDS REMAIN";
            switch (this.game.screenSize) {
                case 1:
                case 2:
                    label = " CARDS";
                    break;
            }
            Util.drawLabel(g, "" + this.game.settings[this.game.playerIndex].deckCount + " DECKS", this.game.smallFont, (byte) 0, (byte) 0, this.game.screenX, this.game.screenY + this.game.objectsSprite.height + this.seatOffset, null, null, 0);
            Util.drawLabel(g, "" + (this.game.deck.count - this.shoePos) + label, this.game.smallFont, (byte) 0, (byte) 0, this.game.screenX, this.game.screenY + this.game.objectsSprite.height + this.lineGap * 2 + this.game.smallFont.getHeight() + this.seatOffset, null, null, 0);
        }
        paintPayouts(g);
        paintHands(g);
        // Counting down here ties the banner's length to the number of paint calls.
        if (this.shuffleTimer > 0) {
            Util.drawLabel(g, "SHUFFLING DECK ...", this.game.smallFont, (byte) 1, (byte) 1, this.game.tableCenterX, this.game.tableCenterY, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap * 2);
            this.shuffleTimer--;
        }
        // Commands are drawn only under some of the conditions that onKey checks before it accepts
        // keys: no message box, no pending state, no shuffle and no queued payouts.
        if (!this.game.messageBox.active && this.pendingState == 0 && this.shuffleTimer < 1 && this.payouts.size() == 0) {
            if (this.phase == 0 || this.phase == 2 || this.phase == 9 || this.phase == 7) {
                this.game.drawCommands(g, (byte) 10, (byte) 0);
            }
            this.game.drawCommands(g, (byte) 4, (byte) 2);
        }
        this.game.transition.render(g);
        this.game.drawDemoBanner(g);
    }

    /**
     * Labels are drawn right-aligned at the screen edge, each rising from its startY. Once the
     * oldest has risen more than two font heights, it is applied to the player's bankroll and debt
     * and removed. It is the only place where settled round results change the bankroll.
     */
    private void paintPayouts(Graphics g) {
        if (this.payouts.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.payouts.size(); i++) {
            BetPayout p = (BetPayout) this.payouts.elementAt(i);
            String prefix = "";
            // Zero and positive amounts get a plus sign.
            if (p.amount >= 0) {
                prefix = "+";
            }
            // startY holds the label's starting y and ticks counts the pixels risen, which advance
            // only on even stateTime frames.
            Util.drawLabel(g, prefix + Util.formatWithCommas(p.amount), this.game.smallFont, (byte) 2, (byte) 2, this.game.screenX + this.game.screenWidth, p.startY - p.ticks, null, null, 0);
            if (this.game.stateTime % 2 == 0 && this.game.stateTime != 0) {
                p.ticks++;
            }
            // the next payout only starts rising once this one has moved far enough
            if (p.ticks < this.game.smallFont.getHeight() * 1 + 2) {
                break;
            }
        }
        // The early return above ensures there is at least one payout, so element 0 exists.
        BetPayout p = (BetPayout) this.payouts.elementAt(0);
        if (p.ticks > this.game.smallFont.getHeight() * 2) {
            // while in debt, half of a win goes to the bankroll and half repays the debt
            if (p.amount > 0 && this.game.settings[this.game.playerIndex].debt > 0) {
                // A win of 1 cannot be halved, so all of it goes to the debt.
                if (p.amount == 1) {
                    this.game.settings[this.game.playerIndex].debt -= p.amount;
                } else {
                    // Example: +25 against a debt of 10 pays 12 to the bankroll. The debt of 10 is
                    // below 12, so the other 2 also go to the bankroll and the debt becomes 0, and
                    // the odd 1 goes to the bankroll as well, 15 in all. Against a debt of 100 the
                    // same win gives bankroll +12 and debt 87.
                    long half = p.amount / 2L;
                    this.game.settings[this.game.playerIndex].bankroll += half;
                    if (this.game.settings[this.game.playerIndex].debt >= half) {
                        this.game.settings[this.game.playerIndex].debt -= half;
                    } else {
                        this.game.settings[this.game.playerIndex].bankroll += half - this.game.settings[this.game.playerIndex].debt;
                        this.game.settings[this.game.playerIndex].debt = 0L;
                    }
                    if (p.amount % 2L != 0) {
                        if (this.game.settings[this.game.playerIndex].debt > 0) {
                            this.game.settings[this.game.playerIndex].debt -= 1L;
                        } else {
                            this.game.settings[this.game.playerIndex].bankroll += 1L;
                        }
                    }
                }
            } else {
                // Losses, and wins while there is no debt, go straight to the bankroll. The
                // bankroll can fall below zero here; clearTable floors it at 0.
                this.game.settings[this.game.playerIndex].bankroll += p.amount;
            }
            this.payouts.removeElementAt(0);
        }
    }

    /**
     * Each label starts at messageY, lifted by seatOffset.
     */
    private void addPayout(long amount) {
        this.payouts.addElement(new BetPayout(amount, this.messageY - this.seatOffset));
    }

    /**
     * Queues payouts for each hand against the dealer and sets its outcome code: 1 win, 2 push, 3
     * lose, 4 bust. A hand marked doubled by doubleDown has its win or loss queued twice.
     */
    private void settleHands() {
        // settled marks the first winning hand in hand order; the status message is set only when
        // that first win is a blackjack.
        boolean settled = false;
        
        // The insurance stake is half of currentBet and wins only when the dealer has 21 with two
        // cards. Example: a bet of 25 stakes 12.
        if (this.insuranceBet) {
            if (this.dealerHand.total() == 21 && this.dealerHand.size() == 2) {
                addPayout(this.currentBet / 2L);
            } else {
                addPayout(-(this.currentBet / 2L));
            }
        }
        // Every hand is settled against the same currentBet, so a split hand stakes the full
        // original bet.
        for (int i = 0; i < this.handCount; i++) {
            if (this.splitHands[i].total() <= 21) {
                // A two-card 21 against a dealer without a two-card 21 pays 3:2 as two payouts.
                // Example: a bet of 10 queues +10 and +5.
                if (this.splitHands[i].total() == 21 && this.splitHands[i].size() == 2 && (this.dealerHand.total() != 21 || this.dealerHand.size() > 2)) {
                    addPayout(this.currentBet);
                    addPayout(this.currentBet / 2L);
                    this.splitHands[i].outcome = 1;//win
                    if (!settled) {
                        settled = true;
                        if (this.game.screenSize == 2) {
                            this.statusMessage = "Blackjack!";
                        } else {
                            this.statusMessage = "You get Blackjack!";
                        }
                    }
                } else if (this.dealerHand.total() <= 21 && this.splitHands[i].total() <= this.dealerHand.total()) {
                    if (this.splitHands[i].total() == this.dealerHand.total()) {
                        this.splitHands[i].outcome = 2;//push
                    } else {
                        addPayout(-this.currentBet);
                        if (this.splitHands[i].doubled) {
                            addPayout(-this.currentBet);
                        }
                        this.splitHands[i].outcome = 3;//lose
                    }
                } else {
                    // Reached when the dealer busts or the hand's total is higher; a doubled hand
                    // queues the stake twice. Example: a doubled bet of 10 wins +10 and +10.
                    addPayout(this.currentBet);
                    if (this.splitHands[i].doubled) {
                        addPayout(this.currentBet);
                    }
                    this.splitHands[i].outcome = 1;//win
                    if (!settled) {
                        settled = true;
                        if (this.game.settings[this.game.playerIndex].cardCounting) {
                        }
                    }
                }
            } else {
                // A total over 21 loses whatever the dealer holds, even when the dealer has also
                // bust.
                addPayout(-this.currentBet);
                if (this.splitHands[i].doubled) {
                    addPayout(-this.currentBet);
                }
                this.splitHands[i].outcome = 4;//bust
            }
        }
        
    }

    /**
     * Opens player decisions on the active hand. It is called after the first deal, after a
     * split's cards are dealt, and whenever stand() moves to another hand. Card value 1 is taken as
     * the ace.
     */
    private void openDecisions() {
        this.selection = 0;
        // The first dealer card is the face-up one, since the deal adds it before the face-down
        // card.
        byte upcard = this.dealerHand.cardAt(0).value;
        // A single-hand 21 skips decisions and goes straight to dealer play through stand(). After
        // a split handCount is above 1, so this check does not apply.
        if (this.handCount == 1 && this.splitHands[0].total() == 21) {
            stand();
            return;
        }
        // Insurance needs the option turned on, an ace showing, no split, and a bet above 1 so
        // that half of it is at least 1. selection 1 starts the cursor on the yes button.
        if (this.game.settings[this.game.playerIndex].insurance && upcard == 1 && this.handCount == 1 && this.currentBet > 1L) {
            this.statusMessage = "Dealer Shows Ace";
            this.selection = 1;
            this.phase = 7;
            return;
        }
        // Decisions open with the cursor on slot 0, stand.
        this.phase = 2;
        this.statusMessage = "Dealer Shows " + upcard;
    }

    /**
     * Draws and advances whatever the current phase needs. It runs once per paint unless the
     * shuffle banner is showing, so each step of animStep or actionCounter lasts one frame.
     */
    private void paintPhase(Graphics g) {
        switch (this.phase) {
            case 0: {
                // Nothing is drawn while the last round's payouts are still rising.
                if (this.payouts.size() > 0) {
                    return;
                }
                // Slot 0 takes command frame 16 and slot 5 frame 11. On screenSize 2 these buttons
                // drop by seatOffset while the chips are lifted by it.
                this.game.cmdSprite.setFrame(16);
                if (this.game.screenSize == 2) {
                    this.game.cmdSprite.setPosition(this.betSlotXs[0], this.buttonRowY + this.seatOffset);
                } else {
                    this.game.cmdSprite.setPosition(this.betSlotXs[0], this.buttonRowY);
                }
                this.game.cmdSprite.draw(g);
                // Chip frames shift by tableIndex, and adjustBet's amounts shift the same way:
                // table 0 offers 1, 5, 25 and 100, table 1 offers 5, 25, 100 and 1000, and table 2
                // offers 25, 100, 1000 and 5000.
                short tableIndex = this.game.settings[this.game.playerIndex].tableIndex;
                this.game.chipsSprite.setFrame(0 + tableIndex);
                this.game.chipsSprite.setPosition(this.betSlotXs[1], this.chipRowY);
                this.game.chipsSprite.draw(g);
                this.game.chipsSprite.setFrame(1 + tableIndex);
                this.game.chipsSprite.setPosition(this.betSlotXs[2], this.chipRowY);
                this.game.chipsSprite.draw(g);
                this.game.chipsSprite.setFrame(2 + tableIndex);
                this.game.chipsSprite.setPosition(this.betSlotXs[3], this.chipRowY);
                this.game.chipsSprite.draw(g);
                this.game.chipsSprite.setFrame(3 + tableIndex);
                this.game.chipsSprite.setPosition(this.betSlotXs[4], this.chipRowY);
                this.game.chipsSprite.draw(g);
                this.game.cmdSprite.setFrame(11);
                if (this.game.screenSize == 2) {
                    this.game.cmdSprite.setPosition(this.betSlotXs[5], this.buttonRowY + this.seatOffset);
                } else {
                    this.game.cmdSprite.setPosition(this.betSlotXs[5], this.buttonRowY);
                }
                this.game.cmdSprite.draw(g);
                // Slots 0 and 5 take the button cursor centred on a command button; chip slots
                // take the chip cursor centred on chipRowY.
                switch (this.selection) {
                    case 0:
                    case 5:
                        if (this.game.screenSize == 2) {
                            this.game.buttonCursorSprite.setPosition(this.betSlotXs[this.selection] + this.game.cmdSprite.width / 2 - this.game.buttonCursorSprite.width / 2, this.buttonRowY + this.seatOffset + this.game.cmdSprite.height / 2 - this.game.buttonCursorSprite.height / 2);
                        } else {
                            this.game.buttonCursorSprite.setPosition(this.betSlotXs[this.selection] + this.game.cmdSprite.width / 2 - this.game.buttonCursorSprite.width / 2, this.buttonRowY + this.game.cmdSprite.height / 2 - this.game.buttonCursorSprite.height / 2);
                        }
                        this.game.buttonCursorSprite.draw(g);
                        break;
                    default:
                        this.game.chipCursorSprite.setPosition(this.betSlotXs[this.selection] + this.game.chipsSprite.width / 2 - this.game.chipCursorSprite.width / 2, this.chipRowY + this.game.chipsSprite.height / 2 - this.game.chipCursorSprite.height / 2);
                        this.game.chipCursorSprite.draw(g);
                        break;
                }
                int tableLabelY = this.game.screenY + this.game.smallFont.getHeight();
                switch (tableIndex) {
                    case 0:
                        Util.drawLabel(g, Messages.publicTableLabel, this.game.smallFont, (byte) 1, (byte) 0, this.game.tableCenterX, tableLabelY, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
                        break;
                    case 1:
                        Util.drawLabel(g, Messages.winnersTableLabel, this.game.smallFont, (byte) 1, (byte) 0, this.game.tableCenterX, tableLabelY, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
                        break;
                    case 2:
                        Util.drawLabel(g, Messages.highrollerTableLabel, this.game.smallFont, (byte) 1, (byte) 0, this.game.tableCenterX, tableLabelY, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
                        break;
                }
                // The limits come from betLimits for the current table, the same values placeBet
                // and adjustBet enforce.
                Util.drawLabel(g, "MIN:" + this.betLimits[this.game.settings[this.game.playerIndex].tableIndex].minBet + " MAX:" + this.betLimits[this.game.settings[this.game.playerIndex].tableIndex].maxBet, this.game.smallFont, (byte) 1, (byte) 0, this.game.tableCenterX, tableLabelY + this.game.smallFont.getHeight() * 2, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
                return;
            }
            case 1: {
                // An empty hand's layout x is only refreshed by paintHands once it holds cards, so
                // the first flight to each side aims at the table centre.
                if (this.animStep == 0 && (this.splitHands[this.activeHand].size() == 0 || this.dealerHand.size() == 0)) {
                    this.cardAnchor.pointX = this.game.tableCenterX;
                }
                // Each card takes 10 frames to fly from shoeAnchor to cardAnchor.
                Point delta = Util.lerp(this.shoeAnchor, this.cardAnchor, this.animStep);
                this.game.cardBacksSprite.setPosition(delta.pointX, delta.pointY);
                this.game.cardBacksSprite.setFrame(this.game.deck.kind);
                this.game.cardBacksSprite.draw(g);
                this.animStep++;
                if (this.animStep >= 10) {
                    // cards go alternately to the player and the dealer
                    if (this.dealCounter % 2 == 0) {
                        // After a player card the next flight aims at the middle of the dealer
                        // hand, and after a dealer card at the middle of the active player hand.
                        this.splitHands[this.activeHand].addCard(drawCard());
                        this.cardAnchor.set(this.dealerHand.layout.pointX + this.dealerHand.totalWidth() / 2, this.dealerHand.layout.pointY);
                    } else {
                        Card card = drawCard();
                        // The fourth card is the dealer's second and is dealt face down. stand()
                        // turns it over with toggleCard(1) once every hand is done.
                        if (this.dealCounter == 3) {
                            card.state = 0;
                        }
                        this.dealerHand.addCard(card);
                        this.cardAnchor.set(this.splitHands[this.activeHand].layout.pointX + this.splitHands[this.activeHand].totalWidth() / 2, this.splitHands[this.activeHand].layout.pointY);
                    }
                    this.animStep = 0;
                    this.dealCounter++;
                    // Once four cards are down, dealCounter is rewound for the next round and
                    // decisions open.
                    if (this.dealCounter >= 4) {
                        this.dealCounter = 0;
                        openDecisions();
                    }
                }
                return;
            }
            case 2:
                // Stand (frame 12) and hit (frame 13) are always drawn. Double needs exactly two
                // cards and split also needs matching col with fewer than three hands, the same
                // tests as canDouble and canSplit, which onKey uses to skip those slots.
                this.game.cmdSprite.setFrame(12);
                this.game.cmdSprite.setPosition(this.buttonXs[0], this.buttonRowY);
                this.game.cmdSprite.draw(g);
                this.game.cmdSprite.setFrame(13);
                this.game.cmdSprite.setPosition(this.buttonXs[1], this.buttonRowY);
                this.game.cmdSprite.draw(g);
                if (this.splitHands[this.activeHand].size() == 2) {
                    if (this.splitHands[this.activeHand].cardAt(0).col == this.splitHands[this.activeHand].cardAt(1).col && this.handCount < 3) {
                        this.game.cmdSprite.setFrame(15);
                        this.game.cmdSprite.setPosition(this.buttonXs[3], this.buttonRowY);
                        this.game.cmdSprite.draw(g);
                    }
                    this.game.cmdSprite.setFrame(14);
                    this.game.cmdSprite.setPosition(this.buttonXs[2], this.buttonRowY);
                    this.game.cmdSprite.draw(g);
                }
                this.game.buttonCursorSprite.setPosition(this.buttonXs[this.selection] + this.game.cmdSprite.width / 2 - this.game.buttonCursorSprite.width / 2, this.buttonRowY + this.game.cmdSprite.height / 2 - this.game.buttonCursorSprite.height / 2);
                this.game.buttonCursorSprite.draw(g);
                return;
            case 3:
                // Dealer play waits while dealerHand.changed is set.
                if (!this.dealerHand.changed) {
                    // allBust stays 1 only when every hand in play is over 21.
                    int allBust = 1;
                    for (int i = 0; i < this.handCount; i++) {
                        if (this.splitHands[i].total() <= 21) {
                            allBust = 0;
                            break;
                        }
                    }
                    // dealer draws to 17 unless every player hand is bust
                    if (this.dealerHand.total() < 17 && allBust == 0) {
                        // actionCounter idles for 10 frames before each dealer card, then stays
                        // clamped at 10 while the card flies for 10 more, and is zeroed when it
                        // lands; one dealer card takes 20 frames.
                        this.actionCounter++;
                        if (this.actionCounter > 10) {
                            this.actionCounter = 10;
                            this.cardAnchor.set(this.dealerHand.layout.pointX + this.dealerHand.totalWidth() / 2, this.dealerHand.layout.pointY);
                            Point delta = Util.lerp(this.shoeAnchor, this.cardAnchor, this.animStep);
                            this.game.cardBacksSprite.setPosition(delta.pointX, delta.pointY);
                            this.game.cardBacksSprite.setFrame(this.game.deck.kind);
                            this.game.cardBacksSprite.draw(g);
                            this.animStep++;
                            if (this.animStep >= 10) {
                                this.actionCounter = 0;
                                this.dealerHand.addCard(drawCard());
                                this.animStep = 0;
                                // Drawing stops as soon as the total reaches 17, and the hands are
                                // settled in that same frame.
                                if (this.dealerHand.total() >= 17) {
                                    settleHands();
                                    this.phase = 6;
                                }
                            }
                        }
                    } else {
                        // The dealer already stands at 17 or more, or every hand is bust: hands
                        // are settled at once with no dealer draw.
                        this.animStep = 0;
                        settleHands();
                        this.phase = 6;
                    }
                    return;
                }
                break;
            case 4: {
                // cardAnchor was set to the middle of the active hand by hit or doubleDown.
                Point delta = Util.lerp(this.shoeAnchor, this.cardAnchor, this.animStep);
                this.game.cardBacksSprite.setPosition(delta.pointX, delta.pointY);
                this.game.cardBacksSprite.setFrame(this.game.deck.kind);
                this.game.cardBacksSprite.draw(g);
                this.animStep++;
                if (this.animStep >= 10) {
                    this.splitHands[this.activeHand].addCard(drawCard());
                    this.animStep = 0;
                    // A total of 21 or more ends the hand, which is marked bust above 21. A
                    // doubled hand gets exactly one card; otherwise play returns to decisions.
                    if (this.splitHands[this.activeHand].total() >= 21) {
                        if (this.splitHands[this.activeHand].total() > 21) {
                            this.splitHands[this.activeHand].outcome = 4;//bust
                        }
                        stand();
                    } else if (this.splitHands[this.activeHand].doubled) {
                        stand();
                    } else {
                        this.phase = 2;
                    }
                }
                return;
            }
            case 5: {
                // Both split cards start from half a card right of the hand's left edge and fly to
                // splitAnchorA and splitAnchorB, which splitHand set.
                Point start = new Point(this.splitHands[this.activeHand].layout.pointX + this.game.cardBacksSprite.width / 2, this.splitHands[this.activeHand].layout.pointY);
                Point d1 = Util.lerp(start, this.splitAnchorA, this.animStep);
                // Card 0 ends half a card and the hand's spacing left of splitAnchorA, and card 1
                // ends the hand's spacing left of splitAnchorB, so the pair moves apart.
                this.splitHands[this.activeHand].drawCard(g, 0, d1.pointX - this.game.cardBacksSprite.width / 2 - this.splitHands[this.activeHand].spacing, d1.pointY);
                Point d2 = Util.lerp(start, this.splitAnchorB, this.animStep);
                this.splitHands[this.activeHand].drawCard(g, 1, d2.pointX - this.splitHands[this.activeHand].spacing, d2.pointY);
                this.animStep++;
                if (this.animStep >= 10) {
                    this.actionCounter = 0;
                    // shift later hands one slot right to make room for the split hand
                    for (int i = this.handCount; i > this.activeHand + 1; i--) {
                        // Later hands have not been played yet, so they hold only their two dealt
                        // cards, and both are copied.
                        this.splitHands[i].addCard(this.splitHands[i - 1].cardAt(0));
                        this.splitHands[i].addCard(this.splitHands[i - 1].cardAt(1));
                        this.splitHands[i - 1].clear();
                    }
                    // Example: with two hands and activeHand 0, hand 1 moves to slot 2, handCount
                    // becomes 3, and the second card of hand 0 starts the new hand 1.
                    this.handCount++;
                    this.splitHands[this.activeHand + 1].addCard(this.splitHands[this.activeHand].cardAt(1));
                    this.splitHands[this.activeHand].removeCard(1);
                    this.animStep = 0;
                    // Phase 8 then gives each of the two hands its second card.
                    this.phase = 8;
                }
                return;
            }
            case 6:
                // The result stays on screen for 40 frames. actionCounter holds at 40 until the
                // payout queue is empty, then the table clears and the settings are saved.
                this.actionCounter++;
                if (this.actionCounter > 40) {
                    this.actionCounter = 40;
                }
                if (this.actionCounter == 40 && this.payouts.size() == 0) {
                    clearTable();
                    this.game.saveSettings();
                }
                break;
            case 7:
                // Yes (frame 6) and no (frame 7) sit in button slots 1 and 2, matching the 1 and 2
                // selection values onKey passes to setInsurance.
                Util.drawLabel(g, "Take Insurance Bet?", this.game.smallFont, (byte) 1, (byte) 2, this.game.tableCenterX, this.messageY, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
                this.game.cmdSprite.setFrame(6);
                this.game.cmdSprite.setPosition(this.buttonXs[1], this.buttonRowY);
                this.game.cmdSprite.draw(g);
                this.game.cmdSprite.setFrame(7);
                this.game.cmdSprite.setPosition(this.buttonXs[2], this.buttonRowY);
                this.game.cmdSprite.draw(g);
                this.game.buttonCursorSprite.setPosition(this.buttonXs[this.selection] + this.game.cmdSprite.width / 2 - this.game.buttonCursorSprite.width / 2, this.buttonRowY + this.game.cmdSprite.height / 2 - this.game.buttonCursorSprite.height / 2);
                this.game.buttonCursorSprite.draw(g);
                return;
            case 8: {
                // While actionCounter is 0 the card goes to the split hand itself, and at 1 it
                // goes to the new hand after it.
                if (this.actionCounter == 0) {
                    this.cardAnchor.set(this.splitHands[this.activeHand].layout);
                } else {
                    this.cardAnchor.set(this.splitHands[this.activeHand + 1].layout);
                }
                Point d = Util.lerp(this.shoeAnchor, this.cardAnchor, this.animStep);
                this.game.cardBacksSprite.setPosition(d.pointX, d.pointY);
                this.game.cardBacksSprite.setFrame(this.game.deck.kind);
                this.game.cardBacksSprite.draw(g);
                this.animStep++;
                if (this.animStep >= 10) {
                    this.animStep = 0;
                    if (this.actionCounter == 0) {
                        this.splitHands[this.activeHand].addCard(drawCard());
                    } else {
                        this.splitHands[this.activeHand + 1].addCard(drawCard());
                        // Decisions reopen on the original hand, which is still activeHand;
                        // handCount is above 1, so neither the auto-stand nor the insurance offer
                        // in openDecisions applies.
                        openDecisions();
                    }
                    this.actionCounter++;
                }
                return;
            }
            case 9:
                // The wording matches acceptLoan, which sets the bankroll to 500 and adds 600 to
                // the debt.
                Util.drawLabel(g, "Take $500 Bank Loan?", this.game.smallFont, (byte) 1, (byte) 2, this.game.tableCenterX, this.messageY - this.game.smallFont.getHeight() * 2, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
                Util.drawLabel(g, "(plus $100 bank fee)", this.game.smallFont, (byte) 1, (byte) 2, this.game.tableCenterX, this.messageY, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
                this.game.cmdSprite.setFrame(6);
                this.game.cmdSprite.setPosition(this.buttonXs[1], this.buttonRowY);
                this.game.cmdSprite.draw(g);
                this.game.cmdSprite.setFrame(7);
                this.game.cmdSprite.setPosition(this.buttonXs[2], this.buttonRowY);
                this.game.cmdSprite.draw(g);
                this.game.buttonCursorSprite.setPosition(this.buttonXs[this.selection] + this.game.cmdSprite.width / 2 - this.game.buttonCursorSprite.width / 2, this.buttonRowY + this.game.cmdSprite.height / 2 - this.game.buttonCursorSprite.height / 2);
                this.game.buttonCursorSprite.draw(g);
                return;
            case 10:
                Util.drawLabel(g, "Min bet too high", this.game.smallFont, (byte) 1, (byte) 2, this.game.tableCenterX, this.messageY - this.game.smallFont.getHeight() * 2, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
                // The suggested table uses the same bankroll test as acceptMinMove: 1,000 or more
                // offers table 1, less offers table 0.
                if (this.game.settings[this.game.playerIndex].bankroll >= this.betLimits[1].minBet) {
                    Util.drawLabel(g, "Move to: " + Messages.winnersTableLabel + "?", this.game.smallFont, (byte) 1, (byte) 2, this.game.tableCenterX, this.messageY, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
                } else {
                    Util.drawLabel(g, "Move to: " + Messages.publicTableLabel + "?", this.game.smallFont, (byte) 1, (byte) 2, this.game.tableCenterX, this.messageY, Color.OUTLINE, Color.DEFAULT_TEXT, this.lineGap);
                }
                
                this.game.cmdSprite.setFrame(6);
                this.game.cmdSprite.setPosition(this.buttonXs[1], this.buttonRowY);
                this.game.cmdSprite.draw(g);
                this.game.cmdSprite.setFrame(7);
                this.game.cmdSprite.setPosition(this.buttonXs[2], this.buttonRowY);
                this.game.cmdSprite.draw(g);
                this.game.buttonCursorSprite.setPosition(this.buttonXs[this.selection] + this.game.cmdSprite.width / 2 - this.game.buttonCursorSprite.width / 2, this.buttonRowY + this.game.cmdSprite.height / 2 - this.game.buttonCursorSprite.height / 2);
                this.game.buttonCursorSprite.draw(g);
                return;
            default:
                break;
        }
    }

    /**
     * Ends a round and sets up betting: counts down demo mode, clears the hands, and restores a
     * single hand at phase 0. betAmount is left as it was, so the next round starts with the
     * previous bet.
     */
    private void clearTable() {
        if (this.game.demoMode) {
            this.game.demoSeconds--;
            if (this.game.demoSeconds < 0) {
                this.pendingState = 1;
            }
        }
        this.activeHand = 0;
        this.phase = 0;
        this.statusMessage = "Place your bet";
        this.selection = 0;
        this.animStep = 0;
        // This loop runs before handCount drops to 1, so every hand used by splits is emptied.
        for (int i = 0; i < this.handCount; i++) {
            this.splitHands[i].clear();
            this.splitHands[i].outcome = 0;
        }
        this.dealerHand.clear();
        this.handCount = 1;
        this.actionCounter = 0;
        this.insuranceBet = false;
        // A bankroll below 1 is floored to 0 and the loan prompt replaces phase 0. reset runs this
        // during construction too, so a bankrupt player first sees the loan prompt.
        if (this.game.settings[this.game.playerIndex].bankroll < 1L) {
            this.game.settings[this.game.playerIndex].bankroll = 0L;
            if (this.game.screenSize == 2) {
                this.statusMessage = "Bankrupt!";
            } else {
                this.statusMessage = "You are Bankrupt!";
            }
            offerLoan();
        }
    }

    /**
     * The status box is centred on the table at the command row, lifted by seatOffset, and the
     * message is centred inside it.
     */
    private void paintStatus(Graphics g) {
        this.game.textBoxSprite.setPosition(this.game.tableCenterX - this.game.textBoxSprite.width / 2, this.game.cmdY - this.seatOffset);
        this.game.textBoxSprite.draw(g);
        int w = this.game.smallFont.stringWidth(this.statusMessage);
        this.game.smallFont.drawString(g, this.statusMessage, this.game.textBoxSprite.x + this.game.textBoxSprite.width / 2 - w / 2, this.game.textBoxSprite.y + this.game.textBoxSprite.height / 2 - this.game.smallFont.getHeight() / 2);
    }

    /**
     * Lays out and paints the hands every frame. The dealer hand is centred on tableCenterX, and
     * the player hands are centred as a group. Writing each hand's layout x here is what later
     * card flights aim at.
     */
    private void paintHands(Graphics g) {
        int allWidth = 0;
        if (this.dealerHand.size() > 0) {
            int x = this.game.tableCenterX - this.dealerHand.totalWidth() / 2;
            this.dealerHand.layout.set(x, this.dealerHand.layout.pointY);
            this.dealerHand.paint(g);
            // The dealer total is only shown during dealer play and at round end.
            if (this.phase == 3 || this.phase == 6) {
                g.setColor(0, 0, 0);
                g.fillRect(x, this.dealerHand.layout.pointY + this.game.cardBacksSprite.height + 4, this.dealerHand.totalWidth(), this.game.smallFont.getHeight() + 4);
                String total = "" + this.dealerHand.total();
                int tw = this.game.smallFont.stringWidth(total);
                this.game.smallFont.drawString(g, total, x + this.dealerHand.totalWidth() / 2 - tw / 2, this.dealerHand.layout.pointY + this.game.cardBacksSprite.height + 6);
            }
        }
        // The group width is the sum of the non-empty hands plus handSpacing between neighbours.
        // Example: two hands 50 wide with spacing 30 give 130, so the first starts at tableCenterX
        // - 65.
        for (int i = 0; i < this.handCount; i++) {
            if (this.splitHands[i].size() > 0) {
                allWidth += this.splitHands[i].totalWidth();
                if (i < this.handCount - 1 && this.splitHands[i + 1].size() > 0) {
                    allWidth += this.handSpacing;
                }
            }
        }
        // During the split animation paintPhase draws the moving cards itself, so the player hands
        // are not drawn.
        if (this.phase == 5) {
            return;
        }
        int x = this.game.tableCenterX - allWidth / 2;
        int spacing = this.game.smallFont.getHeight() / 3;
        for (int i2 = 0; i2 < this.handCount; i2++) {
            if (this.splitHands[i2].size() > 0) {
                this.splitHands[i2].layout.set(x, this.splitHands[i2].layout.pointY);
                this.splitHands[i2].paint(g);
                // Each total sits in a black box one font line high, just below the cards.
                int y = this.splitHands[i2].layout.pointY + this.game.cardBacksSprite.height + spacing;
                int h = this.game.smallFont.getHeight() + spacing;
                g.setColor(0, 0, 0);
                g.fillRect(x, y, this.splitHands[i2].totalWidth(), h);
                String total = "" + this.splitHands[i2].total();
                int tw = this.game.smallFont.stringWidth(total);
                this.game.smallFont.drawString(g, total, x + this.splitHands[i2].totalWidth() / 2 - tw / 2, y + h / 2 - this.game.smallFont.getHeight() / 2);
                // A doubled hand gets a second box, below the total.
                if (this.splitHands[i2].doubled) {
                    y += h + spacing / 2;
                    g.setColor(0, 0, 0);
                    g.fillRect(x, y, this.splitHands[i2].totalWidth(), h);
                    String msg = "Doubled";
                    int dw = this.game.smallFont.stringWidth(msg);
                    this.game.smallFont.drawString(g, msg, x + this.splitHands[i2].totalWidth() / 2 - dw / 2, y + h / 2 - this.game.smallFont.getHeight() / 2);
                }
                // The outcome codes come from settleHands, or 4 set in phase 4 when a hand busts.
                if (this.splitHands[i2].outcome != 0) {
                    String outcome = "";
                    int outcomeCenterX = x + this.splitHands[i2].totalWidth() / 2;
                    switch (this.splitHands[i2].outcome) {
                        case 1:
                            outcome = "WIN";
                            break;
                        case 2:
                            outcome = "PUSH";
                            break;
                        case 3:
                            outcome = "LOSE";
                            break;
                        case 4:
                            outcome = "BUST";
                            break;
                    }
                    this.game.smallTextBoxSprite.setPosition(outcomeCenterX - this.game.smallTextBoxSprite.width / 2, this.splitHands[i2].layout.pointY + this.game.cardBacksSprite.height / 2 - this.game.smallTextBoxSprite.height / 2);
                    this.game.smallTextBoxSprite.draw(g);
                    int ow = this.game.smallFont.stringWidth(outcome);
                    this.game.smallFont.drawString(g, outcome, outcomeCenterX - ow / 2, this.game.smallTextBoxSprite.y + this.game.smallTextBoxSprite.height / 2 - this.game.smallFont.getHeight() / 2);
                }
                // highlight the hand being played when there are several
                if (this.phase != 4 && this.handCount > 1 && i2 == this.activeHand && this.game.stateTime > 2) {
                    g.setColor(255, 255, 255);
                    g.drawRect(x - 4, this.splitHands[i2].layout.pointY - 4, this.splitHands[i2].totalWidth() + 8, this.game.cardBacksSprite.height + this.game.smallFont.getHeight() + 20);
                    this.game.pointerSprite.setPosition(x + this.splitHands[i2].totalWidth() / 2 - this.game.pointerSprite.width / 2, this.splitHands[i2].layout.pointY - this.game.pointerSprite.height);
                    this.game.pointerSprite.draw(g);
                }
                // The next hand starts after this one's width plus handSpacing, matching the width
                // summed above.
                x += this.splitHands[i2].totalWidth() + this.handSpacing;
            }
        }
    }

    /**
     * Checks betAmount against the bankroll and the table minimum, then starts the deal. Example:
     * at table 1 (minimum 1,000) with no bet and a bankroll of 5,000, the bet becomes 1,000 with
     * Betting Min. Nothing is taken from the bankroll here; losses are queued as payouts at
     * settlement.
     */
    private void placeBet() {
        this.selection = 0;
        // checkBetLimit opens the loan or table-move prompt when the bankroll is below the
        // minimum.
        if (!checkBetLimit()) {
            return;
        }
        // A bet carried over from an earlier round can exceed a bankroll that has since dropped.
        if (this.betAmount > this.game.settings[this.game.playerIndex].bankroll) {
            this.statusMessage = "Min bet too high";
            return;
        } else if ((this.betAmount == 0) && this.game.settings[this.game.playerIndex].bankroll >= this.betLimits[this.game.settings[this.game.playerIndex].tableIndex].minBet) {
            this.betAmount = this.betLimits[this.game.settings[this.game.playerIndex].tableIndex].minBet;
            this.statusMessage = "Betting Min";
        } else if (this.betAmount < this.betLimits[this.game.settings[this.game.playerIndex].tableIndex].minBet) {
            this.statusMessage = "Bet too Low";
            return;
        }
        // The first flight aims at the player hand; paintPhase case 1 redirects it to the table
        // centre while the hand is still empty.
        this.cardAnchor.set(this.splitHands[this.activeHand].layout);
        this.dealCounter = 0;
        this.animStep = 0;
        // Copying the bet here fixes the stake for the round, whatever happens to betAmount later.
        this.currentBet = this.betAmount;
        this.phase = 1;
    }

    /**
     * Draws one card to the active hand without setting doubled. The stake stays single, and phase
     * 4 returns to decisions while the total is under 21.
     */
    private void hit() {
        this.phase = 4;
        this.cardAnchor.set(this.splitHands[this.activeHand].layout.pointX + this.splitHands[this.activeHand].totalWidth() / 2, this.splitHands[this.activeHand].layout.pointY);
        this.animStep = 0;
    }

    /**
     * Finishes the active hand. After the last hand it turns the dealer's second card with
     * toggleCard(1) and starts dealer play; otherwise it opens decisions on the next hand.
     */
    private void stand() {
        this.activeHand++;
        if (this.activeHand >= this.handCount) {
            this.phase = 3;
            this.dealerHand.toggleCard(1);
            this.animStep = 0;
            this.statusMessage = "";
            this.actionCounter = 0;
            return;
        }
        openDecisions();
        this.splitHands[this.activeHand].total();
    }

    /**
     * Returns false and opens a prompt when the bankroll is below the table minimum: table 0
     * offers a loan, tables 1 and 2 offer a move. Example: a bankroll of 8,000 at table 2 (minimum
     * 10,000) opens phase 10.
     */
    private boolean checkBetLimit() {
        if (this.game.settings[this.game.playerIndex].bankroll < this.betLimits[this.game.settings[this.game.playerIndex].tableIndex].minBet) {
            switch (this.game.settings[this.game.playerIndex].tableIndex) {
                case 0:
                    this.statusMessage = "Not Enough Money";
                    offerLoan();
                    break;
                case 1:
                    this.statusMessage = "Bet too low";
                    offerMinBetMove();
                    break;
                case 2:
                    this.statusMessage = "Bet too low";
                    offerMinBetMove();
                    break;
            }
            return false;
        }
        return true;
    }

    /**
     * Both prompts open with selection 1, the yes button.
     */
    private void offerLoan() {
        this.selection = 1;
        this.phase = 9;
    }

    private void offerMinBetMove() {
        this.selection = 1;
        this.phase = 10;
    }

    /**
     * When the shoe is used up it is reshuffled in place and restarted. This round's cards, the
     * last ones dealt, are held face up so the shuffle leaves them where they are; the cards dealt
     * before go back face down and are reshuffled. shuffleTimer 40 shows the banner and holds both
     * paintPhase and input for 40 frames.
     */
    private Card drawCard() {
        if (this.shoePos >= this.game.deck.count) {
            this.shoePos = 0;
            // Cards still on the table are counted from both sides, including every split hand.
            int onTable = this.dealerHand.size();
            for (int i = 0; i < this.handCount; i++) {
                onTable += this.splitHands[i].size();
            }
            // The hole card's face-down state is read before every card is re-marked, and it is
            // restored after the shuffle.
            boolean holeDown = this.dealerHand.size() > 1 && this.dealerHand.cardAt(1).state == 0;
            for (int i = 0; i < this.game.deck.count; i++) {
                // Example: a 104-card shoe with 5 cards on the table marks indexes 0 to 98 face
                // down and 99 to 103 face up.
                this.game.deck.cards[i].state = (byte) (i < this.game.deck.count - onTable ? 0 : 1);
            }
            this.game.deck.shuffle();
            if (holeDown) {
                this.dealerHand.cardAt(1).state = 0;
            }
            this.shuffleTimer = 40;
        }
        // Each card leaves the shoe face up; the deal in paintPhase turns the fourth card face
        // down after this returns.
        Card card = this.game.deck.cards[this.shoePos];
        card.state = 1;
        this.shoePos++;
        return card;
    }

    /**
     * Doubling is allowed on any two-card hand, including one just made by a split.
     */
    private boolean canDouble() {
        if (this.splitHands[this.activeHand].size() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Marks the hand doubled, which doubles its win or loss in settleHands and ends the hand after
     * one card.
     */
    private boolean doubleDown() {
        if (canDouble()) {
            this.phase = 4;
            this.cardAnchor.set(this.splitHands[this.activeHand].layout.pointX + this.splitHands[this.activeHand].totalWidth() / 2, this.splitHands[this.activeHand].layout.pointY);
            this.animStep = 0;
            this.splitHands[this.activeHand].doubled = true;
            return true;
        }
        return false;
    }

    /**
     * Splitting needs two cards with equal col and a free slot in splitHands, which holds at most
     * three hands.
     */
    private boolean canSplit() {
        if (this.splitHands[this.activeHand].size() == 2 && this.splitHands[this.activeHand].cardAt(0).col == this.splitHands[this.activeHand].cardAt(1).col && this.handCount < 3) {
            return true;
        }
        return false;
    }

    /**
     * Places the two split anchors either side of the hand's first card. Example: layout x 100,
     * card width 40 and handSpacing 40 give x1 120, anchor A at 100 and anchor B at 160.
     */
    private boolean splitHand() {
        if (canSplit()) {
            int x1 = this.splitHands[this.activeHand].layout.pointX + this.game.cardBacksSprite.width / 2;
            this.splitAnchorA.set(x1 - this.handSpacing / 2, this.splitHands[this.activeHand].layout.pointY);
            this.splitAnchorB.set(x1 + this.handSpacing / 2 + this.game.cardBacksSprite.width / 2, this.splitHands[this.activeHand].layout.pointY);
            this.animStep = 0;
            this.phase = 5;
            return true;
        }
        return false;
    }

    /**
     * Only records the choice; the half stake is paid or taken in settleHands. Decisions then open
     * with the cursor on stand.
     */
    private void setInsurance(boolean insure) {
        this.insuranceBet = insure;
        this.phase = 2;
        this.selection = 0;
    }

    /**
     * A loan sets the bankroll to 500 rather than adding to it, and adds 600 to the debt, the 500
     * plus the 100 fee named in the prompt. paintPayouts then repays the debt from half of each
     * win.
     */
    private void acceptLoan(boolean accept) {
        if (accept) {
            this.statusMessage = "Loan Approved";
            this.game.settings[this.game.playerIndex].bankroll = 500L;
            this.game.settings[this.game.playerIndex].debt += 600L;
            this.game.saveSettings();
        } else {
            this.statusMessage = "Loan Declined";
        }
        this.phase = 0;
    }

    /**
     * Moves to table 1 if the bankroll covers its 1,000 minimum, otherwise to table 0, then resets
     * the table. shuffleTimer is set after reset, which clears it, so the shuffling banner still
     * shows for 40 frames.
     */
    private void acceptMinMove(boolean accept) {
        if (accept) {
            if (this.game.settings[this.game.playerIndex].bankroll >= this.betLimits[1].minBet) {
                this.game.settings[this.game.playerIndex].tableIndex = 1;
            } else {
                this.game.settings[this.game.playerIndex].tableIndex = 0;
            }
            reset();
            this.shuffleTimer = 40;
            this.game.saveSettings();
        }
        this.phase = 0;
    }

    /**
     * Opens a help page for phases 0, 2, 7 and 9 (pages 1, 3, 8 and 7); other phases open nothing.
     */
    private void openHelp() {
        switch (this.phase) {
            case 0:
                this.helpOverlay.show(1);
                return;
            case 2:
                this.helpOverlay.show(3);
                return;
            case 7:
                this.helpOverlay.show(8);
                break;
            case 9:
                this.helpOverlay.show(7);
                return;
            default:
                break;
        }
    }

    /**
     * Clears only the bet being built; currentBet and the round are untouched.
     */
    private void resetBet() {
        this.betAmount = 0L;
        this.statusMessage = "Place Your Bet";
    }

    /**
     * Puts the bar just below the bottom of the screen; paint slides it up, and onKey ignores keys
     * until it lands.
     */
    public final void scrollToStart() {
        this.scrollPending = true;
        this.game.gameBarSprite.setPosition(this.game.screenX, this.game.screenY + this.game.screenHeight);
    }

    /**
     * Adds one chip to betAmount. Its value depends on the table and on col, which is the
     * betting-row slot 1 to 4. The result is capped first at the table maximum and then at the
     * bankroll.
     */
    private void adjustBet(int col) {
        int amount = 1;
        // A carried-over bet larger than the bankroll is dropped to 0 before the chip is added.
        if (this.betAmount > this.game.settings[this.game.playerIndex].bankroll) {
            this.betAmount = 0L;
        }
        switch (this.game.settings[this.game.playerIndex].tableIndex) {
            case 0:
                switch (col) {
                    case 1:
                        amount = 1;
                        break;
                    case 2:
                        amount = 5;
                        break;
                    case 3:
                        amount = 25;
                        break;
                    case 4:
                        amount = 100;
                        break;
                }
                break;
            case 1:
                switch (col) {
                    case 1:
                        amount = 5;
                        break;
                    case 2:
                        amount = 25;
                        break;
                    case 3:
                        amount = 100;
                        break;
                    case 4:
                        amount = 1000;
                        break;
                }
                break;
            case 2:
                switch (col) {
                    case 1:
                        amount = 25;
                        break;
                    case 2:
                        amount = 100;
                        break;
                    case 3:
                        amount = 1000;
                        break;
                    case 4:
                        amount = 5000;
                        break;
                }
                break;
        }
        // When the bankroll is under the table minimum the chip is not added and the prompt opens
        // instead.
        if (!checkBetLimit()) {
            return;
        }
        this.betAmount += amount;
        // Example: at table 0, a bet of 90 plus a 100 chip gives 190, capped at the maximum of
        // 100; with a bankroll of 60 it then becomes 60 with the bet-it-all message.
        if (this.betAmount > this.betLimits[this.game.settings[this.game.playerIndex].tableIndex].maxBet) {
            this.betAmount = this.betLimits[this.game.settings[this.game.playerIndex].tableIndex].maxBet;
        }
        if (this.betAmount > this.game.settings[this.game.playerIndex].bankroll) {
            this.betAmount = this.game.settings[this.game.playerIndex].bankroll;
            if (this.game.screenSize == 2) {
                this.statusMessage = "Bet it All!";
            } else {
                this.statusMessage = "Betting Everyting!";
            }
        }
    }

    /**
     * Routes a key to help, then the pause menu, then the message box, and only then to the
     * table's phase. This order decides which layer consumes the key.
     */
    public final void onKey(int keyCode) {
        if (this.helpOverlay.visible) {
            this.helpOverlay.handleKey(keyCode);
            return;
        }
        if (this.pauseMenu.active) {
            this.pauseMenu.onKey(keyCode);
            return;
        }
        // Keys are dropped while any transition, slide, shuffle, payout or loading is running, so
        // the phase only changes from a settled screen.
        if (this.game.transition.active || this.pendingState > 0 || this.scrollPending || this.shuffleTimer > 0 || this.payouts.size() > 0 || this.game.loading) {
            return;
        }
        // With the message box open, only FIRE is passed on, and a result of 1 dismisses the
        // box.
        if (this.game.messageBox.active) {
            if (keyCode == Canvas.FIRE) {
                int commandSelection = this.game.messageBox.handleKey(keyCode);
                if (commandSelection == 1) {
                    this.game.messageBox.reset();
                }
            }
            return;
        }
        // UP and LEFT move the selection back, RIGHT and DOWN move it forward, and FIRE activates
        // it. Each wraps within the slots the phase uses.
        switch (keyCode) {
            case Canvas.UP:
            case Canvas.LEFT:
                switch (this.phase) {
                    // The betting row wraps over its six slots, 0 to 5.
                    case 0:
                        this.selection--;
                        if (this.selection < 0) {
                            this.selection = 5;
                        }
                        break;
                    // Example: from stand (0), LEFT wraps to 3; if the hand cannot split it goes
                    // to 2, and if it cannot double to 1, hit.
                    case 2:
                        this.selection--;
                        if (this.selection < 0) {
                            this.selection = 3;
                        }
                        if (this.selection == 3 && !canSplit()) {
                            this.selection--;
                        }
                        if (this.selection == 2 && !canDouble()) {
                            this.selection--;
                        }
                        break;
                    // Prompts only toggle between 1 (yes) and 2 (no).
                    case 7:
                    case 9:
                    case 10:
                        this.selection--;
                        if (this.selection < 1) {
                            this.selection = 2;
                        }
                        break;
                }
                break;
            case Canvas.RIGHT:
            case Canvas.DOWN:
                switch (this.phase) {
                    case 0:
                        this.selection++;
                        if (this.selection >= 6) {
                            this.selection = 0;
                        }
                        break;
                    // Example: from hit (1), RIGHT tries double (2), then split (3); when neither
                    // is allowed the count reaches 4 and wraps to stand (0).
                    case 2:
                        this.selection++;
                        if (this.selection == 2 && !canDouble()) {
                            this.selection++;
                        }
                        if (this.selection == 3 && !canSplit()) {
                            this.selection++;
                        }
                        if (this.selection >= 4) {
                            this.selection = 0;
                        }
                        break;
                    case 7:
                    case 9:
                    case 10:
                        this.selection++;
                        if (this.selection >= 3) {
                            this.selection = 1;
                        }
                        break;
                }
                break;
            case Canvas.FIRE:
                switch (this.phase) {
                    case 0:
                        switch (this.selection) {
                            case 0:
                                placeBet();
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                adjustBet(this.selection);
                                break;
                            case 5:
                                resetBet();
                                break;
                        }
                        break;
                    case 2:
                        // Slot 0 ends the hand through stand(), slot 1 draws one card, slot 2
                        // doubles when allowed, and slot 3 splits.
                        switch (this.selection) {
                            case 0:
                                stand();
                                break;
                            case 1:
                                hit();
                                break;
                            case 2:
                                doubleDown();
                                break;
                            case 3:
                                splitHand();
                                break;
                        }
                        break;
                    case 7:
                        switch (this.selection) {
                            case 1:
                                setInsurance(true);
                                break;
                            case 2:
                                setInsurance(false);
                                break;
                        }
                        break;
                    case 9:
                        switch (this.selection) {
                            case 1:
                                acceptLoan(true);
                                break;
                            case 2:
                                acceptLoan(false);
                                break;
                        }
                        break;
                    case 10:
                        switch (this.selection) {
                            case 1:
                                acceptMinMove(true);
                                break;
                            case 2:
                                acceptMinMove(false);
                                break;
                        }
                        break;
                }
                break;
        }
        // Reads game.canvas.keyChar rather than the argument.
        switch (this.game.canvas.keyChar) {
            // '#' opens the pause menu and '*' opens the help page for the phase. This check runs
            // after the keyCode switch, so one key press can do both.
            case '#':
                this.pauseMenu.activate();
                return;
            case '*':
                openHelp();
                return;
            case '0':
                return;
        }
    }
}
