/*
 * Runs each BaseDAO method against an H2 database in MySQL mode through Example's ArticleDAO
 * mapper. Before each test the table is emptied and refilled with three rows by one author:
 * "first", "second" and a row marked deleted, so every assertion can rely on those rows. Each test
 * uses its own auto-committing session, which is closed afterwards.
 */
package io.itit.springboot.dao;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import io.itit.smartjdbc.Query;
import io.itit.springboot.dao.Example.Article;
import io.itit.springboot.dao.Example.ArticleDAO;
import io.itit.springboot.dao.Example.ArticleInfo;
import io.itit.springboot.dao.Example.ArticleQuery;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BaseDAOTest {
	/**
	 * A fixed instant, so a time the DAO sets itself can be told apart from it.
	 */
	private static final Date OLD = new Date(1000000000000L);
	private static SqlSessionFactory factory;
	private SqlSession session;
	private ArticleDAO dao;
	private Article first;
	private Article second;

	@BeforeClass
	public static void createFactory() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so rows
		// outlive each session.
		factory = Example.sessionFactory("jdbc:h2:mem:test;MODE=MySQL;DB_CLOSE_DELAY=-1", "sa", "");
	}

	@Before
	public void addRows() {
		session = factory.openSession(true);
		dao = session.getMapper(ArticleDAO.class);
		dao.deleteAll(Article.class);
		first = Example.add(dao, "first", false);
		second = Example.add(dao, "second", false);
		Example.add(dao, "deleted", true);
	}

	@After
	public void close() {
		session.close();
	}

	private static List<String> titles(List<? extends Article> articles) {
		// Appending " info" for ArticleInfo instances lets one list assert both the titles and
		// which class came back.
		return articles.stream().map(a -> a.title + (a instanceof ArticleInfo ? " info" : "")).collect(Collectors.toList());
	}

	private Article read(Article article) {
		return dao.getById(Article.class, article.id);
	}

	@Test
	public void add() {
		Article row = read(first);
		assertEquals("first", row.title);
		assertNotNull(row.createTime);
		assertNotNull(row.updateTime);
		Article article = new Article();
		article.createTime = OLD;
		article.updateTime = OLD;
		// Both times are set beforehand, so the test expects add to store them unchanged.
		dao.add(article);
		row = read(article);
		assertEquals(OLD, row.createTime);
		assertEquals(OLD, row.updateTime);
	}

	@Test
	public void update() {
		second.title = "changed";
		assertEquals(1, dao.update(second));
		assertEquals("changed", read(second).title);
		// The untouched first row shows that the update reached only the row with second's id.
		assertEquals("first", read(first).title);
	}

	@Test
	public void deleteById() {
		assertEquals(1, dao.deleteById(Article.class, first.id));
		assertNull(read(first));
		// getAll still counts the deleted row, so two of the three rows remain.
		assertEquals(2, dao.getAll(Article.class).size());
	}

	@Test
	public void deleteAll() {
		dao.deleteAll(Article.class);
		assertTrue(dao.getAll(Article.class).isEmpty());
	}

	@Test
	public void getByIdAndGetInfoById() {
		assertEquals(asList("second", "second info"), titles(asList(read(second), dao.getInfoById(ArticleInfo.class, second.id))));
	}

	@Test
	public void getByQueryAndGetInfoByQuery() {
		ArticleQuery query = new ArticleQuery();
		query.title = "second";
		assertEquals(asList("second", "second info"), titles(asList(dao.getByQuery(query), dao.getInfoByQuery(query))));
	}

	@Test
	public void getByIdForUpdate() {
		assertEquals("first", dao.getByIdForUpdate(Article.class, first.id).title);
	}

	@Test
	public void getListAndGetInfoList() {
		ArticleQuery query = new ArticleQuery();
		query.title = "second";
		assertEquals(asList("second"), titles(dao.getList(query)));
		assertEquals(asList("second info"), titles(dao.getInfoList(query)));
	}

	@Test
	public void getAllAndGetAllInfo() {
		assertEquals(asList("first", "second", "deleted"), titles(dao.getAll(Article.class)));
		assertEquals(asList("first info", "second info", "deleted info"), titles(dao.getAllInfo(ArticleInfo.class)));
	}

	@Test
	public void getListCountAndGetInfoListCount() {
		ArticleQuery query = new ArticleQuery();
		query.title = "first";
		assertEquals(1, dao.getListCount(query));
		assertEquals(1, dao.getInfoListCount(query));
	}

	@Test
	public void getListBySqlAndGetInfoListBySql() {
		// The value is the DAO method's second argument, which MyBatis names param2.
		String sql = "select * from article where title = #{param2}";
		assertEquals(asList("first"), titles(dao.getListBySql(sql, "first")));
		assertEquals(asList("first info"), titles(dao.getInfoListBySql(sql, "first")));
	}

	@Test
	public void getCountBySql() {
		// All three rows, the deleted one included, have the author Ann.
		assertEquals(3, dao.getCountBySql("select count(*) from article where author_name = #{param2}", "Ann"));
	}

	@Test
	public void beforGetListHook() {
		// The hook is static, so it is reset in finally to keep it from reaching later tests.
		DAOProvider.beforGetList = query -> ((ArticleQuery) query).title = "second";
		try {
			assertEquals(asList("second"), titles(dao.getList(new ArticleQuery())));
			assertEquals(1, dao.getListCount(new ArticleQuery()));
		} finally {
			DAOProvider.beforGetList = null;
		}
	}

	@Test
	public void listAndCountLeavingIsDeleteUnsetSkipDeletedRows() {
		// With isDelete left null, list and count are expected to skip the deleted row; setting it
		// to true returns only that row.
		assertEquals(asList("first", "second"), titles(dao.getList(new ArticleQuery())));
		assertEquals(2, dao.getListCount(new ArticleQuery()));
		ArticleQuery query = new ArticleQuery();
		query.isDelete = true;
		assertEquals(asList("deleted"), titles(dao.getList(query)));
	}

	@Test
	public void updateKeepsIdAndCreateTimeAndRefreshesUpdateTimeUnlessExcluded() {
		Article article = new Article();
		article.createTime = OLD;
		article.updateTime = OLD;
		dao.add(article);
		article.createTime = new Date();
		// Excluding updateTime keeps the stored OLD. The plain update after it is expected to keep
		// createTime at OLD, even though the bean holds a new value, and to move updateTime past
		// OLD.
		dao.update(article, "updateTime");
		assertEquals(OLD, read(article).updateTime);
		dao.update(article);
		Article row = read(article);
		assertEquals(OLD, row.createTime);
		assertTrue(row.updateTime.after(OLD));
	}

	@Test
	public void excludeFieldsLeavesColumnsOut() {
		// Excluded properties come back null, while other columns such as authorName are still
		// read.
		Article article = dao.getList(new ArticleQuery(), "title", "createTime").get(0);
		assertNull(article.title);
		assertNull(article.createTime);
		assertEquals("Ann", article.authorName);
	}

	@Test
	public void misspeltExcludePropertyFails() {
		// Both reads and updates are expected to reject a property name that the domain class
		// lacks.
		PersistenceException e = assertThrows(PersistenceException.class, () -> dao.getList(new ArticleQuery(), "titel"));
		assertTrue(e.getMessage().contains("can not find property:titel"));
		e = assertThrows(PersistenceException.class, () -> dao.update(first, "titel"));
		assertTrue(e.getMessage().contains("can not find property:titel"));
	}

	@Test
	public void queryWithoutQueryDefineFails() {
		// A plain Query carries no QueryDefine, so no domain class can be found for it.
		PersistenceException e = assertThrows(PersistenceException.class, () -> dao.getList(new Query()));
		assertTrue(e.getMessage().contains("SmartJdbcException: no domainClass found"));
	}

	@Test
	public void getListReturnsThePageAskedFor() {
		ArticleQuery query = new ArticleQuery();
		// Page 2 of size 1 has offset (2-1)*1 = 1; of the non-deleted rows, first and second, that
		// gives second.
		query.pageSize = 1;
		query.pageIndex = 2;
		assertEquals(asList("second"), titles(dao.getList(query)));
	}
}
