/*
 * Holds the user-facing strings that the menus draw, as public static fields that the menu classes
 * read directly. The pause menu builds its option rows from these labels and the shared ON and OFF
 * words.
 */
package unnamed;

/**
 * All user-facing strings in one place.
 */
public final class Messages {

    public static String demoSaveMessage = "Game not saved in demo version";

    public static String blankNameMessage = "Blank Name";

    public static String endGameQuestion = "End Game?";

    // Pause menu
    public static String resumeLabel = "RESUME";
    public static String quitToTitleLabel = "QUIT TO TITLE";
    public static String endGameLabel = "END GAME";
    public static String offLabel = "OFF";
    public static String onLabel = "ON";

    // Quit To Title
    public static String quitConfirmQuestion = "Quit To Title?";

    // Options / settings labels
    public static String soundLabel = "SOUND";
    public static String allowInsuranceLabel = "ALLOW INSURANCE";
    public static String numberOfDecksLabel = "NUMBER OF DECKS";
    public static String cardCountingLabel = "CARD COUNTING";
    /**
     * Ends in a space because the pause menu appends a table name straight onto it, so it reads
     * "TABLE: " plus "WINNERS TABLE". The toggle and count rows get their space added when they
     * are drawn.
     */
    public static String tableLabel = "TABLE: ";
    public static String publicTableLabel = "PUBLIC TABLE";
    public static String winnersTableLabel = "WINNERS TABLE";
    public static String highrollerTableLabel = "HIGHROLLER TABLE";
}
