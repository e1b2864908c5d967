package SimpleXMLPackage;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static read helpers over org.w3c.dom.Element, as the game parsers use them.
 */
public class SimpleXMLElement {

	/**
	 * @return the attribute value, or null when the element has no such attribute
	 */
	public static String getAttribute(Element elem, String name) {
		return elem.hasAttribute(name) ? elem.getAttribute(name) : null;
	}

	/**
	 * Same as getAttribute: the value, or null when absent.
	 */
	public static String getAttributeValue(Element elem, String name) {
		return getAttribute(elem, name);
	}

	/**
	 * @return the first direct child element with this tag, or null (also for a null parent)
	 */
	public static Element getChild(Element elem, String tag) {
		if (elem != null)
			for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag))
					return (Element) n;
		return null;
	}

	/**
	 * @return the direct child elements, in document order; empty (never null) for a null parent
	 */
	public static List<Element> getChildren(Element elem) {
		return getChildren(elem, null);
	}

	/**
	 * @param tag only children with this tag; null for all
	 * @return the direct child elements, in document order; empty (never null) for a null parent
	 */
	public static List<Element> getChildren(Element elem, String tag) {
		List<Element> res = new Vector<Element>();
		if (elem != null)
			for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE && (tag == null || n.getNodeName().equals(tag)))
					res.add((Element) n);
		return res;
	}

	/**
	 * @return the text of the element's own text and CDATA children, untrimmed; the text inside
	 *         child elements is not included
	 */
	public static String getText(Element elem) {
		StringBuilder res = new StringBuilder();
		for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				res.append(n.getNodeValue());
		return res.toString();
	}
}
