import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas implements Runnable, Tickable
{
    private int phase;
    private long startTime;
    private static String currentMapFile;
    private GameData gameData;
    private PlayerData player;
    private Vector entries;
    private Thread gameThread;
    private Image[] frameImages;
    public static int bossExitDelay;
    public static Vector itemAll;
    public static Image logoImage;
    private static Image logoImage2;
    private Image arrowImage2;
    private Image bannerImage2;
    private Image frameImage;
    private Image frameImage2;
    private Image arrowImage6;
    private Image heartImage;
    private Image anyKeyImage;
    private Image arrowImage;
    private static Font largeFont;
    private Actor activeUnit;
    private int subState;
    private int cursorPos;
    private int scrollPos;
    private Vector availableIds;
    private Vector questList;
    private BattleBoard tipMap;
    private Vector inventoryItems;
    private int pageRow;
    private int pageCol;
    private Image[] effectFrames;
    private boolean dialogOpen2;
    private static String[] stringTable;
    private static byte[] data;
    private int cipherIndex;
    private long cipherState;
    private static long cipherSeed;
    private static MIDlet appMidlet;
    private Image cachedImage;
    private byte byteCursor = 2;
    private final byte[] byteTable = new byte[256];
    private int frameCount;
    private int frameIndex2;
    private int shaH0, shaH1, shaH2, musicIndex;
    private int shaH3;
    private long byteCount;
    private int bufferLen;
    private byte[] block;
    private int[] scratchInts;
    private static int initFlag;
    private static long checkA = 19526;
    private static long checkB = -580640676;
    private static long checkC = -72193853;

    private void rebuildAvailableIds()
    {
        // Collect the active unit's missions whose prerequisite is met and that the player has not finished yet.
        int i, j;
        availableIds.removeAllElements();
        for(i = 0; i < activeUnit.missions.size(); i++)
        {
            if(!isMissionFinished(activeUnit, i))
                continue;
            j = 0;
            for(int k = 0; k < player.finishedMissionIds.size(); k++)
            {
                if(Integer.parseInt(player.finishedMissionIds.elementAt(k).toString()) == activeUnit.getMissionId(i))
                    break;
                j++;
            }

            // j reaches the size only when no finished id matched, and the mission index is then
            // stored as text.
            if(j == player.finishedMissionIds.size())
                availableIds.addElement(Integer.toString(i));
        }

    }
    private void buildMatchingIds(int type)
    {
        // Collect player quests matching the selected mission type.
        questList.removeAllElements();
        for(int i = 0; i < player.missions.size(); i++)
            if(player.getMissionValue(i, 11) == type)
                questList.addElement(Integer.toString(i));

        // The selection restarts at the top because the list contents have changed.
        cursorPos = 0;
        scrollPos = 0;
    }



    private void updateMissionStates()
    {
        // Propagate player mission progress into the active unit's mission states.
        for(int i = 0; i < activeUnit.missions.size(); i++)
        {
            for(int j = 0; j < player.missions.size(); j++)
                if(activeUnit.getMissionId(i) == player.getMissionId(j))
                    if(player.isMissionComplete(j))
                    {
                        activeUnit.setMissionComplete(i);
                        System.out.println((new StringBuffer("Mission Complete")).append(activeUnit.getMissionName(i)).toString());
                    } else
                    {
                        activeUnit.setMissionIncomplete(i);
                    }

            if(activeUnit.isMissionAccepted(i))
            {
                boolean flag = false;
                for(int k = 0; k < player.missions.size(); k++)
                    if(activeUnit.getMissionId(i) == player.getMissionId(k))
                        flag = true;

                // An accepted mission that is absent from the player's list has field 1 set back
                // to "2".
                if(!flag)
                {
                    if(i < activeUnit.missions.size())
                        ((Vector) activeUnit.missions.elementAt(i)).setElementAt(Integer.toString(2), 1);
                    else
                        System.out.println("setMissionUnComplete(int index)\u8d8a\u754c");
                }
            }
        }

        for(int i = 0; i < activeUnit.missions.size(); i++)
        {
            for(int j = 0; j < player.finishedMissionIds.size(); j++)
                if(activeUnit.getMissionId(i) == Integer.parseInt(player.finishedMissionIds.elementAt(j).toString()))
                {
                    System.out.println((new StringBuffer("Mission Finished")).append(activeUnit.getMissionName(i)).toString());
                    activeUnit.setMissionFinished(i);
                    i = 0;
                    j = player.finishedMissionIds.size();
                }

        }

    }
    private int parseSelectedId(Vector ids)
    {
        int id;

        // cursorPos must be a valid index into ids, and the entries must be decimal text.
        id = Integer.parseInt(ids.elementAt(cursorPos).toString());
        return id;
    }

    private void loadNpcNames()
    {
        // Update the mission markers on the map's NPCs and load their name images.
        Vector v = player.getMap().getNpcs();
        Actor npc;
        for (int k = 0; k < v.size(); k++) {
            npc = (Actor) v.elementAt(k);

            if (npc.actorType == 2) {
                boolean flag = false;
                npc.missionMark = 0;
                for (int j = 0; j < npc.missions.size(); j++) {
                    if (isMissionFinished(npc, j)) {
                        int m = 0;
                        for (int i1 = 0; i1 < player.finishedMissionIds.size(); i1++) {
                            if (Integer.parseInt(player.finishedMissionIds.elementAt(i1).toString()) != npc.getMissionId(j)) {
                                m++;
                            }
                        }

                        // m counts finished ids that differ from this mission, so m equal to the
                        // size means the player has not finished it.
                        if (m == player.finishedMissionIds.size()) {
                            flag = true;
                            npc.missionMark = 1;

                            npc.setQuestMarker(1);
                            break;
                        }
                    }
                }

                if (!flag) {
                    npc.setQuestMarker(0);
                }

                // Mark 2 overrides mark 1 when the player holds one of this NPC's missions with
                // status 1.
                for (int i1 = 0; i1 < player.missions.size(); i1++)
                    if (player.getMissionStatus(i1) == 1) {
                        for (int l1 = 0; l1 < npc.missions.size(); l1++) {
                            if (player.getMissionId(i1) == npc.getMissionId(l1)) {
                                npc.missionMark = 2;

                                break;
                            }
                        }

                    }

            }
        }

        effectFrames = new Image[inventoryItems.size()];
        Actor a2;
        for (int i = 0; i < inventoryItems.size(); i++) {
            String nameL = "";
            a2 = (Actor) inventoryItems.elementAt(i);

            // The name image comes from talkPath up to its first dot. For example, "elder.txt"
            // loads "/elder_name.png". effectFrames shares its indices with inventoryItems.
            for (int j = 0; j < a2.talkPath.length(); j++) {
                if (a2.talkPath.charAt(j) != '.') {
                    nameL = (new StringBuffer(String.valueOf(nameL))).append(a2.talkPath.charAt(j)).toString();
                } else {
                    break;
                }
            }

            System.out.println((new StringBuffer("npcTalkPath nameL: ")).append(nameL).append("_name.png").toString());
            effectFrames[i] = loadImage((new StringBuffer("/")).append(nameL).append("_name.png").toString());
        }
    }

    /**
     * A field 21 equal to the sentinel text counts as met. Any other value must parse as an int
     * and match a finished mission id, or parseInt throws.
     */
    private boolean isMissionFinished(Actor actor, int i)
    {
        if(actor.getMissionField(i, 21).equals("未找到匹配项"))
        {
            return true;
        } else
        {
            for(int j = 0; j < player.finishedMissionIds.size(); j++)
            {
                System.out.println((new StringBuffer("getFinishedMissions ID: ")).append(player.finishedMissionIds.elementAt(j)).append(" _ ").append(actor.getMissionValue(i, 21)).toString());
                if(Integer.parseInt(player.finishedMissionIds.elementAt(j).toString()) == Integer.parseInt(actor.getMissionField(i, 21)))
                    return true;
            }

            return false;
        }
    }
    private void removeFinishedObjectives()
    {
        Vector v = player.getMap().getNpcs();
        Actor npc;
        for (int k = 0; k < v.size(); k++) {
            npc = (Actor) v.elementAt(k);

            if (npc.actorType == 2) {
                for (int j = 0; j < npc.missions.size(); j++) {
                    for (int i1 = 0; i1 < player.finishedMissionIds.size(); i1++) {
                        if (Integer.parseInt(player.finishedMissionIds.elementAt(i1).toString()) == npc.getMissionId(j)) {
                            npc.setMissionFinished(j);

                            break;
                        }
                    }
                }

            }
        }
    }

    private void clearPending()
    {
        // Drop the queued entries and the current tip map.
        entries.removeAllElements();
        tipMap = null;
    }

    private void releaseResources()
    {
        if(gameData != null)
            gameData.release();
        System.gc();
    }
    public final void hideNotify()
    {
        // The first hide after start-up only advances initFlag and skips the pause logic.
        if(initFlag == 1)
        {
            initFlag++;
            return;
        }
        stopMusic();
        if(phase >= 0 && phase <= 9)
        {
            dialogOpen2 = true;
        }
        if(subState == 0)
        {
            // During a battle or event the player is paused in place rather than switching scene.
            if(AppState.inBattle || AppState.inEvent)
            {
                AudioPlayer.stop();
                player.pause(0);
                return;
            }

            enterScene(32);
        }
    }

    public final void showNotify()
    {
    }

    /**
     * RC4 key setup over the whole key, repeating it when it is shorter than 256 bytes. The stream
     * counters are reset so decryption starts a fresh keystream.
     */
    private void initRc4(byte abyte0[])
    {
        for(int i = 0; i < 256; i++)
            byteTable[i] = (byte)i;

        int j = 0;
        for(int k = 0; k < 256; k++)
        {
            j = j + byteTable[k] + abyte0[k % abyte0.length] & 0xff;
            byte byte0 = byteTable[k];
            byteTable[k] = byteTable[j];
            byteTable[j] = byte0;
        }

        frameCount = 0;
        frameIndex2 = 0;
    }

    /**
     * Walks the bytes from last to first, multiplying by 147 and XORing in each byte with its sign
     * kept. For example, "A" gives 147*147 = 21609, and 21609 ^ 65 = 21544.
     */
    private static final int hashString(String s)
    {
        byte abyte0[] = s.getBytes();
        int i = 147;
        try
        {
            for(int j = abyte0.length; --j >= 0;)
                i = (i *= 147) ^ abyte0[j];

        }
        catch(Exception _ex) { }
        return i;
    }

    public static InputStream openResource(Class class1, String s)
    {
        InputStream inputstream = null;
        // Streams are handed out only once initFlag has reached 1, and null is returned before
        // that.
        if(initFlag < 1)
            return null;
        if(class1 != null)
        {
            inputstream = class1.getResourceAsStream(s);
        } else
        {
            // Without a class the lookup goes through String's class, where a relative name would
            // resolve inside its package, so a leading slash is forced.
            if(!s.startsWith("/"))
                s = "/".concat(s);
            inputstream = (new String()).getClass().getResourceAsStream(s);
        }
        return inputstream;
    }
    public static long getTimeMillis()
    {
        if(initFlag >= 1)
            return System.currentTimeMillis();
        else
            return 0L;
    }

    /**
     * Each char has 1 subtracted and is then XORed with its index. For example, "bc" becomes "ac".
     */
    private String decodeString(String s)
    {
        char ac[] = new char[s.length()];
        s.getChars(0, s.length(), ac, 0);
        char c = '\0';
        for(int i = 0; i < ac.length; i++)
            ac[i] = (char)((ac[i] - 1) ^ c++);

        return new String(ac);
    }
    /**
     * The counters are saved back, so consecutive calls continue one keystream instead of
     * restarting it.
     */
    private void rc4Crypt(byte abyte0[], int i, byte abyte1[], int j, int k)
    {
        int l = frameCount;
        int i1 = frameIndex2;
        for(int j1 = 0; j1 < k; j1++)
        {
            l = l + 1 & 0xff;
            i1 = i1 + byteTable[l] & 0xff;
            byte byte0 = byteTable[l];
            byteTable[l] = byteTable[i1];
            byteTable[i1] = byte0;
            abyte1[j + j1] = (byte)(abyte0[i + j1] ^ byteTable[byteTable[l] + byteTable[i1] & 0xff]);
        }

        frameCount = l;
        frameIndex2 = i1;
    }
    private final void initSha()
    {
        // Reset SHA-1 state.
        shaH0 = 0x67452301;
        shaH1 = 0xefcdab89;
        shaH2 = 0x98badcfe;
        musicIndex = 0x10325476;
        shaH3 = 0;
        byteCount = 0L;
        bufferLen = 0;
        shaH3 = -1009589776;
        block = new byte[64];
        scratchInts = new int[80];
    }
    /**
     * Writes j big-endian, most significant byte first.
     */
    private static void writeInt(byte abyte0[], int i, int j)
    {
        abyte0[i] = (byte)(j >>> 24);
        abyte0[i + 1] = (byte)(j >>> 16);
        abyte0[i + 2] = (byte)(j >>> 8);
        abyte0[i + 3] = (byte)j;
    }
    private void processBlock(byte abyte0[], int i)
    {
        int ai[] = scratchInts;
        for(int i1 = 0; i1 < 16; i1++)
        {
            ai[i1] = abyte0[i] << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
            i += 4;
        }

        for(int j1 = 16; j1 < 80; j1++)
        {
            int l1 = ai[j1 - 3] ^ ai[j1 - 8] ^ ai[j1 - 14] ^ ai[j1 - 16];
            ai[j1] = l1 << 1 | l1 >>> 31;
        }

        int k1 = shaH0;
        int l = shaH1;
        int i2 = shaH2;
        int l2 = musicIndex;
        int i3 = shaH3;
        int k3 = 0;
        for(k3 = 0; k3 < 20; k3++)
        {
            int j = (k1 << 5 | k1 >>> 27) + (l & i2 | ~l & l2) + i3 + ai[k3] + 0x5a827999;
            i3 = l2;
            l2 = i2;
            i2 = l << 30 | l >>> 2;
            l = k1;
            k1 = j;
        }

        for(k3 = 20; k3 < 40; k3++)
        {
            int k = (k1 << 5 | k1 >>> 27) + (l ^ i2 ^ l2) + i3 + ai[k3] + 0x6ed9eba1;
            i3 = l2;
            l2 = i2;
            i2 = l << 30 | l >>> 2;
            l = k1;
            k1 = k;
        }

        for(k3 = 40; k3 < 60; k3++)
        {
            int i4 = (k1 << 5 | k1 >>> 27) + (l & i2 | l & l2 | i2 & l2) + i3 + ai[k3] + 0x8f1bbcdc;
            i3 = l2;
            l2 = i2;
            i2 = l << 30 | l >>> 2;
            l = k1;
            k1 = i4;
        }

        for(k3 = 60; k3 < 80; k3++)
        {
            int j4 = (k1 << 5 | k1 >>> 27) + (l ^ i2 ^ l2) + i3 + ai[k3] + 0xca62c1d6;
            i3 = l2;
            l2 = i2;
            i2 = l << 30 | l >>> 2;
            l = k1;
            k1 = j4;
        }

        shaH0 += k1;
        shaH1 += l;
        shaH2 += i2;
        musicIndex += l2;
        shaH3 += i3;
        // byteCount counts bits, not bytes: each 64-byte block adds 512.
        byteCount += 512L;
    }
    /**
     * Pads the final block with 0x80, zeros and the 64-bit bit length. Example: with 60 bytes
     * buffered, j becomes 61 after the 0x80, which is past 56, so two blocks are processed.
     * Because block is then nulled, a repeat call only rewrites the same hash words.
     */
    private final void finishDigest(byte abyte0[], int i)
    {
        if(block != null)
        {
            int j = bufferLen;
            long l = byteCount + (long)(j << 3);
            block[j++] = -128;
            if(j > 56)
            {
                for(; j < 64; j++)
                    block[j] = 0;

                processBlock(block, 0);
                j = 0;
            }
            for(; j < 56; j++)
                block[j] = 0;

            writeInt(block, 56, (int)(l >> 32));
            writeInt(block, 60, (int)l);
            processBlock(block, 0);
            block = null;
            scratchInts = null;
        }
        writeInt(abyte0, i, shaH0);
        writeInt(abyte0, i + 4, shaH1);
        writeInt(abyte0, i + 8, shaH2);
        writeInt(abyte0, i + 12, musicIndex);
        writeInt(abyte0, i + 16, shaH3);
    }
    private final byte[] getDigest()
    {
        byte abyte0[] = new byte[20];
        finishDigest(abyte0, 0);
        return abyte0;
    }
    /**
     * Fills any partly buffered block first, then hashes whole 64-byte blocks straight from the
     * input and buffers the remainder. Calls must follow initSha, since block is null after a
     * digest.
     */
    private final void updateDigest(byte abyte0[], int offset, int len)
    {
        if(bufferLen > 0)
        {
            int i = 64 - bufferLen;
            if(len >= i)
            {
                System.arraycopy(abyte0, offset, block, bufferLen, i);
                processBlock(block, 0);
                bufferLen = 0;
                offset += i;
                len -= i;
            }
        }
        for(; len >= 64; len -= 64)
        {
            processBlock(abyte0, offset);
            offset += 64;
        }

        System.arraycopy(abyte0, offset, block, bufferLen, len);
        bufferLen += len;
    }

    public static Displayable getCurrentDisplayable()
    {
        // Returns null both when nothing is shown and before initFlag reaches 1.
        if(Display.getDisplay(appMidlet).getCurrent() == null)
            return null;
        else
            return initFlag >= 1 ? Display.getDisplay(appMidlet).getCurrent() : null;
    }


    private void incrementRunState()
    {
        initFlag++;
    }

    /**
     * Reads a big-endian int. For example, bytes 00 00 01 02 give 258.
     */
    private static final int readInt(byte abyte0[], int i)
    {
        return (abyte0[i] & 0xff) << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
    }

    /**
     * The input must be at least 36 bytes: 8 header bytes, an 8-byte inner header and a 20-byte
     * SHA-1 tag. Byte 0 must equal byteCursor, and bytes 1 to 7 are mixed with the key to form the
     * RC4 key.
     */
    private byte[] decryptData(byte abyte0[], byte abyte1[])
    {
        // RC4-decrypt the payload with a SHA-1 derived key, then check its SHA-1 tag.
        int j = abyte1.length;
        if(j < 36 || abyte1[0] != byteCursor)
            throw new IllegalArgumentException();
        initSha();
        updateDigest(abyte1, 1, 7);
        updateDigest(abyte0, 0, abyte0.length);
        initRc4(getDigest());
        byte abyte2[] = new byte[j - 8];
        rc4Crypt(abyte1, 8, abyte2, 0, j - 8);
        initSha();
        updateDigest(abyte1, 0, 8);
        // The tag covers the 8 clear header bytes plus the decrypted bytes before the tag. With j
        // = 100 the decrypted array has 92 bytes, the tag sits at 72..91 and the payload is 64
        // bytes at 8..71.
        updateDigest(abyte2, 0, j - 28);
        byte abyte3[] = getDigest();
        for(int k = 0; k < 20; k++)
            if(abyte3[k] != abyte2[j - 28 + k])
                throw new IllegalArgumentException();

        // The inner header holds the output length first and a marker second. The marker must be
        // -1. A length smaller than j - 36 makes the copy throw, which loadKey turns into null.
        int l = readInt(abyte2, 0);
        int i1 = readInt(abyte2, 4);
        byte abyte4[] = new byte[l];
        if(i1 == -1)
        {
            System.arraycopy(abyte2, 8, abyte4, 0, j - 36);
            return abyte4;
        } else
        {
            throw new IllegalArgumentException();
        }
    }

    private byte[] loadKey()
    {
        try
        {
            byte abyte0[] = new byte[16];
            System.arraycopy(decodeString("467;3h62").getBytes(), 0, abyte0, 0, 8);
            System.arraycopy(decodeString("c8e<7d76").getBytes(), 0, abyte0, 8, 8);
            return decryptData(abyte0, data);
        }
        catch(Exception _ex)
        {
            return null;
        }
    }

    private void loadAssets()
    {
        try
        {
            // A null result from loadKey makes the next line throw, so any decode or tag failure
            // ends in notifyDestroyed.
            data = loadKey();
            int k = 0;
            for(int i = 0; i < stringTable.length; i++)
            {
                // Each table entry is the decimal text of one big-endian int, taken in order from
                // the start of the decrypted data. The image bytes start at offset 80.
                stringTable[i] = (new StringBuffer()).append("").append((data[k] & 0xff) << 24 | (data[k + 1] & 0xff) << 16 | (data[k + 2] & 0xff) << 8 | data[k + 3] & 0xff).toString();
                k += 4;
            }

            cachedImage = Image.createImage(data, 80, data.length - 80);
            data = null;
            if(cachedImage == null)
                appMidlet.notifyDestroyed();
        }
        catch(Exception exception)
        {
            data = null;
            appMidlet.notifyDestroyed();
        }
    }

    /**
     * Draws black copies one pixel up, left, right and down, then white on top, giving outlined
     * text. Anchor 20 is TOP | LEFT.
     */
    private static final void DrawEffect(Graphics g, String s, int x, int y)
    {
        g.setColor(0);
        g.drawString(s, x, y - 1, 20);
        g.drawString(s, x - 1, y, 20);
        g.drawString(s, x + 1, y, 20);
        g.drawString(s, x, y + 1, 20);
        g.setColor(0xffffff);
        g.drawString(s, x, y, 20);
    }
    public void runMidletInit() throws Exception
    {
        ((Midlet) appMidlet).prepare();
        ((Midlet) appMidlet).launch();
    }

    private void onIdle()
    {
    }

    public GameScreen(MIDlet midlet, int width)
    {
        super(false);
        cipherIndex = 64;
        cipherState = 2048L;
        // cipherSeed is static, so every new screen resets the value the key checks subtract.
        cipherSeed = 0L;

        appMidlet = midlet;
        // Assets must be decoded before the screen is shown, since a failed decode destroys the
        // MIDlet.
        loadAssets();
        setFullScreenMode(true);
        Display.getDisplay(appMidlet).setCurrent(this);
    }

    public void startThread()
    {
        new Thread(this).start();
    }


    /**
     * Returns true when the hash of the entry, less cipherSeed, differs from the stored constant.
     * The two methods below follow the same rule.
     */
    public static boolean verifyKeyA()
    {
        return checkC != (long)hashString(stringTable[15]) - cipherSeed;
    }

    public static boolean verifyKeyB()
    {
        return checkA != (long)hashString(stringTable[1]) - cipherSeed;
    }

    public static boolean verifyKeyC()
    {
        return checkB != (long)hashString(stringTable[7]) - cipherSeed;
    }
}
