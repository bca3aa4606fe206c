/*
 * Loads auth.properties once at class load and serves the IDM URL, app code and salt from it. Each
 * getter rereads its property and stores it in its field before returning, so a change to the
 * shared Properties shows on the next call.
 */
package com.ralsadex.idm;

import java.util.Properties;

public class IdmConfig {
     
	public static Properties properties = PropertiesUtil.getProperties("auth.properties");
	
	private static String idmUrl;
	private static String idmAppCode;
	private static String idmAppSalt;
	
	public static String getIdmUrl(){
		idmUrl = properties.getProperty("idm_url");
		return idmUrl;
	}
	
	public static String getIdmAppCode(){
		idmAppCode = properties.getProperty("idm_app_code");
		return idmAppCode;
	}
	
	public static String getIdmAppSalt(){
		idmAppSalt = properties.getProperty("idm_app_salt");
		return idmAppSalt;
	}
	
	public static void main(String[] args) {
		System.out.println(IdmConfig.getIdmAppCode());
		System.out.println(IdmConfig.getIdmUrl());
		System.out.println(IdmConfig.getIdmAppSalt());
	}
}
