import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Drawing and key handling for the game's menu screens on a fixed 240 x 240 area. Each handle*Key
 * method serves one screen and moves on through setScreen or enterScene.
 */
public final class GameScreen extends GameCanvas implements Runnable, Tickable {

    private Image bgImage;
    private int phase;
    private long timestamp;
    private static String sharedText;
    private static int currentLevel;

    private GameData data;
    private PlayerData player;

    private Vector entries;

    private Thread gameThread;
    private Midlet midlet;

    private int cursorFrame;
    public static int bossExitDelay;
    public static Image logoImage;

    private Image backgroundImage;
    private static Image logoImage2;
    private Image[] panelImages;
    private Image arrowImage2;
    private Image bannerImage2;
    private Image frameImage;
    private Image frameImage2;
    private Image arrowImage3;
    private Image backdrop;
    private Image arrowImage4;
    private Image arrowImage6;
    private int lastSelected;
    private int equipCursor;
    private int itemCursor;
    private int cameraX;
    private int cameraY;
    private int selectedSlot;
    private int bagRow;
    private int cursorCol;
    private int cursorRow;
    private int bagFocus;
    private BattleBoard tipMap;
    private boolean busy;
    private Mission battleScene;
    private Equipment activeSkill;
    private Item extraPanel;
    private Vector detailList;
    private String message;
    private boolean showMessage;
    private String[] menuOptions;
    private int menuCursor;
    private String controlsText;
    private String hintTitle;
    private String equipText;
    private String bannerText;
    private String skillText;
    private String petText;
    private ItemCatalog inputHandler;

    private Actor buildingMenu;
    public static boolean dialogOpen;
    private boolean awaitingConfirm;

    private static String[] contextMenuLabels;
    private int dialogStep;
    private int enhanceLevel;
    private int bottomBound;
    private int reserved;
    private int pageCol;
    private DialogBox cutscenePlayer;

    private void drawExitPrompt(Graphics g) {

        // The line step is the font height plus 2 pixels. The three lines start at 120 - 2h, 120 -
        // h and 120, so the block begins above the vertical centre of the 240 x 240 screen.
        int h = Font.getDefaultFont().getHeight() + 2;

        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 240);

        g.setColor(0xffffff);
        try {
            // Loaded once and kept. If loading fails, the exception is dropped, bgImage stays
            // null, and loading is tried again on the next paint.
            if (bgImage == null) {
                bgImage = Image.createImage("/last.png");
            }
        } catch (Exception e) {
        }
        g.drawImage(bgImage, 120, 0, Graphics.TOP | Graphics.HCENTER);
        g.drawString("您确定要访问", 120, 120 - h * 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("星河乐园并退", 120, 120 - h, Graphics.TOP | Graphics.HCENTER);
        g.drawString("出游戏么？", 120, 120, Graphics.TOP | Graphics.HCENTER);

        // Soft-key labels sit on the bottom edge: one at the left corner, and one inset from the
        // right edge by the width of a one-character label.
        g.drawString("是", 0, 240 - Font.getDefaultFont().getHeight(), 0);
        g.drawString("否", 240 - Font.getDefaultFont().stringWidth("是"), 240 - Font.getDefaultFont().getHeight(),
                0);
    }

    private void drawAboutScreen(Graphics g) {

        int h = Font.getDefaultFont().getHeight() + 2;

        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 240);

        try {
            if (bgImage == null) {
                bgImage = Image.createImage("/last.png");
            }
        } catch (IOException e) {
        }
        g.drawImage(bgImage, 120, 120, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0xffffff);
        g.drawString("更多精彩游戏", 120, 120 - h * 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("尽在星河乐园", 120, 120 - h, Graphics.TOP | Graphics.HCENTER);
        g.drawString("http://starriver.example", 120, 120, Graphics.TOP | Graphics.HCENTER);

        g.drawString("退出", 0, 240 - Font.getDefaultFont().getHeight(), 0);
        g.drawString("确认", 240 - Font.getDefaultFont().stringWidth("退出"),
                240 - Font.getDefaultFont().getHeight(), 0);

    }

    private void openWebsite() {
        try {
            midlet.platformRequest("http://starriver.example");
            // Blocks the calling thread for 1.5 s after the request. An exception from either call
            // is ignored.
            Thread.sleep(1500);

        } catch (Exception e) {
        }
    }

