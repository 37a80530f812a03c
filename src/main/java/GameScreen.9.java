import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Screen whose key handlers each serve one scene and switch scenes through enterScene. Game
 * actions and number keys share handlers: UP 1 or '2', LEFT 2 or '4', RIGHT 5 or '6', DOWN 6 or
 * '8'. FIRE 8, '5' and -6 confirm where listed, and -7 backs out.
 */
public final class GameScreen extends GameCanvas implements Runnable, Tickable {
    private int cursorX;
    private int cursorY;
    private int cursorCol;
    private int cursorRow;
    private int cursorPos;
    private int bagRow;
    private Actor activeUnit;
    private PlayerData player;
    private Vector skillList;
    private Vector itemList;
    private Vector questList;
    private Vector activeQuests;
    private Vector availableIds;
    private Vector masterList;
    private Item extraPanel;
    private Image headImage;
    private int attackTimer;
    private int scrollPos;
    public static boolean dialogOpen;
    private String[] dialogLines;
    private int dialogCharIndex;
    private Midlet midlet;
    private int mouseX;
    private int mouseY;
    private Image backdrop;
    private int keyCount;
    private Image heartImage;
    public static Vector bossMissions;
    private long startTime;
    private Image dialogImage;
    private Image bannerImage;
    private Image[] panelImages;
    private Image borderImage;
    private Image buttonImage;
    private int frameIndex;
    private Image anyKeyImage;
    private Image arrowImage;
    private Thread gameThread;
    private boolean busy;
    private static String currentMapFile;
    private int modalWidth;
    private int visibleCount;
    public static Vector itemAll;
    public static Vector charms;
    private int phase;
    private Image coinImage;
    private int blinkTimer;
    private Image[] batFrames;
    private Image frameImage;
    private int batFrameIdx;
    private int bagFocus;
    private String[] bagCategories;
    private int pageCol;
    private int categoryIndex;
    private int subState;
    private int gridTop;
    private int gridX;
    private int gridY;
    private int colCount;
    private String[] missionCategories;
    private String[] armorNames;
    private String[] attrNames;
    private String[] fileNames;
    private static int fontHeight;
    private ModalPage modalPage;

    private void onBagKey(int key) {

        // bagFocus -1 means the category tabs have focus; any other value means the slot grid has
        // it.
        if (bagFocus==-1){
            System.out.println("focusInBag--------------------------:"+bagFocus);
            switch(key) {
                case -7:
                    // Cleared here so the next visit to the bag backs out to scene 17.
                    if(busy){
                        busy=false;
                        enterScene(3);
                        break;
                    }
                    enterScene(17);
                    break;
                case 2:
                case '4':
                    if(categoryIndex==0){
                        categoryIndex=bagCategories.length-1;
                    }else   categoryIndex--;
                    break;
                case 5:
                case '6':
                    if(categoryIndex==bagCategories.length-1){
                        categoryIndex=0;
                    }else  categoryIndex++;
                    break;
                case -6:
                case '5':
                case 8:
                    // Focus moves from the tabs into the grid of the current category. -7 in the
                    // grid sets it back to -1.
                    setTouchPosition(2,0);
                    bagFocus=categoryIndex;
            }
        }else{
            System.out.println("focusInBag--------------------------:"+bagFocus);
            switch(key) {
                case 1:
                case '2':
                    --this.cursorRow;
                    break;
                case 2:
                case '4':
                    --this.cursorCol;
                    break;
                case 5:
                case '6':
                    ++this.cursorCol;
                    break;
                case 6:
                case '8':
                    ++this.cursorRow;
                    break;
                case -7:
                    setTouchPosition(7,0);
                    bagFocus=-1;
                    this.cursorCol = 0;
                    this.cursorRow = 0;
                    break;
                case -6:
                case '5':
                case 8:
                    switch(categoryIndex){
                        case 0:
                            // Slots form a 5x5 grid indexed row * 5 + col, e.g. row 2, col 3 is
                            // slot 13. While subState is 45, equipment and consumables cannot be
                            // opened, but misc items can.
                            if (this.player.getEquipmentAt(this.cursorRow * 5 + this.cursorCol) != null&&subState!=45) {
                                this.enterScene(21);
                            }
                            // Each confirm case returns early, so it wraps the cursor itself
                            // rather than reaching the wrap after the switch.
                            this.cursorCol = RandomUtil.wrap(this.cursorCol, 5);
                            this.cursorRow = RandomUtil.wrap(this.cursorRow, 5);
                            return;
                        case 1:
                            if (this.player.getItemAt(this.cursorRow * 5 + this.cursorCol) != null&&subState!=45) {
                                this.enterScene(20);
                            }
                            this.cursorCol = RandomUtil.wrap(this.cursorCol, 5);
                            this.cursorRow = RandomUtil.wrap(this.cursorRow, 5);
                            return;
                        case 2:
                            if (this.player.getMiscItemAt(this.cursorRow * 5 + this.cursorCol) != null) {
                                this.enterScene(22);
                            }
                            this.cursorCol = RandomUtil.wrap(this.cursorCol, 5);
                            this.cursorRow = RandomUtil.wrap(this.cursorRow, 5);
                            return;
                        default:
                            break;
                    }
            }

            // Moves can leave the cursor at -1 or 5 until this wrap runs. The confirm case
            // therefore reads the values wrapped on the previous key.
            this.cursorCol = RandomUtil.wrap(this.cursorCol, 5);
            this.cursorRow = RandomUtil.wrap(this.cursorRow, 5);
        }


    }

