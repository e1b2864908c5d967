package CalviNix;

/**
 * A rectangle outline in screen pixels (y down), drawn by JPanelDrawArea.
 */
public class Rectangle {
	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height) {
		update(x, y, width, height);
	}

	/**
	 * Moves and resizes the rectangle.
	 */
	public void update(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