    private void handleExitKey(int keyCode) {
        if (keyCode == -7) {
            setScreen(1);

        } else if (keyCode == -6) {
            try {
                // Reloads the image even if it is already loaded, before switching screens.
                bgImage = Image.createImage("/last.png");
            } catch (IOException e) {
            }
            setScreen(851656);
        }
    }

    private void handleAboutKey(int keyCode) {
        if (keyCode == -7) {
            try {
                midlet.platformRequest("http://starriver.example");
                // notifyDestroyed sits inside the try, so if platformRequest throws, the MIDlet is
                // not destroyed.
                midlet.notifyDestroyed();
            } catch (Exception e) {

            }
        } else if (keyCode == -6) {
            midlet.notifyDestroyed();
        }
    }

    private void handleOkKey(int keyCode) {
        if (keyCode == -6) {
            try {
                midlet.platformRequest("http://starriver.example");
            } catch (Exception e) {
            }
            // Here notifyDestroyed is outside the try, so the MIDlet exits even when
            // platformRequest throws.
            midlet.notifyDestroyed();

        } else if (keyCode == -7) {
            setScreen(1);

        }
    }

    private int getState() {
        return phase;
    }

    private void handleScreenKey(int keyCode) {
        int c = keyCode;
        switch (c) {
            case -7:
                // phase decides where cancel leads: phase 5 returns to screen 1, and any other
                // phase enters scene 32.
                if (phase == 5) {
                    setScreen(1);
                } else {

                    enterScene(32);
                }
                break;
            // LEFT = 2 and RIGHT = 5 are GameCanvas game actions, and '4' and '6' are the keypad
            // digits for the same directions. Any of them flips currentLevel between 0 and 1, and
            // music is stopped only on the switch to 1.
            case 2:
            case 5:
            case '4':
            case '6':
                if (currentLevel == 0) {
                    currentLevel = 1;
                    stopMusic();

                } else {
                    currentLevel = 0;
                }
                break;
        }
    }

    private void handleMenuKey2(int keyCode) {
        switch (keyCode) {
            case -7:
                if (phase != 2) {
                    setScreen(6);
                    break;
                } else {
                    enterScene(37);
                }
                break;
            // UP = 1 and DOWN = 6 are matched as game actions, and '2' and '8' as keypad digits.
            case 1:           // 上
            case '2':
                cutscenePlayer.scrollUp();
                break;

            case 6:           // 下
            case '8':
                cutscenePlayer.scrollDown();
                break;
        }
    }

    private void handleItemKey(int keyCode) {
        switch (keyCode) {
            case -7:
                if (phase == 6) {
                    setScreen(1);
                } else {
                    enterScene(32);
                }
                break;
            // -6, FIRE (8) and '5' all confirm.
            case -6:            // 确定
            case 8:
            case '5':
                // Cursor positions 0 to 5 each show one help text. Any other value shows nothing
                // but still changes the screen.
                switch (menuCursor) {
                    case 0:
                        cutscenePlayer.showText(controlsText, 15, 45, 210, 230);
                        break;
                    case 1:
                        cutscenePlayer.showText(hintTitle, 15, 45, 210, 230);
                        break;
                    case 2:
                        cutscenePlayer.showText(equipText, 15, 45, 210, 230);
                        break;
                    case 3:
                        cutscenePlayer.showText(bannerText, 15, 45, 210, 230);
                        break;
                    case 4:
                        cutscenePlayer.showText(skillText, 15, 45, 210, 230);
                        break;
                    case 5:
                        cutscenePlayer.showText(petText, 15, 45, 210, 230);
                        break;
                    default:
                        break;
                }
                if (phase == 6) {
                    setScreen(8);
                } else {
                    enterScene(39);
                }
                break;
            case 1:           // 上
            case '2':
                // Wraps: up from the first option goes to the last, and down from the last goes
                // back to the first.
                if (menuCursor > 0) {
                    menuCursor--;
                } else {
                    menuCursor = menuOptions.length - 1;
                }
                break;

            case 6:           // 下
            case '8':
                if (menuCursor < menuOptions.length - 1) {
                    menuCursor++;
                } else {
                    menuCursor = 0;
                }
                break;
        }
    }

