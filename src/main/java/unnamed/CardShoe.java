package unnamed;

/**
 * A fixed array of count cards, allocated once and reused. Cards are written in order starting at
 * fillIndex.
 */
public final class CardShoe {

    public Card[] cards;
    public short count;
    private short fillIndex;
    public byte kind;

    public CardShoe(short count, byte kind) {
        this.count = count;
        this.kind = kind;
        this.cards = new Card[this.count];
        for (int i = 0; i < this.count; i++) {
            this.cards[i] = new Card();
        }
        this.fillIndex = 0;
        reset();
    }

    public final void release() {
        for (int i = 0; i < this.count; i++) {
            this.cards[i] = null;
        }
        this.cards = null;
    }

    /**
     * Writes ranks cards into the shoe with col 0..ranks-1 and the given row. fillIndex is never
     * rewound, so the total written across calls must not exceed count. For example, four calls
     * with ranks 13 fill a 52-card shoe exactly.
     */
    public final void addSuit(short row, short ranks) {
        for (int i = 0; i < ranks; i++) {
            this.cards[this.fillIndex].set((byte) i, (byte) row, (byte) 0);
            this.fillIndex++;
        }
    }

    public final void reset() {
        for (int i = 0; i < this.count; i++) {
            this.cards[i].active = true;
            this.cards[i].state = 0;
        }
    }

    /**
     * Cards in state 1 never move. Only col and row are exchanged; each position keeps its own
     * state.
     */
    private void swapCards(int card0, int card1) {
        if ((this.cards[card0].state == 1) || (this.cards[card1].state == 1)) {
            return;
        }
        Card back = new Card();
        back.set(this.cards[card1].col, this.cards[card1].row, this.cards[card1].state);
        this.cards[card1].set(this.cards[card0].col, this.cards[card0].row, this.cards[card1].state);
        this.cards[card0].set(back.col, back.row, this.cards[card0].state);
    }

    /**
     * The swap target comes from randomRange(0, count - 1), which yields 1..count-1, so count must
     * be at least 2.
     */
    public final void shuffle() {
        for (int i = 0; i < this.count; i++) {
            int wanderCard = Util.randomRange(0, this.count - 1);
            swapCards(i, wanderCard);
        }
    }
}
