/*
 * Drives each wizard action through Host, which gives it a silent wizard built from name and value
 * pairs, calls build and then execute, and returns what it printed. The actions report back
 * through JVM system properties, the wizard's environment map and files under the JUnit temp
 * folder, so those are what the assertions read. System properties outlive a test, so they are
 * reset before each one. One test starts a child JVM instead, to run RunWizard with its own hosts
 * file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.wizard.Wizard;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.LocalDate;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the actions that need no database or message bundle. */
class ActionsTest
{
    /**
     * A fresh folder for each test; most install, temp and log paths handed to the actions point
     * into it.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void clearProperties()
    {
        // These are the properties the tests assert on. Without clearing them, a value left by an
        // earlier test could make an assertion pass.
        String[] names = {"EGF_GA", "Full_Licensed", "Server_Inst_Loc", "Db2tools_Flag",
                          "ExecReturnCode", "NodeName", "PortNum", "Expired_Date"};
        for (int i = 0; i < names.length; i++)
        {
            System.clearProperty(names[i]);
        }
    }

    @Test
    void egfGAExistFindsTrialInstallAndOffersFolderTwoLevelsUp() throws Exception
    {
        // The install lies at dir/egf/grouper/server, with a nodelock file holding a trial licence
        // line. That should give EGF_GA 1 and Full_Licensed 0.
        Path home = dir.resolve("egf/grouper/server");
        Files.createDirectories(home.resolve("license"));
        Files.writeString(home.resolve("license/nodelock"), "egfgrouper trial (2027-02-09)\n");
        Wizard wizard = Host.wizard();
        wizard.getEnvironment().put("EGFSERVERHOME", home.toString());

        Host.run(new EgfGAExist(), wizard);

        assertEquals("1", System.getProperty("EGF_GA"));
        assertEquals("0", System.getProperty("Full_Licensed"));
        // Server_Inst_Loc is EGFSERVERHOME two levels up: dir/egf/grouper/server gives dir/egf.
        assertEquals(dir.resolve("egf").toString(), System.getProperty("Server_Inst_Loc"));
    }

    @Test
    void egfGAExistWithoutEgfServerHomeFindsNoInstall()
    {
        // There is no EGFSERVERHOME in the wizard's environment, yet both flags still come back as
        // 0 rather than unset.
        Host.run(new EgfGAExist(), Host.wizard());

        assertEquals("0", System.getProperty("EGF_GA"));
        assertEquals("0", System.getProperty("Full_Licensed"));
    }

    @Test
    void prepServerDesTakesExistingDb2toolsElseDefaultUnderInstall()
    {
        Wizard wizard = Host.wizard("install", "/opt");
        // DB2TOOLS names an existing folder, the temp one, so it is taken as it is, with
        // Db2tools_Flag 0.
        wizard.getEnvironment().put("DB2TOOLS", dir.toString());
        Host.run(new PrepServerDes(), wizard);
        assertEquals(dir.toString(), System.getProperty("Server_Inst_Loc"));
        assertEquals("0", System.getProperty("Db2tools_Flag"));

        // This is the same wizard, but DB2TOOLS now names a path that does not exist. The install
        // value /opt gets /IBM/DB2TOOLS appended and the flag becomes 1.
        wizard.getEnvironment().put("DB2TOOLS", dir.resolve("missing").toString());
        Host.run(new PrepServerDes(), wizard);
        assertEquals("/opt/IBM/DB2TOOLS", System.getProperty("Server_Inst_Loc"));
        assertEquals("1", System.getProperty("Db2tools_Flag"));
    }

    @Test
    void v8CreateTmpFileWritesExecutableScript() throws Exception
    {
        Host.run(new v8CreateTmpFile(), Host.wizard("temp", dir.toString()));

        Path script = dir.resolve("getv8inst.sh");
        // FileService ends each line with the platform line separator, which is \n on the POSIX
        // systems this test needs.
        assertEquals("#!/bin/ksh\ndb2 get dbm cfg\n", Files.readString(script));
        // Reading POSIX permissions means this test can only run on a POSIX file system.
        assertTrue(Files.getPosixFilePermissions(script).contains(PosixFilePermission.OWNER_EXECUTE));
    }

    @Test
    void myExecWizardActionHandsOnExitCode() throws Exception
    {
        Files.writeString(dir.resolve("check.sh"), "exit 6\n");
        MyExecWizardAction action = new MyExecWizardAction();
        // resolveString turns $D(temp) into the temp value, giving sh <dir>/check.sh. The script's
        // exit status 6 should come back as the ExecReturnCode property.
        action.setCommandLine("sh $D(temp)/check.sh");

        Host.run(action, Host.wizard("temp", dir.toString()));

        assertEquals("6", System.getProperty("ExecReturnCode"));
    }

    @Test
    void v8GetParamFindsPortOfInstanceServiceName() throws Exception
    {
        // The action reads DB2 configuration output from grouper/server/log/v8inst.out under the
        // install location.
        Path log = dir.resolve("grouper/server/log");
        Files.createDirectories(log);
        Files.writeString(log.resolve("v8inst.out"),
            " TCP/IP Service name                          (SVCENAME) = postgresql\n");

        Host.run(new v8GetParam(), Host.wizard("absoluteInstallLocation", dir.toString()));

        assertNotNull(System.getProperty("NodeName"));
        // The SVCENAME value postgresql is expected to give 5432, the well-known port of that
        // service name. NodeName only has to be set.
        assertEquals("5432", System.getProperty("PortNum"));

        // PortNum is cleared by hand because the reset runs only before each test, not between
        // these two runs.
        System.clearProperty("PortNum");
        Files.writeString(log.resolve("v8inst.out"), " TCP/IP Service name (SVCENAME) =\n");
        String msgs = Host.run(new v8GetParam(), Host.wizard("absoluteInstallLocation", dir.toString()));
        // With an empty SVCENAME value, the action logs that it cannot find the instance and
        // leaves PortNum unset.
        assertTrue(msgs.contains("Cannot find DB2INSTANCE"));
        assertNull(System.getProperty("PortNum"));
    }

    @Test
    void v8GetParamWithUnknownHostNameStillFindsPort() throws Exception
    {
        Path log = dir.resolve("grouper/server/log");
        Files.createDirectories(log);
        Files.writeString(log.resolve("v8inst.out"), " TCP/IP Service name (SVCENAME) = postgresql\n");
        // The values file gives RunWizard the install location for its silent run. The hosts-file
        // property can only take effect in a JVM started with it, which is why a child process is
        // used.
        Path values = Files.writeString(dir.resolve("wizard.properties"), "absoluteInstallLocation=" + dir);
        Path hosts = Files.writeString(dir.resolve("hosts"), "");

        // the host's name is looked up in an empty hosts file, so it cannot be resolved
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djdk.net.hosts.file=" + hosts, "-cp", System.getProperty("java.class.path"),
            "RunWizard", "-silent", values.toString(), "v8GetParam").redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a full pipe cannot stall the child.
        // Stderr is merged in, and the whole text becomes the failure message of each assertion
        // below.
        String out = new String(p.getInputStream().readAllBytes());

        // The run must end with status 0 even though the host name cannot be resolved.
        assertEquals(0, p.waitFor(), out);
        assertTrue(out.contains("property PortNum=5432"), out);
        // The port is still found, but no NodeName property line is printed when the name lookup
        // fails.
        assertFalse(out.contains("property NodeName"), out);
    }

    @Test
    void v8CreatePwdFileWritesOwnerOnlyFiles() throws Exception
    {
        String[] parts = {"schema", "sp", "spinner"};
        for (int i = 0; i < parts.length; i++)
        {
            // Each of the three password folders must exist beforehand; the action writes into
            // them but does not create them.
            Files.createDirectories(dir.resolve("grouper/server/" + parts[i] + "/db2v8"));
        }

        Host.run(new v8CreatePwdFile(), Host.wizard("absoluteInstallLocation", dir.toString(),
                                                    "Server_Setup.DBPassWd", "s3cret"));

        for (int i = 0; i < parts.length; i++)
        {
            Path f = dir.resolve("grouper/server/" + parts[i] + "/db2v8/tempfile");
            assertEquals("s3cret\n", Files.readString(f));
            // Each file holds the password and a newline, readable and writable by the owner
            // alone.
            assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(f)));
        }
    }

    @Test
    void v8CreatePwdFileLogsMissingFolderAndMakesNoFile()
    {
        // Without the folders, the first one, schema, is the one reported in the log.
        String log = Host.run(new v8CreatePwdFile(), Host.wizard("absoluteInstallLocation", dir.toString(),
                                                                 "Server_Setup.DBPassWd", "s3cret"));

        assertTrue(log.contains("Can not create tempfile for schema..."));
        // No folder tree is made either: grouper does not exist after the run.
        assertFalse(dir.resolve("grouper").toFile().exists());
    }

    @Test
    void setServerHomeSetsVariablesOnlyForNewInstall()
    {
        // With Db2tools_Flag 1 and EGF_GA 1 the install already exists, so the wizard's
        // environment stays empty. Expired_Date is still set to today plus 60 days.
        System.setProperty("Db2tools_Flag", "1");
        Wizard wizard = Host.wizard("absoluteInstallLocation", "/opt/IBM/DB2TOOLS/");
        System.setProperty("EGF_GA", "1");
        Host.run(new SetServerHome(), wizard);
        assertEquals(Collections.emptyMap(), wizard.getEnvironment());
        assertEquals(LocalDate.now().plusDays(60).toString(), System.getProperty("Expired_Date"));

        // With EGF_GA 0 the same wizard gets both variables. EGFSERVERHOME is the install location
        // with grouper/server appended, and the trailing slash of /opt/IBM/DB2TOOLS/ is what gives
        // /opt/IBM/DB2TOOLS/grouper/server.
        System.setProperty("EGF_GA", "0");
        Host.run(new SetServerHome(), wizard);
        assertEquals("/opt/IBM/DB2TOOLS/grouper/server", wizard.getEnvironment().get("EGFSERVERHOME"));
        assertEquals("/opt/IBM/DB2TOOLS/", wizard.getEnvironment().get("DB2TOOLS"));
    }
}
