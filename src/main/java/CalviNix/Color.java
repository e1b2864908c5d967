package CalviNix;

/**
 * A colour: the libGDX Color under the CalviNix name, so the constants (BLACK, WHITE, LIGHT_GRAY,
 * CLEAR, ...) are read as Color.BLACK.
 */
public class Color extends com.badlogic.gdx.graphics.Color {
}
