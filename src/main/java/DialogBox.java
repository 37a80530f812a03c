import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text box: the text is broken into lines that fit the box's width, '|' forcing a break, and
 * the lines that fit its height are drawn from the scroll position. Setting the same text in the
 * same box again keeps the scroll position, so the text can be set on every paint.
 */
public final class DialogBox {
    private final Font font;
    private String text;
    private int x;
    private int y;
    private int width;
    private int height;
    private Vector lines = new Vector(0, 1);
    private int top;

    public DialogBox(Font font) {
        this.font = font;
    }

    public void setText(String text, int x, int y, int width, int height) {
        if (text.equals(this.text) && x == this.x && y == this.y && width == this.width && height == this.height) {
            return;
        }
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        top = 0;
        lines.removeAllElements();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '|' || c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        lines.addElement(text.substring(start));
    }

    public void draw(Graphics g) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        for (int i = top; i < top + visibleLines() && i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), x, y + (i - top) * lineHeight(), 20);
        }
    }

    public void scrollUp() {
        if (top > 0) {
            top--;
        }
    }

    public void scrollDown() {
        if (top < lines.size() - visibleLines()) {
            top++;
        }
    }

    private int lineHeight() {
        return font.getHeight() + 2;
    }

    private int visibleLines() {
        return Math.max(1, height / lineHeight());
    }
}