    private void handleGridKey(int keyCode) {
        if (awaitingConfirm) {
            switch (keyCode) {
                case -7: {           // 取消
                    awaitingConfirm = false;
                    // Cancelling the menu calls setTouchPosition(12, 0), while opening it uses (7,
                    // 0).
                    setTouchPosition(12, 0);
                    break;
                }
                case -6:             // 确定
                case 8:
                case '5': {
                    if (dialogStep == 0) {
                        // The bag index is row-major on a 5-column grid: row 2, column 3 gives 2 *
                        // 5 + 3 = 13.
                        extraPanel = player.getItem(cursorRow * 5 + cursorCol);

                        // While busy, the item is not assigned; scene 26 is entered instead.
                        if (busy) {
                            enterScene(26);
                        } else if (extraPanel.assignable) {
                            player.quickSlots[selectedSlot] = cursorRow * 5 + cursorCol;
                        }
                    } else if (dialogStep == 1) {
                        // Every quick slot that points at this bag index is cleared before the
                        // entry's amount is zeroed, so none of the four slots keeps a reference to
                        // an emptied entry.
                        for (int i = 0; i < 4; ++i) {
                            if (player.quickSlots[i] == cursorRow * 5 + cursorCol) {
                                player.quickSlots[i] = -1;
                            }
                        }

                        Item p = null;
                        p = player.getItem(cursorRow * 5 + cursorCol);
                        p.amount = 0;
                        enterScene(18);
                    }
                    awaitingConfirm = false;
                    break;
                }
                case 1:              // 上
                case '2': {
                    --dialogStep;
                    // Only steps 0 and 1 are acted on: 0 assigns the entry to the selected quick
                    // slot, and 1 empties it.
                    dialogStep = RandomUtil.wrap(dialogStep, contextMenuLabels.length);
                    break;
                }
                case 6:              // 下
                case '8': {
                    ++dialogStep;
                    dialogStep = RandomUtil.wrap(dialogStep, contextMenuLabels.length);
                    break;
                }
            }
        } else {
            switch (keyCode) {
                case 2:
                case '4':
                    selectedSlot--;
                    break;

                case 5:
                case '6':
                    selectedSlot++;

                    break;

                case -7:        // 取消
                    enterScene(18);
                    break;
                case -6:
                case 8:
                case '5': {

                    if (lastSelected != -1) {

                        extraPanel = player.getItem(cursorRow * 5 + cursorCol);

                        if (busy) {
                            enterScene(26);

                        } else {
                            // The first confirm only opens the context menu and returns, which
                            // skips the selectedSlot wrap below. The action itself runs from the
                            // awaitingConfirm branch.
                            if (!awaitingConfirm) {
                                awaitingConfirm = true;
                                setTouchPosition(7, 0);
                                return;
                            } else {
                                if (extraPanel.assignable)
                                    player.quickSlots[selectedSlot] = cursorRow * 5 + cursorCol;
                            }
                        }

                    }
                    break;
                }

                default:
                    break;
            }
            selectedSlot = RandomUtil.wrap(selectedSlot, 4);
        }
    }

