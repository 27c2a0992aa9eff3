package TelreNo;

import java.util.List;

/**
 * An entry of a query step's output: a key and the rows under it.
 */
interface gec {
	yr getKey();

	List<yr> getRows();
}
