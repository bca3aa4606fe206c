/*
 * Authenticates users against the IDM service in two ways. One way reads an incoming token cookie
 * and returns the user id that the service confirms. The other checks a user name and password and
 * sets the returned ticket as a JWT cookie on the response. IdmAuthApi makes every network call.
 */
package com.ralsadex.idm;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class AuthApi {
	public static final String COOKIE_IDM_TGT = "SIAMTGT";
	public static final String COOKIE_IDM_JWT = "SIAMJWT";
	public static Logger logger = Logger.getLogger(AuthApi.class);
	
	public static String authTokenGetUserId(Cookie[] cookies) throws AuthException{
		String userId = null;
		
		if(null == cookies || cookies.length == 0){
			throw new AuthException("IDM用户认证异常：单点异常.");
		}
		
		Map<String,String> cookieMap = cookiesToMap(cookies);
		// When both cookies are present the JWT one wins. The TGT cookie is only a fallback, and
		// with neither cookie the method throws.
		if(cookieMap.containsKey(COOKIE_IDM_JWT)){
			userId = IdmAuthApi.idmAuthToken(COOKIE_IDM_JWT, cookieMap.get(COOKIE_IDM_JWT));
		}else if(cookieMap.containsKey(COOKIE_IDM_TGT)){
			userId = IdmAuthApi.idmAuthToken(COOKIE_IDM_TGT, cookieMap.get(COOKIE_IDM_TGT));
		}else{
			throw new AuthException("IDM用户认证异常：单点异常.");
		}
		logger.info("idmAuthToken succed:"+userId);
		return userId;
	}
	
	/**
	 * Returns the literal SUCCESS or the AuthException message and never throws it, so callers
	 * must compare the returned string.
	 */
	public static String authUserPwdGetUserId(HttpServletResponse response,String userId,String password){
		String result = "SUCCESS";
		try{
			String ticket = IdmAuthApi.idmAuthUserPwd(userId, password);
			Cookie jwtCookie = new Cookie(COOKIE_IDM_JWT,ticket);
			// A max age of -1 keeps the cookie for the browser session only.
			jwtCookie.setMaxAge(-1);
			jwtCookie.setSecure(true);
			jwtCookie.setHttpOnly(true);
			jwtCookie.setPath("/");
			jwtCookie.setDomain("company.example");
			response.addCookie(jwtCookie);
			logger.info("idmAuthUserPwd succed");
		}catch(AuthException e){
			result = e.getMessage();
			logger.error("idmAuthUserPwd failed:"+e.getMessage(),e);
		}
		return result;
	}
	
	/**
	 * A later cookie with the same name overwrites an earlier one, so the last duplicate wins.
	 */
	private static Map<String,String> cookiesToMap(Cookie[] cookies){
		Map<String,String> cookieMap = new HashMap<String,String>();
		for(Cookie cookie:cookies){
			cookieMap.put(cookie.getName(), cookie.getValue());
		}
		return cookieMap;
	}
	
	public static void main(String[] args) throws AuthException{
		String ticket = IdmAuthApi.idmAuthUserPwd("scmadmin", "<password>");
		System.out.println(ticket);
	}
}
