/*
 * Runs the title menu and hosts three sub-screens built in loadResources: name entry, save slots
 * and options. While a sub-screen is active, paint and onKey hand everything to it. Otherwise UP
 * and DOWN cycle four choices shown as frames of the options sprite. FIRE starts a collapsing
 * transition, and when paint sees it end it carries out the choice. layout places the menu and
 * makes Load Game the default when saved settings hold a named slot.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title screen with its main menu.
 */
public final class TitleScreen extends Scene {

    /**
     * In paint, these choice indices double as optionsSprite frames 0 to 3.
     */
    private static final int SELECT_NEW_GAME = 0;
    private static final int SELECT_LOAD_GAME = 1;
    private static final int SELECT_OPTIONS = 2;
    private static final int SELECT_END_GAME = 3;

    private static final byte ACTION_NONE = 0;
    private static final byte ACTION_END_GAME = 1;

    private Game game;
    private Image titleImage;

    private boolean shown;
    public short selected;
    public int menuY;
    public int arrowY;

    public NameEntryScreen nameScreen;
    public SaveSlotScreen saveSlotScreen;
    public OptionsScreen optionsScreen;

    public byte pendingAction;

    /**
     * paint and onKey rely on loadResources having built the three sub-screens before they run.
     */
    public TitleScreen(Game game) {
        this.game = game;
        pendingAction = ACTION_NONE;
        shown = false;
        loadResources();
        layout();
    }

    private void loadResources() {
        try {
            // A load failure is swallowed and leaves titleImage null.
            this.titleImage = Image.createImage(Game.resourceRoot + game.resourceDir + "title.png");
        } catch (Exception e) {
        }

        nameScreen = new NameEntryScreen(game);
        nameScreen.ensureKeyboard();
        saveSlotScreen = new SaveSlotScreen(game);
        optionsScreen = new OptionsScreen(game);
    }

    /**
     * Drops the image, then releases and clears each sub-screen. paint and onKey read these
     * fields, so neither should run after this.
     */
    public final void release() {
        titleImage = null;
        nameScreen.release();
        nameScreen = null;
        saveSlotScreen.release();
        saveSlotScreen = null;
        optionsScreen.release();
        optionsScreen = null;
    }

    private void layout() {
        game.messageBox.setMinWidth(game.boardWidth - game.fontCellWidth);
        game.messageBox.setPosition(game.fontCellWidth / 2,
                game.screenY + (game.fontCellWidth / 2));
        game.messageBox.showBackground = true;
        game.transition.reset();

        game.cmdY = (short) (game.boardHeight - game.cmdHeight);

        // Example: screenY 0, screenHeight 320, sprite height 30 and line height 12 give menuY =
        // 320 - 60 - 12 = 248, with arrowY one pixel below the sprite at 279. Screen size 2 adds
        // one line, giving 260 and 291.
        menuY = game.screenY + game.screenHeight - (game.optionsSprite.height * 2)
                - game.font.getLineHeight();

        if (game.screenSize == 2) {
            menuY += game.font.getLineHeight();
        }

        arrowY = menuY + game.optionsSprite.height + 1;
        selected = SELECT_NEW_GAME;

        // If any of the three slots holds a non-empty name, the default choice becomes
        // SELECT_LOAD_GAME. Slots may be null at this point, hence the checks.
        if (game.settingsSaved) {
            int index = 0;
            while (index < 3) {
                if ((game.settings[index] != null) && (game.settings[index].name != null)
                        && (game.settings[index].name.length() > 0)) {
                    selected = SELECT_LOAD_GAME;
                    break;
                }
                index++;
            }
        }
    }

    /**
     * Restarts the opening effect in mode 9, with the panels moving outward.
     */
    public final void restart() {
        game.transition.reset();
        game.transition.startExpand();
    }

