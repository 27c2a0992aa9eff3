/*
 * Implements a SQL TRIM function that returns a VARCHAR result and is set up with 1, 1 in its
 * argument counts. A null argument throws an error instead of giving a null result.
 */
package TelreNo;

import java.sql.Types;

public class TrimFunction extends FunctionBase
{
    public TrimFunction() {
        super("TRIM", Types.VARCHAR, 1, 1);
    }
    
    @Override
    public Object evaluate(final Object[] args) throws Exception {
        this.validateArguments(args);
        if (args[0] == null) {
            throw FunctionErrors.create("Function", FunctionErrors.localize("The parameter is not a valid value."), new Object[0]);
        }
        // String.trim removes leading and trailing characters at or below a space, so " a b "
        // becomes "a b".
        return converter.asString(args[0], "").trim();
    }
}
