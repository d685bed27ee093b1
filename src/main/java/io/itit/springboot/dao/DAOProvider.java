/*
 * Builds the SQL text for each BaseDAO mapper call, which MyBatis then runs with the call's
 * arguments. Builders take their inputs from the parameter map (param1, param2) or from the lone
 * argument. They hand assembly to the Insert, Update, Select and Delete provider classes and log
 * the result at info level. The entity type comes from a Class argument or from the @QueryDefine
 * annotation on the Query's class.
 */
package io.itit.springboot.dao;

import io.itit.smartjdbc.Query;
import io.itit.smartjdbc.SqlBean;
import io.itit.smartjdbc.annotations.QueryDefine;
import io.itit.springboot.dao.provider.DeleteProvider;
import io.itit.springboot.dao.provider.InsertProvider;
import io.itit.springboot.dao.provider.SelectProvider;
import io.itit.springboot.dao.provider.UpdateProvider;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于接口规则动态生成sql语句（新增，修改，删除，查询）。
 */
public class DAOProvider {
	private final static Logger logger = LoggerFactory.getLogger(DAOProvider.class);
	/**
	 * Global hook run on every list and count query after the isDelete default is set; null means
	 * no hook. Being static, it is shared by all instances.
	 */
	public static Consumer<Query> beforGetList;
	protected void beforeGetList(Query query) {
		this.setFieldValueIfNull(query, "isDelete", false);
		if (beforGetList != null) {
			beforGetList.accept(query);
		}
	}
	/**
	 * Throws IllegalArgumentException for the first name that is not a public field of type, since
	 * getField rejects anything else; an empty array passes.
	 */
	protected void checkExcludeProperties(String[] excludeProperties, Class<?> type) {
		for (String p : excludeProperties) {
			try {
				Field field = type.getField(p);
				if (field == null) {
					return;
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(
						new StringBuilder().append("can not find property:").append(p).append(" in type:").append(type.getName()).toString());
			}
		}
	}

	/**
	 * Turns camelCase into snake_case by putting an underscore before each capital, e.g.
	 * createTime becomes create_time; a leading capital gives a leading underscore, so Name
	 * becomes _name.
	 */
	public static String convertFieldName(String name) {
		StringBuffer result = new StringBuffer();
		for (char c : name.toCharArray()) {
			if (Character.isUpperCase(c)) {
				result.append("_");
			}
			result.append(Character.toLowerCase(c));
		}
		return result.toString();
	}

	public void setFieldValue(Object bean, String fieldName, Object value) {
		try {
			Field field = bean.getClass().getField(fieldName);
			if (field != null) {
				field.set(bean, value);
			}
		} catch (Exception e) {
			logger.info(e.getMessage(), e);
		}
	}

	/**
	 * Fills only a field whose current value is null, so values the caller set are kept, and
	 * primitive fields, which never read as null, are never changed.
	 */
	private void setFieldValueIfNull(Object bean, String fieldName, Object value) {
		try {
			Field field = bean.getClass().getField(fieldName);
			if (field != null) {
				Object oldValue = field.get(bean);
				if (oldValue == null) {
					field.set(bean, value);
				}
			}
		} catch (Exception e) {
			logger.info(new StringBuilder().append(e.getMessage()).append(",bean:").append(bean.getClass().getName()).toString());
		}
	}

	public String add(Object bean) {
		setFieldValueIfNull(bean, "createTime", new Date());
		setFieldValueIfNull(bean, "updateTime", new Date());
		SqlBean sqlBean = new InsertProvider(bean).build();
		if (logger.isInfoEnabled()) {
			logger.info("add sql:{}", sqlBean.sql);
		}
		return sqlBean.sql;
	}

	public String update(Map<String, Object> map) {
		Object bean = map.get("param1");
		String[] excludeProperties = (String[]) map.get("param2");
		this.checkExcludeProperties(excludeProperties, bean.getClass());
		// The TreeSet drops duplicate names. id and createTime are then always excluded, so an
		// update never rewrites the key or the creation time.
		Set<String> excludesNames = new TreeSet<>();
		for (String excludeProperty : excludeProperties) {
			excludesNames.add(excludeProperty);
		}
		excludesNames.add("id");
		excludesNames.add("createTime");
		// Refreshes updateTime to now unless the caller excluded it, in which case the stored
		// value is left alone.
		if (!excludesNames.contains("updateTime")) {
			this.setFieldValue(bean, "updateTime", new Date());
		}
		SqlBean sqlBean = new UpdateProvider(bean, "param1", false, toArray(excludesNames)).build();
		if (logger.isInfoEnabled()) {
			logger.info("update sql:{}", sqlBean.sql);
		}
		return sqlBean.sql;
	}

	public String[] toArray(Set<String> set) {
		String[] ret = new String[set.size()];
		int i = 0;
		for (String v : set) {
			ret[i++] = v;
		}
		return ret;
	}

	public String getById(Map<String, Object> map) {
		Class<?> domainClass = (Class<?>) map.get("param1");
		// The id argument arrives as param2, so the WHERE clause binds to #{param2}.
		SqlBean sqlBean = new SelectProvider(domainClass).where("id", "#{param2}").build();
		if (logger.isInfoEnabled()) {
			logger.info("getById sql:{}", sqlBean.sql);
		}
		return sqlBean.sql;
	}

	/**
	 * With a single Query argument, MyBatis passes the query directly rather than in a map;
	 * limit(1) returns one row for the single-result mappers.
	 */
	public String getByQuery(Query query) {
		Class<?> domainClass = getDomainClass(query);
		SqlBean sqlBean = new SelectProvider(domainClass).query(query).limit(1).build();
		if (logger.isInfoEnabled()) {
			logger.info("getByQuery sql:{}", sqlBean.sql);
		}
		return sqlBean.sql;
	}

	public String deleteById(Map<String, Object> map) {
		Class<?> domainClass = (Class<?>) map.get("param1");
		SqlBean sqlBean = new DeleteProvider(domainClass, QueryWhere.create().where("id", "#{param2}")).build();
		if (logger.isInfoEnabled()) {
			logger.info("deleteById sql:{}", sqlBean.sql);
		}
		return sqlBean.sql;
	}

	public String deleteAll(Class<?> domainClass) {
		SqlBean sqlBean = new DeleteProvider(domainClass, QueryWhere.create()).build();
		if (logger.isInfoEnabled()) {
			logger.info("deleteAll sql:{}", sqlBean.sql);
		}
		return sqlBean.sql;
	}

	public String getByIdForUpdate(Map<String, Object> map) {
		Class<?> domainClass = (Class<?>) map.get("param1");
		SqlBean sqlBean = new SelectProvider(domainClass).where("id", "#{param2}").forUpdate().build();
		if (logger.isInfoEnabled()) {
			logger.info("getByIdForUpdate sql:{}", sqlBean.sql);
		}
		return sqlBean.sql;
	}

	public String getList(Map<String, Object> map) {
		Query query = (Query) map.get("param1");
		String[] excludeProperties = (String[]) map.get("param2");
		Class<?> domainClass = getDomainClass(query);
		this.checkExcludeProperties(excludeProperties, domainClass);
		// Runs before the builder is given the query, so the isDelete default and any changes the
		// hook makes are part of the generated SQL.
		this.beforeGetList(query);
		SqlBean sqlBean = new SelectProvider(domainClass).valueAlias("param1").query(query).excludeFields(excludeProperties).needPaging(true)
				.needOrderBy(true).build();
		if (logger.isInfoEnabled()) {
			logger.info("getList sql:{}", sqlBean.sql);
		}
		return sqlBean.sql;
	}

	public String getAll(Class<?> domainClass) {
		SqlBean sqlBean = new SelectProvider(domainClass).needPaging(false).needOrderBy(true).build();
		if (logger.isInfoEnabled()) {
			logger.info("getAll sql:{}", sqlBean.sql);
		}
		return sqlBean.sql;
	}

	/**
	 * Returns the caller's SQL unchanged; its placeholders resolve against the same parameter map,
	 * where the second argument is param2.
	 */
	public String getListBySql(Map<String, Object> map) {
		return (String) map.get("param1");
	}

	public String getListCount(Query query) {
		Class<?> domainClass = getDomainClass(query);
		// Applies the same defaults as getList, so the count uses the list's filter; ordering is
		// turned off.
		this.beforeGetList(query);
		SqlBean sqlBean = new SelectProvider(domainClass).query(query).needOrderBy(false).selectCount().build();
		if (logger.isInfoEnabled()) {
			logger.info("getListCount sql:{}", sqlBean.sql);
		}
		return sqlBean.sql;
	}

	protected <T> Class<T> getDomainClass(Query query) {
		QueryDefine queryDefine = query.getClass().getAnnotation(QueryDefine.class);
		if (queryDefine == null) {
			throw new SmartJdbcException(new StringBuilder().append("no domainClass found in QueryClass[").append(query.getClass().getName())
					.append("]").toString());
		}
		return (Class<T>) queryDefine.domainClass();
	}

	public String getCountBySql(Map<String, Object> map) {
		return (String) map.get("param1");
	}

}
