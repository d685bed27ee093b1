package io.itit.smartjdbc;

/**
 * Base class of every query object: the public fields of its subclasses are the filters.
 * pageIndex (counted from 1) and pageSize are the page that getList returns; a query that sets
 * no pageSize gets every matching row.
 */
public class Query {
	public int pageIndex = 1;
	public Integer pageSize;

	/**
	 * Bound as the offset of getList's page.
	 */
	public int getOffset() {
		// Page 3 with pageSize 10 starts at offset 20; a null pageSize fails on unboxing.
		return (pageIndex - 1) * pageSize;
	}
}
