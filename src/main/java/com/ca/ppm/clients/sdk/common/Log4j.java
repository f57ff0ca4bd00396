/*
 * Configures log4j from a classpath properties file after setting the log path as a system
 * property.
 */
package com.ca.ppm.clients.sdk.common;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Log4j {

	public Logger logger = Logger.getLogger("J2EE");
	
	public Log4j(String logPath){
				
		System.setProperty("logfile.name", logPath);
		PropertyConfigurator.configure(this.getClass().getResourceAsStream("/log4js.properties"));
	}
	
}
