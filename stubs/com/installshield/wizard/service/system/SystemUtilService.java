// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard.service.system;

import com.installshield.wizard.Wizard;

/** The host's system service: environment variables are recorded in the wizard. */
public class SystemUtilService
{
    private Wizard wizard;

    public SystemUtilService(Wizard wizard)
    {
        this.wizard = wizard;
    }

    /** Sets the variable for the rest of the run, so that a later $E(name) gives it. */
    public void setEnvironmentVariable(String name, String value, int scope)
    {
        wizard.getEnvironment().put(name, value);
    }
}
