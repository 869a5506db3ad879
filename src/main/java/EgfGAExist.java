import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * This wizard is used to check if EGF Base component is installed or not
 * and if yes, whether full licensed or trial licensed. Further, if there was such a installation,
 * get the installation location so when re-install, the default path is the old location.
 */

public class EgfGAExist extends WizardAction
{
    private String egfserver = "";
    FileService fileService;
    String licensed = "0";

    public void execute(WizardBeanEvent event)
    {
          String path = "";
          String egfGAFlag = "0";
          int isWindows = 0;

          // get the existing installation location from EGFSERVERHOME
          egfserver = resolveString("$E(EGFSERVERHOME)");

          writeToLog("Checking if EGFSERVERHOME environment variable is defined...");
          writeToLog("EGFSERVERHOME = " + egfserver);

          // determine operation system
          String strOS = System.getProperty("os.name");
          writeToLog("OS name is " + strOS);

          // get file service
          try
          {
              fileService = (FileService) getService("fileService");
          }
          catch (ServiceException e)
          {
              writeToLog("Can not get file service...");
          }

          // determine the path separator style to use
          if (strOS.startsWith("Windows"))
          {
             writeToLog("OSName is Windows.");
             isWindows = 1;
          }

          // if EGFSERVERHOME is defined, then check if the directory exists
          if (!egfserver.equals("null"))
          {
              try
              {
                  writeToLog("Checking if directory of EGFSERVERHOME exists...");
                  if (fileService.isDirectory(egfserver))
                  {
                      // directory of EGFSERVERHOME exists, check if nodelock file exists
                      if( isWindows != 0)
                          path = egfserver + "\\license\\nodelock";
                      else
                          path = egfserver + "/license/nodelock";
                      try
                      {
                          if (fileService.fileExists(path))
                          {
                              egfGAFlag = "1";
                              writeToLog("Grouper is installed already...");
                              // now check which licensed Grouper is using (full or trial)
                              FullLicensed(path);
                          }
                      }
                      catch (ServiceException e)
                      {
                          writeToLog("Can not check if Grouper nodelock file exists");
                      }
                          
                  }

                  // use the directory two levels above EGFSERVERHOME
                  // as default installation location
                  try
                  {
                      // strip off the last part
                      path = fileService.getParent(egfserver);
                  }
                  catch (ServiceException e)
                  {
                  }
                  try
                  {
                      // strip off the last part
                      egfserver = fileService.getParent(path);
                  }
                  catch (ServiceException e)
                  {
                  }
              }
              catch (ServiceException e)
              {
                  writeToLog("Can not check if directory of EGFSERVER exists...");
              }
          }

          System.setProperty("Full_Licensed", licensed);
          System.setProperty("EGF_GA", egfGAFlag);
          // provide installation location as default when find old installation
          System.setProperty("Server_Inst_Loc", egfserver);
    }

    public void FullLicensed(String lockfile)
    {
          RandomAccessFile rafl=null;
          String account = null;

          try
          {
             rafl = new RandomAccessFile( lockfile, "r");
             rafl.seek(0);

             // read the first line
             account = rafl.readLine();
             if (account != null)
             {
                 // find out attributes for this entry
                 StringTokenizer st = new StringTokenizer(account, " \t\n\r");
                 while (st.hasMoreTokens())
                 {
                     String strKey = st.nextToken();
                         if (strKey.equals("(2037-12-31)"))
                         {
                            writeToLog("Full License was installed " + strKey);
                            licensed = "1";
                         }
                 }

             }

             rafl.close();
          }
         catch (IOException e)
         {
                e.printStackTrace();
                logEvent(this, "err", e);
                logEvent(this, "err", "Unable to fetch data from Services file");
         }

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
