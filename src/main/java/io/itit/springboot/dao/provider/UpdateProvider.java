/*
 * Builds an update of one row: a set list over the domain class's public instance fields, then a
 * where on id. Each value is written by DAOUtil.getValue from the alias and the field name.
 */
package io.itit.springboot.dao.provider;

import io.itit.smartjdbc.SqlBean;
import io.itit.springboot.dao.DAOProvider;
import io.itit.springboot.dao.DAOUtil;
import io.itit.springboot.dao.QueryWhere;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Sets every column but the excluded properties, and with ignoreNull those whose value is null,
 * where id is the bean's id.
 */
public class UpdateProvider extends SqlProvider {
	private Object bean;
	private String valueAlias;
	private boolean ignoreNull;
	private List<String> excludeProperties;

	public UpdateProvider(Object bean, String valueAlias, boolean ignoreNull, String... excludeProperties) {
		super(bean.getClass());
		this.bean = bean;
		this.valueAlias = valueAlias;
		this.ignoreNull = ignoreNull;
		this.excludeProperties = Arrays.asList(excludeProperties);
	}

	@Override
	public SqlBean build() {
		StringBuilder sql = new StringBuilder().append("update ").append(tableName()).append(" set ");
		// Stays empty until the first column is written, so the list has no leading comma.
		String separator = "";
		for (Field field : fields(domainClass)) {
			// For example, excluding "updateTime" drops that field's column from the set list.
			// With ignoreNull, any field whose current value in the bean is null is dropped too.
			if (!excludeProperties.contains(field.getName()) && !(ignoreNull && value(field, bean) == null)) {
				sql.append(separator).append(DAOProvider.convertFieldName(field.getName())).append(" = ")
						.append(DAOUtil.getValue(valueAlias, field.getName()));
				separator = ",";
			}
		}
		return new SqlBean(sql.append(QueryWhere.create().where("id", "id").toSql(valueAlias)).toString());
	}
}
