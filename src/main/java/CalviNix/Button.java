package CalviNix;

/**
 * A button: the scene2d Button under the CalviNix name.
 */
public class Button extends com.badlogic.gdx.scenes.scene2d.ui.Button {
}
