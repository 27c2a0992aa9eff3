/*
 * Turns a parsed query into the pieces of a QuickBooks request: a comma-separated select string
 * and a set of filter values read back through the getters. parseQuery first builds the select
 * string from the table metadata. Each column's "other:selectcolumnname" mapping is used, and
 * columns are dropped by the qbXmlVersion and normalized settings. A where clause is then walked;
 * only AND-joined comparisons of one column against one constant are recognised, and each one
 * fills a specific field. The setters must run before parseQuery, because buildSelect returns an
 * empty string while table is null and id matching uses entityPrefix. The filter fields and
 * txnDelTypes keep their values across calls on the same instance.
 */
package TelreNo;

import java.util.ArrayList;
import java.util.List;

public class QuickBooksSqlParser {

    /**
     * While this is null, buildSelect returns an empty string and findColumn returns null.
     */
    private gdc table = null;
    private String selectColumns = "";
    /**
     * Only "selectindividualcolumns" (case-insensitive) makes a SELECT * list the table's columns;
     * buildSelectList may set this field itself.
     */
    private String columnMode = "";
    private String entityPrefix = "";
    /**
     * A column whose "other:qbxmlversion" value is above this number is left out of the select
     * list.
     */
    private double qbXmlVersion = 8.0;
    /**
     * When true, columns whose "normalized" attribute reads as true are left out of the select
     * list.
     */
    private boolean normalized = false;

    // Query and filter values that can be applied to query request.
    private String idValue = "";
    private String modifiedFrom = "";
    private String modifiedTo = "";
    private String dateFrom = "";
    private String dateTo = "";
    private String nameMatch = "";
    private String refNumberMatch = "";
    private String balanceEquals = "";
    private String balanceFrom = "";
    private String balanceTo = "";
    /**
     * Unlike the string fields above, which start empty, these start null and stay null until a
     * matching condition sets them.
     */
    private String nameFilter;
    private String refNumberFilter;
    private String entityFilter;
    private String itemFilter;
    private String accountFilter;
    private String classFilter;
    private String entityName;
    private String accountName;
    private String itemName;
    private String className;

    /**
     * Collects the values from TxnDelType/ListDelType equalities, joined by commas. It is only
     * ever appended to, so repeated applyWhere calls add to the same list.
     */
    private StringBuilder txnDelTypes = new StringBuilder();

    /**
     * Builds the select string before applying the where clause; the filter fields are filled only
     * by the second step.
     */
    public void parseQuery(zfa query) throws ysd {

        // Transform generic select portion of query into a QB specific SELECT clause.
        selectColumns = buildSelect(query);

        // Apply where clause to filter against QB data source.
        applyWhere(query);
    }

    /**
     * No where clause is applied here: the select string gets the identifier columns and any extra
     * named columns, and the filter fields are left as they are.
     */
    public void parseQuery(xyd xyd, String columns) throws ysd {

        // Transform generic select portion of query into a QB specific SELECT clause.
        selectColumns = buildSelect(xyd);

        appendSelectColumns(columns);
    }

    public void parseQuery(qca qca, String columns) throws ysd {

        // Transform generic select portion of query into a QB specific SELECT clause.
        selectColumns = buildSelect(qca);

        appendSelectColumns(columns);
    }

    /**
     * Reads only the condition of the filter, leaving selectColumns untouched; any field it sets
     * replaces the value from an earlier call.
     */
    public void applyFilter(lae filter) throws ysd {
         applyWhere(filter);
    }

    public String getColumns() {

        return selectColumns;
    }

    public String getIdValue() {

        return idValue;
    }

    public String getModifiedFrom() {

        return modifiedFrom;
    }

    public String getModifiedTo() {

        return modifiedTo;
    }

    public String getDateFrom() {

        return dateFrom;
    }

    public String getDateTo() {

        return dateTo;
    }

    public String getNameMatch() {

        return nameMatch;
    }

    public String getRefNumberMatch() {

        return refNumberMatch;
    }

    public String getBalanceEquals() {

        return balanceEquals;
    }

    public String getBalanceFrom() {

        return balanceFrom;
    }

    public String getBalanceTo() {

        return balanceTo;
    }

    public String getNameFilter() {

        return nameFilter;
    }

    public String getRefNumberFilter() {

        return refNumberFilter;
    }

    public String getEntityFilter() {

        return entityFilter;
    }

    public String getItemFilter() {

        return itemFilter;
    }

    public String getAccountFilter() {

        return accountFilter;
    }

