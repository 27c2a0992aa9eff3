package TelreNo;

/**
 * A parsed attribute name: [prefix:]name[#index]. "name#2" is the second value, "name#" the
 * value count; a '*' in the name or prefix makes it a wildcard.
 */
public class AttributeName {
	public String name;
	public String prefix;
	public String fullName;
	public boolean indexed;
	public int index = -1;
	public boolean wildcard;

	/**
	 * Whether the full key (prefix:name, lower case) matches this pattern. With prefixes on, "*"
	 * matches only names without a prefix and "*:*" matches every name.
	 */
	boolean matches(String key, boolean prefixes) {
		if ("*".equals(prefix) && "*".equals(name)) {
			return true;
		}
		String keyPrefix = null;
		String keyName = key;
		int colon = key.indexOf(':');
		if (prefixes && colon > 0) {
			keyPrefix = key.substring(0, colon);
			keyName = key.substring(colon + 1);
		}
		if (prefix == null ? keyPrefix != null : keyPrefix == null || !Util.like(keyPrefix, prefix)) {
			return false;
		}
		return Util.like(keyName, name);
	}
}