    private void handleCardKey(int keyCode) {

        // A shown message takes priority. Only FIRE or '5' dismiss it; -6 does not.
        if (showMessage && (keyCode == 8 || keyCode == '5')) {
            showMessage = false;
        } else if (awaitingConfirm) {
            switch (keyCode) {
                case -7:     // 取消
                    awaitingConfirm = false;
                    setTouchPosition(12, 0);
                    break;
                case -6:     // 确定
                case 8:
                case '5':

                    if (dialogStep == 0) {
                        if (!showMessage) {

                            activeSkill = player.getEquipment(cursorRow * 5 + cursorCol);
                            if (busy) {
                                enterScene(25);
                            } else {
                                // Equipping needs two checks. getValue(2) must not exceed
                                // getStat(0), and the target slot in getEquipped() must be empty
                                // (count 0); otherwise scene 31 or the level message follows.
                                // refreshStats runs after every attempt, including failures.
                                if (activeSkill.getValue(2) <= player.getStat(0)) {
                                    if (((Equipment) player.getEquipped().elementAt(activeSkill.slot)).count == 0) {
                                        // The slot receives a new Equipment built from activeSkill
                                        // before activeSkill.count is zeroed. Swapping these two
                                        // lines would pass it an object whose count is already 0.
                                        player.setEquipped(new Equipment(activeSkill), activeSkill.slot);
                                        activeSkill.count = 0;
                                        enterScene(18);
                                    } else {
                                        enterScene(31);
                                    }
                                } else {
                                    message = "等级不够";
                                    showMessage = true;
                                }
                                player.refreshStats();
                            }
                        }
                    } else if (dialogStep == 1) {
                        Equipment equipment = player.getEquipment(cursorRow * 5 + cursorCol);
                        equipment.count = 0;
                        enterScene(18);

                    }
                    awaitingConfirm = false;
                    break;
                case 1:              // 上
                case '2':
                    --dialogStep;
                    // Only steps 0 and 1 are acted on: 0 equips, and 1 zeroes the equipment count.
                    dialogStep = RandomUtil.wrap(dialogStep, contextMenuLabels.length);
                    break;
                case 6:              // 下
                case '8':
                    ++dialogStep;
                    dialogStep = RandomUtil.wrap(dialogStep, contextMenuLabels.length);
                    break;
            }
        } else {
            switch (keyCode) {
                case -7: {          // 取消
                    if (!showMessage) {
                        enterScene(18);
                    }
                    break;
                }
                case -6:            // 确定
                case 8:
                case '5': {

                    if (!showMessage) {

                        activeSkill = player.getEquipment(cursorRow * 5 + cursorCol);


                        if (busy) {
                            enterScene(25);
                        } else {
                            // The first confirm only opens the context menu; the equip is done
                            // from the awaitingConfirm branch.
                            if (!awaitingConfirm) {

                                awaitingConfirm = true;
                                setTouchPosition(7, 0);
                                break;
                            }
                            if (activeSkill.getValue(2) <= player.getStat(0)) {
                                if (((Equipment) player.getEquipped().elementAt(activeSkill.slot)).count == 0) {
                                    player.setEquipped(new Equipment(activeSkill), activeSkill.slot);
                                    activeSkill.count = 0;

                                    enterScene(18);
                                } else {
                                    enterScene(31);
                                }
                            } else {
                                message = "等级不够";
                                showMessage = true;
                            }
                            player.refreshStats();
                        }
                    }
                    break;
                }
            }
        }
    }

