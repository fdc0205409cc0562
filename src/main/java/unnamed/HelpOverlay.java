/*
 * Shows a help panel drawn over the bubble sprite, filling its own message box with one page of
 * rules at a time. show loads a starting page and blocks keys for a while; handleKey forwards keys
 * to the box, and when the box reports a confirm, showPage loads whatever page the previous call
 * queued. The pages chain as 1 to 2, 3 to 4 to 5 to 6, and 7 and 8 alone; the last page of each
 * chain queues page 0, and loading page 0 hides the panel. Every page has two versions of its
 * text, with narrower lines for screenSize 2. paint draws the bubble, the text, a helper sprite
 * and, while commandFrame is not negative, a command button with its cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HelpOverlay {

    private Game game;
    private MessageBox textBox;

    /**
     * Frame of the command sprite drawn as the button: 9 on pages that have a next page, 0 on the
     * last page of a chain, -1 when the panel is closed.
     */
    private int commandFrame;
    /**
     * Before showPage runs this is the page to load; afterwards it is the page the next confirm
     * will load, with 0 meaning close.
     */
    private int page;
    /**
     * buttonX and buttonY are recomputed on every paint from the text box's position and minimum
     * size.
     */
    private int buttonX;
    private int buttonY;
    private int panelX;
    private int panelY;
    /**
     * Passed with every line added to the box; the constructor sets it to true and no other code
     * here changes it.
     */
    private boolean centered;
    /**
     * Number of paint calls during which handleKey ignores input; show sets it to frameCycle and
     * each paint lowers it by one, down to 0.
     */
    private int cooldown;

    public boolean visible;

    public HelpOverlay(Game game) {
        this.game = game;

        // The box is the bubble width less six small-font characters, and 13/20 of the bubble
        // height; a bubble of 200x100 with 5-pixel characters gives 170x65, the height divided
        // before it is multiplied.
        int width = this.game.bubbleSprite.width - (this.game.smallFont.charWidth() * 6);
        int height = (this.game.bubbleSprite.height / 20) * 13;

        this.textBox = new MessageBox(width, height);
        // The minimum size is pinned to the same values because showPage centers the box and paint
        // places the button using minWidth and minHeight.
        this.textBox.setMinWidth(width);
        this.textBox.setMinHeight(height);
        this.textBox.font = game.smallFont;
        this.textBox.highlightFont = game.smallAltFont;
        // These colors are set, but showPage turns the background and border off, so the bubble
        // sprite is what shows behind the text.
        this.textBox.setBackgroundColor(0, 0, 0);
        this.textBox.setBorderColor(255, 255, 255);

        this.commandFrame = -1;
        this.page = 0;
        this.centered = true;
        this.visible = false;
        this.panelX = 0;
        this.panelY = 0;
    }

    public final void handleKey(int eventId) {
        // Keys are dropped during the cooldown, so the key that opened help cannot also confirm
        // its first page.
        if (this.cooldown > 0) {
            return;
        }
        // A return of 1 is treated as confirm and loads the queued page; every other return value
        // is ignored.
        int messageBoxReturn = this.textBox.handleKey(eventId);
        if (messageBoxReturn == 1) {
            showPage();
        }
    }

    public final void hide() {
        // Hiding clears the box and visibility only; page and commandFrame keep their values until
        // the next show sets them.
        this.textBox.reset();
        this.visible = false;
    }

    public final void show(int startPage) {
        // A start page of 0 closes the panel at once, as showPage treats 0 as the end.
        this.page = startPage;
        showPage();
        // The cooldown is started after the page is loaded, so it runs from when the page first
        // appears.
        this.cooldown = game.canvas.frameCycle;
    }

    private void showPage() {
        // Page 0 ends the sequence: the panel hides and commandFrame goes to -1, which also hides
        // the command button.
        if (this.page == 0) {
            this.textBox.reset();
            this.visible = false;
            this.commandFrame = -1;
            return;
        }

        // The panel is centered on the table and placed one font line below the top of the view;
        // with tableCenterX 120 and a 200-wide bubble, panelX is 20.
        this.panelX = game.tableCenterX - (game.bubbleSprite.width / 2);
        this.panelY = game.screenY + game.font.getHeight();
        // The box is centered inside the bubble and one font line below its top; continuing the
        // example with minWidth 170, its x is 20 + 100 - 85 = 35.
        this.textBox.setPosition(panelX + (game.bubbleSprite.width / 2) - (this.textBox.minWidth / 2), panelY + (game.font.getHeight() * 1));
        this.textBox.centered = false;
        this.textBox.showBackground = false;
        this.textBox.showBorder = false;
        // Clearing first keeps lines from the previous page from piling up under the new page.
        this.textBox.clearMessages();
        this.visible = true;

        // This blank line and the one added after the switch pad the text at the top and bottom.
        this.textBox.addMessage("");

        // After this switch, page holds the page the next confirm will show, and commandFrame holds
        // the command sprite frame to draw.
        switch (this.page) {
            // Betting basics, first of two pages; it queues page 2 and shows the continue button
            // frame. The screenSize 2 text is wrapped to shorter lines for the 176-wide view.
            case 1:
                if (game.screenSize == 2) {
                    this.textBox.addMessage("Place a bet by choosing chips", this.centered);
                    this.textBox.addMessage("until you reach the desired", this.centered);
                    this.textBox.addMessage("bet amount. You must bet at", this.centered);
                    this.textBox.addMessage("least the table's min value.", this.centered);
                    this.textBox.addMessage("Your last bet will auto repeat", this.centered);
                    this.textBox.addMessage("each time. To change your bet", this.centered);
                    this.textBox.addMessage("choose \"clear\".", this.centered);
                } else {
                    this.textBox.addMessage("Place a bet by choosing chips until you", this.centered);
                    this.textBox.addMessage("reach the desired bet amount. You must", this.centered);
                    this.textBox.addMessage("bet at least the table's min value.", this.centered);
                    this.textBox.addMessage("Your last bet will auto repeat each time.", this.centered);
                    this.textBox.addMessage("To change your bet choose \"clear\".", this.centered);
                }
                this.commandFrame = 9;
                this.page++;
                break;
            // Table changes and dealing end the betting chain, so frame 0 is shown and page 0 is
            // queued to close on the next confirm.
            case 2:
                if (game.screenSize == 2) {
                    this.textBox.addMessage("You can move to higher tables", this.centered);
                    this.textBox.addMessage("if you earn enough money to", this.centered);
                    this.textBox.addMessage("make the table min bet. Select", this.centered);
                    this.textBox.addMessage("\"Menu\" > \"Table\" to change", this.centered);
                    this.textBox.addMessage("tables. After you place your", this.centered);
                    this.textBox.addMessage("bet, select \"Deal\" to begin", this.centered);
                    this.textBox.addMessage("playing. You may press \"help\"", this.centered);
                    this.textBox.addMessage("again after your deal or at", this.centered);
                    this.textBox.addMessage("any time for more information.", this.centered);
                } else {
                    this.textBox.addMessage("You can move to higher tables if you earn", this.centered);
                    this.textBox.addMessage("enough money to make the table min bet.", this.centered);
                    this.textBox.addMessage("Select \"Menu\" > \"Table\" to change", this.centered);
                    this.textBox.addMessage("tables. After you place your bet, select", this.centered);
                    this.textBox.addMessage("\"Deal\" to begin playing.", this.centered);
                    this.textBox.addMessage("You may press \"help\" again after your", this.centered);
                    this.textBox.addMessage("deal or at any time for more information.", this.centered);
                }
                this.commandFrame = 0;
                this.page = 0;
                break;
            // Opens the four-page rules chain with card values and busting, and queues page 4.
            case 3:
                if (game.screenSize == 2) {
                    this.textBox.addMessage("The goal is to get the total", this.centered);
                    this.textBox.addMessage("value of your cards as close", this.centered);
                    this.textBox.addMessage("to 21 as possible without", this.centered);
                    this.textBox.addMessage("going over 21. Any total over", this.centered);
                    this.textBox.addMessage("21 will \"bust\" or lose. Cards", this.centered);
                    this.textBox.addMessage("2-10 are worth face value.", this.centered);
                    this.textBox.addMessage("J's, Q's, and K's are worth", this.centered);
                    this.textBox.addMessage("10. Aces are worth 1 or 11,", this.centered);
                    this.textBox.addMessage("11 if you are under 21 and", this.centered);
                    this.textBox.addMessage("1 if you go over 21.", this.centered);
                } else {
                    this.textBox.addMessage("The goal is to get the total value of", this.centered);
                    this.textBox.addMessage("your cards as close to 21 as possible", this.centered);
                    this.textBox.addMessage("without going over 21. Any total over 21", this.centered);
                    this.textBox.addMessage("will \"bust\" or lose. Cards 2-10 are", this.centered);
                    this.textBox.addMessage("worth face value. J's, Q's, and K's are", this.centered);
                    this.textBox.addMessage("worth 10. Aces are worth 1 or 11, 11 if", this.centered);
                    this.textBox.addMessage("you are under 21 and 1 if you go over 21.", this.centered);
                }
                this.commandFrame = 9;
                this.page++;
                break;
            // Hit, Double and Split, queuing page 5.
            case 4:
                if (game.screenSize == 2) {
                    this.textBox.addMessage("Choose \"Hit\" to take an extra", this.centered);
                    this.textBox.addMessage("card. You may \"Hit\" as many", this.centered);
                    this.textBox.addMessage("times as you like. Choose", this.centered);
                    this.textBox.addMessage(" \"Double\" to double your bet,", this.centered);
                    this.textBox.addMessage("you will be given 1 card and", this.centered);
                    this.textBox.addMessage("not allowed to choose again.", this.centered);
                    this.textBox.addMessage("Choose \"Split\" to split your", this.centered);
                    this.textBox.addMessage("hand into 2 hands, each worth", this.centered);
                    this.textBox.addMessage("the bet amount. You may only", this.centered);
                    this.textBox.addMessage("split cards with the same", this.centered);
                    this.textBox.addMessage("face value.", this.centered);
                } else {
                    this.textBox.addMessage("Choose \"Hit\" to take an extra card. You", this.centered);
                    this.textBox.addMessage("may \"Hit\" as many times as you like.", this.centered);
                    this.textBox.addMessage("Choose \"Double\" to double your bet, you", this.centered);
                    this.textBox.addMessage("will be given 1 card and not allowed to", this.centered);
                    this.textBox.addMessage("choose again. Choose \"Split\" to split", this.centered);
                    this.textBox.addMessage("your hand into 2 hands, each worth the", this.centered);
                    this.textBox.addMessage("bet amount. You may only split cards", this.centered);
                    this.textBox.addMessage("with the same face value.", this.centered);
                }
                this.commandFrame = 9;
                this.page++;
                break;
            // When Double and Split are allowed, standing and the dealer's rule, queuing page 6.
            case 5:
                if (game.screenSize == 2) {
                    this.textBox.addMessage("You can only \"Double\" and", this.centered);
                    this.textBox.addMessage("\"Split\" before you take a", this.centered);
                    this.textBox.addMessage("\"Hit\". Choose \"Stand\" when you", this.centered);
                    this.textBox.addMessage("are finished and ready for the", this.centered);
                    this.textBox.addMessage("dealer to play. The dealer", this.centered);
                    this.textBox.addMessage("must take cards until his", this.centered);
                    this.textBox.addMessage("hand reaches 17 or higher.", this.centered);
                    this.textBox.addMessage("If the dealer goes over 21", this.centered);
                    this.textBox.addMessage("or has a smaller, value you", this.centered);
                    this.textBox.addMessage("win. If the dealer has a", this.centered);
                    this.textBox.addMessage("larger value without going", this.centered);
                    this.textBox.addMessage("over, you lose.", this.centered);
                } else {
                    this.textBox.addMessage("You can only \"Double\" and \"Split\" before", this.centered);
                    this.textBox.addMessage("you take a \"Hit\". Choose \"Stand\" when", this.centered);
                    this.textBox.addMessage("you are finished and ready for the dealer", this.centered);
                    this.textBox.addMessage("to play. The dealer must take cards until", this.centered);
                    this.textBox.addMessage("his hand reaches 17 or higher. If the", this.centered);
                    this.textBox.addMessage("dealer goes over 21 or has a smaller,", this.centered);
                    this.textBox.addMessage("value you win. If the dealer has a", this.centered);
                    this.textBox.addMessage("larger value without going over,", this.centered);
                    this.textBox.addMessage("you lose.", this.centered);
                }
                this.commandFrame = 9;
                this.page++;
                break;
            // Pushes and the natural 21 payout close the rules chain, showing frame 0 and queuing
            // page 0.
            case 6:
                if (game.screenSize == 2) {
                    this.textBox.addMessage("If the dealer has the same", this.centered);
                    this.textBox.addMessage("value, you tie or \"Push\"", this.centered);
                    this.textBox.addMessage("and no money is exchanged.", this.centered);
                    this.textBox.addMessage("If your first 2 cards equal", this.centered);
                    this.textBox.addMessage("21, you win and you are paid", this.centered);
                    this.textBox.addMessage("your bet plus half your bet.", this.centered);
                    this.textBox.addMessage("You may press help at any", this.centered);
                    this.textBox.addMessage("time for more information.", this.centered);
                } else {
                    this.textBox.addMessage("If the dealer has the same value, you tie", this.centered);
                    this.textBox.addMessage("or \"Push\" and no money is exchanged. If", this.centered);
                    this.textBox.addMessage("your first 2 cards equal 21, you win and", this.centered);
                    this.textBox.addMessage("you are paid your bet plus half your bet.", this.centered);
                    this.textBox.addMessage("You may press help at any time for more", this.centered);
                    this.textBox.addMessage("information.", this.centered);
                }
                this.commandFrame = 0;
                this.page = 0;
                break;
            // Bank loans are a single page that closes on the next confirm.
            case 7:
                if (game.screenSize == 2) {
                    this.textBox.addMessage("You can take a bank loan", this.centered);
                    this.textBox.addMessage("if you go bankrupt. The bank", this.centered);
                    this.textBox.addMessage("gives you $500 and charges", this.centered);
                    this.textBox.addMessage("a $100 loan fee, both of", this.centered);
                    this.textBox.addMessage("which you must pay back. The", this.centered);
                    this.textBox.addMessage("bank collects half of your", this.centered);
                    this.textBox.addMessage("winnings from each hand until", this.centered);
                    this.textBox.addMessage("your debt is paid in full.", this.centered);
                } else {
                    this.textBox.addMessage("You can take a bank loan if you go", this.centered);
                    this.textBox.addMessage("bankrupt. The bank gives you $500 and", this.centered);
                    this.textBox.addMessage("charges a $100 loan fee, both of which", this.centered);
                    this.textBox.addMessage("you must pay back. The bank collects", this.centered);
                    this.textBox.addMessage("half of your winnings from each hand", this.centered);
                    this.textBox.addMessage("until your debt is paid in full.", this.centered);
                }
                this.commandFrame = 0;
                this.page = 0;
                break;
            // Insurance is a single page that closes on the next confirm.
            case 8:
                if (game.screenSize == 2) {
                    this.textBox.addMessage("When the dealer shows an", this.centered);
                    this.textBox.addMessage("ace you can make a side bet", this.centered);
                    this.textBox.addMessage("called \"Insurance\". If the", this.centered);
                    this.textBox.addMessage("dealer has 21 with 2 cards", this.centered);
                    this.textBox.addMessage("you win half the bet amount.", this.centered);
                    this.textBox.addMessage("If the dealer does not have", this.centered);
                    this.textBox.addMessage("21, you lose half the bet", this.centered);
                    this.textBox.addMessage("amount. If you never wish to", this.centered);
                    this.textBox.addMessage("be asked for \"Insurance\" ", this.centered);
                    this.textBox.addMessage("again, you may turn it off by", this.centered);
                    this.textBox.addMessage("selecting \"Menu\" > \"Allow", this.centered);
                    this.textBox.addMessage("Insurance\".", this.centered);
                } else {
                    this.textBox.addMessage("When the dealer shows an ace you can", this.centered);
                    this.textBox.addMessage("make a side bet called \"Insurance\". If", this.centered);
                    this.textBox.addMessage("the dealer has 21 with 2 cards you win", this.centered);
                    this.textBox.addMessage("half the bet amount. If the dealer does", this.centered);
                    this.textBox.addMessage("not have 21, you lose half the bet amount.", this.centered);
                    this.textBox.addMessage("If you never wish to be asked for", this.centered);
                    this.textBox.addMessage("\"Insurance\" again, you may turn it off", this.centered);
                    this.textBox.addMessage("by selecting \"Menu\" > \"Allow Insurance\".", this.centered);
                }
                this.commandFrame = 0;
                this.page = 0;
                break;
        }
        // A page value with no case, such as 9, gets only the two blank lines, and page and
        // commandFrame keep their values, so each confirm reloads that same empty page.
        this.textBox.addMessage("");
        this.textBox.showClose();
    }

    public final void paint(Graphics g) {
        // The cooldown is counted down here, so it lasts frameCycle paint calls of this overlay,
        // not wall-clock time.
        this.cooldown--;
        if (this.cooldown < 0) {
            this.cooldown = 0;
        }
        game.bubbleSprite.setPosition(this.panelX, this.panelY);
        game.bubbleSprite.draw(g);
        // The overlay ticks its own box because it is private to this class and is not the message
        // box GameScreen.run ticks.
        this.textBox.tick();
        this.textBox.paint(g, game.screenX, game.screenY, game.screenWidth, game.screenHeight);

        // Places the button at the bottom-right of the box's minimum area, one font character in
        // from the right; with posX 35, minWidth 170, a 6-pixel character and a 40-wide button,
        // buttonX is 159.
        this.buttonX = this.textBox.posX + this.textBox.minWidth - game.font.charWidth() - game.cmdSprite.width;
        this.buttonY = this.textBox.posY + this.textBox.minHeight - game.cmdSprite.height;

        // The helper sprite sits two small-font characters left of the panel, resting on the
        // bottom edge of the game view.
        game.helperSprite.setPosition(this.panelX - (game.smallFont.charWidth() * 2), game.screenY + game.screenHeight - game.helperSprite.height);
        game.helperSprite.draw(g);

        // The button and its cursor are drawn only while commandFrame is 0 or more.
        if (this.commandFrame >= 0) {
            game.cmdSprite.setPosition(this.buttonX, this.buttonY);
            game.cmdSprite.setFrame(this.commandFrame);
            game.cmdSprite.draw(g);

            // Centers the cursor sprite on the button by halving the difference of their sizes on
            // each axis.
            game.buttonCursorSprite.setPosition(this.buttonX + (game.cmdSprite.width / 2) - (game.buttonCursorSprite.width / 2), this.buttonY + (game.cmdSprite.height / 2) - (game.buttonCursorSprite.height / 2));
            game.buttonCursorSprite.draw(g);
        }
    }

    public final void release() {
        // After release the box is gone, so paint, show and handleKey must not be called again.
        this.textBox = null;
    }
}
