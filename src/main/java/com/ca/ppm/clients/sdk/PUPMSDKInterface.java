/*
 * Declares checkout; log is implicitly static, so every implementation shares one logger.
 */
package com.ca.ppm.clients.sdk;

import com.ca.ppm.clients.sdk.common.Log4j;

public interface PUPMSDKInterface {
 
	Log4j log = new Log4j("./PupmJavaSDKLog/log4j.log");
	
	String checkout(String endpointTypeVal, String endpointNameVal, String accountNameVal, String accountContainerVal);
	
}
