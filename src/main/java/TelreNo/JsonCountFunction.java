package TelreNo;

import java.util.Vector;

/**
 * Json Function to count values.
 *
 */
public class JsonCountFunction extends ScriptFunction {
	
	public JsonCountFunction(){
		super("JSON_COUNT",4, 1, 2);
	}
	
	@Override
	public Object execute(Object[] req) throws Exception {
		checkArguments(req);
		String[] parm = new String[req.length];
		for (int z = 0; z < req.length; z++) {
			Object arg = req[z];
			parm[z] = ValueConverter.asString(arg, "");
		}

		if (parm.length < 2 )
			return null;
		
		//check for null
		if( parm[0] == null)
			return null;
		
		Vector val_list = JsonUtil.selectValues(parm);
		
		int count = 0;
		for (Object val : val_list) {
			if( val != null )
				count++;
		}

		return count;
		
	}
	
}
