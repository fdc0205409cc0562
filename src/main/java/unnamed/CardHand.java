package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Manages rendering of a Blackjack hand as well as flip animation.
 */
public final class CardHand {
  // Fields
  public short   spacing;
  public boolean changed;
  public byte    outcome;
  public boolean doubled;

  public boolean softAces;

  // Private fields
  private Game game;
  private Vector items;

  /** Initialize */
  public CardHand(Game pGame) {
    game     = pGame;
    items    = new Vector();
    // Each card is offset by a third of a card width, so later cards overlap earlier ones. A 45
    // pixel card gives a spacing of 15.
    spacing  = (short)(game.cardBacksSprite.width/3);
    layout   = new Point();
    outcome  = 0;
    doubled  = false;
    softAces = true;
  }

  /** Add a card to the Hand */
  public final void addCard(Card card) {
    items.addElement(card);
  }

  /** Return a card at a given index */
  public final Card cardAt(int index) {
    return (Card)items.elementAt(index);
  }

  /** Remove all cards. */
  public final void clear() {
    // Only doubled is reset. Layout, spacing and softAces keep their values for the next deal.
    items.removeAllElements();
    doubled  = false;
  }
  /** Remove a single card at a given index */
  public final void removeCard(int index) {
    items.removeElementAt(index);
  }

  /** Page position */
  public Point layout;
  /** Draw all cards using current Layout. */
  public final void paint(Graphics g) {
    changed = false;
    int x = layout.pointX;
    for (int i=0; i<items.size(); i++) {
        drawCard(g,i, x,layout.pointY);
        // See if card is still turning
        Card card = cardAt(i);
        // While any card is in turning state 2 or 3, changed stays true so the caller keeps
        // repainting.
        if (card.active && (card.state == 2 || card.state == 3)) {
          changed = true;
        }
        x += spacing;
    }
  }

  /** Calculate total width based on items and spacing */
  public final int totalWidth() {
    if (items.size() == 0) { return 0; }
    // With 3 cards, spacing 15 and width 45, the total is 15*2 + 45 = 75. An empty hand is 0 wide.
    return spacing*(items.size()-1) + game.cardBacksSprite.width;
  }

  /** Return hand total */
  public final int total() {
    int tot  = 0;
    int aces = 0;
    for (int i=0; i<items.size(); i++) {
      Card card = cardAt(i);
      // Every ace first counts as 11. When softAces is off, aces stay at 11.
      if (card.value == 1) {
        aces++;
        tot += 11;
      } else {
        tot += card.value;
      }
    }
    // Aces drop to 1 one at a time until the total is 21 or less. Values 1, 1, 9 give 31, then 21.
    // If every ace is dropped and the total is still over 21, that hard total is returned.
    if (softAces && tot > 21 && aces > 0) {
      // Check to see if ace(s) can fit totals under 21
      for (int i=0; i<aces; i++) {
        tot -= 10; if (tot <= 21) { return tot; }
      }
    }
    return tot;
  }

  /** Hand size */
  public final int size() {
    return items.size();
  }

  /** Frees all memory */
  public final void dispose() {
    clear();
    items  = null;
    layout = null;
  }

  /**
   * Draw card for hand at index, specified by (x,y) coordinate
   */
  public final void drawCard(Graphics g, int index, int x, int y) {
    if (index >= items.size()) { return; }
    Card card = cardAt(index);
    // Card states are 0 for back, 1 for face, 2 for turning up (flags 0 to 7) and 3 for turning
    // down (flags 7 to 0).
    switch (card.state) {
      case 1:   // Draw front
        // A row outside 0 to 3 draws nothing.
        switch (card.row) {
          case 0:
            game.spadesSprite.setPosition(x,y);
            game.spadesSprite.setFrame(card.col);
            game.spadesSprite.draw(g);
            break;
          case 1:
            game.heartsSprite.setPosition(x,y);
            game.heartsSprite.setFrame(card.col);
            game.heartsSprite.draw(g);
            break;
          case 2:
            game.diamondsSprite.setPosition(x,y);
            game.diamondsSprite.setFrame(card.col);
            game.diamondsSprite.draw(g);
            break;
          case 3:
            game.clubsSprite.setPosition(x,y);
            game.clubsSprite.setFrame(card.col);
            game.clubsSprite.draw(g);
            break;
        }
        break;
      case 0:   // Draw back
        game.cardBacksSprite.setPosition(x,y);
        game.cardBacksSprite.setFrame(game.deck.kind);
        game.cardBacksSprite.draw(g);
        break;
      case 2:
        game.turnSprite.setPosition(x,y - game.turnY);
        // There are eight turn frames per back design. Deck kind 2 with flags 3 gives frame 19.
        game.turnSprite.setFrame(game.deck.kind*8 + card.flags);
        game.turnSprite.draw(g);
        // Flags move on after drawing, so each of the eight frames is shown once before the card
        // settles.
        card.flags++;
        if (card.flags >= 8) {// Turn finished
          setCardState(index,(byte)1);
        }
        break;
      case 3:
        game.turnSprite.setPosition(x,y - game.turnY);
        game.turnSprite.setFrame(game.deck.kind*8 + card.flags);
        game.turnSprite.draw(g);
        card.flags--;
        if (card.flags < 0) { // Turn finished
          setCardState(index,(byte)0);
        }
        break;
    }
  }

  /** Set card state to up, down, or animate */
  private void setCardState(int index, byte state) {
    Card card = cardAt(index);
    switch (card.state) {
      case 0:
        // An animation starts only from a resting state. A request made during a turn is stored as
        // given, which ends that turn.
        if (state == 1) { state = 2; card.flags = 0; }
        break;
      case 1:
        if (state == 0) { state = 3; card.flags = 7; }
        break;
    }
    card.state = state;
  }

  /** Toggle card state */
  public final void toggleCard(int index) {
    Card card = cardAt(index);
    // A card that is mid-turn ignores a toggle.
    if (card.state == 0) { setCardState(index,(byte)1); changed = true; } else
    if (card.state == 1) { setCardState(index,(byte)0); changed = true; }
  }
}
