/*
 * Implements the integer-valued JSON_COUNT script function. Each argument is turned into text,
 * JsonUtil.selectValues picks values from those texts, and the result is how many picked values
 * are non-null.
 */
package TelreNo;

import java.sql.Types;
import java.util.Vector;

/**
 * Json Function to count values.
 *
 */
public class JsonCountFunction extends ScriptFunction {
	
	public JsonCountFunction(){
		super("JSON_COUNT", Types.INTEGER, 1, 2);
	}
	
	@Override
	public Object execute(Object[] args) throws Exception {
		checkArguments(args);
		String[] texts = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			texts[i] = ValueConverter.asString(args[i], "");
		}

		// Fewer than two texts gives null, not zero.
		if (texts.length < 2 )
			return null;
		
		//check for null
		if( texts[0] == null)
			return null;
		
		Vector values = JsonUtil.selectValues(texts);
		
		int count = 0;
		for (Object val : values) {
			// Null selections are skipped; for example, [a, null, b] counts as 2.
			if( val != null )
				count++;
		}

		return count;
		
	}
	
}
