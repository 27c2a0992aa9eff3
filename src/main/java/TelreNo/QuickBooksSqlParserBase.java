/*
 * Declares a package-private subclass of apa with no members of its own.
 */
package TelreNo;

class QuickBooksSqlParserBase extends apa {
}