    public String getClassFilter() {

        return classFilter;
    }

    public String getEntityName() {

        return entityName;
    }

    public String getAccountName() {

        return accountName;
    }

    public String getItemName() {

        return itemName;
    }

    public String getClassName() {

        return className;
    }

    public String getTxnDelTypes() {

        return txnDelTypes.toString();
    }

    public void setEntityPrefix(String prefix) {

        this.entityPrefix = prefix;
    }

    public void setTable(gdc table) {

        this.table = table;
    }

    /**
     * A null mode is ignored and the current mode is kept.
     */
    public void setColumnMode(String mode) {

        if (mode != null) {
            this.columnMode = mode;
        }
    }

    public void setNormalized(boolean normalized) {

        this.normalized = normalized;
    }

    public void setQbXmlVersion(double version) {

        this.qbXmlVersion = version;
    }

    /**
     * For example, selectColumns "Name" plus the extra column "Balance" gives
     * "Name,ListID,TxnID,EditSequence," followed by Balance's mapped name. If selectColumns is
     * empty, no leading comma is added.
     */
    private void appendSelectColumns(String columns) throws ysd {

        // Always retrieve the record identifiers and edit sequence.
        selectColumns += (selectColumns.isEmpty() ? "" : ",") + "ListID,TxnID,EditSequence";

        // Add optional specified columns to select clause.
        if (!nqb.I(columns)) {
            // Split the comma separated column name list.
            for (String name : nqb.f(columns, true)) {
                // Locate the column by name and build mapped selection string.
                lvd column = table.f(name);
                // Extra columns pass no version, normalized or duplicate checks; each is appended
                // as mapped.
                selectColumns += "," + column.a("other:selectcolumnname");
            }
        }
    }

    // Build SELECT clause by mapping specified columns to API defined select names.
    private String buildSelect(sa query) throws ysd {

        // The names collected here are lowercased and unique, in first-seen order.
        List<String> columns = new ArrayList<String>();
        boolean selectAll = false;
        String result = "";

        if (table != null) {
            // Loop through select nodes to build select column list.
            for (vyb select : query.d()) {
                // A star node drops any names gathered before it and stops the scan, so "a, *"
                // behaves as a plain SELECT *.
                if (select instanceof job) {
                    columns.clear();
                    selectAll = true;
                    break;
                }
                else {
                    // Add column name string to selected column list.
                    collectFieldNames(columns, select);
                }
            }

            // Transform select columns into QuickBooks column selection string.
            result = buildSelectList(query, columns, selectAll);
        }

        return result;
    }

    /**
     * Walks a select node recursively. A field node adds its lowercased name once, so "Name, name"
     * yields the single entry "name". An og node recurses into each child. An rpb or syd node
     * recurses into both sides of its pair. Any other node type adds nothing.
     */
    private void collectFieldNames(List<String> columns, sfa node) {

        if (node instanceof lnb) {
            lnb field = (lnb) node;
            if (!columns.contains(field.j().toLowerCase())) {
                columns.add(field.j().toLowerCase());
            }
        }
        else if (node instanceof og) {
            for (sfa child : ((og) node).d_()) {
                collectFieldNames(columns, child);
            }
        }
        else if (node instanceof rpb || node instanceof syd) {
            syd pair = null;
            if (node instanceof syd) {
                pair = (syd) node;
            }
            else if (node instanceof rpb) {
                pair = ((rpb) node).a();
            }

            collectFieldNames(columns, pair.e());
            collectFieldNames(columns, pair.f());
        }
    }

    // Transforms generic SQL column selection to API string for QuickBooks.
    private String buildSelectList(sa query, List<String> columns, boolean selectAll) throws ysd {

        List<String> selectColumns = new ArrayList<String>();

        // Shipping address tables select individual columns unless a mode was set.
        if (columnMode.equals("") && query.i().endsWith("shippingaddresses")) {
            // The change is stored in the field, so later calls on this parser also list
            // individual columns. The endsWith test is case-sensitive.
            columnMode = "selectindividualcolumns";
        }

        // This branch covers explicit column lists. A SELECT * outside individual-column mode
        // matches neither branch and so returns an empty string.
        if (!selectAll) {
            for (String name : columns) {
                lvd column = findColumn(name);
                // findColumn returns null when table.d() is true, and this dereference then fails.
                if (!column.p() && (!normalized || !nqb.a(column.a("normalized"), false))) {
                    // Skip flagged columns and, in normalized mode, normalized ones.
                    addColumn(column, qbXmlVersion, selectColumns);
                }
            }
        }
        else if (selectAll && columnMode.equalsIgnoreCase("selectindividualcolumns")) {
            for (int index = 0; index < table.a(); index++) {
                lvd column = table.c(index);
                if (!column.p() && (!normalized || !nqb.a(column.a("normalized"), false))) {
                    // Skip flagged columns and, in normalized mode, normalized ones.
                    addColumn(column, qbXmlVersion, selectColumns);
                }
            }
        }

        // Build select column string to send in QuickBooks query request XML.
        StringBuilder builder = new StringBuilder();
        // Joins with commas and no trailing separator, e.g. [A, B] becomes "A,B".
        for (String column : selectColumns) {
            builder.append((builder.length() > 0) ? "," + column : column);
        }

        return builder.toString();
    }

