package TelreNo;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads an XML text into a tree (the JDK's DOM parser) and walks it by path: "/[1]" is the root
 * element, "/A/B" the first B in the root A. Without setBuildTree(true) parse only checks the text.
 */
public class XmlReader {
	private Document document;
	private XmlNode current;
	private boolean buildTree;

	public void reset() {
		document = null;
		current = null;
	}

	public void setBuildTree(boolean buildTree) {
		this.buildTree = buildTree;
	}

	/**
	 * Parses the text; malformed XML is an ElementException.
	 */
	public void parse(String xml) throws ElementException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			current = null;
			if (!buildTree) {
				document = null;
			}
		} catch (Exception e) {
			throw new ElementException("Unable to parse XML: " + e.getMessage());
		}
	}

	/**
	 * Selects the node at the path; false when there is none.
	 */
	public boolean selectPath(String path) {
		if (document == null) {
			return false;
		}
		XmlNode node = new XmlNode(document.getDocumentElement());
		String[] steps = path.substring(1).split("/");
		if (!steps[0].equals("[1]") && !steps[0].equals(node.getName())) {
			return false;
		}
		for (int i = 1; i < steps.length && node != null; i++) {
			node = node.getChild(steps[i]);
		}
		if (node != null) {
			current = node;
		}
		return node != null;
	}

	public XmlNode getCurrent() {
		return current;
	}

	public Vector getChildren() {
		return current == null ? new Vector() : current.getChildren();
	}

	/**
	 * The markup inside the node, without the node's own tags.
	 */
	public String getInnerXml(XmlNode node) {
		StringBuilder xml = new StringBuilder();
		for (Node child = node.element.getFirstChild(); child != null; child = child.getNextSibling()) {
			xml.append(toXml(child));
		}
		return xml.toString();
	}

	/**
	 * The node's markup, tags included.
	 */
	public static String toXml(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new ElementException(e.getMessage());
		}
	}
}
