// Stand-in for Minecraft's DrawContext, which no registry here serves: fills and texts go through the
// matrix, are painted into an image (a text as one 5x7 block a character, placed by the TextRenderer) and are kept as lines the host prints.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    final List<String> drawn = new ArrayList<>();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final Graphics2D graphics;

    public class_332(BufferedImage image) {
        this.graphics = image.createGraphics();
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int[] r = paint(x1, y1, x2, y2, color);
        drawn.add(String.format("fill %d %d %d %d #%08X", r[0], r[1], r[2], r[3], color));
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        String s = text.getString();
        Vector2f at = matrices.transformPosition(x, y, new Vector2f());
        drawn.add(String.format("text \"%s\" %d %d #%08X", s, Math.round(at.x), Math.round(at.y), color));
        for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
            int left = x + font.method_1727(s.substring(0, i));
            if (!Character.isWhitespace(s.codePointAt(i))) paint(left, y, left + 5, y + 7, color);
        }
    }

    /** Fills the rectangle through the matrix and returns its screen corners, smallest first. */
    private int[] paint(int x1, int y1, int x2, int y2, int color) {
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
        int[] r = {Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                   Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
        graphics.setColor(new Color(color, true));
        graphics.fillRect(r[0], r[1], r[2] - r[0], r[3] - r[1]);
        return r;
    }
}
