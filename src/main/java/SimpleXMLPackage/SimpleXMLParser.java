package SimpleXMLPackage;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads the game XML files into org.w3c.dom trees, and resolves model inheritance, fill files and
 * AI variables on them.
 */
public class SimpleXMLParser {
	/** Attribute naming the model an element extends, by the model's name attribute. */
	public static final String TAG_XML_EXTENDS = "extends";

	/**
	 * Reads the file through AssetStoreManager and parses it.
	 * @param validate validate against the DTD the file declares
	 * @return the root element
	 * @throws JDOMException when the file cannot be read or parsed
	 */
	public static Element readDocGetRoot(String path, boolean validate, ApplicationBusinessLogic app) {
		InputStream in = AssetStoreManager.loadTxtFile(path, false);
		if (in == null)
			throw new JDOMException("cannot read " + path, null);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validate);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			if (!validate) {
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (validate)
				builder.setErrorHandler(new ErrorHandler() {
					public void warning(SAXParseException e) throws SAXException { }
					public void error(SAXParseException e) throws SAXException { throw e; }
					public void fatalError(SAXParseException e) throws SAXException { throw e; }
				});
			return builder.parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new JDOMException(path + ": " + e, e);
		} finally {
			try { in.close(); } catch (Exception e) { }
		}
	}

	/**
	 * Merges a fill file (root Content, as SimpleVideoGameParser.all2xml writes it: a saved game, a
	 * custom scenario, a network game) into the master Content: its attributes overwrite the
	 * master's, and the children of each of its sections are appended to the master section of the
	 * same tag, which is created when absent. Names met again later update the earlier entry when
	 * parsed. Nothing happens for a null or empty fillFile.
	 * @param fillFile path read through AssetStoreManager
	 */
	public static void mergeFillFromFile(Element content, String fillFile, SimpleStrategyGameBL gameBL) {
		if (fillFile == null || fillFile.length() == 0)
			return;
		merge(content, readDocGetRoot(fillFile, false, gameBL));
	}

	/** The merge of mergeFillFromFile, on an already parsed fill root. */
	static void merge(Element content, Element fill) {
		Document doc = content.getOwnerDocument();
		NamedNodeMap attrs = fill.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			content.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		for (Element section : SimpleXMLElement.getChildren(fill)) {
			Element master = SimpleXMLElement.getChild(content, section.getNodeName());
			if (master == null)
				master = (Element) content.appendChild(doc.createElement(section.getNodeName()));
			for (Node n = section.getFirstChild(); n != null; n = n.getNextSibling())
				master.appendChild(doc.importNode(n, true));
		}
	}

	/**
	 * When the element has an extends attribute, copies every attribute it lacks, except name, from
	 * the element whose name equals that value (case-insensitive, as the game's name table), after
	 * resolving that model's own extends first. The model is searched in the Content the element
	 * belongs to (where the models and, after the merge, the saved entities live), or in the whole
	 * document outside any Content. An unknown model leaves the element unchanged.
	 */
	public static void inheritanceonXmlObject(Element elem) {
		String modelName = SimpleXMLElement.getAttribute(elem, TAG_XML_EXTENDS);
		if (modelName == null)
			return;
		Node scope = elem.getParentNode();
		while (scope != null && !scope.getNodeName().equals("Content"))
			scope = scope.getParentNode();
		if (scope == null)
			scope = elem.getOwnerDocument().getDocumentElement();
		NodeList all = ((Element) scope).getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element model = (Element) all.item(i);
			if (model != elem && modelName.equalsIgnoreCase(model.getAttribute("name"))) {
				inheritanceonXmlObject(model);
				NamedNodeMap attrs = model.getAttributes();
				for (int j = 0; j < attrs.getLength(); j++) {
					String name = attrs.item(j).getNodeName();
					if (!name.equals("name") && !elem.hasAttribute(name))
						elem.setAttribute(name, attrs.item(j).getNodeValue());
				}
				return;
			}
		}
	}

	/**
	 * Puts the element's attribute values into a line of AI text: each "[attribute]" becomes that
	 * attribute's value, e.g. "IS_A([name];Soldier)" on a unit named Rex gives "IS_A(Rex;Soldier)".
	 * The square brackets keep the variables apart from the operators' own X1, X2 variables and the
	 * goal wildcard "*". Unknown names stay as they are.
	 */
	public static String replaceVars(String text, Element elem) {
		NamedNodeMap attrs = elem.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			text = text.replace("[" + attrs.item(i).getNodeName() + "]", attrs.item(i).getNodeValue());
		return text;
	}

	/**
	 * @return the element and its content as XML text, without declaration (for debug)
	 */
	public static String getXMLString(Element elem) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter res = new StringWriter();
			t.transform(new DOMSource(elem), new StreamResult(res));
			return res.toString();
		} catch (Exception e) {
			throw new JDOMException(e.toString(), e);
		}
	}
}
