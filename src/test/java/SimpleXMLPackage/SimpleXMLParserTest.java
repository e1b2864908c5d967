/*
 * Exercises the XML helpers on DOM trees built from inline strings. Inheritance resolves a unit's
 * extends chain through the models in the same Units list, and merge folds a second Content
 * element into a master one. The SimpleXMLElement accessors give null or empty results for absent
 * attributes and children. Each test parses its own document, so the tests share no state.
 */
package SimpleXMLPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class SimpleXMLParserTest {

	/**
	 * Parses a UTF-8 string with the JDK DOM builder and returns its root element, the form every
	 * helper under test takes.
	 */
	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	public void unitExtendingModelGetsModelAttributesButKeepsItsOwn() throws Exception {
		// Rex extends Soldier, which extends Base. An image element also named Soldier sits
		// elsewhere in the tree, so its attributes must not be copied into the unit.
		Element map = parse("<Map><Definition><Images><ImagesUnit><image name=\"Soldier\" scaleTo=\"1;1\">s.png</image></ImagesUnit></Images></Definition>"
				+ "<Content><Units>"
				+ "<UnitModel name=\"Base\" lookAround=\"2\"/>"
				+ "<UnitModel name=\"Soldier\" extends=\"Base\" lifePoints=\"10\" attackPoints=\"3\" fkImage=\"SOLDIER\"/>"
				+ "<Unit name=\"Rex\" extends=\"Soldier\" attackPoints=\"5\"/>"
				+ "</Units></Content></Map>");
		Element unit = SimpleXMLElement.getChildren(SimpleXMLElement.getChild(SimpleXMLElement.getChild(map, "Content"), "Units"), "Unit").get(0);
		// The return value is ignored, and the asserts below read the attributes straight from the
		// unit element.
		SimpleXMLParser.inheritanceonXmlObject(unit);
		assertEquals("Rex", SimpleXMLElement.getAttribute(unit, "name"));
		// Rex's own attackPoints of 5 wins over Soldier's 3, while the attributes Rex lacks come
		// from the chain.
		assertEquals("5", SimpleXMLElement.getAttribute(unit, "attackPoints"));
		assertEquals("10", SimpleXMLElement.getAttribute(unit, "lifePoints"));
		assertEquals("SOLDIER", SimpleXMLElement.getAttribute(unit, "fkImage"));
		assertEquals("2", SimpleXMLElement.getAttribute(unit, "lookAround")); // through the model's own extends
		assertEquals("Soldier", SimpleXMLElement.getAttribute(unit, SimpleXMLParser.TAG_XML_EXTENDS));
		assertNull(SimpleXMLElement.getAttribute(unit, "scaleTo")); // image of the same name is not the model
		// replaceVars puts the element's attribute of that name in place of each bracketed name:
		// [name] gives Rex and [extends] gives Soldier.
		assertEquals("IS_A(Rex;Soldier)", SimpleXMLParser.replaceVars("IS_A([name];[extends])", unit));
	}

	@Test
	public void fillFilePlayersAndUnitsLandInMasterContent() throws Exception {
		Element content = SimpleXMLElement.getChild(parse("<Map><Content name=\"Blank\" guessCellModelFromColor=\"TRUE\">"
				+ "<Players><Player name=\"A\"/></Players><Units><UnitModel name=\"Soldier\"/></Units></Content></Map>"), "Content");
		Element fill = parse("<Content name=\"Battle\" startDate=\"1200-01-01\"><MapDescription>Hello</MapDescription>"
				+ "<Players><Player name=\"B\"/></Players><MapCells></MapCells>"
				+ "<Units><Unit name=\"Rex\" extends=\"Soldier\"><Objects><Object name=\"Sword\"/></Objects></Unit></Units></Content>");
		SimpleXMLParser.mergeFillFromFile(content, null, null); // no-op
		// The fill's name and startDate overwrite the master's, while master attributes the fill
		// lacks, such as guessCellModelFromColor, stay. The Player and Unit children are appended
		// after the existing ones.
		SimpleXMLParser.merge(content, fill);
		assertEquals("Battle", SimpleXMLElement.getAttribute(content, "name"));
		assertEquals("1200-01-01", SimpleXMLElement.getAttribute(content, "startDate"));
		assertEquals("TRUE", SimpleXMLElement.getAttribute(content, "guessCellModelFromColor"));
		assertEquals("Hello", SimpleXMLElement.getText(SimpleXMLElement.getChild(content, "MapDescription")));
		List<Element> players = SimpleXMLElement.getChildren(SimpleXMLElement.getChild(content, "Players"), "Player");
		assertEquals(2, players.size());
		assertEquals("B", SimpleXMLElement.getAttribute(players.get(1), "name"));
		// Both the master's UnitModel and the fill's Unit are counted, so units.get(1) is Rex.
		List<Element> units = SimpleXMLElement.getChildren(SimpleXMLElement.getChild(content, "Units"));
		assertEquals(2, units.size());
		Element rex = units.get(1);
		assertEquals("Sword", SimpleXMLElement.getAttribute(SimpleXMLElement.getChild(SimpleXMLElement.getChild(rex, "Objects"), "Object"), "name"));
		// The fill's Units element is merged into the existing one instead of being added as a
		// second Units element.
		assertEquals(1, SimpleXMLElement.getChildren(content, "Units").size());
		assertTrue(SimpleXMLElement.getChild(content, "MapCells") != null);
	}

	@Test
	public void absentAttributesAndChildren() throws Exception {
		Element e = parse("<Unit name=\"Rex\" money=\"\">own <AI_CBR>inner</AI_CBR>text</Unit>");
		assertNull(SimpleXMLElement.getAttribute(e, "lifePoints"));
		assertNull(SimpleXMLElement.getAttributeValue(e, "lifePoints"));
		// An attribute present with an empty value gives an empty string, while an absent one
		// gives null.
		assertEquals("", SimpleXMLElement.getAttribute(e, "money"));
		assertNull(SimpleXMLElement.getChild(e, "Objects"));
		assertNull(SimpleXMLElement.getChild(null, "Objects"));
		assertEquals(0, SimpleXMLElement.getChildren(null, "Unit").size());
		// Only element children count here, so the text nodes around AI_CBR are left out.
		assertEquals(1, SimpleXMLElement.getChildren(e).size());
		// getText joins the element's own text nodes ("own " and "text") and leaves out the
		// child's inner text.
		assertEquals("own text", SimpleXMLElement.getText(e));
	}
}
