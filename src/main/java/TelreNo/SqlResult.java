package TelreNo;

import java.sql.ResultSet;

/**
 * What a statement gave: rows, or an update count and the generated keys.
 */
public class SqlResult {
	public final ResultSet resultSet;
	public final int updateCount;
	public final ResultSet generatedKeys;

	SqlResult(ResultSet resultSet, int updateCount, ResultSet generatedKeys) {
		this.resultSet = resultSet;
		this.updateCount = updateCount;
		this.generatedKeys = generatedKeys;
	}
}