    public final void paint(Graphics g) {
        game.canvas.fillScreen(g, 0, 0, 0);

        // While End Game is pending in demo mode, paint only fills the screen and starts the
        // loading screen. onKey also ignores keys while the action is pending.
        if (pendingAction > 0) {
            switch (pendingAction) {
            case ACTION_END_GAME:
                game.loadingScreen.start((byte) 8);
            }
            return;
        }

        // Sub-screens take precedence in this order, and each one draws over the fill.
        if (nameScreen.active) {
            nameScreen.paint(g);
            return;
        }
        if (saveSlotScreen.active) {
            saveSlotScreen.paint(g);
            return;
        }

        if (optionsScreen.active) {
            optionsScreen.paint(g);
            return;
        }

        if (!shown) {
            shown = true;
        }

        g.drawImage(titleImage, game.screenMidX - (titleImage.getWidth() / 2),
                game.screenMidY - (titleImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);

        game.optionsSprite.setPosition(game.screenMidX - (game.optionsSprite.width / 2), menuY);
        switch (selected) {
        case SELECT_NEW_GAME:
            game.optionsSprite.setFrame(0);
            break;

        case SELECT_LOAD_GAME:
            game.optionsSprite.setFrame(1);
            break;

        case SELECT_OPTIONS:
            game.optionsSprite.setFrame(2);
            break;

        case SELECT_END_GAME:
            game.optionsSprite.setFrame(3);
        default:
        }
        // The arrow blinks because it is hidden while stateTime / 2 is a multiple of frameCycle.
        // With frameCycle 4 it is hidden at stateTime 0, 1, 8, 9, 16, 17 and so on.
        if (((game.stateTime / 2) % game.canvas.frameCycle) != 0) {
            game.arrowSprite.setFrame(0);
            game.arrowSprite.setPosition(game.screenMidX - (game.arrowSprite.width / 2), arrowY);
            game.arrowSprite.draw(g);
        }

        // The select hint is drawn along the bottom edge, except on screen size 2, where layout
        // moved the menu one line lower.
        if (game.screenSize != 2) {
            Util.drawLabel(g, game.selectHint, game.smallFont, (byte) 1, (byte) 2,
                    game.tableCenterX, game.screenY + game.screenHeight,
                    Color.OUTLINE, Color.DEFAULT_TEXT, 4);
        }

        game.optionsSprite.draw(g);
        game.transition.render(g);
        // consumeFinished runs first and clears its flag, so each finished effect is reported
        // once. Only the collapse started by FIRE (mode 8) then runs the choice; the end of the
        // opening expand is consumed and ignored.
        if (game.transition.consumeFinished() && (game.transition.mode == 8)) {
            activateSelected();
        }

        game.drawDemoBanner(g);
    }

    public final void onKey(int key) {
        // No input is taken while a transition runs, so a second FIRE cannot restart the collapse
        // partway through.
        if (game.transition.active || (pendingAction > 0))
            return;

        if (nameScreen.active) {
            nameScreen.onKey(key);
            return;
        }
        if (saveSlotScreen.active) {
            saveSlotScreen.onKey(key);
            return;
        }
        if (optionsScreen.active) {
            optionsScreen.onKey(key);
            return;
        }

        switch (key) {
        case Canvas.UP:
            selected--;
            if (selected < 0) {
                selected = SELECT_END_GAME;
            }
            break;

        case Canvas.DOWN:
            selected++;
            if (selected > SELECT_END_GAME) {
                selected = SELECT_NEW_GAME;
            }
            break;

        case Canvas.FIRE:
            game.transition.startCollapse();
            break;
        }
    }

    private void activateSelected() {
        switch (selected) {
        case SELECT_NEW_GAME: {
            // Counts slots whose trimmed name is not blank. With all three taken, New Game opens
            // the slot screen in mode 1; otherwise it opens name entry.
            byte nameCount = 0;
            for (byte i = 0; i < 3; i++) {
                if (game.settings[i].name.trim().length() > 0) {
                    nameCount++;
                }
            }
            if (nameCount >= 3) {
                saveSlotScreen.mode = 1;
                saveSlotScreen.activate();
            } else {
                nameScreen.activate();
            }
            break;
        }
        case SELECT_LOAD_GAME:
            saveSlotScreen.mode = 0;
            saveSlotScreen.activate();
            break;

        case SELECT_OPTIONS:
            // Options is entered by setting its flag, and paint and onKey route to it from their
            // next call.
            optionsScreen.active = true;
            break;

        case SELECT_END_GAME:
            // In demo mode, End Game becomes a pending action that paint handles; otherwise
            // requestExit is called at once.
            if (game.demoMode) {
                pendingAction = ACTION_END_GAME;
                break;
            }
            game.requestExit();
        }
    }
}
