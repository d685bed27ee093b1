/*
 * Wires MyBatis by hand: an unpooled data source, a configuration holding the ArticleDAO mapper,
 * and a factory, after which the article table is created if it is absent. The tests call
 * sessionFactory and add. main runs every BaseDAO method once on three sample rows, prints each
 * result, and ends by deleting all rows.
 */
package io.itit.springboot.dao;

import io.itit.smartjdbc.Query;
import io.itit.smartjdbc.annotations.QueryDefine;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

/**
 * A caller's part: a domain class, its read-side view, a query class and a mapper that extends
 * BaseDAO, run on the system properties jdbc.url, jdbc.user and jdbc.password (H2 by default).
 */
public class Example {
	public static class Article {
		public Integer id;
		public String title;
		public String authorName;
		public Boolean isDelete;
		public Date createTime;
		public Date updateTime;

		@Override
		public String toString() {
			return getClass().getSimpleName() + "[" + id + "," + title + "," + authorName + "," + isDelete + "," + createTime + "," + updateTime + "]";
		}
	}

	/**
	 * Adds no fields, and SqlProvider climbs to Article, so it reads the article table and the
	 * same columns; the tests still expect results of this class.
	 */
	public static class ArticleInfo extends Article {
	}

	@QueryDefine(domainClass = Article.class)
	public static class ArticleQuery extends Query {
		/**
		 * These field names match Article's, so each non-null one becomes a where pair on the
		 * column of the same name; pageIndex and pageSize come from Query.
		 */
		public String title;
		public String authorName;
		public Boolean isDelete;
	}

	public interface ArticleDAO extends BaseDAO<Article, ArticleInfo> {
	}

	public static SqlSessionFactory sessionFactory(String url, String user, String password) throws SQLException {
		// The driver class is looked up from the URL, so any JDBC URL with a registered driver
		// works.
		UnpooledDataSource dataSource = new UnpooledDataSource(DriverManager.getDriver(url).getClass().getName(), url, user, password);
		Configuration configuration = new Configuration(new Environment("example", new JdbcTransactionFactory(), dataSource));
		// Maps columns such as author_name onto fields such as authorName when rows are read.
		configuration.setMapUnderscoreToCamelCase(true);
		configuration.addMapper(ArticleDAO.class);
		SqlSessionFactory factory = new SqlSessionFactoryBuilder().build(configuration);
		// The session auto-commits, so the table exists before the factory is returned; the try
		// block closes the session.
		try (SqlSession session = factory.openSession(true)) {
			session.getConnection().createStatement().execute("create table if not exists article(id int auto_increment primary key,"
					+ "title varchar(100),author_name varchar(100),is_delete boolean,create_time datetime,update_time datetime)");
		}
		return factory;
	}

	public static Article add(ArticleDAO dao, String title, boolean isDelete) {
		Article article = new Article();
		article.title = title;
		article.authorName = "Ann";
		article.isDelete = isDelete;
		// The returned bean is the one passed to add. Callers read its id afterwards, so add is
		// expected to fill the id in.
		dao.add(article);
		return article;
	}

	public static void main(String[] args) throws SQLException {
		SqlSessionFactory factory = sessionFactory(System.getProperty("jdbc.url", "jdbc:h2:mem:example;MODE=MySQL;DB_CLOSE_DELAY=-1"),
				System.getProperty("jdbc.user", "sa"), System.getProperty("jdbc.password", ""));
		try (SqlSession session = factory.openSession(true)) {
			ArticleDAO dao = session.getMapper(ArticleDAO.class);
			Article first = add(dao, "first", false);
			add(dao, "second", false);
			// The row marked deleted shows getList skipping it, and deleteById removes it later.
			Article deleted = add(dao, "deleted", true);
			System.out.println("add: " + first);
			first.title = "first, updated";
			System.out.println("update: " + dao.update(first) + " row");
			System.out.println("getById: " + dao.getById(Article.class, first.id));
			System.out.println("getInfoById: " + dao.getInfoById(ArticleInfo.class, first.id));
			ArticleQuery query = new ArticleQuery();
			query.title = "second";
			System.out.println("getByQuery: " + dao.getByQuery(query));
			System.out.println("getInfoByQuery: " + dao.getInfoByQuery(query));
			System.out.println("getByIdForUpdate: " + dao.getByIdForUpdate(Article.class, first.id));
			query = new ArticleQuery();
			System.out.println("getList, is_delete false: " + dao.getList(query));
			// Page 2 of size 1 has offset 1, so this prints the second non-deleted row with its
			// title left out.
			query.pageSize = 1;
			query.pageIndex = 2;
			System.out.println("getInfoList, page 2 of 1 row, no title: " + dao.getInfoList(query, "title"));
			System.out.println("getListCount: " + dao.getListCount(new ArticleQuery()));
			System.out.println("getInfoListCount: " + dao.getInfoListCount(new ArticleQuery()));
			System.out.println("getAll: " + dao.getAll(Article.class));
			System.out.println("getAllInfo: " + dao.getAllInfo(ArticleInfo.class));
			// param2 is the value passed after the SQL, following MyBatis's numbered parameter
			// names.
			String sql = "select * from article where author_name = #{param2} order by id desc";
			System.out.println("getListBySql: " + dao.getListBySql(sql, "Ann"));
			System.out.println("getInfoListBySql: " + dao.getInfoListBySql(sql, "Ann"));
			System.out.println("getCountBySql: " + dao.getCountBySql("select count(*) from article where is_delete = #{param2}", true));
			System.out.println("deleteById: " + dao.deleteById(Article.class, deleted.id) + " row");
			dao.deleteAll(Article.class);
			System.out.println("deleteAll, then getAll: " + dao.getAll(Article.class));
		}
	}
}
