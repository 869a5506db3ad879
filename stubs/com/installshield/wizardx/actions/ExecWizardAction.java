// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizardx.actions;

import com.installshield.util.ProcessExec;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.IOException;

/** Runs a command line as a wizard action. */
public class ExecWizardAction extends WizardAction
{
    private String commandLine = "";

    public void setCommandLine(String commandLine)
    {
        this.commandLine = commandLine;
    }

    /** Sets up a new process for the resolved command line. */
    protected ProcessExec createProcessExec()
    {
        return new ProcessExec(resolveString(commandLine));
    }

    public void execute(WizardBeanEvent event)
    {
        ProcessExec exec = createProcessExec();
        try
        {
            exec.run();
        }
        catch (IOException e)
        {
            logEvent(this, "err", "Cannot run " + commandLine + ": " + e.getMessage());
        }
    }
}