    // Translate generic SELECT column name to mapped selection string for QuickBooks.
    private void addColumn(lvd column, double version, List<String> selectColumns) throws ysd {

        String name = column.a("other:selectcolumnname");
        // A column without its own version attribute counts as version 1.0, so it passes under the
        // default parser version of 8.0.
        double columnVersion = 1.0;
        if (!nqb.I(column.a("other:qbxmlversion"))) {
            columnVersion = nqb.a(column.a("other:qbxmlversion"), 1.0);
        }

        // For example, a column tagged 10.0 is skipped when qbXmlVersion is 8.0, and so is a
        // column with no mapped name.
        if (version >= columnVersion && !nqb.I(name)) {
            // Validate specified version of QuickBooks includes column.
            if (name.indexOf(',') > 0) {
                // Convert comma separated mapping to separate select string with only defined columns.
                for (String part : nqb.f(name, true)) {
                    // Add the basic column name to selected result list.
                    if (!selectColumns.contains(part)) {
                        selectColumns.add(part);
                    }
                }
            }
            else if (!selectColumns.contains(name)) {
                // Add the basic column name to selected result list.
                selectColumns.add(name);
            }
        }
    }

    /**
     * Does nothing when the query has no where clause.
     */
    private void applyWhere(sa query) throws ysd {

        if (query.e() != null) {
            applyCondition(query.e(), false);
        }
    }

