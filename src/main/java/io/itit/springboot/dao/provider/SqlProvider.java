package io.itit.springboot.dao.provider;

import io.itit.smartjdbc.SqlBean;
import io.itit.springboot.dao.DAOProvider;
import io.itit.springboot.dao.SmartJdbcException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Table and columns of a domain class: those of its topmost class below Object, so that a
 * read-side TINFO reads the table of its T.
 */
public abstract class SqlProvider {
	protected Class<?> domainClass;

	protected SqlProvider(Class<?> domainClass) {
		// Climbs to the class directly below Object, so ArticleInfo extends Article resolves to
		// Article and both read table article.
		while (domainClass.getSuperclass() != Object.class) {
			domainClass = domainClass.getSuperclass();
		}
		this.domainClass = domainClass;
	}

	public abstract SqlBean build();

	protected String tableName() {
		// Any leading underscore in the converted name is removed.
		return DAOProvider.convertFieldName(domainClass.getSimpleName()).replaceFirst("^_", "");
	}

	/**
	 * Public, non-static fields.
	 */
	protected static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		// getFields includes inherited public fields, so a subclass gets its parent's columns.
		for (Field field : type.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}

	protected static Object value(Field field, Object bean) {
		try {
			return field.get(bean);
		} catch (IllegalAccessException e) {
			// Wrapped unchecked so callers need not declare the reflective exception.
			throw new SmartJdbcException(e);
		}
	}
}
