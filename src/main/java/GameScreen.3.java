import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable, Tickable {

	private int phase;
	private long startTime;
	private String statusText;
	private static String pendingText;
	private GameData data;
	private PlayerData player;
	private Vector entries;
	private Thread gameThread;
	private Midlet midlet;
	private Image[] loadingFrames;
	private int loadingProgress;
	private int loadStep;
	public static int bossExitDelay;
	public static Vector itemAll;
	public static Image logoImage;
	private Image[] enemyFrames;
	private Image[] bulletFrames;
	public static Vector charms;
	private Vector effectList;
	public static Vector bossMissions;
	private Image helpImage;
	private Image[] btnFrames;
	private static Image sharedImage;
	public static Image cursorImage;
	private Image titleImage;
	private Image backgroundImage;
	private Image borderImage;
	private Image frameImage;
	private Image frameImage2;
	private Image[] arrowFrames;
	private Image[] batFrames;
	private Image heartImage;
	private Image[] wordFrames;
	private Image mapCursorImage;
	private Image chestOpenImage;
	private Image anyKeyImage;
	private Image bannerImage;
	private ResourceLoader resourceLoader;
	private static Font smallFont;
	private static int charWidth;
	private static int fontHeight;
	private int subState;
	private Vector messages;
	private int leftSoftKey;
	private int rightSoftKey;
	private Image buttonImage;
	private boolean newGame;
	private int[] itemCounts;
	private int menuCursor;
	private DataFile hudLeft;
	private DataFile assignmentData;
	private DataFile confirmPanel;
	private Vector inventoryItems;
	public static boolean bagFull;
	public static String bagMessage;
	private int selectedIndex;
	private int pageCol;
	private int frameCounter;
	private int charDelay;
	private int hudPanelY;
	private static boolean showingLogo;
	private static boolean askingSound;
	private static boolean showingIntro;
	private Image gameLogoImage;
	private Image introImage;
	private Image introImageAlt;
	private Image introBackground;
	private Image[] introSprites;
	private Image[] soundAskImages;
	private static int introFrame;
	private int[] introColumnX;
	private int[] introMarks;
	private int[][] introTimings;
	private Image[] effectFrames;
	private boolean paused;
	private static String[] stringTable;
	private int decodeCursor = 0;
	private Image cachedImage;
	private long byteCount;
	private static int initFlag;

	/**
	 * Runs exactly one loading step per call and then advances loadStep, so a full load takes
	 * eleven calls. Steps 0 and 1 only advance. Step 10 resets the counter to 0 before switching
	 * to state 2, so the next load starts over.
	 */
	private void advanceLoading(String nextScreen) {
        switch (loadStep) {
            case 0:
                loadStep++;
                return;
            case 1:
                loadStep++;
                return;
            case 2:
                data = new GameData(nextScreen);
                loadStep++;
                return;
            case 3:
                // itemAll is static and is built only on the first load. Later loads keep the same
                // Item objects and only point them at the new GameData.
                if (itemAll.size() == 0) {
                    enemyFrames = resourceLoader.loadImages("/item_icon_big.dat");
                    Vector actors = data.loadList("item.it");
                    for (int i = 0; i < actors.size(); i++) {
                        if (i == actors.size() - 1) {
                            // The last item reuses the icon of the entry before it, so item.it
                            // needs at least two entries or the index becomes -1.
                            itemAll.addElement(new Item((Actor) actors.elementAt(i), 0, 0, data, enemyFrames[i - 1], btnFrames[5]));
                        } else {
                            itemAll.addElement(new Item((Actor) actors.elementAt(i), 0, 0, data, enemyFrames[i], btnFrames[5]));
                        }
                    }
                } else {
                    for (int i = 0; i < itemAll.size(); i++) {
                        Item item = (Item) itemAll.elementAt(i);
                        // The owner is cleared before System.gc() so the item does not hold the
                        // previous GameData while collection runs. It is set to the current data
                        // straight after.
                        item.owner = null;
                        System.gc();
                        item.owner = data;
                    }
                }
                System.out.println("9999999999999999999999999999999999999itemAllVector: " + itemAll.size());
                loadStep++;
                return;
            case 4:
                // Same build-once rule as itemAll: charms is filled from equip.it only when empty,
                // and otherwise only rebound to the new data.
                if (charms.size() == 0) {
                    Vector ct = data.loadList("equip.it");
                    for (int i = 0; i < ct.size(); i++) {
                        charms.addElement(new Equipment((Actor) ct.elementAt(i), 0, 0, data));
                    }
                } else {
                    for (int i = 0; i < charms.size(); i++) {
                        Equipment ct = (Equipment) charms.elementAt(i);
                        ct.owner = null;
                        System.gc();
                        ct.owner = data;
                    }
                }
                loadStep++;
                return;
            case 5:
                // Built once, like itemAll. Each mission takes its icon from missionitem.dat at
                // the index given by actor.getFrameIndex(5).
                if (bossMissions.size() == 0) {
                    bulletFrames = resourceLoader.loadImages("/missionitem.dat");
                    Vector actors = data.loadList("mission.it");
                    for (int i = 0; i < actors.size(); i++) {
                        Actor actor = (Actor) actors.elementAt(i);
                        bossMissions.addElement(new Mission(actor, 0, 0, data, bulletFrames[actor.getFrameIndex(5)]));
                    }
                } else {
                    for (int i = 0; i < bossMissions.size(); i++) {
                        Mission ct = (Mission) bossMissions.elementAt(i);
                        ct.owner = null;
                        System.gc();
                        ct.owner = data;
                    }
                }
                loadStep++;
                return;
            case 6:
                // A loaded game keeps an existing player, and a freshly made player supplies
                // effectList from its own items. A new game resets RandomUtil and empties
                // effectList, so effectList must already exist from an earlier load.
                if (!newGame) {
                    if (player == null) {
                        Actor ct = ((Actor) data.loadList("player.it").elementAt(0));
                        player = new PlayerData(ct, 120, 255, data);
                        effectList = player.getItems();
                        player.init();
                    }
                } else {
                    if (player == null) {
                        RandomUtil.reset();
                        effectList.removeAllElements();
                        Actor ct = ((Actor) data.loadList("player.it").elementAt(0));
                        player = new PlayerData(ct, 120, 255, data);
                    }
                }
                loadStep++;
                return;
            case 7:
                // Unregistering first keeps the player from being registered twice when the data
                // already holds it.
                data.unregister(player);
                data.register(player);
                player.update(data);
                if (player.isAlive()) {
                    player.resetAnim();
                } else {
                    player.updateAnim();
                }
                player.updateLogic();
                loadStep++;
                return;
            case 8:
                // Cleared on each load so it holds only kind-2 actors of the current data.
                // drawGameplay pairs entry i with effectFrames[i], so there must be at least as
                // many frames as such actors.
                inventoryItems.removeAllElements();
                Vector actors = data.getActors();
                for (int i = 0; i < actors.size(); i++) {
                    Actor is = (Actor) actors.elementAt(i);
                    if (is.kind == 3 ||
                            is.kind == 11 ||
                            is.kind == 10 ||
                            is.kind == 23) {
                        System.out.println("将GameObject 替换成 Monster: " + is.kind);
                        // setElementAt keeps the slot at index i, so the loop still visits every
                        // later actor; the replaced actor is then marked removed. Kinds 3, 10, 11
                        // and 23 become Monster, and kind 2 goes to inventoryItems.
                        actors.setElementAt(new Monster(is, is.posX, is.posY, data), i);
                        is.markRemoved();
                    } else if (is.kind == 2) {
                        inventoryItems.addElement(is);
                    }
                }
                loadStep++;
                return;
            case 9:
                BattleBoard.showTargets = false;
                addUniqueMessage(nextScreen);
                // Entries are copied only when the player has none, so reloading does not
                // duplicate them.
                if (effectList.size() > 0 && player.entries.size() == 0) {
                    for (int i = 0; i < effectList.size(); i++) {
                        player.entries.addElement(effectList.elementAt(i));
                        removeFinishedObjectives();
                    }
                }
                loadNpcNames();
                loadStep++;
                return;
            case 10:
                loadStep = 0;
                AudioPlayer.stop();
                changeState(2);
                break;
        }
    }

	public final void paint(Graphics graphics) {
        // Until initFlag reaches 1, each frame decodes one of the first 20 string table entries
        // and shows only a black screen.
        if (initFlag < 1) {
            // decode one string table entry per frame until startup is done
            if (decodeCursor < 20) {
                stringTable[decodeCursor] = decodeString(stringTable[decodeCursor]);
                decodeCursor++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(0xFFFFFF);
            if (cachedImage != null) {
                graphics.drawImage(cachedImage, getWidth() / -2, getHeight() / -2, 3);
            }
            return;
        }
        // These four phase values skip the common layer and soft keys and take the path below,
        // which requires a 240-pixel-wide canvas.
        if (phase != 851657 && phase != 851655 && phase != 851656 && phase != 187988) {
            if (paused) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("\u6309\u4e2d\u95f4\u952e\u7ee7\u7eed", 120, 160, 33);
                return;
            }
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setFont(smallFont);
            switch (phase) {
                case 0:
                    fillBackground(graphics, 0xFFFFFF);
                    // One loading frame per 2000 progress units, e.g. progress 4500 shows frame 2.
                    // Progress must stay below 2000 times the frame count.
                    graphics.drawImage(loadingFrames[loadingProgress / 2000], 120, 120, 3);
                    break;
                case 1:
                    drawMainMenu(graphics);
                    break;
                case 2:
                    drawGameplay(graphics);
                    drawGameplayOverlay(graphics);
                    break;
                case 3:
                    drawSubMenu(graphics);
                    break;
                case 4:
                    drawResultScreen(graphics);
                    // The hint image appears only after 500 ms on this screen.
                    if (getElapsedTime() > 500L) {
                        graphics.drawImage(anyKeyImage, 120, 282, 17);
                    }
                    if (getElapsedTime() > 1000L) {
                        startTime = -2147483649L;
                    }
                    break;
                case 5:
                    drawStatusScreen(graphics);
                    break;
                case 6:
                    drawOptionsScreen(graphics);
                    break;
                case 7:
                    drawHelpBackground(graphics);
                    graphics.drawImage(helpImage, 120, 120 - helpImage.getHeight() / 2, 17);
                    break;
                case 8:
                    drawRecordScreen(graphics);
                    break;
                case 9:
                    drawMainMenu(graphics);
                    drawConfirmDialog(graphics, "\u5b58\u6863\u5c06\u88ab\u6e05\u9664");
                    break;
                default:
                    break;
            }
            drawCommonLayer(graphics);
            graphics.setColor(0xFFFFB8);
            if (leftSoftKey != -1) {
                graphics.drawImage(buttonImage, 10, 240 - buttonImage.getHeight() - 8, 20);
                // Subtracting one charWidth from the button centre centres a label two characters
                // wide.
                graphics.drawString(Tickable.softKeyLabels[leftSoftKey], 10 + buttonImage.getWidth() / 2 - charWidth,
                        240 - buttonImage.getHeight() - 6 + buttonImage.getHeight() / 2 - fontHeight / 2, 20);
            }
            if (rightSoftKey != -1) {
                graphics.drawImage(buttonImage, 230 - buttonImage.getWidth(), 240 - buttonImage.getHeight() - 8, 20);
                graphics.drawString(Tickable.softKeyLabels[rightSoftKey], 230 - buttonImage.getWidth() + buttonImage.getWidth() / 2 - charWidth,
                        240 - buttonImage.getHeight() - 6 + buttonImage.getHeight() / 2 - fontHeight / 2, 20);
            }
            if (bagFull) {
                drawMessageBox(graphics, bagMessage);
                drawMessageFooter(graphics, 215);
            }
            return;
        }
        // Any width other than 240 shows only a centred notice in place of these screens.
        if (getWidth() != 240) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(0xFFFFFF);
            graphics.drawString("\u8bf7\u4f7f\u7528\u7ad6\u5c4f\u65b9\u5f0f\u8fdb\u884c\u6e38\u620f",
                    getWidth() / 2, getHeight() / 2, 33);
            return;
        }
        switch (phase) {
            case 187988:
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                if (showingLogo) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    if (gameLogoImage != null) {
                        graphics.drawImage(gameLogoImage, 120 - gameLogoImage.getWidth() / 2, 0, 0);
                    }
                    return;
                }
                if (askingSound) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(gameLogoImage, 120 - gameLogoImage.getWidth() / 2, 0, 0);
                    // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, which pin the two images to
                    // the lower corners.
                    graphics.drawImage(soundAskImages[0], 0, 320, 36);
                    graphics.drawImage(soundAskImages[1], 240, 320, 40);
                    // 240 / width + 1 tiles always cover the full width, e.g. a 50-pixel tile is
                    // drawn 5 times, covering 250 pixels.
                    for (int i = 0; i < 240 / soundAskImages[2].getWidth() + 1; i++) {
                        graphics.drawImage(soundAskImages[2], i * soundAskImages[2].getWidth(),
                                240 - soundAskImages[0].getHeight() - soundAskImages[2].getHeight() - 2, 20);
                    }
                    graphics.drawImage(soundAskImages[3], 120,
                            240 - soundAskImages[0].getHeight() - soundAskImages[2].getHeight() - soundAskImages[3].getHeight() - 5, 17);
                    return;
                }
                if (showingIntro) {
                    int top = 120 - introBackground.getHeight() / 2;
                    graphics.setClip(0, 0, 240, 240);
                    graphics.setColor(0x1B1B1B);
                    graphics.fillRect(0, 0, 240, 240);
                    // Centres the background horizontally, so the column x values below are
                    // relative to its left edge.
                    graphics.translate(120 - introBackground.getWidth() / 2, 0);
                    graphics.drawImage(introBackground, 0, 120 - introBackground.getHeight() / 2, 0);
                    for (int i = 0; i < 3; i++) {
                        // Each introTimings row holds a pair per column. [2i] is the sprite index,
                        // or -1 to leave the column empty, and [2i+1] is the vertical offset.
                        // Values 3 and 4 draw at the x of column 0 and column 2.
                        if (introTimings[introFrame][i << 1] != -1) {
                            int x = introColumnX[i];
                            if (introTimings[introFrame][i << 1] == 3) {
                                x = introColumnX[0];
                            } else if (introTimings[introFrame][i << 1] == 4) {
                                x = introColumnX[2];
                            }
                            // Value 5 picks an image by matching the second value against
                            // introMarks. If none match, nothing is drawn.
                            if (introTimings[introFrame][i << 1] == 5) {
                                // Shifts columns 1 and 2 one pixel left for these images.
                                int[] nudge = {0, -1, -1};
                                if (introTimings[introFrame][(i << 1) + 1] == introMarks[0]) {
                                    graphics.drawImage(introImage, x + nudge[i] + 32, top + 73, 17);
                                } else if (introTimings[introFrame][(i << 1) + 1] == introMarks[1]) {
                                    graphics.drawImage(introSprites[introTimings[introFrame][i << 1]], x + 32, top + 100, 3);
                                } else if (introTimings[introFrame][(i << 1) + 1] == introMarks[2]) {
                                    graphics.drawImage(introImageAlt, x + nudge[i] + 32, top + 72, 17);
                                }
                            } else {
                                graphics.drawImage(introSprites[introTimings[introFrame][i << 1]], x + 32,
                                        introTimings[introFrame][(i << 1) + 1] + 100 + top, 3);
                            }
                        }
                    }
                }
                break;
            case 851655:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("\u786e\u8ba4\u9000\u51fa", 120, 160, 17);
                graphics.drawString("\u662f", 0, 320 - Font.getDefaultFont().getHeight(), 0);
                // The right label's x uses the width of the left label's string.
                graphics.drawString("\u5426", 240 - Font.getDefaultFont().stringWidth("\u662f"),
                        320 - Font.getDefaultFont().getHeight(), 0);
                return;
            case 851656:
                drawCreditsScreen(graphics);
                return;
            case 851657:
                drawInfoScreen(graphics);
                return;
            default:
                break;
        }
    }

	private void drawGameplay(Graphics gfx) {
        // Substates 33 and 34 draw neither the game view nor the HUD.
        if (subState == 33 || subState == 34) return;
        data.draw(gfx);
        for (int i = 0; i < inventoryItems.size(); i++) {
            Actor h = (Actor) inventoryItems.elementAt(i);
            // Icon x is the actor centre minus two thirds of the icon width, plus 10. For example,
            // a 40-pixel actor and a 30-pixel icon at posX 100 give 100 + 20 - 20 + 10 = 110
            // before the view offset.
            gfx.drawImage(effectFrames[i], h.posX + h.image.getWidth() / 2 - (effectFrames[i].getWidth() << 1) / 3 + data.getOffsetX() + 10,
                    h.posY + data.getOffsetY() - effectFrames[i].getHeight(), 0);
            // Status 1 and 2 draw different markers just above the icon; other values draw none.
            if (h.status == 1) {
                assignmentData.draw(gfx, h.posX + h.image.getWidth() / 2 - 8 + data.getOffsetX() + 10,
                        h.posY + data.getOffsetY() - effectFrames[i].getHeight() - 2);
            } else if (h.status == 2) {
                confirmPanel.draw(gfx, h.posX + h.image.getWidth() / 2 - 8 + data.getOffsetX() + 10,
                        h.posY + data.getOffsetY() - effectFrames[i].getHeight() - 2);
            }
        }
        if (AppState.timerActive) {
            // A fifteen-second countdown in whole seconds, e.g. 3400 ms elapsed leaves 12.
            long remaining = 15L - getElapsedTime() / 1000L;
            if (remaining <= 0L) {
                // The flag is cleared before enterScene(40), so the scene is entered only once.
                AppState.timerActive = false;
                enterScene(40);
            } else {
                // cursorImage is a strip of 11 equal glyphs, and the digits plus the banner are
                // centred as one block. For example, a 110-pixel strip, two digits and a 40-pixel
                // banner give a width of 60 and a startX of 90.
                int startX = 120 - (countDigits(remaining) * cursorImage.getWidth() / 11 + bannerImage.getWidth()) / 2;
                drawNumber(gfx, startX, 120, remaining, cursorImage, 11, 20);
                gfx.drawImage(bannerImage, startX + countDigits(remaining) * cursorImage.getWidth() / 11, 120, 20);
            }
        }
        gfx.setColor(0xff0000);
        gfx.drawString(statusText, 0, 10, 0);
        paintHud(gfx);
    }
}