    private void handleItemDetailKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                enterScene(18);
                break;
            }
            case -6:
            case '5': {
                // Mission details open only while busy; otherwise the confirm key does nothing.
                if (busy) {
                    battleScene = player.getMission(cursorRow * 5 + cursorCol);
                    enterScene(43);
                }
            }
        }

    }

    private void handleSlotKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                enterScene(21);
                break;
            }
            case -6:
            case '5': {

                // Credits getValue(4) gold before PlayerData.discard drops the entry. Items use
                // getValue(3) instead.
                player.addGold(activeSkill.getValue(4));

                PlayerData.discard(activeSkill);
                enterScene(18);
            }

        }
    }

    private void handleSlotDetailKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                enterScene(20);
                break;
            }
            case -6:
            case '5': {

                player.addGold(extraPanel.getValue(3));

                PlayerData.discard(extraPanel);
                enterScene(18);
            }
        }
    }

    private void handleRemoveKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                bagFocus = 1;
                enterScene(1);
                break;
            }
            case -6:
            case 8:
            case '5':
                if (lastSelected == 8) {
                    // Acts only when lastSelected is 8. The equipped piece at bagRow is added to
                    // the bag, then its slot count is zeroed, and stats are refreshed after the
                    // change.
                    player.addToBag((Equipment) player.getEquipped().elementAt(bagRow), false);
                    ((Equipment) player.getEquipped().elementAt(bagRow)).count = 0;

                    enterScene(1);
                    player.refreshStats();
                }
        }

    }

    private void handleListKey2(int keyCode) {
        switch (keyCode) {
            case -7:
                enterScene(9);
                break;
            case 2:
            case '4':
                // selectedSlot wraps over 0 to 3 in both directions.
                if (selectedSlot > 0)
                    selectedSlot--;
                else
                    selectedSlot = 3;
                break;

            case 5:
            case '6':
                if (selectedSlot < 3)
                    selectedSlot++;
                else
                    selectedSlot = 0;
                break;
            case -6:            // 确定
            case 8:
            case '5':

                // Binds the hero at list position cameraY to quick slot selectedSlot, which the
                // wraparound above keeps within 0 to 3.
                player.assignSlot(((Hero) player.team.getMembers().elementAt(cameraY)).getId(), selectedSlot);
                break;

        }
    }

    private void handlePageKey(int keyCode) {
        int s = player.getShopList().size();

        switch (keyCode) {
            case -7:
                enterScene(3);
                return;
            case -6:            // 确定
            case 8:
            case '5':
                if (player.getShopList().size() > 0) {
                    enterScene(6);
                }
                return;
            case 1:             // 上
            case '2':
                if (itemCursor > 0) {
                    itemCursor--;

                    if (itemCursor < s - cameraX && equipCursor > 0) {
                        equipCursor--;
                    }

                    if (cameraY > 0) {
                        cameraY--;
                    }
                }
                break;
            // With s = 10 and cameraX = 4, stepping down from item 3 (on-screen row 3, window top
            // 0) to item 4 raises equipCursor to 1 while cameraY stays at 3. The window scrolls
            // instead of the row marker.
            case 6:             // 下
            case '8':
                if (itemCursor < s - 1) {
                    itemCursor++;

                    if (itemCursor >= cameraX) {
                        if (equipCursor < s - cameraX) {
                            equipCursor++;
                        }
                    }

                    if (cameraY < cameraX - 1) {
                        cameraY++;
                    }
                }
                break;

        }
    }

    private void handlePurchaseKey(int keyCode) {
        if (showMessage) {
            // While a message shows, only FIRE (8) dismisses it and every other key is ignored.
            if (keyCode == 8) {
                showMessage = false;
            }
        } else {

            switch (keyCode) {
                case -7:        // 取消
                    enterScene(5);
                    return;
                case -6: {
                    Hero h = (Hero) player.getShopList().elementAt(itemCursor);
                    // Gold is checked before the level requirement from Hero.levelTable, so a hero
                    // failing both shows only the gold message.
                    if (h.getPrice() > player.getGold()) {
                        // 金钱不足
                        message = "金钱不够";
                        showMessage = true;
                    } else if (Hero.levelTable[h.getId()][h.getLevel()] > player.getStat(0)) {
                        // 等级不足
                        message = "等级不够";
                        showMessage = true;
                    } else {
                        // 确认购买
                        player.addGold(h.getPrice() * -1);

                        // The bought entry is removed at itemCursor. Only afterwards are
                        // itemCursor, equipCursor and cameraY reset to 0, because the old index
                        // may now be past the end of the shorter list.
                        player.getShopList().removeElementAt(itemCursor);

                        // Marks the hero in team.states by setting column 0 to 1 and column 1 to
                        // the bought level, then team.update() runs.
                        player.team.states[h.getId()][0] = 1;
                        player.team.states[h.getId()][1] = h.getLevel();

                        equipCursor = 0;
                        itemCursor = 0;
                        cameraY = 0;
                        player.team.update();

                        enterScene(42);

                    }
                }
            }
        }
    }

    private void handleScrollKey(int keyCode) {
        int s = player.getHeroList().size();
        switch (keyCode) {
            case -7:
                enterScene(17);
                return;
            case -6:            // 确定
            case 8:
            case '5':
                if (player.getHeroList().size() > 0) {

                    enterScene(10);
                }
                return;
            case 1:             // 上
            case '2':
                if (cameraY > 0) {
                    cameraY--;

                    if (cameraY < equipCursor) {
                        --equipCursor;
                    }
                } else {
                    // Up from the first entry wraps to the last. With s = 7 and cameraX = 5, this
                    // sets cameraY to 6 and equipCursor to 2, so entries 2 to 6 are shown.
                    cameraY = s - 1;
                    if (s > cameraX) {
                        equipCursor = s - cameraX;
                    } else {
                        equipCursor = 0;
                    }
                }
                break;
            case 6:             // 下
            case '8':
                if (cameraY < s - 1) {
                    cameraY++;

                    // Scrolls once the selection would fall one past the window. With cameraX = 5
                    // and equipCursor 0, reaching cameraY 5 moves equipCursor to 1.
                    if (cameraY - equipCursor == cameraX) {
                        ++equipCursor;
                    }
                } else {
                    cameraY = 0;
                    equipCursor = 0;
                }
                break;
        }
    }

    private void handleCursorKey(int keyCode) {
        switch (keyCode) {
            case 1:             // 上
            case '2':
                cursorRow--;
                break;

            case 2:             // 左
            case '4':
                cursorCol--;
                break;

            case 5:             // 右
            case '6':
                cursorCol++;
                break;

            case 6:             // 下
            case '8':
                cursorRow++;
                break;
            case -7:     // 取消
                cursorCol = 0;
                cursorRow = 0;
                enterScene(3);
                break;
            case -6:
            case 8:
            case '5': {
                // Uses the same 5-column index as elsewhere. It is checked against
                // detailList.size() because the 5 x 5 grid can address 25 cells while the list may
                // be shorter.
                int id = cursorRow * 5 + cursorCol;

                if (id < detailList.size()) {
                    Actor a = (Actor) detailList.elementAt(id);


                    // Kind 7 entries are read as Equipment and kind 5 as Item. Entries whose count
                    // or amount is 0 open nothing.
                    if (a.kind == 7) {      // 装备
                        Equipment e = (Equipment) detailList.elementAt(id);
                        if (e.count > 0) {
                            enterScene(27);
                        }
                    } else if (a.kind == 5) {
                        Item p = (Item) detailList.elementAt(id);
                        if (p.amount > 0) {
                            enterScene(28);
                        }

                    }
                }
                break;

            }
        }
        // Runs after every key, cancel and confirm included.
        cursorCol = RandomUtil.wrap(cursorCol, 5);
        cursorRow = RandomUtil.wrap(cursorRow, 5);
    }

    private void handleSellKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                enterScene(27);
                break;
            }
            case -6: {
                int id = cursorRow * 5 + cursorCol;
                Actor e = (Equipment) detailList.elementAt(id);
                if (player.addToBag(e, false)) {
                    // Gold is charged only when addToBag succeeds; scene 7 follows either way.
                    player.spendGold(e.getValue(4));
                }
                enterScene(7);
            }
        }


    }

    private void handleSwapKey(int keyCode) {
        switch (keyCode) {
            case -7: {        // 取消
                enterScene(21);
                break;
            }
            case -6: {
                // The currently equipped piece is read before setEquipped replaces it. Reading it
                // afterwards would return activeSkill, and the old piece would be lost instead of
                // moved into the bag at the cursor index.
                Equipment e = (Equipment) player.getEquipped().elementAt(activeSkill.slot);
                player.setEquipped(activeSkill, activeSkill.slot);

                player.bag.setElementAt(e, cursorRow * 5 + cursorCol);

                enterScene(18);
                break;
            }
        }
    }

    private void handleBuyKey(int keyCode) {

        switch (keyCode) {
            case -7: {
                enterScene(28);
                break;
            }
            case -6: {

                int id = cursorRow * 5 + cursorCol;

                Actor p = (Item) detailList.elementAt(id);
                if (player.addToBag(p, false)) {
                    player.spendGold(p.getValue(3));
                }
                enterScene(7);

            }
        }

    }

    private void handleConfirmKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                if (!showMessage) {
                    enterScene(7);
                }

                break;
            }
        }
        // Cancel is handled above. A shown message is cleared only by FIRE or '5', and -6 confirms
        // only when no message is shown.
        if ((keyCode == 8 || keyCode == '5') && showMessage) {
            showMessage = false;
        } else if ((keyCode == 8 || keyCode == '5' || keyCode == -6) && !showMessage) {
            int id = cursorRow * 5 + cursorCol;

            Equipment e = (Equipment) detailList.elementAt(id);
            // Equal gold is enough. The message shows only when gold is strictly less than the
            // price getValue(4).
            if (player.getGold() < e.getValue(4)) {
                message = "金币不足";
                showMessage = true;
            } else {
                enterScene(29);
            }

        }

    }

    private void handleUpgradeKey(int keyCode) {

        switch (keyCode) {
            case -7: {
                enterScene(22);

                break;
            }
        }
        if (keyCode == 8 || keyCode == '5' || keyCode == -6) {
            // Any confirm key credits 1 gold and discards battleScene before returning to scene
            // 18.
            player.addGold(1);
            PlayerData.discard(battleScene);
            enterScene(18);
        }

    }

    private void handleUpgradeConfirmKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                if (!showMessage) {
                    enterScene(7);
                }
                break;
            }
        }
        if ((keyCode == 8 || keyCode == '5') && showMessage) {
            showMessage = false;
        } else if ((keyCode == 8 || keyCode == '5' || keyCode == -6) && !showMessage) {
            int id = cursorRow * 5 + cursorCol;
            Item p = (Item) detailList.elementAt(id);
            // Same rule, with getValue(3) as the price.
            if (player.getGold() < p.getValue(3)) {
                message = "金币不足";
                showMessage = true;
            } else {
                enterScene(30);
            }
        }
    }

}
