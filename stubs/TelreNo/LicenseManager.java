package TelreNo;

/**
 * Stand-in for the maker's licence check, which these machines do not have. No licence is
 * installed here, so every check is refused; it never yields a key.
 */
public class LicenseManager {
	public static String checkMachineKey(int product, Class<?> caller, int[] productId) throws Exception {
		throw new Exception("No licence for " + caller.getName() + " is installed on this machine.");
	}
}
