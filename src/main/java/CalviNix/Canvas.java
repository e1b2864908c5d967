package CalviNix;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The surface the screens draw on: a libGDX SpriteBatch.
 */
public class Canvas extends SpriteBatch {
}
