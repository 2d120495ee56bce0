package com.dorviza.webcenter.src.util;

import com.dorviza.jm.core.servlet.handler.JM_THandler;
import com.dorviza.util.DbConfig;
import com.dorviza.util.DbConfigHandler;
import com.dorviza.webcenter.filestore.FileHashCallback;
import com.dorviza.webcenter.inject.AppContextModule;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.servlets.JMFServletConsts;
import com.dorviza.webcenter.sql.IdGeneratorBean;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.QueryDSLSqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.QueryDSLSqlUpdateFormatter;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The program's start: reads the server configuration (WebCenter4_0-Config) and the database
 * configuration (DbConfigurations), builds the AppContext on the database they name, and hosts the
 * JMF input servlet until the process is stopped.
 *
 * <pre>java com.dorviza.webcenter.src.util.AppStartup WebCenter4_0-Config.xml DbConfigurations.xml</pre>
 */
public class AppStartup
{
	private static final Logger _logger = LogMgr.getLogger(AppStartup.class);

	public static void main(String[] args) throws Exception
	{
		if (args.length != 2)
		{
			System.err.println("usage: AppStartup <WebCenter4_0-Config.xml> <DbConfigurations.xml>");
			// Exit code 2 on a wrong argument count; nothing has been read or opened yet.
			System.exit(2);
		}
		// The server configuration must be read first: the lines below take their settings from
		// AppConfig.getInstance().
		readAppConfig(new File(args[0]));
		DbConfig dbConfig = readDbConfig(new File(args[1]));
		AppConfig appConfig = AppConfig.getInstance();
		AppContext ctx = buildContext(appConfig, dbConfig);

		// Started only after the context is built, so no JMF request arrives before the database
		// is reachable.
		Server server = startJMFServer(appConfig.getJmfPort());
		Runtime.getRuntime().addShutdownHook(new Thread(ctx::releaseConnections));
		// The port actually bound, which differs from the configured one when that is 0.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		String startupMessage = "Server started: site " + ctx.getSiteID() + " on " + ctx.getDbtype() + " database "
				+ dbConfig.getDbName() + "@" + dbConfig.getServerName() + ", JMF servlet at http://localhost:" + port
				+ "/" + JMFServletConsts.NAME;
		_logger.info(startupMessage);
		System.out.println(startupMessage);
		// Blocks the main thread until the server stops.
		server.join();
	}

	/**
	 * Fills AppConfig (and the directories of LegacyAccessor) from a WebCenter4_0-Config file.
	 */
	public static AppConfig readAppConfig(File appConfigFile) throws Exception
	{
		parse(appConfigFile, new AppConfigHandler());
		// Reached only when parsing succeeded; a parse error leaves AppConfig unconfigured.
		AppConfig.getInstance().setConfigured(true);
		// published in the naming service as the application server did; mail templates and languages look it up there
		new InitialContext().rebind("webcenter.configuration.instance", AppConfig.getInstance());
		return AppConfig.getInstance();
	}

	/**
	 * Reads the current configuration of a DbConfigurations file.
	 */
	public static DbConfig readDbConfig(File dbConfigFile) throws Exception
	{
		DbConfigHandler handler = new DbConfigHandler();
		// The handler fills the DbConfig given here.
		handler.setDbConfig(new DbConfig());
		parse(dbConfigFile, handler);
		return handler.getDbConfig();
	}

	private static void parse(File file, ContentHandler handler) throws Exception
	{
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		// The file's URI as the system id, so relative references in the XML resolve against the
		// file's folder.
		reader.parse(new InputSource(file.toURI().toString()));
	}

