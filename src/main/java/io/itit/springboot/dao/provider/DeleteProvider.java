/*
 * Builds a delete on the domain class's table, limited only by the given QueryWhere.
 */
package io.itit.springboot.dao.provider;

import io.itit.smartjdbc.SqlBean;
import io.itit.springboot.dao.QueryWhere;

public class DeleteProvider extends SqlProvider {
	private QueryWhere where;

	public DeleteProvider(Class<?> domainClass, QueryWhere where) {
		super(domainClass);
		this.where = where;
	}

	@Override
	public SqlBean build() {
		// An empty QueryWhere yields no where clause, so every row is deleted.
		return new SqlBean(new StringBuilder().append("delete from ").append(tableName()).append(where.toSql(null)).toString());
	}
}
