import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 * This wizard determines the default installation destination. If the environment
 * variable DB2TOOLS is defined and the directory exists, then it is used; otherwise
 * the default is IBM/DB2TOOLS under the install directory.
 */

public class PrepServerDes extends WizardAction
{
       private String db2tools = "";
       private String topdir = "";
       private String server_inst = "";
       FileService fileService;

         /**
     * Execution entry point.
     * @param event - A WizardBeanEvent indicating that this
     *          bean is being executed.
     */
	public void execute(WizardBeanEvent event) {

              int isWindows = 0;
              int dirExists = 0;
              String db2tools_flag = "0";

              // get install path from DB2TOOLS environment variable
              db2tools = resolveString("$E(DB2TOOLS)");
              writeToLog("Checking if DB2TOOLS environment variable is defined...");
              writeToLog("DB2TOOLS = " + db2tools);

              // determine operation system
              String strOS = System.getProperty("os.name");
              writeToLog("OS name is " + strOS);

              // determine the path separator style to use
              if (strOS.startsWith("Windows"))
              {
                 isWindows = 1;
              }

              // if DB2TOOLS is defined, check that the directory exists
              if (!db2tools.equals("null"))
              {
                  try
                  {
                      fileService = (FileService) getService("fileService");
                      writeToLog("Checking if directory of DB2TOOLS exists...");
                      if (fileService.isDirectory(db2tools))
                      {
                            dirExists = 1;
                      }
                  }
                  catch (ServiceException se)
                  {
                      writeToLog("Can not check if directory of DB2TOOLS exists...");
                  }
              }

              if( dirExists != 0 )
              {
                      // use DB2TOOLS as default installation directory
                      server_inst = db2tools;
                      writeToLog("DB2TOOLS environment variable is defined and the diretory exists.");
              }
              else
              {
                      // Neither DB2TOOLS variable is set or the directory does
                      // not exist. Use a default under $D(install)
                      writeToLog("DB2TOOLS environment variable is either not defined or the directory doesn't exist.");
                      topdir = resolveString("$D(install)");
                      db2tools_flag = "1";
                      if( isWindows != 0 )
                      {
                          server_inst = topdir + "\\IBM\\DB2TOOLS";
                      }
                      else
                      {
                          server_inst = topdir + "/IBM/DB2TOOLS";
                      }
              }

             writeToLog("Set default install destination to " + server_inst);
             System.setProperty("Server_Inst_Loc", server_inst);
             System.setProperty("Db2tools_Flag", db2tools_flag);
  	}

      /**
       * Logs the specified message to the Log file.
   *
   * @param   sMessage   Message to be written to the Log file.
   */
   public void writeToLog(String sMessage)
   {
	    try
		{
			  logEvent(this, "msg2", sMessage);
		}
	    catch(Exception e)
	    {
			System.out.println(e.getMessage());
	    }
   }
}