    /**
     * Returns whether this node itself was unsupported; the AND recursion ignores the flags from
     * its children and applyWhere ignores the result. An OR node only sets its local flag and does
     * not recurse, so no comparison under an OR sets any field, TxnDelType included.
     */
    private boolean applyCondition(sfa condition, boolean or) throws ysd {

        boolean unsupported = false;

        if (condition instanceof aic) {
            aic logical = (aic) condition;
            if (logical.g() == gyb.Or) {
                // OR not supported for QuickBooks API.
                or = true;
            }
            else {
                applyCondition(logical.e(), or);
                applyCondition(logical.f(), or);
            }
        }
        else if (condition instanceof jla) {
            // NOT not supported for QuickBooks API.
            unsupported = true;
        }
        else if (condition instanceof axb) {
            axb comparison = (axb) condition;

            // Accepts only a field against a constant, in either order; expressions such as "a =
            // b" or "1 = 2" are marked unsupported and skipped.
            if (!((comparison.g() instanceof lnb) && (comparison.h() instanceof yaa))) {
                // Only comparisons between one column and one constant can be converted.
                if (!((comparison.g() instanceof yaa) && (comparison.h() instanceof lnb))) {
                    unsupported = true;
                }
            }

            if (!unsupported) {
                String column = "";
                String value = "";
                ll op = comparison.n();

                if (comparison.g() instanceof lnb) {
                    // Column on the left, constant on the right.
                    column = ((lnb) comparison.g()).j();
                    value = ((yaa) comparison.h()).c().a("");
                }
                else {
                    // Need to reverse order which data is read for comparison.
                    column = ((lnb) comparison.h()).j();
                    value = ((yaa) comparison.g()).c().a("");

                    // Swaps the direction so the column is always on the left. For example, "5 <
                    // balance" becomes balance BIGGER 5 and sets balanceFrom to "5". EQUAL and
                    // LIKE need no swap.
                    if (op == ll.BIGGER) {
                        op = ll.SMALLER;
                    }
                    else if (op == ll.SMALLER) {
                        op = ll.BIGGER;
                    }
                    else if (op == ll.BIGGER_EQUAL) {
                        op = ll.SMALLER_EQUAL;
                    }
                    else if (op == ll.SMALLER_EQUAL) {
                        op = ll.BIGGER_EQUAL;
                    }
                }

                if (!or) {
                    // Look for queryable properties supported by QuickBooks (id, last modified, etc)
                    if ((column.equalsIgnoreCase("id") || column.equalsIgnoreCase(entityPrefix + "id")) && op == ll.EQUAL) {
                        idValue = value;
                    }

                    // Check for modified from/to filter values.
                    if (column.equalsIgnoreCase("timemodified")) {
                        // Strict and inclusive bounds map to the same field, so "> x" and ">= x"
                        // give the same modifiedFrom.
                        if (op == ll.BIGGER || op == ll.BIGGER_EQUAL) {
                            modifiedFrom = value;
                        }
                        else if (op == ll.SMALLER || op == ll.SMALLER_EQUAL) {
                            modifiedTo = value;
                        }
                    }

                    else if (column.equalsIgnoreCase("date") || column.equalsIgnoreCase("txndate")) {
                        if (op == ll.BIGGER || op == ll.BIGGER_EQUAL) {
                            dateFrom = value;
                        }
                        else if (op == ll.SMALLER || op == ll.SMALLER_EQUAL) {
                            dateTo = value;
                        }
                    }

                    else if ((column.equalsIgnoreCase("name") || (column.equalsIgnoreCase("fullname") ||
                              (column.equalsIgnoreCase("parentname")) || (column.equalsIgnoreCase("Initial")))) &&
                            (op == ll.EQUAL || op == ll.LIKE)) {
                        // Translate name comparisons into a name filter value and match type.
                        if (column.equalsIgnoreCase("parentname")) {
                            // For example, parentname = 'Parent' becomes a STARTSWITH match on
                            // 'Parent:'. A parentname LIKE leaves nameMatch unchanged and keeps
                            // the raw pattern as the filter.
                            if (op == ll.EQUAL) {
                                nameMatch = "STARTSWITH";
                                if (!value.endsWith(":")) {
                                    value += ":";
                                }
                            }
                        }
                        else {
                            if (op == ll.EQUAL) {
                                nameMatch = "EXACT";
                            }
                            else if (op == ll.LIKE) {
                                // For example, name LIKE '%abc%' gives CONTAINS with the filter
                                // 'abc'.
                                nameMatch = getLikeMatchType(value);
                                // Remove wildcards from filter value if applicable.
                                value = stripWildcards(value);
                            }
                        }
                        // A later name condition in the same AND chain replaces this value and its
                        // match type.
                        nameFilter = value;
                    }
                    else if ((column.equalsIgnoreCase("referencenumber") || column.equalsIgnoreCase("refnumber")) &&
                            (op == ll.EQUAL || op == ll.LIKE)) {
                        if (op == ll.EQUAL) {
                            refNumberMatch = "EXACT";
                        }
                        else if (op == ll.LIKE) {
                            refNumberMatch = getLikeMatchType(value);
                            // Remove wildcards from filter value if applicable.
                            value = stripWildcards(value);
                        }

                        refNumberFilter = value;
                    }
                    else if (column.equalsIgnoreCase("balance")) {
                        // Other operators on balance, such as LIKE, set nothing.
                        if (op == ll.EQUAL) {
                            balanceEquals = value;
                        }
                        else if (op == ll.BIGGER || op == ll.BIGGER_EQUAL) {
                            balanceFrom = value;
                        }
                        else if (op == ll.SMALLER || op == ll.SMALLER_EQUAL) {
                            balanceTo = value;
                        }
                    }
                    // Check for entity, item, account, and class filters.
                    else if ((column.equalsIgnoreCase("entity") || column.equalsIgnoreCase("entityid")) &&
                             (op == ll.EQUAL || op == ll.LIKE)) {

                        // For example, entity LIKE 'Parent:%' gives the filter 'Parent' and the
                        // field "NameWithChildren". entity = 'X' gives an empty filter and "Name".
                        // entityid = '5' gives an empty filter and "ID". The same pairing applies
                        // to item, account and class below.
                        entityFilter = extractPrefix(column, value, "entity", "entityid", op);
                        entityName = resolveListField(column, value, "entity", "entityid", op);
                    }
                    else if ((column.equalsIgnoreCase("item") || column.equalsIgnoreCase("itemid")) &&
                             (op == ll.EQUAL || op == ll.LIKE)) {

                        itemFilter = extractPrefix(column, value, "item", "itemid", op);
                        itemName = resolveListField(column, value, "item", "itemid", op);
                    }
                    else if ((column.equalsIgnoreCase("account") || column.equalsIgnoreCase("accountid")) &&
                             (op == ll.EQUAL || op == ll.LIKE)) {

                        accountFilter = extractPrefix(column, value, "account", "accountid", op);
                        accountName = resolveListField(column, value, "account", "accountid", op);
                    }
                    else if ((column.equalsIgnoreCase("class") || column.equalsIgnoreCase("classid")) &&
                             (op == ll.EQUAL || op == ll.LIKE)) {

                        classFilter = extractPrefix(column, value, "class", "classid", op);
                        className = resolveListField(column, value, "class", "classid", op);
                    }
                }

                // Checked apart from the filter chain; each equality appends its value, so two
                // conditions with 'A' and 'B' give "A,B".
                if ((column.equalsIgnoreCase("TxnDelType") || column.equalsIgnoreCase("ListDelType")) && op == ll.EQUAL) {
                    txnDelTypes.append((txnDelTypes.length() > 0) ? "," + value : value);
                }
            }
        }

        return unsupported;
    }

