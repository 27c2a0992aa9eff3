package TelreNo;

/**
 * Sort directions.
 */
enum ks {
	Asc, Desc
}
