package com.ca.harvest.jhsdk.logger;

import com.ca.harvest.jhsdk.IJCaLogStreamListener;
import com.ca.harvest.jhsdk.JCaHarvest;
import com.ca.harvest.jhsdk.JCaHarvestLogStream;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

/**
 * This class is the logger for the jhsdk
 */
public class JCaLogger implements IJCaLogStreamListener {
	private static JCaHarvestLogStream s_HarvestLog = JCaHarvest.getLog();

    //the name of the property file
    static final String s_bundleName = "com.ca.harvest.jhsdk.JCaJHSDKResources";

    //the current country and language information
    private static Locale s_currentLocale = Locale.getDefault();
    
    //gets the strings depending on the language and country codes
    private static ResourceBundle s_resourceBundle = 
        ResourceBundle.getBundle(s_bundleName, s_currentLocale);
        
    //the logging object    
    private static Logger s_JhsdkLogger = Logger.getLogger("com.ca.harvest.jhsdk.logger", s_bundleName);
    private static FileHandler s_logFile;
    private static ConsoleHandler s_logConsole = new ConsoleHandler();

    //Constructor, this assumes the HARVESTHOME is set
    public JCaLogger() 
    {
        try
        {
            // Records are not passed to the root logger. The console handler added below would
            // otherwise print each record twice.
            s_JhsdkLogger.setUseParentHandlers(false);

            Formatter formatter;
            // A missing key throws MissingResourceException, which also escapes the constructor
            // because only IOException is caught.
            String sLevel = s_resourceBundle.getString("jhsdk.logger.Level");
            String sLogfile= s_resourceBundle.getString("jhsdk.logger.DefaultLogFileName");
            String sLogSubDir = s_resourceBundle.getString("jhsdk.logger.LogSubDirectory");
            String sFmt = s_resourceBundle.getString("jhsdk.logger.FileFormatter");
            s_resourceBundle.getString("jhsdk.logger.BackupLogFile");
                        
            // The path to the harvest home directory
            String sLogPath = new StringBuffer().append(JCaHarvest.getHarvestHome()).append(File.separator + sLogSubDir).toString();
            String sLog = new StringBuffer().append(sLogPath).append(File.separator + sLogfile).toString();
                    
            int iLimit = 0;  // unlimited file size
            int iCount = 5;  // # of log files
            
            // A limit of 0 means the file is never rolled over by size. The count of 5 keeps up to
            // five generations, numbered by a suffix added to the file name.
            s_logFile = new FileHandler(sLog, iLimit, iCount);
            
            // Only an exact, case-sensitive "XML" selects XML output. Any other value gives plain
            // text.
            if (sFmt.compareTo("XML") == 0)
                formatter = new XMLFormatter();
            else
                formatter = new SimpleFormatter();
            s_logFile.setFormatter(formatter);            
            // This must run after s_logFile is created, because setTraceLevel also sets the file
            // handler's level. Level.parse throws IllegalArgumentException for an unknown level
            // name, and that exception is not caught here.
            setTraceLevel(Level.parse(sLevel));
                        
            s_JhsdkLogger.addHandler(s_logFile);
            s_JhsdkLogger.addHandler(s_logConsole);
            
            //register this instance with the harvest log
            s_HarvestLog.addLogStreamListener(this);
            
            //register the log with the harvest api
            JCaHarvest.setStaticLog(s_HarvestLog);
        }
        catch(java.io.IOException ex)
        {
            // Without the log file the records, this error first, go to the root logger's console.
            s_JhsdkLogger.setUseParentHandlers(true);
            s_JhsdkLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }
    
    /**
     *  Log the message with the appropriate logger
     */
    public void handleMessage(String sMessage)  
    {
        
        // This stays SEVERE when the severity code has no mapping, so the message is still logged.
        Level level = Level.SEVERE;
        
        int iSeverityLevel = JCaHarvestLogStream.getSeverityLevel(sMessage);
        
        try 
        {
            level = mapHCodeToLevel(iSeverityLevel);
        }
        catch (IllegalArgumentException ex)
        {
            s_JhsdkLogger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        
        Trace(sMessage, level);
    }  
   
    /**
     *  @return the current trace level
     */
    public static Level getTraceLevel()
    {
        return s_JhsdkLogger.getLevel();
    }
    
    /**
     *  Sets the current trace level
     */
    public static void setTraceLevel(Level level)
    {
        // Handlers filter records by their own level. All three (the file handler once it is open)
        // are set so that raising detail on the logger alone is not cut off by the console
        // handler's default of INFO.
        s_JhsdkLogger.setLevel(level);
        if (s_logFile != null)
            s_logFile.setLevel(level);
        s_logConsole.setLevel(level);
    }
    
    /**
     * Generic tracing method.  Null lines are ignored.
     */
    public static void Trace(String sOutputLine, Level level)
    {
        // A null line is dropped without logging anything.
        if (sOutputLine == null) return;
        s_JhsdkLogger.log(level, sOutputLine);
    }
     
    public void entering(String sClass, String sMethod)
    {
        s_JhsdkLogger.entering(sClass, sMethod);
    }
    
    public void exiting(String sClass, String sMethod)
    {
        s_JhsdkLogger.exiting(sClass, sMethod);
    }
    
    public static Logger getLogger() 
    { 
        return s_JhsdkLogger; 
    }

    /**
     * Maps the harvest bindings severity level flags to logger levels.
     * 		Possible values: 0 =>  INFO
     * 						 1 =>  INFO
     * 						 2 =>  WARNING 
     * 						 3 =>  SEVERE
     * 						 
     * 	@param iHCode	the severity level(hcode flag) to map
     * 	@return Logger.Level  a Logger level object
     */
    public static Level mapHCodeToLevel(int iHCode) throws IllegalArgumentException 
    {
        Level level;
        switch (iHCode) 
        {
	        case JCaHarvestLogStream.OK:
	            level = Level.INFO;
	            break;
	        case JCaHarvestLogStream.INFO:
	            level = Level.INFO;
	            break;
	        case JCaHarvestLogStream.WARNING:
	            level = Level.WARNING;
	            break;
	        case JCaHarvestLogStream.ERROR:
	            level = Level.SEVERE;
	            break;	        	
	        // Any code outside 0 to 3 is rejected.
	        default:
	            Integer integerHCode = new Integer(iHCode);
	            Object[] oArray = {"JCaLogger", "mapHCodeToLevel", "iHCode", integerHCode};
                throw new IllegalArgumentException(
                        MessageFormat.format(s_resourceBundle.getString("jhsdk.InvalidArgument"), oArray));
        }   
        
        return level;
    } // mapHCodeToLevel 
}