	/**
	 * Opens the JDBC connection the configuration names: the driver's connector followed by
	 * server, port and database, e.g. jdbc:postgresql://localhost:5432/webcenter.
	 */
	public static Connection openConnection(DbConfig dbConfig) throws SQLException, ClassNotFoundException
	{
		// Without a driver name the driver must be found by DriverManager on its own.
		if (!dbConfig.getDriverName().isEmpty())
		{
			Class.forName(dbConfig.getDriverName());
		}
		String url = dbConfig.getDriverConnector() + dbConfig.getServerName()
				+ (dbConfig.getServerPort().isEmpty() ? "" : ":" + dbConfig.getServerPort())
				+ "/" + dbConfig.getDbName();
		Properties props = new Properties();
		// Properties rejects null values with a NullPointerException, so user and password must
		// not be null.
		props.setProperty("user", dbConfig.getDbUser());
		props.setProperty("password", dbConfig.getDbPassword());
		Connection con = DriverManager.getConnection(url, props);
		if (dbConfig.getDriverSetCatalog())
		{
			con.setCatalog(dbConfig.getDbName());
		}
		return con;
	}

	/**
	 * A context that only reaches the database: its type, its formatters and a new connection.
	 */
	private static AppContext openDbContext(DBType dbType, DbConfig dbConfig) throws Exception
	{
		AppContext ctx = new AppContext();
		ctx.setDbtype(dbType);
		ctx.setSqlSelectFormatter(new QueryDSLSqlSelectFormatter(dbType));
		ctx.setSqlUpdateFormatter(new QueryDSLSqlUpdateFormatter(dbType));
		ctx.setConnection(openConnection(dbConfig));
		return ctx;
	}

	/**
	 * Builds a fully set up context on a new connection: site, database type and its formatters,
	 * the settings of the configuration, the id generator, the DAO factory, the file store, the
	 * query hints and the attribute cache. Tests reach the database through this method too.
	 */
	public static AppContext buildContext(AppConfig appConfig, DbConfig dbConfig) throws Exception
	{
		// The id generator opens its own connections instead of using the context's.
		IdGeneratorBean.setConnectionFactory(() -> openConnection(dbConfig));

		DBType dbType = DBType.byStringValue(appConfig.getDatabaseType());
		// Each callback context gets a new connection but no site id or configuration settings.
		FileHashCallback.setContextFactory(() -> openDbContext(dbType, dbConfig));
		AppContext ctx = openDbContext(dbType, dbConfig);
		ctx.setSiteID(appConfig.getSiteId());

		ctx.setMigrationDir(appConfig.getMigrationDir());
		ctx.setDoctypeDir(appConfig.getDoctypeDir());
		ctx.setCadxOverlays(appConfig.getCadxOverlays());
		ctx.set2DViewPrintSide(appConfig.get2DViewPrintSide());
		ctx.setAllowDuplicateDocName(appConfig.isAllowDuplicateDocName());
		ctx.setAllowSubversion(appConfig.isAllowSubversion());
		ctx.setLuceneMaxClauseCount(appConfig.getLuceneMaxClauseCount());
		ctx.setContentCacheSize(appConfig.getContentCacheSize());
		ctx.setContentCacheUserSize(appConfig.getContentCacheUserSize());
		ctx.setStructuredContentPluginDir(appConfig.getStrucuredContentPluginDir());
		ctx.setInDesignServersUrl(appConfig.getInDesignServersUrl());

		ctx.setIdGenerator(new IdGenerator());
		Injector injector = Guice.createInjector(new AppContextModule(ctx));
		ctx.setDaoFactory(injector::getInstance);

		ctx.fileAPI().onStartup();
		// These steps use the context, so they come after its connection, settings and DAO factory
		// are in place.
		dbType.loadQueryHints(ctx);
		AttributeDB.populateAttributesCache(ctx);
		return ctx;
	}

	/**
	 * Starts an HTTP listener on the port (0 picks a free one) with the JMF input servlet mapped
	 * under its servlet name.
	 */
	public static Server startJMFServer(int port) throws Exception
	{
		Server server = new Server(port);
		ServletContextHandler handler = new ServletContextHandler();
		handler.setContextPath("/");
		handler.addServlet(JM_THandler.class, "/" + JMFServletConsts.NAME);
		server.setHandler(handler);
		// Jetty stops the server from a shutdown hook of its own. The JVM runs that hook and the
		// one releasing connections in no fixed order.
		server.setStopAtShutdown(true);
		server.start();
		return server;
	}
}
