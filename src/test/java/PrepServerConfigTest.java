import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PrepServerConfig against the DB2 stand-in on an H2 TCP server, and its messages. */
class PrepServerConfigTest
{
    static Server server;
    ResourceBundle rb = ResourceBundle.getBundle("GrouperResources");

    @BeforeAll
    static void startServer(@TempDir Path base) throws Exception
    {
        // -ifNotExists lets a client create the EGFDB database on its first connect, under the
        // temp base folder.
        server = Server.createTcpServer("-tcpPort", Integer.toString(freePort()), "-ifNotExists",
                                        "-baseDir", base.toString()).start();
    }

    @AfterAll
    static void stopServer()
    {
        server.stop();
    }

    static int freePort() throws Exception
    {
        // Binding port 0 makes the system pick a free port, and it is closed at once so that the
        // port is left free.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    String skipConfig(PrepServerConfig action, int port)
    {
        // The property is cleared first, so a value from an earlier run cannot be taken for this
        // run's answer.
        System.clearProperty("skipConfig");
        System.setProperty("NodeName", "localhost");
        System.setProperty("PortNum", Integer.toString(port));
        Host.run(action, Host.wizard("Server_Setup.DBName", "EGFDB", "Server_Setup.DBUserID", "db2inst1",
                                     "Server_Setup.DBPassWd", "s3cret"));
        return System.getProperty("skipConfig");
    }

    @Test
    void tablespaceCheckFindsEgfspaceOnceCreated()
    {
        PrepServerConfig action = new PrepServerConfig();
        // Before any tablespace exists, the check answers YES.
        assertEquals("YES", skipConfig(action, server.getPort()));

        // createTBSPACE, called on the action that ran the check, goes through the driver's CREATE
        // ... TABLESPACE mapping. A fresh action then answers NO.
        assertTrue(action.createTBSPACE());
        assertEquals("NO", skipConfig(new PrepServerConfig(), server.getPort()));
    }

    @Test
    void noServerListeningSkipsConfigWithUnknownError() throws Exception
    {
        PrepServerConfig action = new PrepServerConfig();
        // Nothing listens on a fresh free port, so the connection fails and errText is the
        // SRV_ERRD_TEXT message.
        assertEquals("YES", skipConfig(action, freePort()));
        assertEquals(rb.getString("SRV_ERRD_TEXT"), action.errText);
    }

    @Test
    void db2CodeGivesItsReason() throws Exception
    {
        PrepServerConfig action = new PrepServerConfig();
        assertEquals(7, action.mapDB2RC(-1001));

        // setAccessible lets the test write rc directly, so logDBConnectErr is checked apart from
        // the code mapping: rc 7 gives SRV_ERR7_TEXT.
        Field rc = PrepServerConfig.class.getDeclaredField("rc");
        rc.setAccessible(true);
        rc.setInt(action, 7);
        action.logDBConnectErr();
        assertEquals(rb.getString("SRV_ERR7_TEXT"), action.errText);
    }

    @Test
    void bundleHoldsEveryKeyTheActionsRead() throws Exception
    {
        List<String> missing = new ArrayList<String>();
        // Every literal key passed to getString is gathered from the two sources. They are read
        // relative to the working folder, so the test must run from the project root.
        Pattern key = Pattern.compile("getString\\(\"(\\w+)\"\\)");
        String[] files = {"PrepServerConfig.java", "PrereqMoveOn.java"};
        for (int i = 0; i < files.length; i++)
        {
            Matcher m = key.matcher(Files.readString(Paths.get("src/main/java", files[i])));
            while (m.find())
            {
                if (!rb.containsKey(m.group(1)))
                {
                    missing.add(m.group(1));
                }
            }
        }
        assertEquals(new ArrayList<String>(), missing);
    }
}
