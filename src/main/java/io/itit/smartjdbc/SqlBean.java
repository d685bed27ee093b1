package io.itit.smartjdbc;

/**
 * The SQL that a provider builds.
 */
public class SqlBean {
	public String sql;

	/**
	 * The text is kept exactly as given; nothing here checks or rewrites it.
	 */
	public SqlBean(String sql) {
		this.sql = sql;
	}
}
