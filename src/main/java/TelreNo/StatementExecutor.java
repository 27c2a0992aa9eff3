/*
 * Turns a SQL string and its bound values into one request and wraps what comes back as an
 * SqlResult. execute parses and binds, refuses writes on read-only connections or tables, then
 * branches: zfa statements go to select, which filters, groups, orders and projects the returned
 * rows in memory and copies them into a CachedRowSet; xyd statements add a memo and read back the
 * key columns through a second call to execute; the others must name the ID in WHERE and then
 * modify or delete it. Every request starts from newArguments, so connection properties reach each
 * call the same way.
 */
package TelreNo;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * Runs one SQL statement of a connection: parses it, pushes what QuickBooks can filter into the
 * request through QuickBooksSqlParser, runs CreditMemoRequest, and applies the whole WHERE, the
 * grouping, ordering and aggregates (through GroupByQuery) to the rows in memory.
 */
class StatementExecutor {
	/**
	 * Source of every connection property and table definition the executor reads.
	 */
	private final JdbcConnectionProvider provider;

	StatementExecutor(JdbcConnectionProvider provider) {
		this.provider = provider;
	}

	/**
	 * keyColumns matters only for xyd statements; null or empty means the ID column alone.
	 */
	SqlResult execute(String sql, Object[] parameters, String[] keyColumns) throws SQLException {
		sa statement = new QuickBooksSqlParserBase().parse(sql);
		List<yaa> placeholders = statement.getParameters();
		// Fewer values than placeholders fail, while extra values are ignored: two placeholders
		// with three values bind the first two and drop the third.
		if (parameters.length < placeholders.size()) {
			throw uu.a("SQL", "The statement has {0} parameters but {1} values are bound.", new Object[] { placeholders.size(), parameters.length });
		}
		for (int i = 0; i < placeholders.size(); i++) {
			placeholders.get(i).bind(parameters[i]);
		}
		gdc table = provider.getTable(statement.getTableName());
		QuickBooksSqlParser parser = new QuickBooksSqlParser();
		parser.setTable(table);
		double version = getQbXmlVersion();
		if (version > 0) {
			parser.setQbXmlVersion(version);
		}
		// Both write checks run before any request is sent; Readonly defaults to false, and a
		// table carrying an outputitem attribute refuses every write whatever Readonly says.
		if (!(statement instanceof zfa)) {
			if (StringUtil.toBoolean(provider.getProperty("Readonly"), false)) {
				throw uu.a("QuickBooks", "The connection is read-only (Readonly=true): INSERT, UPDATE and DELETE are refused.", new Object[0]);
			}
			if (!StringUtil.isEmpty(table.getAttribute("outputitem"))) {
				throw uu.a("QuickBooks", "Table [{0}] is read-only; change credit memos through CreditMemos.", new Object[] { table.h(0) });
			}
		}
		try {
			if (statement instanceof zfa) {
				return new SqlResult(select((zfa) statement, table, parser), -1, null);
			}
			ArgumentList args = newArguments(table);
			CreditMemoRequest request = new CreditMemoRequest();
			if (statement instanceof xyd) {
				xyd insert = (xyd) statement;
				// Falls back to ID so an insert always returns at least the new memo's ID as its
				// generated key.
				String[] keys = keyColumns == null || keyColumns.length == 0 ? new String[] { "ID" } : keyColumns;
				setInputs(args, table, insert.d(), insert.values);
				String id = request.add(args);
				// The update count is fixed at 1, since add returns one new ID.
				return new SqlResult(null, 1, readBack(table, id, keys));
			}
			lae filter = new lae();
			filter.table = statement.table;
			filter.where = statement.where;
			parser.applyFilter(filter);
			// applyFilter takes the ID out of WHERE; without it neither modify nor delete is sent.
			if (nqb.I(parser.getIdValue())) {
				throw uu.a("QuickBooks", "{0} needs WHERE ID = value.", new Object[] { statement instanceof qca ? "UPDATE" : "DELETE" });
			}
			args.addInput("id", parser.getIdValue());
			if (statement instanceof qca) {
				qca update = (qca) statement;
				setInputs(args, table, update.d(), update.values);
				request.modify(args);
			} else {
				request.delete(args);
			}
			return new SqlResult(null, 1, null);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new DriverSQLException(e.getMessage());
		}
	}

