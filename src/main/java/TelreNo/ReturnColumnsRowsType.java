/*
 * Works as a fixed set of four named values, using a class with a private constructor in place of
 * a Java enum. Because no other instances can be built, callers can compare values by identity.
 * parse turns text into one of the four constants, ignoring case. getValidValues returns a
 * ready-made list of the accepted names for use in messages.
 */
package TelreNo;

class ReturnColumnsRowsType
{
    public static final ReturnColumnsRowsType ActiveOnly;
    public static final ReturnColumnsRowsType NonZero;
    public static final ReturnColumnsRowsType All;
    public static final ReturnColumnsRowsType None;
    private static final String validValues;
    private String value;
    
    static {
        ActiveOnly = new ReturnColumnsRowsType("ActiveOnly");
        NonZero = new ReturnColumnsRowsType("NonZero");
        All = new ReturnColumnsRowsType("All");
        None = new ReturnColumnsRowsType("None");
        // This line must run after the four constants are assigned, because it reads them. It
        // gives "NONE, ACTIVEONLY, NONZERO, ALL", in that order.
        validValues = ReturnColumnsRowsType.None.getValue().toUpperCase() + ", " + ReturnColumnsRowsType.ActiveOnly.getValue().toUpperCase() + ", " + ReturnColumnsRowsType.NonZero.getValue().toUpperCase() + ", " + ReturnColumnsRowsType.All.getValue().toUpperCase();
    }
    
    private ReturnColumnsRowsType(final String value) {
        this.value = value;
    }
    
    public String getValue() {
        return this.value;
    }
    
    /**
     * Matching ignores case: "nonzero" and "NONZERO" both return NonZero. Null text and any text
     * that matches no name both throw a RequestException built with code "500".
     */
    public static ReturnColumnsRowsType parse(final String text) throws RequestException {
        if (text == null) {
            throw ErrorFactory.create("500", "{0} parsing error. The value cannot be null.", new Object[] { "ReturnColumnsRowsType" });
        }
        // Only the input is lowercased here, and each constant's value is lowercased when
        // compared, so mixed case on either side still matches.
        final String lowerCase = text.toLowerCase();
        if (ReturnColumnsRowsType.None.getValue().toLowerCase().equals(lowerCase)) {
            return ReturnColumnsRowsType.None;
        }
        if (ReturnColumnsRowsType.ActiveOnly.getValue().toLowerCase().equals(lowerCase)) {
            return ReturnColumnsRowsType.ActiveOnly;
        }
        if (ReturnColumnsRowsType.NonZero.getValue().toLowerCase().equals(lowerCase)) {
            return ReturnColumnsRowsType.NonZero;
        }
        if (ReturnColumnsRowsType.All.getValue().toLowerCase().equals(lowerCase)) {
            return ReturnColumnsRowsType.All;
        }
        throw ErrorFactory.create("500", "{0} parsing error. The value [{1}] is not recognized as a valid value.", new Object[] { "ReturnColumnsRowsType", text });
    }
    
    public static String getValidValues() {
        return ReturnColumnsRowsType.validValues;
    }
}
