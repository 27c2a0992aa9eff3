package TelreNo;

/**
 * The paging element of a query request, such as MaxReturned.
 */
class PagingElement extends FilterElement {
	PagingElement(final String name) {
		super(name);
	}
}
