package TelreNo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WriteTest extends DriverTestBase {

	private static final String MEMO = "101-1700000100";

	private String error(String sql, Object... parameters) {
		return assertThrows(SQLException.class, () -> update("", sql, parameters)).getMessage();
	}

	@Test
	void insertAddsAMemoAndGivesItsKeys() throws Exception {
		try (Connection connection = DriverManager.getConnection(quickBooks.url);
				PreparedStatement insert = connection.prepareStatement("INSERT INTO CreditMemos (CustomerName, Date, ReferenceNumber, BillingCity, ItemName, ItemQuantity, ItemRate,"
						+ " CustomField_Name, CustomField_Value) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new String[] { "ID", "ReferenceNumber", "Amount" })) {
			Object[] values = { "Cool Cars", "03/15/2026", "CM-NEW", "Othertown", "Installation", 3, 40, "Reason", "Late" };
			for (int i = 0; i < values.length; i++) {
				insert.setObject(i + 1, values[i]);
			}
			assertEquals(1, insert.executeUpdate());
			List<String> keys = lines(insert.getGeneratedKeys());
			assertEquals(1, keys.size());
			assertTrue(keys.get(0).endsWith("|CM-NEW|120.00"), keys.get(0));
			String id = keys.get(0).split("\\|")[0];
			assertEquals(List.of("2026-03-15|Cool Cars|18 Willow Lane|Othertown|Installation|120.00|<CustomFields><CustomField><Name>Reason</Name><Value>Late</Value></CustomField></CustomFields>"),
					query("", "SELECT Date, BillingLine1, BillingLine2, BillingCity, ItemName, ItemAmount, CustomFields FROM CreditMemoLineItems WHERE ID = ?", id));
		}
		assertTrue(error("INSERT INTO CreditMemos (CustomerName) VALUES (?)", "Nobody").contains("[Nobody] cannot be found"));
		assertTrue(error("INSERT INTO CreditMemos (CustomerName, Date) VALUES (?, ?)", "Cool Cars", "2026-31-01").contains("is not in yyyy-MM-dd"));
	}

	@Test
	void updateChangesTheHeaderAndTheLinesByBehavior() throws Exception {
		assertEquals(1, update("", "UPDATE CreditMemos SET Memo = ?, Item_Behavior = ?, ItemLineID = ?, ItemQuantity = ? WHERE ID = ?", "changed", "UPDATE", "201-1700000100", 5, MEMO));
		update("", "UPDATE CreditMemos SET Item_Behavior = ?, ItemGroup = ?, ItemQuantity = ? WHERE ID = ?", "ADD", "Kitchen Kit", 2, MEMO);
		update("", "UPDATE CreditMemos SET Item_Behavior = ?, ItemLineID = ? WHERE ID = ?", "delete", "202-1700000100", MEMO);
		assertEquals(List.of("changed|Installation|null|5|175.00|515.00", "changed|null|Kitchen Kit|2|340.00|515.00",
				"changed|Cabinets|Kitchen Kit|2|240.00|515.00", "changed|Hardware|Kitchen Kit|8|100.00|515.00"),
				query("", "SELECT Memo, ItemName, ItemGroup, ItemQuantity, ItemAmount, Amount FROM CreditMemoLineItems WHERE ID = ?", MEMO));
	}

	@Test
	void updateKeepsGroupLinesAndCanDropTheLinesItDidNotTouch() throws Exception {
		update("", "UPDATE CreditMemos SET Item_Behavior = ?, ItemLineID = ?, ItemQuantity = ? WHERE ID = ?", "UPDATE", "203-1700000101", 2, "102-1700000101");
		assertEquals(List.of("Kitchen Kit|null|2|340.00", "Kitchen Kit|Cabinets|2|240.00", "Kitchen Kit|Hardware|8|100.00", "null|Installation|1|35.00"),
				query("", "SELECT ItemGroup, ItemName, ItemQuantity, ItemAmount FROM CreditMemoLineItems WHERE ID = ?", "102-1700000101"));
		update("", "UPDATE CreditMemos SET Item_Behavior = ?, ItemLineID = ?, ItemQuantity = ?, Item_Behavior = ?, ItemLineID = ?, ItemQuantity = ? WHERE ID = ?",
				"DELETE", "201-1700000100", 1, "UPDATE", "202-1700000100", 7, MEMO);
		assertEquals(List.of("Hardware|87.50"), query("", "SELECT ItemName, ItemAmount FROM CreditMemoLineItems WHERE ID = ?", MEMO));
		update("", "UPDATE CreditMemos SET Item_Behavior = ?, ItemName = ?, ItemQuantity = ?, DeleteAbsentLines = ? WHERE ID = ?", "ADD", "Hardware", 1, "CreditMemoLineItems", MEMO);
		assertEquals(List.of("Hardware|12.50"), query("", "SELECT ItemName, ItemAmount FROM CreditMemoLineItems WHERE ID = ?", MEMO));
	}

	@Test
	void lineBehaviorRulesRefuseBadLines() {
		assertTrue(error("UPDATE CreditMemos SET Item_Behavior = ?, ItemName = ? WHERE ID = ?", "", "Hardware", MEMO).contains("The item_behavior must be specified for Update items."));
		assertTrue(error("UPDATE CreditMemos SET Item_Behavior = ?, ItemQuantity = ? WHERE ID = ?", "UPDATE", 1, MEMO).contains("The itemlineid must be specified"));
		assertTrue(error("UPDATE CreditMemos SET Item_Behavior = ?, ItemLineID = ? WHERE ID = ?", "DELETE", "none", MEMO).contains("lineid none can not be found"));
		assertTrue(error("UPDATE CreditMemos SET Item_Behavior = ?, ItemLineID = ? WHERE ID = ?", "DELETE", "207-1700000102", "103-1700000102").contains("You may not delete the last Line Item"));
		assertTrue(error("UPDATE CreditMemos SET Memo = ? WHERE ReferenceNumber = ?", "x", "CM-1001").contains("WHERE ID"));
	}

	@Test
	void aStaleEditSequenceIsRefusedByQuickBooks() throws Exception {
		QbCreditMemo memo = new QbCreditMemo();
		memo.setConnection(quickBooks.url.substring("jdbc:quickbooks:".length()));
		memo = memo.get(MEMO);
		update("", "UPDATE CreditMemos SET Memo = ? WHERE ID = ?", "first", MEMO);
		memo.setMemo("second");
		QbException refused = assertThrows(QbException.class, memo::update);
		assertEquals("3200", refused.getCode());
		assertEquals(List.of("first"), query("", "SELECT Memo FROM CreditMemos WHERE ID = ?", MEMO));
	}

	@Test
	void deleteRemovesTheMemo() throws Exception {
		assertEquals(1, update("", "DELETE FROM CreditMemos WHERE ID = ?", MEMO));
		assertEquals(List.of("CM-1002", "RET-2001"), query("", "SELECT ReferenceNumber FROM CreditMemos"));
		assertTrue(error("DELETE FROM CreditMemos WHERE ID = ?", MEMO).contains("cannot be found"));
	}

	@Test
	void readonlyRefusesEveryChange() {
		String[] changes = { "INSERT INTO CreditMemos (CustomerName) VALUES (?)", "UPDATE CreditMemos SET Memo = ? WHERE ID = ?", "DELETE FROM CreditMemos WHERE ID = ?" };
		Object[][] values = { { "Cool Cars" }, { "x", MEMO }, { MEMO } };
		for (int i = 0; i < changes.length; i++) {
			String sql = changes[i];
			Object[] parameters = values[i];
			assertTrue(assertThrows(SQLException.class, () -> update(";Readonly=true", sql, parameters)).getMessage().contains("read-only"));
		}
	}

	@Test
	void changesAreLoggedAndRecordedToTheFileOtherNames(@TempDir Path folder) throws Exception {
		Path log = folder.resolve("driver.log");
		Path record = folder.resolve("request.xml");
		update(";Logfile='" + log + "';Verbosity=3;Other='RecordToFile=" + record + "'", "UPDATE CreditMemos SET Memo = ? WHERE ID = ?", "logged", MEMO);
		assertTrue(Files.readString(log).contains("Update request:\r\n<CreditMemoModRq><CreditMemoMod><TxnID>" + MEMO + "</TxnID>"));
		assertTrue(Files.readString(record).contains("<Memo>logged</Memo>"));
	}
}
