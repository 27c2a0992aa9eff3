package TelreNo;

/**
 * UPDATE t SET column = value, ... WHERE ...
 */
class qca extends sa {
	final hfb<sfa> values = new hfb<sfa>();
}
