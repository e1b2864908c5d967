package CalviNix.DrawingImages;

import CalviNix.Drawable;
import CalviNix.Label;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * An image, a sequence of frames or a text, as a scene2d actor: it moves, rotates and hides
 * through actions. The frames advance every frameMs while the actor is visible and stop on the
 * last one; iteratorAnim and time are reset to play them again.
 */
public class AnimatedDrawable extends Group {
	/** the frame drawn now; null for a text */
	public TextureRegion region = null;
	/** the text drawn, with its fontObj; null for an image */
	public Label regionLabel = null;
	/** index of the frame drawn now */
	public int iteratorAnim = 0;
	/** seconds the current frame has been shown */
	public float time = 0;

	private TextureRegion[] frames;
	private int frameMs;

	public AnimatedDrawable(Drawable image) {
		this(new Drawable[] { image }, 0);
	}

	/**
	 * @param frames the frames, all the size of the first
	 * @param frameMs milliseconds each frame is shown
	 */
	public AnimatedDrawable(Drawable[] frames, int frameMs) {
		this.frames = new TextureRegion[frames.length];
		for (int i = 0; i < frames.length; i++) {
			this.frames[i] = new TextureRegion(frames[i]);
		}
		this.frameMs = frameMs;
		region = this.frames[0];
		setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	/**
	 * A text; the label's fontObj must be set. The height is the font's line height.
	 */
	public AnimatedDrawable(Label label) {
		regionLabel = label;
		setHeight(label.fontObj.getLineHeight());
	}

	/**
	 * Rotation and scale are around the centre.
	 */
	public void setOriginCenter() {
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * Mirrors the frames horizontally and/or vertically (not cumulative).
	 */
	public void setFlip(boolean flipX, boolean flipY) {
		if (frames == null) return;
		for (TextureRegion frame : frames) {
			frame.flip(frame.isFlipX() != flipX, frame.isFlipY() != flipY);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (frames == null || !isVisible()) return;
		time += delta;
		if (time * 1000 >= frameMs && iteratorAnim < frames.length - 1) {
			iteratorAnim++;
			time = 0;
		}
		region = frames[iteratorAnim];
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (region != null) {
			batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
			batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
					getRotation());
		} else {
			regionLabel.fontObj.draw(batch, regionLabel.getText(), getX(), getY() + getHeight());
		}
		super.draw(batch, parentAlpha);
	}
}
