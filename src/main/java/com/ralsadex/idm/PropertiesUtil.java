/*
 * Loads a properties file from the classpath and wraps an I/O failure in a RuntimeException that
 * names the file.
 */
package com.ralsadex.idm;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	public static Properties getProperties(String fileName){
		Properties properties = new Properties();
		try{
			// A missing resource gives null here, so load throws a NullPointerException, which is
			// not wrapped.
			InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(fileName);
			properties.load(in);
			in.close();
		}catch(IOException e){
			throw new RuntimeException("加载配置文件失败："+fileName,e);
		}
		return properties;
	}
}
