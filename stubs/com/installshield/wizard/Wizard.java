// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The running wizard: its UI (null in silent mode), the wizard values that
 * $W, $P and $D give, and the environment variables set through systemUtilService.
 */
public class Wizard
{
    private WizardUI ui;
    private Properties values;
    private Map<String, String> environment = new LinkedHashMap<String, String>();

    public Wizard(WizardUI ui, Properties values)
    {
        this.ui = ui;
        this.values = values;
    }

    public WizardUI getUI()
    {
        return ui;
    }

    public Properties getValues()
    {
        return values;
    }

    public Map<String, String> getEnvironment()
    {
        return environment;
    }
}
