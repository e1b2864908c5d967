package CalviNix;

/**
 * A line from x1,y1 to x2,y2 in screen pixels (y down), drawn by JPanelDrawArea.
 */
public class Line2D {
	public int x1, y1, x2, y2;
}
