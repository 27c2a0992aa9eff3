package TelreNo;

/**
 * The comparison operators.
 */
enum ll {
	EQUAL, NOT_EQUAL, LIKE, BIGGER, SMALLER, BIGGER_EQUAL, SMALLER_EQUAL
}
