package TelreNo;

/**
 * The logical operators.
 */
enum gyb {
	And, Or
}
