// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard;

import java.util.ArrayList;
import java.util.List;

/** What the beans declare when the wizard is built: here the services they require. */
public class WizardBuilderSupport
{
    private List<String> requiredServices = new ArrayList<String>();

    public void putRequiredService(String name)
    {
        requiredServices.add(name);
    }

    public List<String> getRequiredServices()
    {
        return requiredServices;
    }
}
