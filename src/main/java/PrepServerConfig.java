/*
 * Decides whether the installer should go on to configure the server database, and records the
 * decision in the system property skipConfig as YES, NO or RETRY. execute first works out the
 * wizard UI mode. checkConnection then reads the database name, user and password from the
 * Server_Setup panel and tries a local DB2 JDBC connection, falling back to tryType4, which
 * connects over the network by host and port. Failures leave a numeric code in the shared field
 * rc, and logDBConnectErr turns that code into a localized message in errText. Once a connection
 * is held in con, checkTBSPACE looks for the EGFSPACE tablespace and createTBSPACE can create it.
 * Silent and console modes take fixed answers, while AWT and Swing modes ask the user through
 * JOptionPane dialogs.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class PrepServerConfig extends WizardAction
{
       /**
        * The locale is captured once, when the class loads, and the bundle is looked up for each
        * instance; a missing GrouperResources bundle makes construction fail with
        * MissingResourceException.
        */
       private static Locale currentLocale = Locale.getDefault();
       ResourceBundle grpRB = ResourceBundle.getBundle("GrouperResources",currentLocale);

      /**
       * Assigned from checkConnection but never read for the decision; execute branches on rc
       * instead.
       */
      private boolean connectOK = false;
      private boolean isSilent = false;
      private boolean isConsole = false;
      /**
       * Shared status: 0 means connected, 1 is a non-SQL connect failure, 2 means the type 4
       * driver class is missing, and 3 to 9 come from mapDB2RC.
       */
      private int rc = 0;

	  // DB2 Connection Parameters
	  private String dbname = null;
      private String dbSchema = null;
      private String dbuser = null;
      private String password = null;

      /**
       * Field initializers run in textual order, so grpRB is already set when these strings are
       * read, and these strings are set before options2 and options3 are built from them.
       */
      String szWarning_Title = grpRB.getString("SRV_WARN_TITLE");
      String szYES = grpRB.getString("SRV_WARN_YES");
      String szNO = grpRB.getString("SRV_WARN_NO");
      String szRETURN = grpRB.getString("SRV_WARN_RET");

      String errText = null;
      /**
       * With custom options, showOptionDialog returns the index of the button pressed (0 for yes,
       * 1 for no, 2 for return) or -1 if the dialog is closed. The second entry is the button
       * selected first.
       */
      String[] options2 = {szYES, szNO};
      String[] options3 = {szYES, szNO, szRETURN};


	  // Connection objects
	  Connection con = null;

      /**
       * Execution entry point.
       * @param event - A WizardBeanEvent indicating that this
   * bean is being executed.
   */
	public void execute(WizardBeanEvent event) {

          // Any UI that is not AWT, Swing or console, including a null UI (instanceof is false for
          // null), is treated as silent mode.
          WizardUI wizardInterface = getWizard().getUI();
          if (wizardInterface instanceof AWTWizardUI)
                  writeToLog("running in AWT mode");
          else if (wizardInterface instanceof SwingWizardUI)
                  writeToLog("running in Swing mode");
          else if (wizardInterface instanceof ConsoleWizardUI)
          {
                  writeToLog("running in Console mode");
                  isConsole = true;
          }
          else
          {
              writeToLog("running in Silent mode");
              isSilent = true;
          }

          // Test Connection
          writeToLog("Performing db connection test.");
          connectOK = checkConnection();
          writeToLog("rc after checkConnection() " + rc);
          // This must run before the failure dialog, because that dialog concatenates errText into
          // its message.
          logDBConnectErr();

		  // rc stays 0 only when one of the two connection attempts returned a connection, because
		  // every failure path in tryType4 sets rc to a value from 1 to 9.
		  if( rc != 0 )
		  {
              if (isSilent)
              {
                  System.setProperty("skipConfig", "YES");
                  writeToLog("In silent mode: Cannot connect to the database specified.");
                  writeToLog("Set system property skipConfig to YES");
                  return;
              }
              else if (isConsole)
              {
                  System.setProperty("skipConfig", "YES");
                  writeToLog("In console mode: Cannot connect to the database specified.");
                  writeToLog("Set system property skipConfig to YES");
                  return;
              }
		      // YES_OPTION is 0, the index of szYES, so yes asks for a retry; no, or closing the
		      // dialog (-1), makes the installer skip configuration.
		      int result = JOptionPane.showOptionDialog(null, new String[]{grpRB.getString("SRV_CONN_FAIL")+ errText + "  "+grpRB.getString("SRV_CONN_OTHER"), grpRB.getString("SRV_CONN_INFO")}, szWarning_Title , JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options2, options2[1]);
		      if( result == JOptionPane.YES_OPTION )
              {
                  System.setProperty("skipConfig", "RETRY");
                  writeToLog("Set system property skipConfig to RETRY");
              }
		      else
              {
			      System.setProperty("skipConfig", "YES");
                  writeToLog("Set system property skipConfig to YES");
              }
                  return;
		  }
		  else
		  {
			// Check whether the EGFSPACE tablespace already exists
            if (checkTBSPACE())
            {
                // Silent mode to assume CONT
                if (isSilent)
                {
                    System.setProperty("skipConfig", "NO");
                    writeToLog("In silent mode: tablespace EGFSPACE exists in the database specified.");
                    writeToLog("Set system property skipConfig to NO");
                    return;
                }
                // Console mode to assume CONT
                else if (isConsole)
                {
                    System.setProperty("skipConfig", "NO");
                    writeToLog("In console mode: tablespace EGFSPACE exists in the database specified.");
                    writeToLog("Set system property skipConfig to NO");
                    return;
                }

                String[] message = {grpRB.getString("SRV_EGF_MSG1"), grpRB.getString("SRV_EGF_MSG2"), grpRB.getString("SRV_EGF_MSG3"), grpRB.getString("SRV_EGF_MSG4"), grpRB.getString("SRV_EGF_MSG5")};
                int response = JOptionPane.showOptionDialog(null, message, szWarning_Title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options3, options3[1]);

			    // The return button (index 2) maps to RETRY. If the dialog is closed (-1), no
			    // branch matches, so this run leaves skipConfig unchanged.
			    if( response == 2)
                {
                      // Retry selected
                      System.setProperty("skipConfig", "RETRY");
                      writeToLog("Set system property skipConfig to RETRY");
                }
                else if( response == 1)
                {
                    // Exit selected
                    System.setProperty("skipConfig", "YES");
                    writeToLog("Set system property skipConfig to YES");
                }
                else if( response == 0)
                {
                    // Continue selected
                    System.setProperty("skipConfig", "NO");
                    writeToLog("Set system property skipConfig to NO");
                }
            }
            else
            {
                // Silent mode to assume EXIT
                if (isSilent)
                {
                    System.setProperty("skipConfig", "YES");
                    writeToLog("In silent mode: table space EGFSPACE doesn't exist in the database specified.");
                    writeToLog("Set system property skipConfig to YES");
                    return;
                }
                // Console mode to assume EXIT
                else if (isConsole)
                {
                    System.setProperty("skipConfig", "YES");
                    writeToLog("In console mode: table space EGFSPACE doesn't exist in the database specified.");
                    writeToLog("Set system property skipConfig to YES");
                    return;
                }

                String[] msg = {grpRB.getString("SRV_EGF_INFO1"), grpRB.getString("SRV_EGF_INFO2"), grpRB.getString("SRV_EGF_INFO3"), grpRB.getString("SRV_EGF_INFO4")};
                int resp = JOptionPane.showOptionDialog(null, msg, szWarning_Title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options3, options3[1]);

                // Short-circuit evaluation means createTBSPACE runs only when the user picks yes.
                // If creation fails, resp is still 0 and the next branch sets YES.
                if (resp == 0 && createTBSPACE())
                {   // create table space and continue
                    System.setProperty("skipConfig", "NO");
                    writeToLog("Set system property skipConfig to NO");
                }
                else if( resp == 0 || resp == 1)
                {
                    // Exit, also when the table space cannot be created
                    System.setProperty("skipConfig", "YES");
                    writeToLog("Set system property skipConfig to YES");
                }
                else if( resp == 2)
                {
                    // Return
                    System.setProperty("skipConfig", "RETRY");
                    writeToLog("Set system property skipConfig to RETRY");
                }
            }
          }
	}

	// End of execute(WizardBeanEvent event)

      public void build( WizardBuilderSupport support )
      {
              // Declares systemUtilService as a required service when the installer is built, in
              // addition to whatever the superclass declares.
              super.build( support );
              support.putRequiredService( "systemUtilService" );

      }

      /**
        * <code>checkConnection</code> method tries to connect to the
        * database specified, first with the type 2 driver, then with the type 4 driver.
        *
        */

       	public boolean checkConnection()
		{
              // read the connection settings entered in the Server_Setup panel
              dbname = resolveString("$W(Server_Setup.DBName)");
              dbuser = resolveString("$W(Server_Setup.DBUserID)");
              password = resolveString("$W(Server_Setup.DBPassWd)");

              writeToLog("Database Name: " + dbname);
              writeToLog("DB UserID " + dbuser);

              // rc is reset here so that a RETRY pass starts from a clean status and is not
              // decided by an earlier failure.
              rc = 0;

	      try
		{
		     // Loading the class registers the local (type 2) DB2 driver with DriverManager. If
		     // loading fails, the same credentials are passed on to tryType4, and that attempt
		     // alone sets rc.
		     Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
		}
		catch (ClassNotFoundException e)
		{
		   writeToLog("ERROR - ClassNotFoundException for JDBC: ");
		   writeToLog(e.getMessage());
		   return( tryType4(dbname, dbuser, password) );
		}
            catch(Exception e)
		{
		   writeToLog("ERROR - The following exception occurred when trying to find the JDBC driver");
		   writeToLog(e.getMessage());
		   return( tryType4( dbname, dbuser, password ) );
		}

		// The local form names only the database; for example, dbname SAMPLE gives
		// jdbc:db2:SAMPLE, which resolves through the client's own database catalog.
		String url = "jdbc:db2:" + dbname;
		try
        {
			 con = DriverManager.getConnection(url, dbuser, password);
			 return true;
        }
		catch (SQLException e)
		{
		     writeToLog("ERROR - The following SQLException occurred when trying to connect to specified database");
		     writeToLog(e.getMessage());
		     // Any failure of the local path falls through to the network driver, so rc reflects
		     // only the type 4 outcome.
		     return( tryType4( dbname, dbuser, password) );
		}
		catch(Exception e)
		{
			writeToLog("Can't get connection: "+e.getMessage());
			return( tryType4( dbname, dbuser, password) );
		}
	}
      /**
       * Second attempt, using the JCC type 4 driver. Unlike the local path, this method sets rc on
       * every failure, so execute can explain the error to the user.
       */
      private boolean tryType4(String dbName, String dbuser, String password)
      {
		// Load the driver
	      try
	     {
			writeToLog("Attempting to load JCC type 4 driver. No newInstance");
			Class.forName("com.ibm.db2.jcc.DB2Driver");
	     }
	      catch (ClassNotFoundException e)
	     {
			writeToLog("ERROR - ClassNotFoundException for Type 4 driver: ");
			writeToLog(e.getMessage());
		     rc = 2;
		     return false;
	     }
	      catch(Exception e)
	     {
			writeToLog("ERROR - ClassNotFoundException for Type 4 driver: ");
			writeToLog(e.getMessage());
		     rc = 2;
			return false;
	      }

          // Host and port come from the resolved NodeName and PortNum values, not from the
          // Server_Setup panel.
          String hostName = resolveString("$J(NodeName)");
          String portNum = resolveString("$J(PortNum)");
          writeToLog("hostName " + hostName);
          writeToLog("portNum " + portNum);
		// If we get here we were able to load the type 4 drivers
	     try
		{
		     writeToLog("Attempting to connect using JCC type 4 driver.");

		     String connStr = "jdbc:db2://" + hostName + ":" + portNum + "/" + dbName;
               writeToLog("url: " + connStr);
               con = DriverManager.getConnection(connStr, dbuser,
				password);
               return true;
		}
		catch (SQLException e)
		{
		     writeToLog("ERROR - The following SQLException occurred when trying to connect using the Type 4 driver");
		     writeToLog(e.getMessage());
		     // The vendor error code is mapped to a message index; for example, -1001 becomes 7
		     // and -204 becomes 6.
		     rc = mapDB2RC( e.getErrorCode() );
		     return false;
		}
		catch(Exception e)
		{
			writeToLog("Can't get connection: "+e.getMessage());
			// A failure that is not an SQLException gets the generic code 1.
			rc = 1;
			return false;
		}
	}

       public boolean checkTBSPACE()
       {

           // assume that value will not be found
           boolean bTBSPACE = false;

           try
           {
               String sSQL;
               PreparedStatement preparedStatement;
               ResultSet resultSet;

                 // Run below select to see if TBSPACE is present
               // SELECT TBSPACE FROM SYSCAT.TABLESPACES where TBSPACE='EGFSPACE'

               writeToLog("Checking EGFSPACE...");
               // The tablespace name is a literal in uppercase. Any returned row counts as the
               // tablespace existing.
               sSQL = "SELECT TBSPACE FROM SYSCAT.TABLESPACES where TBSPACE='EGFSPACE'";
               preparedStatement = con.prepareStatement(sSQL);
               resultSet = preparedStatement.executeQuery();
               if (resultSet.next())
               {
                   bTBSPACE = true;
               }

               resultSet.close();
               preparedStatement.close();
               resultSet = null;
               preparedStatement = null;
           }
           catch (SQLException e)
           {
               // On an SQL error the method returns false, so execute treats a failed catalog
               // query the same as an absent tablespace.
               System.out.println("LdapDBManager.getPW() Exception: "
                       + e.getMessage());
           }

           return bTBSPACE;
       }

       public boolean createTBSPACE()
       {
           boolean bResult = false;

          String sSQL;
           PreparedStatement preparedStatement;
           writeToLog("Creating TBSPACE...");
           try
           {

               //CREATE REGULAR TABLESPACE EGFSPACE PAGESIZE 4 K MANAGED BY SYSTEM USING ('EGFSPACE') EXTENTSIZE 16
               sSQL = "CREATE REGULAR TABLESPACE EGFSPACE PAGESIZE 4 K MANAGED BY SYSTEM USING ('EGFSPACE') EXTENTSIZE 16";
               preparedStatement = con.prepareStatement(sSQL);
               // The DDL statement runs through executeUpdate. bResult becomes true only if both
               // the statement and the close finish without an SQLException.
               preparedStatement.executeUpdate();

               preparedStatement.close();
               preparedStatement = null;
               bResult = true;
           }
           catch (SQLException e)
           {
               writeToLog("Cannot create TBSPACE: " + e.getMessage());

           }

           return bResult;
       }

       public void logDBConnectErr()
       {
           // errText is reset first, so if a bundle lookup below throws, it stays empty and the
           // dialog shows no detail text.
           errText = "";
           try
           {
               writeToLog("Determining db2 connection user message.");
               // Each rc value selects a bundle key; for example, rc 7 gives SRV_ERR7_TEXT, and rc
               // 9, the code for an unknown DB2 error, reaches the default key SRV_ERRD_TEXT.
               switch( rc )
               {
                   case 0:  errText = grpRB.getString("SRV_ERR0_TEXT");
                            break;
                   case 1:  errText = grpRB.getString("SRV_ERR1_TEXT");
                            break;
                   case 2:  errText = grpRB.getString("SRV_ERR2_TEXT");
                            break;
                   case 3:  errText = grpRB.getString("SRV_ERR3_TEXT");
                            break;
                   case 4:  errText = grpRB.getString("SRV_ERR4_TEXT");
                            break;
                   case 5:  errText = grpRB.getString("SRV_ERR5_TEXT");
                            break;
                   case 6:  errText = grpRB.getString("SRV_ERR6_TEXT");
                            break;
                   case 7:  errText = grpRB.getString("SRV_ERR7_TEXT");
                            break;
                   case 8:  errText = grpRB.getString("SRV_ERR8_TEXT");
                            break;
                   default: errText = grpRB.getString("SRV_ERRD_TEXT");
               }
               writeToLog(errText);
           }
           catch( Exception e)
           {
               return;
           }
       }

       /**
        * Maps the DB2 SQLException error code to the message index used by logDBConnectErr. Any
        * code not listed, including 0, gives 9.
        */
       public int mapDB2RC( int code )
       {
           int rcode = 0;
           writeToLog("Value passed to mapDB2RC " + code);
           switch( code )
           {
               case -567:  rcode=5; break;  // DBALIAS exists but not catalogued at node indicated.
               case -1403: rcode=5; break;  //  -1403 Login incorrect returned on remote connect.
               case -1032: rcode=3; break;  // -1032 is only if the dbpath provided does not exist.
               case -1031: rcode=4; break;  // -1031 from Local Connector.
               case -1046: rcode=5; break;  //  -1046 from Local Connector server not started
               case -1013: rcode=4; break;  // User exists on remote server BUT
                                            //	remote server not known
                                            // remote host name does not exist in the database manager services file.
               case -3282: rcode=8; break;  //  3282 DB2 Agent is alive and active but svccon is not set
               case -204:  rcode=6; break;  // -204 catch invalid database name.
               case -1001: rcode=7; break;  // -1001 catch invalid username or password
               default:   rcode=9; //Unknown error
           }
           return rcode;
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
			  // Logs at the same msg2 level the other actions in this installer use.
			  logEvent(this, "msg2", sMessage);
		}
	    catch(Exception e)
	    {
			// If logging itself fails, the exception text goes to standard output so the message
			// is not lost silently.
			System.out.println(e.getMessage());
	    }
   }
}