	/**
	 * The QBXML version of the connection as a number (CA3.0 gives 3.0), or 0 for QBDEFAULT.
	 */
	private double getQbXmlVersion() {
		return nqb.a(provider.getProperty("QBXMLVersion").replaceAll("^[A-Za-z]+", ""), 0.0);
	}

	/**
	 * The inputs every request takes from the connection.
	 */
	private ArgumentList newArguments(gdc table) throws QbException, SQLException {
		ArgumentList args = new ArgumentList();
		// Each value is quoted so a quote or semicolon inside it cannot split the conn string.
		args.addInput("conn", "URL=" + quote(provider.getProperty("URL")) + ";User=" + quote(provider.getProperty("User")) + ";Password=" + quote(provider.getProperty("Password")));
		args.addInput("timeout", provider.getProperty("Timeout"));
		args.addInput("qbxmlversion", provider.getProperty("QBXMLVersion"));
		args.addInput("customfieldmode", provider.getProperty("CustomFieldMode"));
		args.addInput("outputitem", table.getAttribute("outputitem"));
		// Logging is set up only when Logfile is given, with Verbosity defaulting to 1.
		if (!nqb.I(provider.getProperty("Logfile"))) {
			args.addInput("logfile", provider.getProperty("Logfile"));
			LogFile.forFile(provider.getProperty("Logfile")).setVerbosity((int) nqb.a(provider.getProperty("Verbosity"), 1.0));
		}
		// Pairs from Other are added last with lower-case keys, after every named input.
		Hashtable<String, String> other = ConnectionStringParser.parse(provider.getProperty("Other"));
		for (Map.Entry<String, String> pair : other.entrySet()) {
			args.addInput(pair.getKey().toLowerCase(), pair.getValue());
		}
		return args;
	}

