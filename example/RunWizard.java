// Plays the InstallShield host's part: loads the named actions and runs them in one wizard.

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.actions.ExecWizardAction;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * RunWizard [-silent|-console|-awt|-swing] VALUES.properties ACTION...
 * Swing when no mode is given. An exec action gets its command line from
 * the value ActionClass.commandLine.
 */
public class RunWizard
{
    /**
     * Parses an optional mode flag, loads the values file into a Wizard, builds every named action
     * against one WizardBuilderSupport, executes them, then reports required services, changed
     * system properties and the wizard environment.
     */
    public static void main(String[] args) throws Exception
    {
        int first = 0;
        WizardUI ui = new SwingWizardUI();
        // Any other dash argument, including -swing, keeps the Swing UI but is still consumed as
        // the flag; -silent passes a null UI to the Wizard.
        if (args.length > 0 && args[0].startsWith("-"))
        {
            first = 1;
            if (args[0].equals("-silent"))
            {
                ui = null;
            }
            else if (args[0].equals("-console"))
            {
                ui = new ConsoleWizardUI();
            }
            else if (args[0].equals("-awt"))
            {
                ui = new AWTWizardUI();
            }
        }
        // At least a values file and one action name must follow the flag: "-awt v.properties"
        // gives length 2 < 3 and exits with status 2.
        if (args.length < first + 2)
        {
            System.out.println("usage: RunWizard [-silent|-console|-awt|-swing] VALUES.properties ACTION...");
            System.exit(2);
        }

        Properties values = new Properties();
        FileInputStream in = new FileInputStream(args[first]);
        values.load(in);
        in.close();
        Wizard wizard = new Wizard(ui, values);

        // Snapshot taken before any action is built, so the report at the end shows only
        // properties the actions add or change.
        Map<String, String> before = new HashMap<String, String>();
        for (String name : System.getProperties().stringPropertyNames())
        {
            before.put(name, System.getProperty(name));
        }

        // build every action, then run them in order
        WizardBuilderSupport support = new WizardBuilderSupport();
        // For "-console v.properties A B", first is 1 and four arguments leave 2 actions, read
        // from index 2 onward.
        WizardAction[] actions = new WizardAction[args.length - first - 1];
        for (int i = 0; i < actions.length; i++)
        {
            String name = args[first + 1 + i];
            // Each name must be a fully qualified class with a no-argument constructor
            // implementing WizardAction; otherwise the reflection or cast throws and main exits by
            // exception.
            actions[i] = (WizardAction) Class.forName(name).getDeclaredConstructor().newInstance();
            actions[i].setWizard(wizard);
            if (actions[i] instanceof ExecWizardAction)
            {
                ((ExecWizardAction) actions[i]).setCommandLine(values.getProperty(name + ".commandLine", ""));
            }
            actions[i].build(support);
        }
        for (int i = 0; i < actions.length; i++)
        {
            actions[i].execute(new WizardBeanEvent());
        }

        System.out.println("required services: " + support.getRequiredServices());
        // Sorting the names gives a stable, alphabetical report.
        for (String name : new TreeSet<String>(System.getProperties().stringPropertyNames()))
        {
            String value = System.getProperty(name);
            // A property added by an action has no snapshot entry, so equals(null) is false and it
            // is printed; removed properties are not reported.
            if (!value.equals(before.get(name)))
            {
                System.out.println("property " + name + "=" + value);
            }
        }
        for (Map.Entry<String, String> e : wizard.getEnvironment().entrySet())
        {
            System.out.println("environment " + e.getKey() + "=" + e.getValue());
        }
        System.exit(0);
    }
}
