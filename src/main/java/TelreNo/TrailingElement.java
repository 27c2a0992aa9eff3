package TelreNo;

/**
 * The second stage of a ChainedFilter: a DER OCTET STRING (tag 4).
 */
class TrailingElement extends EncodedElement {
	TrailingElement() {
		this.tag = 4;
	}
}
