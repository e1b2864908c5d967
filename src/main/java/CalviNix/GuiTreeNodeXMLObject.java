package CalviNix;

/**
 * A node of the gui object table: holds one object read from the game's XML (an image, an image
 * array, a path, a sound).
 */
public class GuiTreeNodeXMLObject {
	private Object objectElem = null;

	public Object getObjectElem() {
		return objectElem;
	}

	public void setObjectElem(Object objectElem) {
		this.objectElem = objectElem;
	}
}
