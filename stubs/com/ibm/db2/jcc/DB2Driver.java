// Stand-in for IBM's DB2 JCC type 4 driver and the DB2 server behind it: not IBM's code.
// It hands the work on to an H2 TCP server at the same host and port.
package com.ibm.db2.jcc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts jdbc:db2://host:port/database and connects to jdbc:h2:tcp://host:port/./database
 * with the same user and password. A catalogue table SYSCAT.TABLESPACES (TBSPACE) is made
 * sure of, and a CREATE ... TABLESPACE name statement records the name there.
 */
public class DB2Driver implements Driver
{
    private static final String PREFIX = "jdbc:db2://";
    private static final Pattern CREATE_TABLESPACE =
        Pattern.compile("^\\s*CREATE\\s+(?:\\w+\\s+)*TABLESPACE\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

    static
    {
        try
        {
            DriverManager.registerDriver(new DB2Driver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        String rest = url.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        String h2url = "jdbc:h2:tcp://" + rest.substring(0, slash) + "/./" + rest.substring(slash + 1);
        try
        {
            Class.forName("org.h2.Driver");
        }
        catch (ClassNotFoundException e)
        {
            throw new SQLException("H2 driver not found", e);
        }
        Connection con = DriverManager.getConnection(h2url, info);
        Statement st = con.createStatement();
        st.execute("CREATE SCHEMA IF NOT EXISTS SYSCAT");
        st.execute("CREATE TABLE IF NOT EXISTS SYSCAT.TABLESPACES (TBSPACE VARCHAR(128))");
        st.close();
        return (Connection) Proxy.newProxyInstance(DB2Driver.class.getClassLoader(),
            new Class<?>[] {Connection.class}, new TablespaceRecorder(con));
    }

    /** Turns a CREATE ... TABLESPACE statement into a row of SYSCAT.TABLESPACES. */
    private static class TablespaceRecorder implements InvocationHandler
    {
        private Connection con;

        TablespaceRecorder(Connection con)
        {
            this.con = con;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (method.getName().equals("prepareStatement"))
            {
                Matcher m = CREATE_TABLESPACE.matcher((String) args[0]);
                if (m.find())
                {
                    args[0] = "INSERT INTO SYSCAT.TABLESPACES (TBSPACE) VALUES ('" + m.group(1) + "')";
                }
            }
            try
            {
                return method.invoke(con, args);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
        }
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
