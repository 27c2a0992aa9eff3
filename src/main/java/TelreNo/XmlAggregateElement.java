/*
 * Produces and loads the XML for an element whose wrapper tag name depends on whether its filter
 * is in use. When the filter is set, the tags use altName and the body is built from the sorting,
 * filter, paging and ordering parts. Otherwise the base class builds the XML. toXml reuses a
 * cached string until the element changes. setXml parses input and hands each top-level node to
 * the child whose element name matches it.
 */
package TelreNo;

import java.util.Vector;

class XmlAggregateElement extends XmlElementBase
{
    /**
     * When the filter is set, buildXmlString uses sorting, ordering and paging without a null
     * check, so all three must exist by then.
     */
    protected FilterElement filter;
    protected SortingElement sorting;
    protected SortingElement ordering;
    protected PagingElement paging;
    String baseName;
    String altName;
    String modName;
    String rootName;
    
    XmlAggregateElement(final Object parent, final String name, final String path, final int type, final int min, final int max) {
        super(parent, name, path, type, min, max);
        // initialize runs only after the base constructor has stored the parent, name, path and
        // limits.
        this.initialize();
    }
    
    XmlAggregateElement() {
        this.configure("", 1, 1, 2);
    }
    
    public String getBaseName() {
        return this.baseName;
    }
    
    public String getModName() {
        return this.modName;
    }
    
    public String getAltName() {
        return this.altName;
    }
    
    @Override
    String getElementName() {
        // The element is named after modName, and setXml matches child nodes against this name.
        return this.getModName();
    }
    
    public void setBaseName(final String baseName) {
        this.baseName = baseName;
    }
    
    public void setModName(final String modName) {
        this.modName = modName;
    }
    
    public void setAltName(final String altName) {
        this.altName = altName;
    }
    
    public void setRootName(final String rootName) {
        this.rootName = rootName;
    }
    
    protected boolean isAltActive() {
        // The alt name is used only when a filter object exists and reports itself set; a filter
        // that is null or unset falls back to baseName.
        return this.filter != null && this.filter.isSet();
    }
    
    @Override
    public String getAddStartTag() {
        // For example, with baseName "Order" and altName "OrderQuery" and the filter set, this
        // gives "<OrderQueryAdd>"; with the filter unset it gives "<OrderAdd>".
        return "<" + (this.isAltActive() ? this.getAltName() : this.getBaseName()) + "Add>";
    }
    
    @Override
    public String getAddEndTag() {
        return "</" + (this.isAltActive() ? this.getAltName() : this.getBaseName()) + "Add>";
    }
    
    @Override
    public String getModStartTag() {
        return "<" + (this.isAltActive() ? this.getAltName() : this.getBaseName()) + "Mod>";
    }
    
    @Override
    public String getModEndTag() {
        return "</" + (this.isAltActive() ? this.getAltName() : this.getBaseName()) + "Mod>";
    }
    
    @Override
    String toXml() {
        // A non-empty cache is reused only while nothing has changed. Otherwise the cache is
        // cleared and the XML is built again.
        if (this.cachedXml.length() > 0 && !this.isChanged()) {
            return this.cachedXml;
        }
        this.cachedXml = "";
        if (this.isAltActive()) {
            return this.buildXmlString();
        }
        return super.toXml();
    }
    
    protected String buildXmlString() throws ElementException {
        // Mode 0 picks the Add tags and any other mode picks the Mod tags, so the closing tag
        // always matches the opening one.
        String body = (this.mode == 0) ? this.getAddStartTag() : this.getModStartTag();
        // Parts are added in a fixed order: sorting, filter, paging, ordering. Sorting and
        // ordering are included only when they apply to the current mode.
        if (this.sorting.isSet() && this.sorting.appliesTo(this.mode)) {
            body += this.sorting.toXml();
        }
        if (this.filter.isSet()) {
            body += this.filter.toXml();
        }
        if (this.paging.isSet()) {
            body += this.paging.toXml();
        }
        if (this.ordering.isSet() && this.ordering.appliesTo(this.mode)) {
            body += this.ordering.toXml();
        }
        return body + ((this.mode == 0) ? this.getAddEndTag() : this.getModEndTag());
    }
    
    @Override
    void setXml(final String xml) throws ElementException {
        // Empty input resets every child to empty instead of parsing.
        if (xml.length() == 0) {
            for (int i = 0; i < this.childCount; ++i) {
                this.children[i].setXml("");
            }
            return;
        }
        final XmlReader reader = new XmlReader();
        reader.reset();
        try {
            reader.setBuildTree(true);
            reader.parse(xml);
        }
        catch (final ElementException ex) {
            // Any parse failure is reported as error code 901, and the original exception is not
            // kept.
            throw new ElementCodeException(901, "Unable to parse input string.");
        }
        // Only the direct children of the first root node are read. Nodes that match no child are
        // skipped, and the first child with a matching name takes the node.
        if (reader.selectPath("/[1]")) {
            final Vector nodes = reader.getChildren();
            for (int j = 0; j < nodes.size(); ++j) {
                final XmlNode node = (XmlNode)nodes.get(j);
                for (int k = 0; k < this.childCount; ++k) {
                    if (node.getName().equals(this.children[k].getElementName())) {
                        if (node.getChildCount() == 0) {
                            // A node with no child elements passes its text, while a node with
                            // children passes its inner XML, so nested children can parse it in
                            // turn.
                            this.children[k].setXml(node.getText());
                        }
                        else {
                            this.children[k].setXml(reader.getInnerXml(node));
                        }
                        // Values just loaded are marked as unmodified, so they do not count as
                        // user edits.
                        this.children[k].setModified(false);
                        break;
                    }
                }
            }
        }
    }
    
    public String getSortTag() {
        // The sort tag is stored in the sorting element, so reading and writing it here goes
        // through that element.
        return this.sorting.getValue();
    }
    
    public void setSortTag(final String value) throws ElementException {
        this.sorting.setValue(value);
    }
}
