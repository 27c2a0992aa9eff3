package TelreNo;

/**
 * The first stage of a ChainedFilter: a DER INTEGER (tag 2).
 */
class LeadingElement extends EncodedElement {
	LeadingElement() {
		this.tag = 2;
	}
}
