package TelreNo;

/**
 * An element of a QBXML request: a leaf holding a text value, or an aggregate of child elements.
 * An element created with a parent element is added to that parent's children.
 */
class XmlElementBase {
	protected Object parent;
	protected String name = "";
	protected String path = "";
	protected int type;
	protected int min;
	protected int max;
	protected String value = "";
	protected boolean modified;
	/**
	 * 0 writes the Add tags, any other mode the Mod tags.
	 */
	protected int mode;
	protected XmlElementBase[] children = new XmlElementBase[0];
	protected int childCount;
	protected String cachedXml = "";

	XmlElementBase(final Object parent, final String name, final String path, final int type, final int min, final int max) {
		this.parent = parent;
		this.name = name;
		this.configure(path, type, min, max);
		if (parent instanceof XmlElementBase) {
			XmlElementBase owner = (XmlElementBase) parent;
			XmlElementBase[] grown = new XmlElementBase[owner.childCount + 1];
			System.arraycopy(owner.children, 0, grown, 0, owner.childCount);
			grown[owner.childCount++] = this;
			owner.children = grown;
		}
	}

	XmlElementBase() {
	}

	void configure(final String path, final int type, final int min, final int max) {
		this.path = path;
		this.type = type;
		this.min = min;
		this.max = max;
	}

	/**
	 * Clears the value, the cache and the modified flag.
	 */
	void initialize() {
		this.value = "";
		this.cachedXml = "";
		this.modified = false;
	}

	String getElementName() {
		return this.name;
	}

	public String getAddStartTag() {
		return "<" + this.getElementName() + ">";
	}

	public String getAddEndTag() {
		return "</" + this.getElementName() + ">";
	}

	public String getModStartTag() {
		return this.getAddStartTag();
	}

	public String getModEndTag() {
		return this.getAddEndTag();
	}

	public void setMode(final int mode) {
		this.mode = mode;
		for (int i = 0; i < this.childCount; ++i) {
			this.children[i].setMode(mode);
		}
	}

	boolean isChanged() {
		for (int i = 0; i < this.childCount; ++i) {
			if (this.children[i].isChanged()) {
				return true;
			}
		}
		return this.modified;
	}

	void setModified(final boolean modified) {
		this.modified = modified;
	}

	String getValue() {
		return this.value;
	}

	/**
	 * A leaf takes the text as its value and is marked modified.
	 */
	void setXml(final String xml) throws ElementException {
		this.value = xml;
		this.modified = true;
	}

	/**
	 * A leaf without a value writes nothing; an aggregate writes the children that have content
	 * between its Add or Mod tags. The result is cached and the element counts as unchanged.
	 */
	String toXml() {
		String xml;
		if (this.childCount == 0) {
			xml = this.value.length() == 0 ? "" : "<" + this.getElementName() + ">" + escape(this.value) + "</" + this.getElementName() + ">";
		}
		else {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < this.childCount; ++i) {
				body.append(this.children[i].toXml());
			}
			xml = (this.mode == 0 ? this.getAddStartTag() : this.getModStartTag()) + body + (this.mode == 0 ? this.getAddEndTag() : this.getModEndTag());
		}
		this.cachedXml = xml;
		this.modified = false;
		return xml;
	}

	static String escape(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
