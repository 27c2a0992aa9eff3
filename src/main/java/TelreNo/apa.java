/*
 * Turns the text of one SQL statement into a statement object. The text is first split into a
 * token list, and the parser then walks that list with a cursor. parse resets the tokens, the
 * cursor and the parameter list on each call, so an instance handles one statement at a time.
 * Expressions are parsed by precedence: OR, then AND, then NOT, then a single comparison, then
 * operands. Each ? becomes a parameter, and these are collected in order and attached to the
 * statement.
 */
package TelreNo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the SQL text of one statement: SELECT with WHERE, GROUP BY and ORDER BY; INSERT;
 * UPDATE; DELETE. Identifiers and keywords are case-insensitive; [name] and "name" quote an
 * identifier, 'text' is a string and ? a parameter.
 */
class apa {
	private List<String> tokens;
	private int position;
	private List<yaa> parameters;

	sa parse(String sql) throws ysd {
		tokens = tokenize(sql);
		position = 0;
		parameters = new ArrayList<yaa>();
		sa statement;
		// The first token is read before accept moves the cursor, so the error can name it; on
		// empty text peek gives the empty string.
		String keyword = peek().toUpperCase();
		if (accept("SELECT")) {
			statement = parseSelect();
		} else if (accept("INSERT")) {
			statement = parseInsert();
		} else if (accept("UPDATE")) {
			qca update = new qca();
			update.table = identifier();
			expect("SET");
			do {
				// Each SET pair adds a column reference to items and its expression to values at
				// the same index.
				update.items.add(new lnb(identifier()));
				expect("=");
				update.values.add(expression());
			} while (accept(","));
			statement = update;
		} else if (accept("DELETE")) {
			expect("FROM");
			statement = new lae();
			statement.table = identifier();
		} else {
			throw error("Expected SELECT, INSERT, UPDATE or DELETE but found [{0}].", keyword);
		}
		// INSERT takes no WHERE, and SELECT has already read its own inside parseSelect, so only
		// UPDATE and DELETE read one here.
		if (!(statement instanceof xyd) && !(statement instanceof zfa) && accept("WHERE")) {
			statement.where = expression();
		}
		// A closing semicolon is optional; any token left after it is an error.
		accept(";");
		if (position < tokens.size()) {
			throw error("Unexpected [{0}] in the statement.", peek());
		}
		statement.parameters = parameters;
		return statement;
	}

	private zfa parseSelect() throws ysd {
		zfa select = new zfa();
		do {
			if (accept("*")) {
				select.items.add(new job());
			} else {
				vyb item = (vyb) expression();
				// An alias follows AS, or stands as a bare name that is not a keyword, as in
				// SELECT Name n FROM t.
				if (accept("AS") || isIdentifier(peek()) && !isKeyword(peek())) {
					item.alias = identifier();
				}
				select.items.add(item);
			}
		} while (accept(","));
		expect("FROM");
		select.table = identifier();
		if (accept("WHERE")) {
			select.where = expression();
		}
		if (accept("GROUP")) {
			expect("BY");
			do {
				select.groupBy.add(expression());
			} while (accept(","));
		}
		if (accept("ORDER")) {
			expect("BY");
			do {
				sfa term = expression();
				// A term is ascending unless DESC follows; ASC is consumed but changes nothing.
				select.orderBy.add(new wud(term, accept("DESC") ? ks.Desc : accept("ASC") ? ks.Asc : ks.Asc));
			} while (accept(","));
		}
		return select;
	}

	private xyd parseInsert() throws ysd {
		expect("INTO");
		xyd insert = new xyd();
		insert.table = identifier();
		expect("(");
		do {
			insert.items.add(new lnb(identifier()));
		} while (accept(","));
		expect(")");
		expect("VALUES");
		expect("(");
		do {
			insert.values.add(expression());
		} while (accept(","));
		expect(")");
		// INSERT INTO t (a, b) VALUES (1) names 2 columns but gives 1 value, so it throws here.
		if (insert.values.size() != insert.items.size()) {
			throw error("INSERT names {0} columns but gives {1} values.", insert.items.size(), insert.values.size());
		}
		return insert;
	}

	/**
	 * OR binds loosest, so a OR b AND c parses as a OR (b AND c), and chains fold to the left.
	 */
	private sfa expression() throws ysd {
		sfa left = conjunction();
		while (accept("OR")) {
			left = new aic(gyb.Or, left, conjunction());
		}
		return left;
	}

	private sfa conjunction() throws ysd {
		sfa left = negation();
		while (accept("AND")) {
			left = new aic(gyb.And, left, negation());
		}
		return left;
	}

	private sfa negation() throws ysd {
		// NOT recurses and covers a whole comparison, so NOT a = 1 means NOT (a = 1).
		return accept("NOT") ? new jla(negation()) : comparison();
	}