    private void handleEquipKey(int var1) {
        switch(var1) {
            case -6:
            case '5':
            case 8:
                // Scene 16 opens only for a mission that is neither locked nor ready to hand in.
                // Confirm then falls through to default and does nothing more.
                if (!this.player.isMissionLocked(this.keyCount) && !this.player.canSubmitMission(this.keyCount)) {
                    this.enterScene(16);
                }
            default:
                break;
            case -7:
                 this.enterScene(12);
        }

    }

    private void handleUnequipKey(int var1) {
        switch(var1) {
            case -6:
            case '5':
            case 8:
                // Abandons the mission stored in keyCount, then returns to scene 12.
                this.player.abandonMission(this.keyCount);
                this.enterScene(12);
            default:
                break;
            case -7:
                this.enterScene(14);
        }

    }

    private void handleMissionListKey(int key) {
        switch(key) {
            case 1:
            case '2':
                if(this.cursorPos > 0) {
                    --this.cursorPos;
                    // Keeps scrollPos <= cursorPos < scrollPos + visibleCount. Going up from the
                    // top wraps to the last entry: 8 quests with 5 visible gives cursorPos 7 and
                    // scrollPos 3.
                    if(this.cursorPos < this.scrollPos) {
                        --this.scrollPos;
                    }
                } else {
                    this.cursorPos = this.questList.size() - 1;
                    if(this.questList.size() > this.visibleCount) {
                        this.scrollPos = this.questList.size() - this.visibleCount;
                    } else {
                        this.scrollPos = 0;
                    }
                }
                break;
            case 2:
            case '4':
                if(categoryIndex==0){
                    categoryIndex=missionCategories.length-1;
                }else   categoryIndex--;
                // The id list is rebuilt for the new category and the touch regions are refreshed.
                // cursorPos and scrollPos keep their values.
                buildMatchingIds( categoryIndex );
                 refreshTouchState();
                break;
            case 5:
            case '6':
                if(categoryIndex==missionCategories.length-1){
                    categoryIndex=0;
                }else  categoryIndex++;
                buildMatchingIds( categoryIndex );
                refreshTouchState();
                break;
            case 6:
            case '8':
                if(this.cursorPos < this.questList.size() - 1) {
                    ++this.cursorPos;
                    // Going down scrolls one row when the cursor passes the last visible row. From
                    // the last entry it wraps to 0 with the view back at the top.
                    if(this.cursorPos - this.scrollPos == this.visibleCount) {
                        ++this.scrollPos;
                    }
                } else {
                    this.cursorPos = 0;
                    this.scrollPos = 0;
                }
                break;
            case -6:
            case '5':
            case 8:
                // An empty list cannot open details. With no quests, up leaves cursorPos at -1.
                if (this.questList.size() > 0) {
                    enterScene(14);
                }
                break;
            case -7:
                enterScene(17);
                break;
            default:
                break;
        }
        System.out.println(" missionPointer " + scrollPos);
    }

