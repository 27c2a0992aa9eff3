/*
 * Holds a SELECT's GROUP BY expressions and ORDER BY terms.
 */
package TelreNo;

/**
 * SELECT.
 */
class zfa extends sa {
	final hfb<sfa> groupBy = new hfb<sfa>();
	final hfb<wud> orderBy = new hfb<wud>();
}
