import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * Random numbers, index wrapping and the record store that holds the saved game.
 */
public final class RandomUtil {
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /** A uniform value in [min, max], both ends included. */
    public static int random(int min, int max) {
        return min + (RANDOM.nextInt() >>> 1) % (max - min + 1);
    }

    /** v wrapped into [0, n): -1 gives n - 1 and n gives 0. */
    public static int wrap(int v, int n) {
        return (v % n + n) % n;
    }

    public static int wrapIncrement(int v, int n) {
        return wrap(v + 1, n);
    }

    /** The first record of the named store, or null when there is none. */
    public static byte[] loadRecord(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            return store.getNumRecords() > 0 ? store.getRecord(1) : null;
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    /** Writes the first record of the named store, creating the store when it is missing. */
    public static void saveRecord(String name, byte[] record) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(store);
        }
    }

    /** A new game: the saved game is erased. */
    public static void deleteSave() {
        try {
            RecordStore.deleteRecordStore("dnfall");
        } catch (Exception e) {
        }
    }

    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
