package TelreNo;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One element of a document read by XmlReader.
 */
public class XmlNode {
	final Element element;

	XmlNode(Element element) {
		this.element = element;
	}

	public String getName() {
		return element.getTagName();
	}

	public int getChildCount() {
		return getChildren().size();
	}

	public String getText() {
		return element.getTextContent();
	}

	/**
	 * The child elements, in document order.
	 */
	public Vector<XmlNode> getChildren() {
		Vector<XmlNode> children = new Vector<XmlNode>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				children.add(new XmlNode((Element) nodes.item(i)));
			}
		}
		return children;
	}

	/**
	 * The first child element with the name, or null.
	 */
	public XmlNode getChild(String name) {
		for (XmlNode child : getChildren()) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
