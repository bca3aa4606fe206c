/*
 * Posts a signed form to a server and returns the whole response body as one string. Each call
 * adds appCode, a fresh millisecond timestamp and sign, which is the MD5 hex of
 * appCode+timestamp+salt.
 */
package com.ralsadex.idm;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class AuthUtils {
	private String appCode;
	private String salt;
	
	public AuthUtils(String appCode,String salt){
		this.appCode = appCode;
		this.salt = salt;
	}
	
	public String getResponseFromServer(String url,Map<String,Object> params) throws Exception{
		String timestamp = String.valueOf(System.currentTimeMillis());
		byte[] digest = MessageDigest.getInstance("MD5").digest((appCode+timestamp+salt).getBytes("UTF-8"));
		// The three fixed keys overwrite caller entries of the same name, and the caller's map is
		// left unchanged.
		Map<String,Object> form = new HashMap<String,Object>(params);
		form.put("appCode", appCode);
		form.put("timestamp", timestamp);
		// BigInteger(1, ...) keeps the digest positive and %032x restores leading zeros; for
		// example, a digest starting with byte 0x00 gives 32 hex digits, not 30.
		form.put("sign", String.format("%032x", new BigInteger(1,digest)));
		
		StringBuilder body = new StringBuilder();
		for(Map.Entry<String,Object> entry:form.entrySet()){
			body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()),"UTF-8"));
		}
		URLConnection conn = new URL(url).openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		Scanner in = new Scanner(conn.getInputStream(),"UTF-8");
		// \A matches only at the start of input, so next() returns the whole body; an empty body
		// throws NoSuchElementException.
		String response = in.useDelimiter("\\A").next();
		in.close();
		return response;
	}
}
