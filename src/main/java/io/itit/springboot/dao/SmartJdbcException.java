/*
 * Unchecked exception that DAOProvider throws when a query class lacks @QueryDefine.
 */
package io.itit.springboot.dao;

public class SmartJdbcException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SmartJdbcException() {
	}

	public SmartJdbcException(Throwable e) {
		super(e);
	}

	public SmartJdbcException(String s) {
		super(s);
	}

}
