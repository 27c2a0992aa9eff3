package TelreNo;

import java.util.List;

/**
 * A step of an in-memory query: rows go in with a(source, detail), a(result) ends the input,
 * and the groups come out with a(owner) while l() says more remain.
 */
interface kr {
	/**
	 * The detail rows, in output order.
	 */
	List<yr> w();

	void a(yr source, yr detail);

	void a(bad result) throws Exception;

	qwb a(hsd owner) throws Exception;

	/**
	 * The next group without moving on.
	 */
	qwb b(hsd owner) throws Exception;

	boolean l();

	/**
	 * Whether rows are grouped.
	 */
	boolean m();

	/**
	 * Whether groups are ordered.
	 */
	boolean n();

	/**
	 * The table the step reads, or null.
	 */
	String g();

	/**
	 * The alias of that table, or null.
	 */
	String h();

	/**
	 * The most rows the step hands out.
	 */
	int s();

	/**
	 * The most rows the step reads.
	 */
	int t();

	/**
	 * The steps that read from this one.
	 */
	kr[] z();
}
