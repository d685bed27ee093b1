/*
 * Builds an insert that names each public instance column of the domain class, with each value
 * written by DAOUtil.getValue from the field name.
 */
package io.itit.springboot.dao.provider;

import io.itit.smartjdbc.SqlBean;
import io.itit.springboot.dao.DAOProvider;
import io.itit.springboot.dao.DAOUtil;

import java.lang.reflect.Field;

/**
 * Every column but id, which the database generates.
 */
public class InsertProvider extends SqlProvider {
	public InsertProvider(Object bean) {
		super(bean.getClass());
	}

	@Override
	public SqlBean build() {
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (Field field : fields(domainClass)) {
			if (!field.getName().equals("id")) {
				// Commas go only between entries, so the column and value lists stay the same
				// length and order.
				columns.append(columns.length() == 0 ? "" : ",").append(DAOProvider.convertFieldName(field.getName()));
				// The alias is null, so the value side is named by the field alone.
				values.append(values.length() == 0 ? "" : ",").append(DAOUtil.getValue(null, field.getName()));
			}
		}
		return new SqlBean(new StringBuilder().append("insert into ").append(tableName()).append("(").append(columns).append(") values(")
				.append(values).append(")").toString());
	}
}
