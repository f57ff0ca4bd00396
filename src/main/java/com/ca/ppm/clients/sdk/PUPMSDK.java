/*
 * Runs the acpwd command-line tool to fetch an account password and returns the last line it
 * prints. The constructor records the OS name, the local host name and address, and the calling
 * class. checkout uses the OS name to pick the tool path and adds the other values to each success
 * or failure log entry. Errors are logged through the interface's shared log field, not thrown, so
 * the caller gets an empty string instead.
 */
package com.ca.ppm.clients.sdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

public class PUPMSDK implements PUPMSDKInterface{
	
	String os = null;
	String hostname = null;
	String ipAddress = null;
	String classname = null;
	
	public PUPMSDK(){
		try {			
			//OS
			os = System.getProperty("os.name");
			//hostname
			hostname = InetAddress.getLocalHost().getHostName();
			//ip
			ipAddress = InetAddress.getLocalHost().getHostAddress();
			//classname
			for(StackTraceElement stack : new Exception().getStackTrace()){
				if(stack.getMethodName().matches("<clinit>|main")){
					classname = stack.getClassName();
				}
			}
		} catch (Exception ex) {
			log.logger.error(ex);
		}
	}
    /**
     * @param endpointTypeVal : eq. All, TERMINAL
     * @param endpointNameVal : eq. 203.0.113.1
     * @param accountNameVal : eq. admin
     * @param accountContainerVal : eq. TERMINAL_*
     * @return the last line printed by acpwd, or an empty string
     */
    public String checkout(String endpointTypeVal, String endpointNameVal, String accountNameVal, String accountContainerVal){
    	
    	String passwd = "";
    	
    	try{

			String acpwdPath = "";
			
			// Any other OS name leaves the path empty.
			if (os.toLowerCase().contains("windows")) {
				acpwdPath = "acpwd";
			}else if(os.toLowerCase().contains("linux")){
				acpwdPath = "/opt/CA/AccessControl/bin/acpwd"; 	
			}else if(os.toLowerCase().contains("unix")){
				acpwdPath = "/opt/CA/AccessControl/bin/acpwd"; 
			}
			
			String[] command =
		        {
		        		acpwdPath,
		        		"-get",
		        		"-account",
		        		accountNameVal,
		        		"-ep",
		        		endpointNameVal,							
		        		"-eptype",
		        		endpointTypeVal,
		        		"-container",		        	
		        		accountContainerVal,
		        		"-nologo",
		        };			
			Process process = new ProcessBuilder( command ).start();
														
	        //Read the command output; the last line is the password
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			// Only the last line is kept, so output lines a then b give b; no output leaves the
			// empty string.
			while ((line = br.readLine()) != null) {
				passwd = line;
			}
			br.close();
			
			//Wait to get exit value			
			try {
				int exitValue = process.waitFor();
				// A non-zero exit only changes the log level and message; the captured line is
				// still returned.
				if(exitValue == 0){
					log.logger.info(new StringBuilder("Success, ").append(hostname).append(", ").append(ipAddress).append(", ").append(classname).append(", {endpointType=")
									.append("\"").append(endpointTypeVal).append("\";")					
									.append("endpointName=").append("\"").append(endpointNameVal).append("\";")
									.append("accountName=").append("\"").append(accountNameVal).append("\";")
									.append("accountContainer=").append("\"").append(accountContainerVal).append("\"")
									.append("}")
									.toString());
				}else{
					log.logger.error(new StringBuilder("Failed: ").append(exitValue).append(", ").append(hostname).append(", ").append(ipAddress).append(", ").append(classname).append(", {endpointType=")
									.append("\"").append(endpointTypeVal).append("\";")					
									.append("endpointName=").append("\"").append(endpointNameVal).append("\";")
									.append("accountName=").append("\"").append(accountNameVal).append("\";")
									.append("accountContainer=").append("\"").append(accountContainerVal).append("\"")
									.append("}")
									.toString());
				}
			} catch (InterruptedException ex) {
				log.logger.error(ex);
				// Restores the interrupt flag that the exception cleared, so callers can still see
				// it.
				Thread.currentThread().interrupt();
			}
			process.getOutputStream().close();
			process.getErrorStream().close();
		   			     		            	    
	    } catch( Exception ex ) {
	    	log.logger.error(ex);
		}    	
    	
    	// Empty when the tool printed nothing or a step threw.
    	return passwd;
    }

	public static void main(String[] args) {
		// Arguments beyond the first four are ignored.
		if(args.length >= 4)
		{
			PUPMSDKInterface sdk = new PUPMSDK();

			String passwd = sdk.checkout(args[0], args[1], args[2], args[3]);
			
			System.out.println(passwd);
		}else{
			System.out.println("Please input: \"endpointTypeVal\" \"endpointNameVal\" \"accountNameVal\" \"accountContainerVal\"");
		}
	}
}
