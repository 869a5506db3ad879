import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

/** Plays the host for the tests as RunWizard does, in silent mode, and keeps the log. */
class Host
{
    /** A silent wizard with the given values, as name, value, name, value... */
    static Wizard wizard(String... values)
    {
        Properties p = new Properties();
        // Values come in name and value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i += 2)
        {
            p.setProperty(values[i], values[i + 1]);
        }
        // A null UI is what makes the wizard silent.
        return new Wizard(null, p);
    }

    /** Builds and runs the action in the wizard; returns what it logged. */
    static String run(WizardAction action, Wizard wizard)
    {
        action.setWizard(wizard);
        // Build comes before execute, as in a real run, so required services are declared first.
        action.build(new WizardBuilderSupport());
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try
        {
            action.execute(new WizardBeanEvent());
        }
        finally
        {
            // Restored in finally, so a throwing action does not leave System.out captured for
            // later tests.
            System.setOut(out);
        }
        // The log is echoed to the real console, so it still shows in the test output.
        out.print(log);
        return log.toString();
    }
}
