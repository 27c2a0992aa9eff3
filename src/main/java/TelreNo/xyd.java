package TelreNo;

/**
 * INSERT INTO t (columns) VALUES (values).
 */
class xyd extends sa {
	final hfb<sfa> values = new hfb<sfa>();
}