    /**
     * Value with no '%' gives EXACT; a lone "%" starts and ends with it, so it gives CONTAINS.
     */
    private String getLikeMatchType(String value) {

        String type = "EXACT";

        if (value.startsWith("%") && value.endsWith("%")) {
            type = "CONTAINS";
        }
        else if (value.startsWith("%")) {
            // '%abc' matches values ending with abc.
            type = "ENDSWITH";
        }
        else if (value.endsWith("%")) {
            // 'abc%' matches values starting with abc.
            type = "STARTSWITH";
        }

        return type;
    }

    private String stripWildcards(String value) {

        if (value.startsWith("%") && value.endsWith("%")) {
            // Math.max keeps the end index at least 1, so the single-character value "%" becomes
            // "" instead of failing on substring(1, 0).
            value = value.substring(1, Math.max(1, value.length() - 1));
        }
        else if (value.startsWith("%")) {
            value = value.substring(1);
        }
        else if (value.endsWith("%")) {
            value = value.substring(0, value.length() - 1);
        }

        return value;
    }

    // Returns the parent name of a LIKE 'Parent:%' filter, otherwise empty.
    private String extractPrefix(String column, String value, String baseColumn, String altColumn, ll op) {

        String prefix = "";

        // Equality on the base column and on the id column both leave the prefix empty, as does
        // any other case.
        if (column.equalsIgnoreCase(baseColumn) && op == ll.EQUAL) {
        }
        else if (column.equalsIgnoreCase(baseColumn) && op == ll.LIKE && value.endsWith(":%")) {
            // Removes the trailing ":%", so 'Parent:%' becomes 'Parent'.
            prefix = value.substring(0, value.length() - 2);
        }
        else if (column.equalsIgnoreCase(altColumn) && op == ll.EQUAL) {
        }

        return prefix;
    }

    /**
     * Names the list field the filter applies to: "Name" for base-column equality,
     * "NameWithChildren" for a base-column LIKE ending in ":%", "ID" for id-column equality, and
     * an empty string otherwise.
     */
    private String resolveListField(String column, String value, String baseColumn, String altColumn, ll op) {

        String fieldName = "";

        if (column.equalsIgnoreCase(baseColumn) && op == ll.EQUAL) {
            fieldName = "Name";
        }
        else if (column.equalsIgnoreCase(baseColumn) && op == ll.LIKE && value.endsWith(":%")) {
            fieldName = "NameWithChildren";
        }
        else if (column.equalsIgnoreCase(altColumn) && op == ll.EQUAL) {
            fieldName = "ID";
        }

        return fieldName;
    }

    private lvd findColumn(String name) throws ysd {

        lvd column = null;

        // The test is > 0, so "name#2" becomes "name" while a name starting with '#' is left
        // whole.
        if (name.indexOf('#') > 0) {
            // Extract column name from select item with alias suffix.
            name = name.substring(0, name.indexOf('#'));
        }

        try {
            if (table != null && !table.d()) {
                // Locate the column within the metadata by name.
                column = table.f(name);
            }
        }
        catch(Exception e) {
            // Any exception from the lookup is replaced by this one, which carries the stripped
            // column name.
            throw uu.a("QuickBooksSQLParser", "Unrecognized column [{0}] in query for table [{1}].", new Object[]{name, table.h(0)});
        }

        return column;
    }
}
