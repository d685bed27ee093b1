/*
 * Collects field and value-name pairs and renders them as a where clause in the order they were
 * added, with DAOUtil.getValue writing each value side from the alias.
 */
package io.itit.springboot.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * AND-joined "column = value" conditions; an empty QueryWhere adds nothing to the SQL.
 */
public class QueryWhere {
	private List<String[]> conditions = new ArrayList<>();

	public static QueryWhere create() {
		return new QueryWhere();
	}

	public QueryWhere where(String field, String value) {
		conditions.add(new String[] { field, value });
		return this;
	}

	public String toSql(String valueAlias) {
		StringBuilder sql = new StringBuilder();
		for (String[] condition : conditions) {
			// The first pair opens with " where" and each later pair with " and".
			sql.append(sql.length() == 0 ? " where " : " and ").append(DAOProvider.convertFieldName(condition[0])).append(" = ")
					.append(DAOUtil.getValue(valueAlias, condition[1]));
		}
		return sql.toString();
	}
}
