/*
 * Stores the database password from Server_Setup.DBPassWd as a one-line tempfile in each of the
 * schema, sp and spinner db2v8 directories under the install location. restrictToOwner runs before
 * and after every write. The three writes sit in separate try blocks, so a ServiceException on one
 * is logged while the remaining files are still written.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;

public class v8CreatePwdFile extends WizardAction
{
   String installLocation = "";
   String schemaTempFile = "";
   String spTempFile = "";
   String spinnerTempFile = "";
   String dbPassword = "";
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

      installLocation = resolveString("$P(absoluteInstallLocation)");

      schemaTempFile = installLocation +
                       "/grouper/server/schema/db2v8/tempfile";
      spTempFile = installLocation +
                       "/grouper/server/sp/db2v8/tempfile";
      spinnerTempFile = installLocation +
                       "/grouper/server/spinner/db2v8/tempfile";
      
      writeToLog("A temp. file is created for running install script...");

      String [] lines = new String[1];

      dbPassword = resolveString("$W(Server_Setup.DBPassWd)");
      lines[0] = dbPassword;

      try
      {
         // Narrowing first means the password lands in a file already restricted to its owner.
         // Narrowing again after the write covers the file the service leaves behind.
         restrictToOwner(schemaTempFile);
         fileService.createAsciiFile(schemaTempFile, lines);
         restrictToOwner(schemaTempFile);
      }
      catch (ServiceException e)
      {
         writeToLog("Can not create tempfile for schema...");
      }

      try
      {
         restrictToOwner(spTempFile);
         fileService.createAsciiFile(spTempFile, lines);
         restrictToOwner(spTempFile);
      }
         
      catch (ServiceException e)
      {
         writeToLog("Can not create tempfile for sp...");
      }

      try
      {
         restrictToOwner(spinnerTempFile);
         fileService.createAsciiFile(spinnerTempFile, lines);
         restrictToOwner(spinnerTempFile);
      }
      catch (ServiceException e)
      {
         writeToLog("Can not create tempfile for spinner...");
      }
   } 

   /**
    * createNewFile leaves an existing file alone and just returns false. An IOException, such as
    * for a missing db2v8 directory, returns early and leaves permissions unchanged. Clearing each
    * bit for all users before granting it to the owner is the order that keeps the owner's bit.
    * The results of these calls are not checked.
    */
   private void restrictToOwner(String path)
   {
      File f = new File(path);
      try
      {
         f.createNewFile();
      }
      catch (IOException e)
      {
         return;
      }
      f.setReadable(false, false);
      f.setReadable(true, true);
      f.setWritable(false, false);
      f.setWritable(true, true);
      f.setExecutable(false, false);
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
