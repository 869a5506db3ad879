/*
 * Turns the return code of a prerequisite check into a PrereqMove system property of Going, ReRun
 * or Stop, which later wizard steps can read. The code comes from the ExecReturnCode system
 * property. execute first records whether the UI is console or of no recognized type, which it
 * treats as silent. In those two modes any nonzero code yields Stop without asking; in AWT or
 * Swing mode a warning dialog is shown and the chosen button sets the property. For other codes,
 * getErrText decodes the value through populateErrStatusUsingCode and getErrorMessage into the
 * shared errText field, which execute then puts in the dialog.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class PrereqMoveOn extends WizardAction{

	private static Locale currentLocale = Locale.getDefault();
	/**
	 * The bundle is loaded for each instance at construction, and the strings below read from it
	 * in declaration order. A missing bundle or key makes construction throw
	 * MissingResourceException.
	 */
	ResourceBundle grpRB = ResourceBundle.getBundle("GrouperResources",currentLocale);
	private boolean isSilent = false;
	private boolean isConsole = false;
	
	String szWarning_Title = grpRB.getString("SRV_WARN_TITLE");
	String szYES = grpRB.getString("SRV_WARN_YES");
	String szNO = grpRB.getString("SRV_WARN_NO");
	String szRERUN = grpRB.getString("SRV_RUN_AGAIN");
	String rc = "0";
	String errText = "";
	public static String newline = System.getProperty("line.separator");
	
	/**
	 * These arrays capture the labels read above, so they must stay declared after them. In
	 * options3, index 0 is yes, 1 is rerun and 2 is no, which matches the checks on the dialog
	 * result.
	 */
	String [] options2  = {szYES, szNO};
	String [] options3  = {szYES, szRERUN, szNO};

	public void execute (WizardBeanEvent ev)
	{

      int myoption;
	  // A null UI, or any type other than the three checked, falls to the last branch and is
	  // handled as silent.
	  WizardUI ui = getWizard().getUI();
	  if (ui instanceof AWTWizardUI) 
	  {
			writeToLog("running in AWT mode");
	  } 
	  else if (ui instanceof SwingWizardUI) 
	  {
			writeToLog("running in Swing mode");
	  } 
	  else if (ui instanceof ConsoleWizardUI) 
	  {
			writeToLog("running in Console mode");
			isConsole = true;
	  } 
	  else 
	  {
			writeToLog("running in Silent mode");
			isSilent = true;
      }	

	   // Integer.parseInt throws NumberFormatException if the property is unset or not an integer,
	   // so an earlier step must have set it. The -1 branch is the case the log text describes as
	   // a check that could not be completed in the time allowed.
	   rc = System.getProperty("ExecReturnCode");
	   if(Integer.parseInt(rc) == -1) 
		{
			if(isSilent) 
			{
				System.setProperty("PrereqMove", "Stop");
				writeToLog("In silent mode: no configuration due to prereq. check cannot be completed in the time allowed.");
				writeToLog("Set system property PrereqMove to Stop");
				return;
			}
			else if (isConsole)
			{
				System.setProperty("PrereqMove", "Stop");
				writeToLog("In console mode: no configuration due to prereq. check cannot be completed in the time allowed.");
				writeToLog("Set system property PrereqMove to Stop");
				return;
			}
			
			errText = "";
			errText += grpRB.getString("SRV_ERR_MSG1");
			errText += grpRB.getString("SRV_ERR_MSG2");
			errText += grpRB.getString("SRV_ERR_MSG3");
			errText += grpRB.getString("SRV_ERR_MSG4");
			errText += grpRB.getString("SRV_ERR_MSG5");
			errText += grpRB.getString("SRV_ERR_MSG6");
			
			// The message is the first warning text, then the six fixed error lines gathered in
			// errText, then the closing warning text.
			String szWarning_Inf =  grpRB.getString("SRV_WARN_MSG1")
	                              + errText
		                          + grpRB.getString("SRV_WARN_MSG2");
			String [] szWarning_Inf_arr = { szWarning_Inf };
	    
			//Show the dialog with three options - yes/rerun/no
			    myoption = JOptionPane.showOptionDialog(null,
                                             szWarning_Inf_arr,
                                             szWarning_Title,
                                             JOptionPane.DEFAULT_OPTION,
                                             JOptionPane.WARNING_MESSAGE,
                                             null,
                                             options3,
                                             options3[1]);
			    
			    // The dialog preselects rerun (options3[1]). A result of 0 sets Going and 1 sets
			    // ReRun. Anything else falls through to Stop, including JOptionPane.CLOSED_OPTION
			    // (-1) when the window is closed.
			    if (myoption == 0){
			    	System.setProperty("PrereqMove", "Going");
			    	writeToLog("Set system property PrereqMove to Going");
			    	return;
			    }
			    
			    if (myoption == 1){
			    	System.setProperty("PrereqMove", "ReRun");
			    	writeToLog("Set system property PrereqMove to ReRun");
			    	return;
			    }
			    
			    System.setProperty("PrereqMove", "Stop");
			    writeToLog("Set system property PrereqMove to Stop");
			    return;
		} 
	   else
	   {
		   // A code of exactly "0" returns without touching PrereqMove, so readers of the property
		   // see whatever value it already had.
		   if (rc.equals("0"))  
		    {
			    	return;
		    } 

			if(isSilent) 
			{
				System.setProperty("PrereqMove", "Stop");
				writeToLog("In silent mode: no configuration due to prereq. fails.");
				writeToLog("Set system property PrereqMove to Stop");
				return;
			}
			else if (isConsole)
			{
				System.setProperty("PrereqMove", "Stop");
				writeToLog("In console mode: no configuration due to prereq. fails.");
				writeToLog("Set system property PrereqMove to Stop");
				return;
			}
			
			// Any code other than -1 and 0 gets here, negative ones included. A negative code sets
			// no flags and leaves errText empty, so the dialog shows only the surrounding texts.
			getErrText(Integer.parseInt(rc));
		    
			String [] szWarning_Inf_arr2 = {  grpRB.getString("SRV_WARN_MISSING")
            							    + errText
            							    + grpRB.getString("SRV_WARN_MSG2") }; 
			//Show the dialog with three options - yes/rerun/no
			    myoption = JOptionPane.showOptionDialog(null,
                                             szWarning_Inf_arr2,
                                             szWarning_Title,
                                             JOptionPane.DEFAULT_OPTION,
                                             JOptionPane.WARNING_MESSAGE,
                                             null,
                                             options3,
                                             options3[1]);

	
            //Set the Response for this Message
			    if (myoption == 0)
			    {
			    	System.setProperty("PrereqMove", "Going");
			    	writeToLog("Set system property PrereqMove to Going");
			    	
			    } 
			    else if (myoption == 1)
			    {
			    	System.setProperty("PrereqMove", "ReRun");
			    	writeToLog("Set system property PrereqMove to ReRun");
			    	
			    } 
			    else
			    {
			    	System.setProperty("PrereqMove", "Stop");
			    	writeToLog("Set system property PrereqMove to Stop");
			    	
			    }	
	   }
	} //end of execute

	/**
	 * Clears errText and decodes code into seven flags, one per failure text, before
	 * getErrorMessage appends the matching texts. errStatus must keep at least seven entries
	 * because getErrorMessage reads indexes 0 to 6.
	 */
	public void getErrText(int code)
	{
		errText = "";
		int errNum = 7;
		boolean [] errStatus = new boolean[errNum];
		for (int i = 0; i < errStatus.length; i++) {
			errStatus[i] = false;
		}
		
		populateErrStatusUsingCode(code, errStatus, errNum);
		getErrorMessage(errStatus);
	}
	// Decodes the return code as a bit mask: bit n sets aStatus[n]
	public static void populateErrStatusUsingCode(int c, boolean [] aStatus, int length)
	{
		int i = 0;
		int j = 1;
		int myc = c;
		
		// j starts at 2 to the power length-1, which is 64 for seven flags, and halves on each
		// step while i walks down from the top flag. For code 10: 64, 32 and 16 exceed it. 8 fits,
		// setting flag 3 with remainder 2; 4 does not fit; 2 fits, setting flag 1 with remainder
		// 0. So flags 1 and 3 are set.
		for (i = 0; i < length - 1; i++) {
			j = j * 2;
		}

		i = length - 1;
		while (j > 0 && myc > 1)
			if (myc >= j) {
				myc = myc % j;
				aStatus[i--] = true;
				j = j / 2;
			} else {
				i--;
				j = j / 2;
			}
		// The loop stops once the remainder is 1 or less, so bit 0 is handled here. Code 1 never
		// enters the loop and sets only flag 0, and code 0 sets nothing.
		if (myc == 1)
			aStatus[0] = true;
	}

	public void getErrorMessage(boolean [] aEStatus)
	{
		// Appends one text per set flag in index order. Flag 0 adds only its own text, while any
		// of flags 1 to 6 also adds the closing SRV_ERR_TXT7 once at the end. So code 10 yields
		// TXT1, TXT3 and then TXT7.
		boolean throw_err = false;
		
		if (aEStatus[0])  
			errText += grpRB.getString("SRV_ERR_TXT0");
		if (aEStatus[1]) 
    		{
    			throw_err = true;
    			errText += grpRB.getString("SRV_ERR_TXT1"); 
    		}
    		if (aEStatus[2]) 
    		{
    			throw_err = true;
    			errText += grpRB.getString("SRV_ERR_TXT2");
    		}
    		if (aEStatus[3]) 
    		{
    			throw_err = true;
    			errText += grpRB.getString("SRV_ERR_TXT3");
    		}
    		if (aEStatus[4]) 
    		{
    			throw_err = true;
    			errText += grpRB.getString("SRV_ERR_TXT4");
    		}
    		if (aEStatus[5]) 
    		{
    			throw_err = true;
    			errText += grpRB.getString("SRV_ERR_TXT5");
    		}
    		if (aEStatus[6]) 
    		{
    			throw_err = true;
    			errText += grpRB.getString("SRV_ERR_TXT6");
    		}
    		if (throw_err) 
    		{
    			errText += grpRB.getString("SRV_ERR_TXT7");
    		}
		}

	
	public void writeToLog(String msg)
	{
		try {
			// If logEvent throws, only the exception message goes to standard output, so callers
			// never see a logging failure.
			logEvent(this,"msg2",msg);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
