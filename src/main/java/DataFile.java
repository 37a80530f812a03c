import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animation from a frame pack (see ResourceLoader): actions of frames, each an image drawn at
 * its offset for its time. The current action, currentAction, plays in a loop from the moment it
 * was chosen; finished becomes 1 when advance() passes the last action.
 */
public final class DataFile {
    public int currentAction;
    public int finished;
    private Vector actions = new Vector(0, 1);
    private long started = GameScreen.getTimeMillis();

    public void load(String name) {
        actions = ResourceLoader.readActions(name);
        play(0);
        finished = 0;
    }

    /** Starts the given action from its first frame. */
    public void play(int action) {
        currentAction = action;
        started = GameScreen.getTimeMillis();
    }

    /** The action has played to its end at least once since it started. */
    public boolean hasPlayed(int layer, int action) {
        return action == currentAction && GameScreen.getTimeMillis() - started >= length(action);
    }

    /** Moves on by the given number of actions; past the last one the whole sequence has played. */
    public void advance(int steps) {
        if (currentAction + steps >= actions.size()) {
            finished = 1;
            play(actions.size() - 1);
        } else {
            play(currentAction + steps);
        }
    }

    public void draw(Graphics g) {
        draw(g, 0, 0, false);
    }

    public void draw(Graphics g, int x, int y) {
        draw(g, x, y, false);
    }

    /** Draws the current frame at x, y; mirrored, the frame is flipped around x. */
    public void draw(Graphics g, int x, int y, boolean mirrored) {
        Object[] frame = frame();
        if (frame == null || frame[0] == null) {
            return;
        }
        Image image = (Image) frame[0];
        int[] place = (int[]) frame[1];
        if (mirrored) {
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x - place[0] - image.getWidth(), y + place[1], 20);
        } else {
            g.drawImage(image, x + place[0], y + place[1], 20);
        }
    }

    /** The image shown now, or null when nothing is loaded. */
    public Image getImage() {
        Object[] frame = frame();
        return frame == null ? null : (Image) frame[0];
    }

    private Object[] frame() {
        if (currentAction >= actions.size()) {
            return null;
        }
        Vector frames = (Vector) actions.elementAt(currentAction);
        long time = (GameScreen.getTimeMillis() - started) % Math.max(1, length(currentAction));
        for (int i = 0; i < frames.size(); i++) {
            Object[] frame = (Object[]) frames.elementAt(i);
            time -= ((int[]) frame[1])[2];
            if (time < 0) {
                return frame;
            }
        }
        return (Object[]) frames.lastElement();
    }

    int length(int action) {
        int total = 0;
        if (action < actions.size()) {
            Vector frames = (Vector) actions.elementAt(action);
            for (int i = 0; i < frames.size(); i++) {
                total += ((int[]) ((Object[]) frames.elementAt(i))[1])[2];
            }
        }
        return total;
    }
}