	/**
	 * At most one operator is taken, so in a = b = c the second = is left over and parse rejects
	 * it. Two-character operators come from tokenize as single tokens, so < cannot match the start
	 * of <=.
	 */
	private sfa comparison() throws ysd {
		sfa left = operand();
		String[] symbols = { "=", "<>", "!=", "<=", ">=", "<", ">", "LIKE" };
		ll[] operators = { ll.EQUAL, ll.NOT_EQUAL, ll.NOT_EQUAL, ll.SMALLER_EQUAL, ll.BIGGER_EQUAL, ll.SMALLER, ll.BIGGER, ll.LIKE };
		for (int i = 0; i < symbols.length; i++) {
			if (accept(symbols[i])) {
				return new axb(operators[i], left, operand());
			}
		}
		return left;
	}

	private sfa operand() throws ysd {
		String token = peek();
		if (accept("(")) {
			sfa inner = expression();
			expect(")");
			// A parenthesized two-operand expression is wrapped so that toString keeps its
			// parentheses; other inner expressions are returned as they are.
			return inner instanceof syd ? new rpb((syd) inner) : inner;
		}
		if (accept("?")) {
			yaa parameter = new yaa(null, true);
			// Parameters are kept in order of appearance, and parse hands the list to the
			// statement at the end.
			parameters.add(parameter);
			return parameter;
		}
		if (token.startsWith("'")) {
			position++;
			// The outer quotes are removed and doubled quotes undone, so 'it''s' yields it's.
			return new yaa(token.substring(1, token.length() - 1).replace("''", "'"), false);
		}
		// -12.5 and 7 both match and become BigDecimal values.
		if (token.matches("-?[0-9]+(\\.[0-9]*)?")) {
			position++;
			return new yaa(new BigDecimal(token), false);
		}
		if (accept("NULL")) {
			return new yaa(null, false);
		}
		String name = identifier();
		// A name followed by ( is a function call. An empty argument list as in F() is allowed,
		// and COUNT(*) puts a star item among the arguments.
		if (accept("(")) {
			List<sfa> arguments = new ArrayList<sfa>();
			if (!accept(")")) {
				do {
					arguments.add(accept("*") ? new job() : expression());
				} while (accept(","));
				expect(")");
			}
			return new og(name, arguments);
		}
		return new lnb(name);
	}

	private String identifier() throws ysd {
		String token = peek();
		if (!isIdentifier(token)) {
			throw error("Expected a name but found [{0}].", token);
		}
		position++;
		// The delimiters are stripped and the inside is kept as written, so [Order Date] yields
		// Order Date.
		if (token.startsWith("[") || token.startsWith("\"")) {
			return token.substring(1, token.length() - 1);
		}
		return token;
	}

	private static boolean isIdentifier(String token) {
		// After the first character, # is allowed, matching the tokenizer's rule for bare names.
		return token.matches("[A-Za-z_][A-Za-z0-9_#]*") || token.startsWith("[") || token.startsWith("\"");
	}

	private static boolean isKeyword(String token) {
		return token.toUpperCase().matches("FROM|WHERE|GROUP|ORDER|BY|AND|OR|NOT|LIKE|AS|ASC|DESC|SET|VALUES|INTO|NULL");
	}

	private String peek() {
		return position < tokens.size() ? tokens.get(position) : "";
	}

	private boolean accept(String word) {
		// Matching ignores case, so select and SELECT are the same keyword.
		if (peek().equalsIgnoreCase(word) && !peek().startsWith("'")) {
			position++;
			return true;
		}
		return false;
	}

	private void expect(String word) throws ysd {
		if (!accept(word)) {
			// At the end of the input the message says the end in place of a token.
			throw error("Expected [{0}] but found [{1}].", word, position < tokens.size() ? peek() : "the end");
		}
	}

	private static ysd error(String message, Object... args) {
		return uu.a("SQL", message, args);
	}

	/**
	 * Whitespace is skipped. A quoted string, a bracketed or double-quoted name, a bare name, a
	 * number and a two-character operator each form one token; any other character stands alone.
	 */
	private static List<String> tokenize(String sql) throws ysd {
		List<String> tokens = new ArrayList<String>();
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (c == '\'') {
				i++;
				// A doubled quote is skipped as a pair, and the loop stops at a lone quote; for
				// 'a''b' it steps over '' and stops at the last quote.
				while (i < sql.length() && (sql.charAt(i) != '\'' || i + 1 < sql.length() && sql.charAt(i + 1) == '\'')) {
					i += sql.charAt(i) == '\'' ? 2 : 1;
				}
				if (i >= sql.length()) {
					throw error("A string has no closing quote.");
				}
				i++;
			} else if (c == '[' || c == '"') {
				// A quoted name runs to the next matching closing character; indexOf gives -1 when
				// there is none.
				i = sql.indexOf(c == '[' ? ']' : '"', i + 1);
				if (i < 0) {
					throw error("A name has no closing quote.");
				}
				i++;
			} else if (Character.isLetter(c) || c == '_') {
				while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '#')) {
					i++;
				}
			} else if (Character.isDigit(c) || c == '-' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) {
				i++;
				while (i < sql.length() && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
					i++;
				}
			} else if ((c == '<' || c == '>' || c == '!') && i + 1 < sql.length() && (sql.charAt(i + 1) == '=' || c == '<' && sql.charAt(i + 1) == '>')) {
				i += 2;
			} else {
				i++;
			}
			tokens.add(sql.substring(start, i));
		}
		return tokens;
	}
}
