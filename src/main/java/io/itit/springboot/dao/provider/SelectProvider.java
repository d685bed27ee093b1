/*
 * Builds a select on the domain class's table from settings gathered through chained setters, each
 * of which returns this. build() writes the columns or count(*), then the where pairs in the order
 * they were added, then an optional order by id, paging, a fixed limit and for update, in that
 * order.
 */
package io.itit.springboot.dao.provider;

import io.itit.smartjdbc.Query;
import io.itit.smartjdbc.SqlBean;
import io.itit.springboot.dao.DAOProvider;
import io.itit.springboot.dao.DAOUtil;
import io.itit.springboot.dao.QueryWhere;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Filters are the where() pairs and each public field declared below Query that is not null in
 * the query, taken when query() is called, so that build() leaves the provider as it was.
 */
public class SelectProvider extends SqlProvider {
	private QueryWhere where = QueryWhere.create();
	private Query query;
	private String valueAlias;
	/**
	 * Empty by default, so build() can call contains without a null check.
	 */
	private List<String> excludeFields = Collections.emptyList();
	private Integer limit;
	private boolean forUpdate;
	private boolean needPaging;
	private boolean needOrderBy;
	private boolean selectCount;

	public SelectProvider(Class<?> domainClass) {
		super(domainClass);
	}

	public SelectProvider where(String field, String value) {
		where.where(field, value);
		return this;
	}

	public SelectProvider query(Query query) {
		this.query = query;
		for (Field field : fields(query.getClass())) {
			// getFields also returns Query's own pageIndex and pageSize, and these are skipped.
			// Each remaining non-null field adds a pair whose column and value are both named by
			// the field, so the value itself is not copied here.
			if (field.getDeclaringClass() != Query.class && value(field, query) != null) {
				where.where(field.getName(), field.getName());
			}
		}
		return this;
	}

	public SelectProvider valueAlias(String valueAlias) {
		this.valueAlias = valueAlias;
		return this;
	}

	public SelectProvider excludeFields(String[] excludeFields) {
		this.excludeFields = Arrays.asList(excludeFields);
		return this;
	}

	public SelectProvider limit(int limit) {
		this.limit = limit;
		return this;
	}

	public SelectProvider forUpdate() {
		this.forUpdate = true;
		return this;
	}

	public SelectProvider needPaging(boolean needPaging) {
		this.needPaging = needPaging;
		return this;
	}

	public SelectProvider needOrderBy(boolean needOrderBy) {
		this.needOrderBy = needOrderBy;
		return this;
	}

	public SelectProvider selectCount() {
		this.selectCount = true;
		return this;
	}

	@Override
	public SqlBean build() {
		StringBuilder columns = new StringBuilder();
		for (Field field : fields(domainClass)) {
			if (!excludeFields.contains(field.getName())) {
				columns.append(columns.length() == 0 ? "" : ",").append(DAOProvider.convertFieldName(field.getName()));
			}
		}
		StringBuilder sql = new StringBuilder().append("select ").append(selectCount ? "count(*)" : columns).append(" from ").append(tableName());
		sql.append(where.toSql(valueAlias));
		if (needOrderBy) {
			sql.append(" order by id");
		}
		// Paging needs all three. The value names pageSize and offset stand for the query's page:
		// for example, pageSize 1 and pageIndex 2 give offset (2-1)*1 = 1, which is the second
		// row.
		if (needPaging && query != null && query.pageSize != null) {
			sql.append(" limit ").append(DAOUtil.getValue(valueAlias, "pageSize")).append(" offset ").append(DAOUtil.getValue(valueAlias, "offset"));
		}
		if (limit != null) {
			// Unlike paging, limit is written into the SQL as a literal number.
			sql.append(" limit ").append(limit);
		}
		if (forUpdate) {
			sql.append(" for update");
		}
		return new SqlBean(sql.toString());
	}
}