	/**
	 * Doubles inner quotes and wraps the result, so a'b becomes 'a''b'.
	 */
	private static String quote(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * Pairs the i-th column with the i-th value; values are evaluated against an empty row, and a
	 * null result leaves that input out of the request.
	 */
	private void setInputs(ArgumentList args, gdc table, List<vyb> columns, List<sfa> values) throws Exception {
		for (int i = 0; i < columns.size(); i++) {
			lvd column = table.f(((lnb) columns.get(i)).j());
			String value = ValueConverter.asString(values.get(i).evaluate(new yr()), null);
			if (value != null) {
				args.addInput(column.getName().toLowerCase(), value);
			}
		}
	}

	private ResultSet select(zfa query, gdc table, QuickBooksSqlParser parser) throws Exception {
		// An aggregate with no GROUP BY still counts as grouped, so COUNT(*) alone folds all rows
		// into one result row.
		boolean grouped = !query.groupBy.isEmpty() || hasAggregate(query.d());
		// SupportEnhancedSQL defaults to true, so only an explicit false refuses the statement.
		if ((grouped || !query.orderBy.isEmpty()) && !StringUtil.toBoolean(provider.getProperty("SupportEnhancedSQL"), true)) {
			throw uu.a("QuickBooks", "GROUP BY, ORDER BY, COUNT and SUM need SupportEnhancedSQL=true.", new Object[0]);
		}
		// Every column named anywhere in the statement is gathered here, first occurrence first; a
		// null WHERE adds nothing, as no instanceof test matches null.
		Set<String> referenced = new LinkedHashSet<String>();
		List<sfa> expressions = new ArrayList<sfa>(query.d());
		expressions.add(query.e());
		expressions.addAll(query.groupBy);
		for (wud term : query.orderBy) {
			expressions.add(term.expression);
		}
		for (sfa expression : expressions) {
			collectColumns(expression, table, referenced);
		}
		parser.parseQuery(query);
		String outputItem = table.getAttribute("outputitem");
		Set<String> elements = new LinkedHashSet<String>();
		// The element list is built only when the parser returned columns; otherwise
		// includeretelement is sent as an empty string.
		if (!nqb.I(parser.getColumns())) {
			elements.add(parser.getColumns());
			for (String name : referenced) {
				if (!nqb.I(table.f(name).a("other:selectcolumnname"))) {
					elements.add(table.f(name).a("other:selectcolumnname"));
				}
			}
			// With outputitem lineitem this adds TxnID,CreditMemoLineRet,CreditMemoLineGroupRet,
			// so rows can be tied back to their memo.
			elements.add("lineitem".equals(outputItem) ? "TxnID,CreditMemoLineRet,CreditMemoLineGroupRet" : "linkedtxn".equals(outputItem) ? "TxnID,LinkedTxn" : "TxnID");
		}
		ArgumentList args = newArguments(table);
		args.addInput("id", parser.getIdValue());
		args.addInput("datefrom", parser.getDateFrom());
		args.addInput("dateto", parser.getDateTo());
		args.addInput("modifiedfrom", parser.getModifiedFrom());
		args.addInput("modifiedto", parser.getModifiedTo());
		if (parser.getRefNumberFilter() != null) {
			args.addInput("refnumberfilter", parser.getRefNumberFilter());
			args.addInput("refnumbermatch", parser.getRefNumberMatch());
		}
		// A lineitem or linkedtxn table forces the matching include flag on whatever the
		// connection property says.
		args.addInput("includelineitems", String.valueOf("lineitem".equals(outputItem) || StringUtil.toBoolean(provider.getProperty("IncludeLineItems"), false)));
		args.addInput("includelinkedtxns", String.valueOf("linkedtxn".equals(outputItem) || StringUtil.toBoolean(provider.getProperty("IncludeLinkedTxns"), false)));
		args.addInput("includeretelement", String.join(",", elements));
		// The output rows land on args and are read back through getRows below.
		new CreditMemoRequest().query(args);

		bad result = new bad();
		List<vyb> items = new ArrayList<vyb>();
		for (vyb item : query.d()) {
			if (item instanceof job) {
				for (int i = 0; i < table.a(); i++) {
					lvd column = table.c(i);
					// A wildcard leaves out input-only columns and any column tagged with a newer
					// version: at the default of 8.0 a column tagged 10.0 is skipped.
					if (!column.p() && nqb.a(column.a("other:qbxmlversion"), 1.0) <= parserVersion()) {
						items.add(new lnb(column.getName()));
						result.addColumn(column.getName(), column.getSqlType());
					}
				}
			} else {
				items.add(item);
				result.addColumn(item.getLabel(), typeOf(item, table));
			}
		}
		List<yr> rows = new ArrayList<yr>();
		for (yr output : args.getRows()) {
			yr row = toRow(output, table);
			// The full WHERE is rechecked here; only rows for which it gives Boolean.TRUE are
			// kept, so false or null drops the row.
			if (query.e() == null || Boolean.TRUE.equals(query.e().evaluate(row))) {
				rows.add(row);
			}
		}
		hsd projection = new hsd(items);
		if (grouped || !query.orderBy.isEmpty()) {
			hfb<sfa> groupBy = query.groupBy;
			// Grouping by one constant term puts every row in one group, which the aggregates then
			// cover.
			if (grouped && groupBy.isEmpty()) {
				groupBy = new hfb<sfa>();
				groupBy.add(new yaa(1, false));
			}
			GroupByQuery groups = new GroupByQuery(groupBy, query.orderBy);
			for (yr row : rows) {
				yr key = new yr();
				for (int i = 0; i < groupBy.size(); i++) {
					// Keys are stored by position, "0", "1" and so on, in GROUP BY order.
					key.put(String.valueOf(i), groupBy.get(i).evaluate(row));
				}
				groups.a(key, row);
			}
			groups.a(result);
			// A grouped query yields one projected row per group; an ORDER BY alone yields every
			// row of each group in turn.
			while (groups.l()) {
				qwb group = groups.a(projection);
				if (grouped) {
					result.rows.add(projection.project(group.toRow()));
				} else {
					for (yr row : group.getRows()) {
						result.rows.add(projection.project(row));
					}
				}
			}
		} else {
			for (yr row : rows) {
				result.rows.add(projection.project(row));
			}
		}
		return toResultSet(result);
	}

	/**
	 * QBDEFAULT gives 0, so wildcard filtering assumes 8.0.
	 */
	private double parserVersion() {
		double version = getQbXmlVersion();
		return version > 0 ? version : 8.0;
	}

	private static boolean hasAggregate(List<vyb> items) {
		for (vyb item : items) {
			if (item.hasAggregate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the columns the expression names, checking that each is a column of the rows.
	 */
	private static void collectColumns(sfa expression, gdc table, Set<String> names) throws ysd {
		if (expression instanceof lnb) {
			lvd column = table.f(((lnb) expression).j());
			if (column.p()) {
				throw uu.a("SQL", "[{0}] is an input of INSERT and UPDATE only, no column of [{1}].", new Object[] { column.getName(), table.h(0) });
			}
			names.add(column.getName());
		} else if (expression instanceof og) {
			for (sfa argument : ((og) expression).d_()) {
				collectColumns(argument, table, names);
			}
		} else if (expression instanceof syd) {
			collectColumns(((syd) expression).e(), table, names);
			collectColumns(((syd) expression).f(), table, names);
		} else if (expression instanceof rpb) {
			collectColumns(((rpb) expression).a(), table, names);
		} else if (expression instanceof jla) {
			collectColumns(((jla) expression).getOperand(), table, names);
		}
	}

	/**
	 * Plain columns keep the table's type, og items their declared result type, syd, rpb and jla
	 * items count as BOOLEAN, and anything else is VARCHAR.
	 */
	private static int typeOf(vyb item, gdc table) throws ysd {
		if (item instanceof lnb) {
			return table.f(((lnb) item).j()).getSqlType();
		}
		if (item instanceof og) {
			return ((og) item).getResultType();
		}
		return item instanceof syd || item instanceof rpb || item instanceof jla ? Types.BOOLEAN : Types.VARCHAR;
	}

	/**
	 * A row of the table from the output values of a request, each as the column's type.
	 */
	private static yr toRow(yr output, gdc table) {
		// Keys are lower-case column names, which WHERE, grouping and projection read; input-only
		// columns are never put in the row.
		yr row = new yr();
		for (int i = 0; i < table.a(); i++) {
			lvd column = table.c(i);
			if (column.p()) {
				continue;
			}
			Object value = output.get(column.getName().toLowerCase());
			if (value != null && column.getSqlType() != Types.VARCHAR) {
				// yes or on become true for BOOLEAN; an INTEGER column casts toNumber's result to
				// BigDecimal and truncates it, so 12.7 would become 12.
				value = column.getSqlType() == Types.BOOLEAN ? (Object) StringUtil.toBoolean(value.toString(), false) : yr.toNumber(value);
				if (value != null && column.getSqlType() == Types.INTEGER) {
					value = ((BigDecimal) value).intValue();
				}
			}
			row.put(column.getName().toLowerCase(), value);
		}
		return row;
	}

	/**
	 * The columns of the memo of the ID, as generated keys.
	 */
	private ResultSet readBack(gdc table, String id, String[] columns) throws Exception {
		// For columns ID and RefNumber this builds SELECT [ID], [RefNumber] FROM [...] WHERE ID =
		// ?.
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < columns.length; i++) {
			sql.append(i > 0 ? ", " : "").append('[').append(table.f(columns[i]).getName()).append(']');
		}
		sql.append(" FROM [").append(table.h(0)).append("] WHERE ID = ?");
		// Passing null key columns means this inner call needs none.
		return execute(sql.toString(), new Object[] { id }, null).resultSet;
	}

	static ResultSet toResultSet(bad result) throws SQLException {
		// Metadata indexes start at 1 and every column is marked nullable.
		CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
		RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
		metaData.setColumnCount(result.labels.size());
		for (int i = 0; i < result.labels.size(); i++) {
			metaData.setColumnName(i + 1, result.labels.get(i));
			metaData.setColumnLabel(i + 1, result.labels.get(i));
			metaData.setColumnType(i + 1, result.types.get(i));
			metaData.setNullable(i + 1, ResultSetMetaData.columnNullable);
		}
		rows.setMetaData(metaData);
		for (Object[] values : result.rows) {
			// Each row is written on the insert row, inserted, and the cursor moved back to the
			// current row and then to the last row, ready for the next one.
			rows.moveToInsertRow();
			for (int i = 0; i < values.length; i++) {
				if (values[i] == null) {
					rows.updateNull(i + 1);
				} else {
					rows.updateObject(i + 1, values[i]);
				}
			}
			rows.insertRow();
			rows.moveToCurrentRow();
			rows.last();
		}
		// Rewinds so the caller's first next() lands on the first row.
		rows.beforeFirst();
		return rows;
	}
}
