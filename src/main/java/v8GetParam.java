/*
 * Gathers DB2 connection values into system properties: the local host name as NodeName and a
 * service port as PortNum. execute reads the OS name first because both file lookups choose their
 * paths from it. v8Instance must run before v8PortNum, since it fills db2inst, the service name
 * that v8PortNum looks for in the services file. execute ignores the return values, so a missing
 * value only leaves its property unset.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.StringTokenizer;

public class v8GetParam extends WizardAction
{
  private String db2inst = null;
  String computerName = null;
  String OSName = null;

  public void execute(WizardBeanEvent ev)
  {
	  OSName = System.getProperty("os.name");
	  writeToLog("OS name is " + OSName);
	  v8NodeName();
	  v8Instance();
	  v8PortNum();
  }

  public boolean v8NodeName()
  {
	try
	{
		// If the lookup throws, computerName stays null, so the method returns false and NodeName
		// is not set.
		computerName =  InetAddress.getLocalHost().getHostName();
	}
	catch (Exception e)
	{
		System.out.println("Cann't find node name");
	}

	writeToLog("ComputerName is " + computerName);
	if (computerName == null)
	{
		return false;
	}
	System.setProperty("NodeName", computerName);

    return true;
  }

  public boolean v8Instance()
  {
    RandomAccessFile serviceFile = null;
    String fname = null;
    String buf = null;
    boolean searching = true;
    String installLocation = resolveString("$P(absoluteInstallLocation)");

    if (OSName.startsWith("Windows"))
    {
        fname = installLocation + "\\grouper\\server\\log\\v8inst.out";
    } 
    else 
    {
    	fname = installLocation + "/grouper/server/log/v8inst.out";

    }
    
    writeToLog("Value for SVCENAME is in file: " + fname);

    try
    {
      serviceFile = new RandomAccessFile(fname,"r");
      serviceFile.seek(0);
      // Looks for a line such as "... (SVCENAME) = svc1" and takes the token after "=" as db2inst.
      // countTokens() > 1 makes sure both "=" and a value follow. Once it is found, searching
      // stops further lines from being read, but the rest of the current line is still tokenized.
      while((buf = serviceFile.readLine()) != null && searching)
      {
        StringTokenizer tokens = new StringTokenizer(buf, " \t\n\r");
        while (tokens.hasMoreTokens())
        {
          String token = tokens.nextToken();
	  
	  if (token.equals("(SVCENAME)") && tokens.countTokens() > 1) 
	  {
	      writeToLog("SVCENAME found ");
	      tokens.nextToken(); // skip the "="
	      db2inst = tokens.nextToken();
	      writeToLog("INSTANCE found " + db2inst);
	      searching = false;
	  }
	}
      }
      serviceFile.close();
    }
    catch (IOException err)
    {
      err.printStackTrace();
      logEvent(this,"err",err);
      logEvent(this,"err","Unable to fetch data from Services file");
    }
    return true;
  }

  public boolean v8PortNum()
  {
    RandomAccessFile serviceFile = null;
    String fname = null;

    String buf = null;
    String portNum = null;
    String nextTok = null;

    // Without a service name from v8Instance there is nothing to match, so PortNum is left unset.
    if (db2inst == null)
    {
       writeToLog("Cannot find DB2INSTANCE ");
       return false;
    }

	if (OSName.startsWith("Windows")) 
	{
      fname = resolveString("$D(lib)\\drivers\\etc\\services");
	} 
	else 
	{
      fname = "/etc/services";

	}

    writeToLog("Checking services file for DB2 connection port in: " + fname);

    try
    {
      serviceFile = new RandomAccessFile(fname,"r");
      serviceFile.seek(0);

      while((buf = serviceFile.readLine()) != null)
      {

        StringTokenizer tokens = new StringTokenizer(buf, " \t\n\r");
        while (tokens.hasMoreTokens())
        {
          String token = tokens.nextToken();
          // For a services line such as "svc1 50000/tcp", the token after the match is
          // "50000/tcp". The text before '/' becomes the port, 50000, only when the token starts
          // with a digit. Scanning continues to the end of the file, so a later matching line
          // overwrites PortNum.
          if (token.equals(db2inst))
          {
             writeToLog("finding DB2 connection port ");
             nextTok = tokens.nextToken();
             int pos = nextTok.indexOf('/');
             if (pos != -1)
             {
                if (Character.isDigit(nextTok.charAt(0)))
                {
                    portNum = nextTok.substring(0, pos);
                    writeToLog("port number is " + nextTok + " " + portNum);
                    System.setProperty("PortNum", portNum);
                }
             }
          }
        }
      }
      serviceFile.close();

    }
    catch (IOException err)
    {
      err.printStackTrace();
      logEvent(this,"err",err);
      logEvent(this,"err","Unable to fetch data from Services file");
    }
     return true;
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
