/*
 * Runs grouping, ordering, aggregates and the TRIM and JSON_COUNT functions through the driver
 * against the three rows the server holds in CreditMemos.
 */
package TelreNo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

class GroupingTest extends DriverTestBase {

	/**
	 * There are two customers. Cool Cars has 2 rows summing to 215.00 and comes first under DESC;
	 * the ungrouped query gives one row, 3 and 420.00, which is 215.00 + 205.00.
	 */
	@Test
	void groupByCountsAndSumsEachGroupInTheOrderAsked() throws Exception {
		assertEquals(List.of("Cool Cars|2|215.00", "Abercrombie, Kristy|1|205.00"),
				query("", "SELECT CustomerName, COUNT(*), SUM(Amount) FROM CreditMemos GROUP BY CustomerName ORDER BY CustomerName DESC"));
		assertEquals(List.of("3|420.00"), query("", "SELECT COUNT(ID), SUM(Amount) FROM CreditMemos"));
	}

	@Test
	void aGroupedQueryOverNoRowsGivesNoRows() throws Exception {
		// When no row matches, grouping yields no rows at all, not one row of empty counts.
		assertEquals(List.of(), query("", "SELECT CustomerName, COUNT(*) FROM CreditMemos WHERE ReferenceNumber = ? GROUP BY CustomerName", "none"));
	}

	@Test
	void orderByWithoutGroupByOrdersTheRows() throws Exception {
		assertEquals(List.of("CM-1002", "RET-2001", "CM-1001"), query("", "SELECT ReferenceNumber FROM CreditMemos ORDER BY Amount DESC"));
		// CustomerName DESC puts Cool Cars' two rows before CM-1002, and Date DESC then puts
		// RET-2001 before CM-1001.
		assertEquals(List.of("RET-2001", "CM-1001", "CM-1002"), query("", "SELECT ReferenceNumber FROM CreditMemos ORDER BY CustomerName DESC, Date DESC"));
	}

	@Test
	void withoutEnhancedSqlGroupingOrderingAndAggregatesAreRefused() throws Exception {
		// An aggregate, ORDER BY and GROUP BY are each refused with a message naming the option to
		// turn on, while a plain select still returns all three rows.
		for (String sql : new String[] { "SELECT COUNT(*) FROM CreditMemos", "SELECT ID FROM CreditMemos ORDER BY ID", "SELECT CustomerName FROM CreditMemos GROUP BY CustomerName" }) {
			assertTrue(assertThrows(SQLException.class, () -> query(";SupportEnhancedSQL=false", sql)).getMessage().contains("SupportEnhancedSQL=true"));
		}
		assertEquals(3, query(";SupportEnhancedSQL=false", "SELECT ID FROM CreditMemos").size());
	}

	@Test
	void trimAndJsonCountWorkInSelectListsAndConditions() throws Exception {
		// The path is bound separately in the select list and in the condition. Only CM-1001 has
		// more than zero custom fields, and it has two.
		assertEquals(List.of("CM-1001|2"), query(";CustomFieldMode=JSON", "SELECT ReferenceNumber, JSON_COUNT(CustomFields, ?) FROM CreditMemos WHERE JSON_COUNT(CustomFields, ?) > ?", "$[*]", "$[*]", 0));
		assertEquals(List.of("Returned tools"), query("", "SELECT TRIM(Memo) FROM CreditMemos WHERE TRIM(Memo) LIKE ?", "Returned%"));
		// TRIM on ShipMethod fails with a value error, and a second argument fails the
		// argument-count check.
		assertTrue(assertThrows(SQLException.class, () -> query("", "SELECT TRIM(ShipMethod) FROM CreditMemos")).getMessage().contains("not a valid value"));
		assertTrue(assertThrows(SQLException.class, () -> query("", "SELECT TRIM(Memo, Memo) FROM CreditMemos")).getMessage().contains("TRIM takes 1 to 1 arguments, not 2"));
	}
}
