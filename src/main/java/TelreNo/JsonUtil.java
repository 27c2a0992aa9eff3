package TelreNo;

import java.util.Collection;
import java.util.Vector;

import com.jayway.jsonpath.JsonPath;

/**
 * JSONPath selection through the Jayway JsonPath package.
 */
public class JsonUtil {
	/**
	 * The values at the path (args[1]) in the JSON text (args[0]); empty JSON selects nothing.
	 */
	public static Vector selectValues(String[] args) throws ysd {
		Vector values = new Vector();
		if (args[0] == null || args[0].trim().length() == 0) {
			return values;
		}
		try {
			Object found = JsonPath.parse(args[0]).read(args[1]);
			if (found instanceof Collection) {
				values.addAll((Collection) found);
			} else {
				values.add(found);
			}
		} catch (com.jayway.jsonpath.PathNotFoundException e) {
			// nothing at the path
		} catch (RuntimeException e) {
			throw uu.a("JSON", "Cannot select [{0}]: {1}", new Object[] { args[1], e.getMessage() });
		}
		return values;
	}
}
