import com.installshield.util.ProcessExec;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.actions.ExecWizardAction;

/**
 * This wizard has been extended to set the ExecReturnCode system property to the
 * return code value of the exec'd process.
 */

public class MyExecWizardAction extends ExecWizardAction
{
    private ProcessExec exec = null;
    private int returnValue = 0;

    /**
     * Returns the return value of the process that was executed.
     * The process must have exited before this invoked.
     * @return int the return value
     */
    public int getReturnValue()
    {
        return returnValue;
    }

    /**
     * Sets up a new process to run.
     * @see com.installshield.util.ProcessExec
     */
    protected ProcessExec createProcessExec()
    {
        returnValue = 0;
        exec = super.createProcessExec();
        return exec;
    }

    public void execute(WizardBeanEvent event)
    {
        super.execute(event);
        returnValue = exec.getExitCode();
        exec = null;
        logEvent( this, "msg2", "returnValue " + Integer.toString(returnValue));
        System.setProperty("ExecReturnCode", Integer.toString(returnValue));
     }
}
