/*
 * Checks the driver end to end through DriverManager: which URLs it claims, what getPropertyInfo
 * reports and how connection strings are split. It also checks which source of an option wins, how
 * the Location option limits the known tables, and that a closed connection refuses further work.
 * Each test gets a new server from DriverTestBase.
 */
package TelreNo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cdata.jdbc.quickbooks.QuickBooksDriver;

class DriverTest extends DriverTestBase {

	/**
	 * Both URL prefixes are matched without regard to case. For another driver's URL,
	 * DriverManager throws and connect returns null.
	 */
	@Test
	void driverManagerFindsTheDriverForItsUrlsOnly() throws Exception {
		assertTrue(DriverManager.getDriver("jdbc:quickbooks:URL=http://127.0.0.1:1") instanceof QuickBooksDriver);
		assertTrue(DriverManager.getDriver("JDBC:CDATA:QUICKBOOKS:User=a") instanceof QuickBooksDriver);
		assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:other:x"));
		assertNull(new QuickBooksDriver().connect("jdbc:other:x", new Properties()));
	}

	/**
	 * Matches the trimmed name exactly, case included. get() throws NoSuchElementException when no
	 * entry has that name, which fails the test.
	 */
	private static String reported(DriverPropertyInfo[] infos, String name) {
		return Arrays.stream(infos).filter(info -> info.name.trim().equals(name)).findFirst().get().value;
	}

	/**
	 * Names given in either case, in the URL as well as in Properties, all land on the same
	 * option. The URL's PageSize=100 wins over the 5 from Properties, an unset Timeout shows its
	 * default of 60, and the version option lists its choices.
	 */
	@Test
	void propertyInfoReportsOptionsWhateverTheCaseOfTheirNames() throws Exception {
		QuickBooksDriver driver = new QuickBooksDriver();
		Properties lower = new Properties();
		lower.setProperty("user", "bob");
		Properties mixed = new Properties();
		mixed.setProperty("User", "bob");
		mixed.setProperty("Page Size", "5");
		assertEquals("bob", reported(driver.getPropertyInfo("jdbc:quickbooks:", lower), "User"));
		assertEquals("bob", reported(driver.getPropertyInfo("jdbc:quickbooks:", mixed), "User"));
		DriverPropertyInfo[] infos = driver.getPropertyInfo("jdbc:quickbooks:PageSize=100;USER=ann", mixed);
		assertEquals("100", reported(infos, "Pagesize"));
		assertEquals("ann", reported(infos, "User"));
		assertEquals("60", reported(infos, "Timeout"));
		DriverPropertyInfo version = Arrays.stream(infos).filter(info -> info.name.equals("QBXMLVersion")).findFirst().get();
		assertEquals("QBDEFAULT", version.value);
		assertTrue(Arrays.asList(version.choices).contains("13.0"));
	}

	/**
	 * Spaces around keys and values are trimmed, a quoted value may hold ';', a doubled quote
	 * stands for one quote, and a trailing ';' is allowed. A pair with no '=' or an unclosed quote
	 * throws, and through DriverManager the message names the closing quote.
	 */
	@Test
	void connectionStringsTakeQuotedValuesAndRefuseMalformedOnes() throws Exception {
		Hashtable<String, String> pairs = ConnectionStringParser.parse(" a = 1 ;Password='x;y';Name='it''s'; ");
		assertEquals("1", pairs.get("a"));
		assertEquals("x;y", pairs.get("Password"));
		assertEquals("it's", pairs.get("Name"));
		assertThrows(DriverSQLException.class, () -> ConnectionStringParser.parse("a=1;b"));
		assertThrows(DriverSQLException.class, () -> ConnectionStringParser.parse("a='open"));
		SQLException error = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:quickbooks:User='bob"));
		assertTrue(error.getMessage().contains("closing quote"));
	}

	/**
	 * The URL lacks the password and Properties carry a wrong one, so the server answers 401. Once
	 * the URL carries the right password, it replaces the Properties value and all three rows come
	 * back.
	 */
	@Test
	void urlOptionsWinOverProperties() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("Password", "wrong");
		String url = quickBooks.url.replace(";Password=secret", "");
		try (Connection connection = DriverManager.getConnection(url, properties)) {
			SQLException refused = assertThrows(SQLException.class, () -> lines(connection.createStatement().executeQuery("SELECT ID FROM CreditMemos")));
			assertTrue(refused.getMessage().contains("HTTP 401"));
		}
		try (Connection connection = DriverManager.getConnection(url + ";Password=secret", properties)) {
			assertEquals(3, lines(connection.createStatement().executeQuery("SELECT ID FROM CreditMemos")).size());
		}
	}

	/**
	 * Only tables whose schema file sits in the Location folder are known. The copied file makes
	 * one table readable, while another table is reported as unknown.
	 */
	@Test
	void locationNamesTheFolderOfTheTableSchemas(@TempDir Path folder) throws Exception {
		Files.copy(Paths.get("src/main/resources/TelreNo/schemas/CreditMemoLinkedTxns.xml"), folder.resolve("CreditMemoLinkedTxns.xml"));
		String location = ";Location='" + folder + "'";
		assertEquals(List.of("INV-77"), query(location, "SELECT TransactionReferenceNumber FROM CreditMemoLinkedTxns"));
		SQLException error = assertThrows(SQLException.class, () -> query(location, "SELECT ID FROM CreditMemos"));
		assertTrue(error.getMessage().contains("Unknown table [CreditMemos]"));
	}

	/**
	 * A statement created before the close fails afterwards too, as does preparing a new one.
	 */
	@Test
	void aClosedConnectionRefusesWork() throws Exception {
		Connection connection = DriverManager.getConnection(quickBooks.url);
		java.sql.Statement statement = connection.createStatement();
		assertFalse(connection.isClosed());
		connection.close();
		assertTrue(connection.isClosed());
		assertThrows(SQLException.class, () -> connection.prepareStatement("SELECT ID FROM CreditMemos"));
		assertThrows(SQLException.class, () -> statement.executeQuery("SELECT ID FROM CreditMemos"));
	}

	@Test
	void theLicenceCheckRefusesSoNoRuntimeKeyIsFound() {
		assertEquals("", QuickBooksDriver.getRTK());
	}
}