    private void handleEnhanceConfirmKey(int key) {
        // Acts on the equipment at the bag cursor, so cursorRow and cursorCol must still point at
        // the slot chosen before this screen opened.
        Equipment e=player.getEquipmentAt(cursorRow *5+cursorCol);
        // enhanceStatus 0 allows the attempt. 1 and 2 are the gold-short and material-short states
        // drawn by drawEnhanceConfirm; there only fire or '5' returns to scene 47.
        if (e.enhanceStatus==0){
            switch (key) {
                case -7:
                    enterScene(47);
                    break;
                case -6:
                    Item item;
                    if((item=this.player.findItemByName("炉岩碳"))!=null){
                        // Costs are taken before the roll, so they are spent whether or not the
                        // enhancement succeeds. Material is deducted only if the player holds
                        // some. A stack of 3 against a cost of 5 drops to 0 rather than going
                        // negative.
                        int luoyan=e.getMaterialCost();
                        if (item.count-luoyan>0){
                            item.count=item.count-luoyan;
                        }else  item.count=0;
                    }

                    int coin=e.getGoldCost();
                    // Gold is clamped the same way. 40 gold against a cost of 100 leaves 0, and an
                    // exact match also leaves 0.
                    if( player.getGold()-coin>0){
                        this.player.setGold(this.player.getGold()-coin);
                    }else this.player.setGold(0);

                    // Success chance falls as the level in attribute 12 rises. Levels 0-2 always
                    // succeed. Levels 3-5 fail with result 1: costs are paid and the item is
                    // unchanged. Level 6 and up fail with result 2, which zeroes durability.
                    // Levels outside 0..14 match no case, so enhanceResult keeps whatever value it
                    // held before.
                    switch ( e.getAttribute(12)){
                        case 0:
                            e.enhanceResult=0;
                            break;
                        case 1:
                            e.enhanceResult=0;
                            break;
                        case 2:
                            e.enhanceResult=0;
                            break;
                        case 3:
                            if (RandomUtil.random(0,100)<80){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=1;
                            break;
                        case 4:
                            if (RandomUtil.random(0,100)<60){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=1;
                            break;
                        case 5:
                            if (RandomUtil.random(0,100)<50){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=1;
                            break;
                        case 6:
                            if (RandomUtil.random(0,100)<45){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 7:
                            if (RandomUtil.random(0,100)<40){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 8:
                            if (RandomUtil.random(0,100)<35){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 9:
                            if (RandomUtil.random(0,100)<30){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 10:
                            if (RandomUtil.random(0,100)<25){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 11:
                            if (RandomUtil.random(0,100)<20){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 12:
                            if (RandomUtil.random(0,100)<15){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 13:
                            if (RandomUtil.random(0,100)<5){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                        case 14:
                            // Succeeds only if random returns 0 or less, so level 14 almost always
                            // ends in result 2.
                            if (RandomUtil.random(0,100)<=0){
                                e.enhanceResult=0;
                            }else  e.enhanceResult=2;
                            break;
                    }
                    // Result 0 raises the level by one, e.g. 5 becomes 6.
                    if (e.enhanceResult==0){
                        e.setAttribute(12, e.getAttribute(12)+1);
                    }else if (e.enhanceResult==2){
                        e.durability=0;
                    }
                    enterScene(49);
                    break;
            }
        }else if (e.enhanceStatus==1||e.enhanceStatus==2){
            switch (key) {
                case 8:
                case '5':
                    enterScene(47);
            }
        }


    }


    //-----------物品界面绘制--------------------------------------------
    private void drawEnhanceConfirm( Graphics g) {
        Equipment equipment= player.getEquipmentAt(cursorRow*5+cursorCol);
        g.setColor(0xFFFFFF);
        this.drawFramedPanel(g, this.panelImages, this.borderImage, 0, 90, 240, 120, 0);
        g.drawString("炉岩碳："+equipment.getMaterialCost(),20, 110, Graphics.TOP | Graphics.LEFT);
        g.drawString("金币："+equipment.getGoldCost(),20, 110+fontHeight, Graphics.TOP | Graphics.LEFT);
        if (equipment.enhanceStatus==0) {

            g.drawString("是否确定要强化？", 120, 110+2*fontHeight, Graphics.TOP | Graphics.HCENTER);
            // One batFrames image sits one image width from the left edge of the 240-wide panel,
            // the other two widths from the right. Both use frame 0's height to put their bottom 5
            // pixels above y 270.
            g.drawImage(this.batFrames[0], 0 + this.batFrames[0].getWidth(), 270 - batFrames[0].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.batFrames[1],  240 - 2 * this.batFrames[1].getWidth(), 270 - batFrames[0].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
        }else  if (equipment.enhanceStatus==1){
            g.drawString("金币不足无法强化", 120, 110+2*fontHeight, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(this.buttonImage, 120, 240,Graphics.TOP|Graphics.HCENTER);
            g.drawString("确定", 120,240+this.buttonImage.getHeight()/2-fontHeight/2, Graphics.TOP|Graphics.HCENTER);
        }else  if (equipment.enhanceStatus==2){
            g.drawString("炉岩碳不足无法强化", 120, 110+2*fontHeight, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(this.buttonImage, 120, 240,Graphics.TOP|Graphics.HCENTER);
            g.drawString("确定", 120,240+this.buttonImage.getHeight()/2-fontHeight/2, Graphics.TOP|Graphics.HCENTER);
        }
    }


    private void drawEnhanceResult( Graphics g) {
        // An empty slot at the cursor is reported with the broken-equipment message instead of a
        // result.
        if (player.getEquipmentAt(cursorRow*5+cursorCol)!=null){
            Equipment equipment= player.getEquipmentAt(cursorRow*5+cursorCol);
            if (equipment.enhanceResult==0){
                paintPanelText(g,"装备强化成功");
            }else if (equipment.enhanceResult==1){
                paintPanelText(g,"装备强化失败");
            }
        }else {
            paintPanelText(g,"装备损坏");
        }


        paintConfirmButton(g,215);
    }

    private void handleEnhanceResultKey(int key) {
        System.out.println("keyPressedNpcEnhanceResult");
        switch (key){
            case -6:
            case '5':
            case 8:
                enterScene(47);
        }

    }

    private void handleItemSlotKey(int key) {
        switch (key){
            case 1:
            case '2':
                cursorRow--;
                break;
            case 2:
            case '4':
                cursorCol--;
                break;
            case 5:
            case '6':
                cursorCol++;
                break;
            case 6:
            case '8':
                cursorRow++;
                break;
            case -7:
                // Touch position is reset to -1,-1 and the cursor to the top-left slot before
                // leaving, so the next visit starts there.
                setTouchPosition(-1,-1);
                this.cursorCol = 0;
                this.cursorRow = 0;
                enterScene(0);
                break;
            case -6:
            case '5':
            case 8:
                // Only an occupied slot opens scene 48.
                if (this.player.getEquipmentAt(this.cursorRow * 5 + this.cursorCol) != null) {
                    this.enterScene(48);
                    break;
                }
                break;
        }
        this.cursorCol = RandomUtil.wrap(this.cursorCol, 5);
        this.cursorRow = RandomUtil.wrap(this.cursorRow, 5);
    }

    private void handleRecordKey(int key) {

        switch (key){
            case -7:
                this.enterScene(0);
                break;
            case -6:
                // currentMapFile is static and must be set before loadMapFromName. Only the first
                // entry of fileNames is used, with ".m" appended.
                currentMapFile = this.fileNames[0] + ".m";
                this.loadMapFromName();
                break;
        }

    }

    private void handleListKey(int key) {
        switch (key) {
            case -7:
                enterScene(3);
                break;
            case -6:
            case '5':
            case 8:
                enterScene(13);
                break;
            case 1:
            case '2':
                if ( this.cursorPos > 0) {
                    --this.cursorPos;
                    if ( this.cursorPos < this.scrollPos) {
                        --this.scrollPos;
                    }
                } else {
                    // Same wrap and scroll rule as the mission list, applied to availableIds.
                    this.cursorPos = availableIds.size() - 1;
                    if (availableIds.size() > this.visibleCount) {
                        this.scrollPos = availableIds.size() - this.visibleCount;
                    } else {
                        this.scrollPos = 0;
                    }
                }
                break;
            case 6:
            case '8':
                if (this.cursorPos < availableIds.size() - 1) {
                    ++this.cursorPos;
                    if (this.cursorPos - this.scrollPos == this.visibleCount) {
                        ++this.scrollPos;
                    }
                } else {
                    this.cursorPos = 0;
                    this.scrollPos = 0;
                }
        }

    }

    //--------------------------任务------------------------------------
    private void handleMissionAcceptKey(int key) {
        Actor ac;
        switch (key) {
            case -7:
                this.enterScene(4);
                return;
            case -6:
            case '5':
            case 8:
                int n;
                // The order matters. A mission ready to hand in goes to scene 2 first, and an
                // accepted one is left alone. Only a fresh one can grant its item and move on to
                // scene 15.
                if (this.activeUnit.canSubmitMission(n=parseSelectedId(availableIds))) {
                    System.out.println("交任务");
                    this.enterScene(2);
                    return;
                }

                if (this.activeUnit.isMissionAccepted(n)) {
                    return;
                }

                // This int shadows the activeUnit field for the rest of the block, so the field is
                // reached only through this.
                int activeUnit=this.activeUnit.getMissionValue(n, 14);
                // Only value 2 in field 14 grants an item. It is looked up by target id in itemAll
                // for type 5, or in bossMissions for type 9. Every element with a matching id is
                // added, so duplicate ids give several items.
                if (activeUnit == 2) {

                    int id = this.activeUnit.getMissionTargetId(n, 17);
                    int select = this.activeUnit.getMissionTargetType(n, 17);

                    if (select == 5) {
                        for (int i = 0; i < GameScreen.itemAll.size(); ++i) {
                            Mission mDTO = (Mission)GameScreen.itemAll.elementAt(i);
                            if (((Mission) mDTO).id == id) {
                                this.player.addItem((Mission) mDTO,false);
                            }
                        }
                    } else if (select == 9) {
                        for (int i = 0; i < GameScreen.bossMissions.size(); ++i) {
                             ac= (Mission)GameScreen.bossMissions.elementAt(i);
                            if (((Mission)ac).id == id) {
                                this.player.addItem((Mission)ac,false);
                            }
                        }
                    }


                }
                this.enterScene(15);

        }
    }

    private void handleMissionSubmitKey(int key) {
        int n;
        switch(key) {
            case -7:
                this.enterScene(13);
                break;
            // Only -6 accepts here; fire and '5' do nothing on this screen.
            case -6:
                // keyCount keeps the selected mission id. handleEquipKey and handleUnequipKey
                // later use it as the mission to check or abandon.
                this.keyCount = n = parseSelectedId(availableIds);

                //将所选任务加入玩家的任务列表
                Vector o = (Vector)this.activeUnit.missions.elementAt(n);
                this.player.missions.addElement(o);
                // The new entry is the last element, so its index is size() - 1.
                this.player.updateMission(this.player.missions.size() - 1);

                System.out.println("mission name: "+o.elementAt(0));

                this.activeUnit.updateMission(n);

                // Field 1 of the unit's mission decides the next scene. The sentinel text returns
                // to scene 0; anything else opens scene 2.
                if(this.activeUnit.getMissionString(n, 1).equals("未找到匹配项")) {
                    this.enterScene(0);
                } else {
                    this.enterScene(2);
                }
        }
    }

    private void handleMainMenuKey(int key) {
        switch(key) {
            case -7:
                this.enterScene(0);
                return;
            case -6:
            case '5':
            case 8:
                // Menu entries are matched by their label text, so a label that differs from these
                // strings opens nothing.
                if (this.skillList.elementAt(this.cursorY).equals("商店")) {
                    //随机生成20件商品
                    this.itemList.removeAllElements();
                    // The shop is refilled with exactly 20 entries each time it is opened, and the
                    // previous stock is discarded.
                    for (int i = 0; i < 20; i++) {
                        Actor goods;
                        // Values below 30 draw a charm, levelled to the player's stat 0 plus an
                        // offset of -3..3. For example, stat 10 gives a level from 7 to 13.
                        if (RandomUtil.random(0, 100) < 30) {
                            // The charm is the element stored in charms itself, so setLevel
                            // changes it there too. If it is drawn twice, the last level set
                            // applies to both entries.
                            goods = (Equipment) GameScreen.charms.elementAt(RandomUtil.random(0, GameScreen.charms.size() - 1));
                            ((Equipment) goods).setLevel(this.player.getStat(0) + RandomUtil.random(-3, 3));
                        } else {
                            // The upper bound here is size() - 2, one below the bound the charm
                            // draw uses.
                            int index = RandomUtil.random(0, GameScreen.itemAll.size() - 2);
                            goods = (Item) GameScreen.itemAll.elementAt(index);
                        }
                        this.itemList.addElement(goods);
                    }
                    this.enterScene(7);
                    return;
                }
                if (this.skillList.elementAt(this.cursorY).equals("出售")) {
                    // busy marks that the bag was opened for selling. onBagKey checks it on -7 to
                    // return to scene 3 instead of 17.
                    this.busy = true;
                    this.enterScene(18);
                    return;
                }
                if (this.skillList.elementAt(this.cursorY).equals("修理")) {
                    this.enterScene(8);
                    return;
                }
                if (this.skillList.elementAt(this.cursorY).equals("学习")) {
                    this.enterScene(5);
                    return;
                }
                if (this.skillList.elementAt(this.cursorY).equals("任务")) {
                    this.enterScene(4);
                    return;
                }
                if (this.skillList.elementAt(this.cursorY).equals("传送")) {
                    this.enterScene(46);
                    return;
                }
                if (this.skillList.elementAt(this.cursorY).equals("强化")) {
                    this.enterScene(47);
                    return;
                }
                break;
            case 1:
            case '2':
                if (this.cursorY == 0) {
                    this.cursorY = this.skillList.size() - 1;
                } else {
                    --this.cursorY;
                }
                break;
            case 6:
            case '8':
                if (this.cursorY == this.skillList.size() - 1) {
                    this.cursorY = 0;
                } else {
                    ++this.cursorY;
                }
                break;
            default:
                break;
        }

    }

    private void handleDialogKey(int key) {
        if (key == 8 || key == '5') {
            // Each confirm shows the next line. The actions below run only once the last line is
            // reached.
            if(this.dialogCharIndex < this.dialogLines.length - 1) {
                ++this.dialogCharIndex;
                return;
            }
            // mouseX and mouseY hold a mission index or -1. mouseX is checked first, then mouseY,
            // then the id selected from availableIds.
            if(this.mouseX != -1) {
                int n=this.mouseX;
                player.selectMission(n);
                this.activeQuests =this.player.getMissionText(n);
                this.player.setMissionText(this.mouseX, this.player.getMissionText(mouseX));
                this.enterScene(24);
                return;
            }
            if(this.mouseY != -1) {
                int n=this.mouseY;
                player.selectMission(n);
                this.activeQuests =this.player.getMissionText(n);
                this.player.setMissionText(this.mouseY, this.player.getMissionText(mouseY));
                this.enterScene(24);
                return;
            }
            if(cursorPos != -1) {
                int n;
                // For a mission ready to hand in, the text of the player mission with the same id
                // is set, stopping at the first match.
                if(this.activeUnit.canSubmitMission(n=parseSelectedId(availableIds))) {
                    for(int i = 0; i < this.player.missions.size(); ++i) {
                        if(this.activeUnit.getMissionId(n) == this.player.getMissionId(i)) {
                            this.activeQuests = selectCards(activeUnit);
                            this.player.setMissionText(i, selectCards(activeUnit));
                            break;
                        }
                    }

                    this.enterScene(24);
                    return;
                }

                // A mission not yet accepted keeps the dialog open. An accepted one falls through
                // to scene 0.
                if(!this.activeUnit.isMissionAccepted(n)) {
                    return;
                }

            }else if(this.skillList.size() > 0) {
                this.enterScene(3);
                return;
            }

            this.enterScene(0);
        }

    }

    private void handleMissionMenuKey(int key) {

        // Keys are handled only while the tab row has focus, and -7 returns before the list logic
        // below.
        if (bagFocus==-1) {
            switch (key) {
                case -7:
                    bagFocus=-1;
                    enterScene(17);
                    return;
                case 1:
                case '2':
                    --this.bagRow;
                    this.bagRow = RandomUtil.wrap(this.bagRow, 5);
                    break;
                case 2:
                case '4':
                    if (categoryIndex == 0) {
                        categoryIndex = armorNames.length - 1;
                    } else categoryIndex--;
                    break;
                case 5:
                case '6':
                    if (categoryIndex == armorNames.length - 1) {
                        categoryIndex = 0;
                    } else categoryIndex++;
                    break;
                case 6:
                case '8':
                    ++this.bagRow;
                    this.bagRow = RandomUtil.wrap(this.bagRow, 5);
                    break;
            }

            // In category 1, up and down also move the attrNames list with the same wrap and
            // scroll rule, so one key changes bagRow and cursorPos together.
            if (categoryIndex != 0) {
                if (categoryIndex == 1) {
                    switch (key) {
                        case 1:
                        case '2':
                            if (this.cursorPos > 0) {
                                --this.cursorPos;
                                if (this.cursorPos < this.scrollPos) {
                                    --this.scrollPos;
                                }
                            } else {
                                this.cursorPos = attrNames.length - 1;
                                if (attrNames.length > this.visibleCount) {
                                    this.scrollPos = attrNames.length - this.visibleCount;
                                } else {
                                    this.scrollPos = 0;
                                }
                            }
                            break;
                        case 6:
                        case '8':
                            if (this.cursorPos < attrNames.length - 1) {
                                ++this.cursorPos;
                                if (this.cursorPos - this.scrollPos == this.visibleCount) {
                                    ++this.scrollPos;
                                }
                            } else {
                                this.cursorPos = 0;
                                this.scrollPos = 0;
                            }
                            break;
                        default:
                            break;
                        case -7:
                            bagFocus=-1;
                            break;
                    }
                    System.out.println("missionSelectionIndex: " + this.cursorPos);
                }
            }
        }

    }

}
