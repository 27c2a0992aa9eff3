package TelreNo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SelectTest extends DriverTestBase {

	@Test
	void creditMemosGivesARowAMemoWithTheColumnsAsked() throws Exception {
		assertEquals(List.of("CM-1001|Cool Cars|95.00", "CM-1002|Abercrombie, Kristy|205.00", "RET-2001|Cool Cars|120.00"),
				query("", "SELECT ReferenceNumber AS ref, CustomerName, Amount FROM CreditMemos"));
	}

	private static QuickBooksSqlParser pushedDown(String sql, Object... parameters) throws Exception {
		sa statement = new QuickBooksSqlParserBase().parse(sql);
		for (int i = 0; i < parameters.length; i++) {
			statement.getParameters().get(i).bind(parameters[i]);
		}
		JdbcConnectionProvider provider = new JdbcConnectionProvider("test");
		provider.initialize();
		QuickBooksSqlParser parser = new QuickBooksSqlParser();
		parser.setTable(provider.getTable("CreditMemos"));
		parser.parseQuery((zfa) statement);
		return parser;
	}

	@Test
	void queryFiltersArePushedIntoTheQuickBooksRequest() throws Exception {
		QuickBooksSqlParser dates = pushedDown("SELECT ReferenceNumber, CustomerName FROM CreditMemos WHERE ? <= Date AND Date < ? AND ID = ?", "2026-02-01", "2026-02-28", "7");
		assertEquals("RefNumber,CustomerRef", dates.getColumns());
		assertEquals("2026-02-01", dates.getDateFrom());
		assertEquals("2026-02-28", dates.getDateTo());
		assertEquals("7", dates.getIdValue());
		QuickBooksSqlParser like = pushedDown("SELECT * FROM CreditMemos WHERE ReferenceNumber LIKE ? AND TimeModified >= ?", "%cm%", "2026-01-01");
		assertEquals("", like.getColumns());
		assertEquals("CONTAINS", like.getRefNumberMatch());
		assertEquals("cm", like.getRefNumberFilter());
		assertEquals("2026-01-01", like.getModifiedFrom());
		QuickBooksSqlParser either = pushedDown("SELECT ID FROM CreditMemos WHERE ID = ? OR ReferenceNumber = ?", "1", "x");
		assertEquals("", either.getIdValue());
		assertNull(either.getRefNumberFilter());
	}

	@Test
	void requestsAndResponsesAreLoggedAtLevelThree(@TempDir Path folder) throws Exception {
		Path log = folder.resolve("driver.log");
		assertEquals(3, query(";Logfile='" + log + "';Verbosity=3", "SELECT ID FROM CreditMemos").size());
		String logged = Files.readString(log);
		assertTrue(logged.contains("CreditMemoRequest request sent]"), logged);
		assertTrue(logged.contains("Response:\r\n<CreditMemoRet>"), logged);
		Path quiet = folder.resolve("quiet.log");
		assertEquals(3, query(";Logfile='" + quiet + "'", "SELECT ID FROM CreditMemos").size());
		assertFalse(Files.exists(quiet));
	}

	@Test
	void everyConditionIsAlsoAppliedToTheRows() throws Exception {
		assertEquals(List.of("CM-1002"), query("", "SELECT ReferenceNumber FROM CreditMemos WHERE TimeModified > ? AND NOT (CustomerName = ? OR Amount > ?)", "2026-02-01", "Cool Cars", 500));
		assertEquals(List.of("CM-1001", "RET-2001"), query("", "SELECT ReferenceNumber FROM CreditMemos WHERE Amount < ? OR ReferenceNumber LIKE ?", 100, "%01"));
		assertEquals(List.of("RET-2001"), query("", "SELECT ReferenceNumber FROM CreditMemos WHERE Date > ?", "2026-02-03"));
		assertEquals(List.of("CM-1001", "CM-1002", "RET-2001"), query("", "SELECT ReferenceNumber FROM CreditMemos WHERE ReferenceNumber LIKE ?", "%"));
	}

	@Test
	void lineItemsGiveARowALineAndAGroupLineBeforeItsMembers() throws Exception {
		assertEquals(List.of("Kitchen Kit|null|1|170.00", "Kitchen Kit|Cabinets|1|120.00", "Kitchen Kit|Hardware|4|50.00", "null|Installation|1|35.00"),
				query("", "SELECT ItemGroup, ItemName, ItemQuantity, ItemAmount FROM CreditMemoLineItems WHERE ReferenceNumber = ?", "CM-1002"));
		assertEquals(7, query("", "SELECT * FROM CreditMemoLineItems").size());
	}

	@Test
	void linkedTxnsGiveARowALinkedTransaction() throws Exception {
		assertEquals(List.of("RET-2001|INV-77|Invoice|-120.00"),
				query("", "SELECT ReferenceNumber, TransactionReferenceNumber, TransactionType, TransactionAmount FROM CreditMemoLinkedTxns"));
	}

	@Test
	void includeOptionsAndCustomFieldModeShapeTheMemoRows() throws Exception {
		String sql = "SELECT ItemCount, TransactionCount, CustomFields FROM CreditMemos WHERE ID = ?";
		assertEquals(List.of("0|0|<CustomFields><CustomField><Name>Reason</Name><Value>Damaged</Value></CustomField><CustomField><Name>Approver</Name><Value>Dana</Value></CustomField></CustomFields>"), query("", sql, "101-1700000100"));
		assertEquals(List.of("2|0|[{\"Name\":\"Reason\",\"Value\":\"Damaged\"},{\"Name\":\"Approver\",\"Value\":\"Dana\"}]"),
				query(";IncludeLineItems=true;CustomFieldMode=JSON", sql, "101-1700000100"));
	}

	private List<String> columns(String options) throws SQLException {
		try (Connection connection = DriverManager.getConnection(quickBooks.url + options)) {
			ResultSetMetaData meta = connection.createStatement().executeQuery("SELECT * FROM CreditMemoLineItems").getMetaData();
			List<String> names = new ArrayList<String>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				names.add(meta.getColumnName(i));
			}
			return names;
		}
	}

	@Test
	void columnsNeedingANewerQbxmlAreLeftOut() throws Exception {
		assertFalse(columns("").contains("ItemSerialNumber"));
		assertFalse(columns("").contains("TxnNumber"));
		assertTrue(columns(";QBXMLVersion=13.0").contains("ItemSerialNumber"));
		assertTrue(columns(";QBXMLVersion=13.0").contains("TxnNumber"));
	}

	@Test
	void unknownNamesAndRefusedCredentialsAreSqlExceptions() {
		assertTrue(assertThrows(SQLException.class, () -> query("", "SELECT Colour FROM CreditMemos")).getMessage().contains("[Colour]"));
		assertTrue(assertThrows(SQLException.class, () -> query("", "SELECT ID FROM Invoices")).getMessage().contains("[Invoices]"));
		assertTrue(assertThrows(SQLException.class, () -> query("", "SELECT Item_Behavior FROM CreditMemos")).getMessage().contains("[Item_Behavior]"));
		assertTrue(assertThrows(SQLException.class, () -> query(";Password=nope", "SELECT ID FROM CreditMemos")).getMessage().contains("Invalid user name or password"));
		assertTrue(assertThrows(SQLException.class, () -> query("", "SELECT ID FROM CreditMemos WHERE ID = ?")).getMessage().contains("parameters"));
	}
}
