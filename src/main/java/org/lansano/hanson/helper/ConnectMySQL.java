/*
 * Opens one JDBC connection from the url, database, user and password keys of the classpath
 * resource mysql.properties. It runs queries on that connection as scrollable, read-only result
 * sets and closes it at the end. Errors in connecting, querying and closing are printed to
 * standard error rather than thrown.
 */
package org.lansano.hanson.helper;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.rowset.RowSetProvider;

/**
 * 连接HPO数据库，地址、库名、用户和密码来自 mysql.properties
 */
public class ConnectMySQL {

	private Connection conn;

	public ConnectMySQL() {
		Properties settings = new Properties();
		try (InputStream in = ConnectMySQL.class.getResourceAsStream("/mysql.properties")) {
			settings.load(in);
			// The database name is appended straight to url, so url must already end where a
			// database name goes; on any failure here conn stays null.
			conn = DriverManager.getConnection(settings.getProperty("url") + settings.getProperty("database"),
					settings.getProperty("user"), settings.getProperty("password"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行查询，返回可以回滚（beforeFirst）的结果集；空查询返回没有行的结果集；出错时打印并返回null
	 */
	public ResultSet Search(String sql) {
		try {
			if (sql.isBlank())
				return RowSetProvider.newFactory().createCachedRowSet();
			return conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
					.executeQuery(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void close() {
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
