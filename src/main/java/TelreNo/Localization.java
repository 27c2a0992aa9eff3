package TelreNo;

/**
 * The language of the driver's messages. Only English messages are shipped, so every other
 * language falls back to them.
 */
public class Localization {
	private static String language = "en";

	public static void setLanguage(String name) {
		language = name;
	}

	public static String getLanguage() {
		return language;
	}

	static String translate(String message) {
		return message;
	}
}
