/*
 * Writes a two-line Korn shell script, getv8inst.sh, into the wizard's temp directory to run db2
 * get dbm cfg, and marks it executable.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class v8CreateTmpFile extends WizardAction
{
   String scriptPath = "";
   FileService fileService;

   public void execute(WizardBeanEvent ev)
   {
      try
      {
         fileService = (FileService)getService("fileService");
      }
      catch (ServiceException e)
      {
         writeToLog("Can not get file service...");
      }
      scriptPath = resolveString("$D(temp)");
      scriptPath = scriptPath + "/getv8inst.sh";
      
      writeToLog("The temp. file is created at " + scriptPath);

      String [] lines = new String[2];
      lines[0] = "#!/bin/ksh";
      lines[1] = "db2 get dbm cfg";

      try
      {
         // Both calls share one try block, so if the script cannot be created it is not marked
         // executable, and only a log line records the failure.
         fileService.createAsciiFile(scriptPath, lines);
         fileService.setFileExecutable(scriptPath);
      }
      catch (ServiceException e)
      {
         writeToLog("Can not create getv8inst.sh...");
      }
   }

   public void writeToLog(String msg)
   {
		try 
		{
			logEvent(this,"msg2",msg);
		} 
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
   }
}
