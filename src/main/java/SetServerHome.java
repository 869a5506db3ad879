/*
 * Sets up environment values after installation. It first publishes an Expired_Date system
 * property. Then, unless the resolved EGF_GA flag is "1", it sets DB2TOOLS when its flag asks for
 * it, and sets EGFSERVERHOME to the install location's grouper/server directory through the system
 * utility service. A failure to set either variable is logged and does not stop the action.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SetServerHome extends WizardAction
{
	private String serverhome = "";
	
	public void execute (WizardBeanEvent ev)
	{
		String egfGAFlag = "";
		String db2tools_flag = "";
		
		
		// The date is sixty days from now, formatted as yyyy-MM-dd. It is set before the EGF_GA
		// check, so it is published even when that check returns early.
		Calendar cal = Calendar.getInstance();
	    cal.setTime(new Date());
	    cal.add(Calendar.DAY_OF_MONTH, 60);
	    Date newDate = cal.getTime();
	    System.setProperty("Expired_Date",new SimpleDateFormat("yyyy-MM-dd").format(newDate));

	    egfGAFlag = resolveString("$J(EGF_GA)");
	    if (egfGAFlag.equals("1")) 
	    {
	    	return;
	    }
	    
	    serverhome = resolveString("$P(absoluteInstallLocation)");
	    
	    db2tools_flag = resolveString("$J(Db2tools_Flag)");
	    if (db2tools_flag.equals("1"))
	    {
		 try
		 {
                SystemUtilService sus = (SystemUtilService)getService("systemUtilService");
	    		// DB2TOOLS receives the install location as resolved, before the trailing
	    		// separator is stripped and the grouper/server suffix is added below.
	    		sus.setEnvironmentVariable("DB2TOOLS", serverhome, 1);
		    writeToLog("DB2TOOLS is set to " + serverhome);
		 }
		 catch (ServiceException e)
		 {
		    writeToLog("Cannot set DB2TOOLS as an env. variable");
		 }
		
	    }
	    
	    writeToLog("serverhome is " + serverhome);
	    
	    // Strip a trailing path separator
	    int len = serverhome.length();
	    // This assumes serverhome is not empty, since substring(-1, 0) would throw. Only one
	    // trailing slash or backslash is removed: on a platform whose separator is /, "/opt/egf/"
	    // becomes "/opt/egf" and then "/opt/egf/grouper/server".
	    String t = serverhome.substring(len-1, len);
	    if (t.equals("/") || t.equals("\\"))
	    {
	       serverhome = serverhome.substring(0, len-1);	
	    }
	       
	    serverhome = serverhome  + File.separator + "grouper" + File.separator + "server";
	    writeToLog("Seting EGFSERVERHOME as a system environment variable..." + serverhome);
	    
	 try
	 {
               SystemUtilService sus = (SystemUtilService)getService("systemUtilService");
	       sus.setEnvironmentVariable("EGFSERVERHOME", serverhome, 1);
	       writeToLog("EGFSERVERHOME is set to " + serverhome);
	 }
	 catch (ServiceException e)
	 {
	       writeToLog("Cannot set EGFSERVERHOME as an env. variable");
	 }
       
     }
	public void writeToLog(String msg)
	{
		try {
			logEvent(this,"msg2",msg);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
