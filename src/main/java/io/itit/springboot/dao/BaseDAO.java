/*
 * Declares a generic MyBatis mapper whose methods all get their SQL at call time from a
 * DAOProvider method named in the annotation, not from static mapping files. T is the entity type
 * and TINFO a second result type. Each TINFO method reuses the provider method of its T
 * counterpart, so both run the same generated statement and differ only in how rows are mapped.
 * Calls with more than one argument reach the provider as a parameter map keyed param1, param2;
 * calls with one argument pass that argument itself.
 */
package io.itit.springboot.dao;

import io.itit.smartjdbc.Query;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

public interface BaseDAO<T, TINFO> {
	/**
	 * After the insert, the key the database generates is written back into the bean's id
	 * property.
	 */
	@InsertProvider(type = DAOProvider.class, method = "add")
	@Options(useGeneratedKeys = true, keyProperty = "id")
	public void add(T bean);

	/**
	 * excludeProperties names fields left out of the update; the provider also always adds id and
	 * createTime to them.
	 */
	@UpdateProvider(type = DAOProvider.class, method = "update")
	public int update(T bean, String... excludeProperties);

	@DeleteProvider(type = DAOProvider.class, method = "deleteById")
	public int deleteById(Class<T> domainClass, int id);

	@DeleteProvider(type = DAOProvider.class, method = "deleteAll")
	public void deleteAll(Class<T> domainClass);

	@SelectProvider(type = DAOProvider.class, method = "getById")
	public T getById(Class<T> domainClass, int id);
	
	@SelectProvider(type = DAOProvider.class, method = "getByQuery")
	public T getByQuery(Query query);
	@SelectProvider(type = DAOProvider.class, method = "getByQuery")
	public TINFO getInfoByQuery(Query query);

	@SelectProvider(type = DAOProvider.class, method = "getByIdForUpdate")
	public T getByIdForUpdate(Class<T> domainClass, int id);

	@SelectProvider(type = DAOProvider.class, method = "getList")
	public List<T> getList(Query query, String... excludeProperties);

	@SelectProvider(type = DAOProvider.class, method = "getAll")
	public List<T> getAll(Class<T> domainClass);

	@SelectProvider(type = DAOProvider.class, method = "getAll")
	public List<TINFO> getAllInfo(Class<TINFO> domainClass);

	@SelectProvider(type = DAOProvider.class, method = "getListCount")
	public int getListCount(Query query);

	@SelectProvider(type = DAOProvider.class, method = "getById")
	public TINFO getInfoById(Class<TINFO> domainClass, int id);

	@SelectProvider(type = DAOProvider.class, method = "getList")
	public List<TINFO> getInfoList(Query query, String... excludeProperties);

	@SelectProvider(type = DAOProvider.class, method = "getListCount")
	public int getInfoListCount(Query query);

	@SelectProvider(type = DAOProvider.class, method = "getListBySql")
	public List<T> getListBySql(String sql, Object param);

	@SelectProvider(type = DAOProvider.class, method = "getListBySql")
	public List<TINFO> getInfoListBySql(String sql, Object param);

	@SelectProvider(type = DAOProvider.class, method = "getCountBySql")
	public int getCountBySql(String sql, Object param);

}
