/*
 * Calls the IDM REST service to validate a ticket, or a user name and password, and reads its JSON
 * replies into a user id or a ticket value. The endpoint URLs and the AuthUtils client are built
 * once at class load from IdmConfig. Every failure, including network errors, leaves as an
 * AuthException with a prefixed message.
 */
package com.ralsadex.idm;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class IdmAuthApi {

	private static String idmJwtTokenAuthUrl = IdmConfig.getIdmUrl()+"/rest/auth/validationToken";
	private static String idmTgtTokenAuthUrl = IdmConfig.getIdmUrl()+"/rest/auth/validate";
	private static String idmUserPswAuthUrl = IdmConfig.getIdmUrl()+"/rest/auth/authenticate";
	
	public static final String COOKIE_IDM_TGT = "SIAMTGT";
	public static final String COOKIE_IDM_JWT = "SIAMJWT";
	
	private static String idmAppcode = IdmConfig.getIdmAppCode();
	private static String idmSalt = IdmConfig.getIdmAppSalt();
	/**
	 * Field initializers run in textual order, so this line must stay below idmAppcode and
	 * idmSalt, or it would get nulls.
	 */
	private static AuthUtils idmUtil = new AuthUtils(idmAppcode,idmSalt);
	
	public static String idmAuthToken(String authname, String authvalue)throws AuthException{
		String userObject = null;
		try{
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("ticketName", authname);
			params.put("ticketValue", authvalue);
			
			String authResp;
			// Only the exact JWT cookie name selects the token-validation endpoint. Any other
			// name, TGT included, goes to the validate endpoint.
			if (COOKIE_IDM_JWT.equals(authname)) {
				authResp = idmUtil.getResponseFromServer(idmJwtTokenAuthUrl, params);
			}else{
				authResp = idmUtil.getResponseFromServer(idmTgtTokenAuthUrl, params);
			}
			JSONObject authJsonObj = JSONObject.fromObject(authResp);
			// The success field must read as true. Otherwise the server's message is thrown, and
			// the generic catch below wraps it with the prefix.
			if(!"true".equals(authJsonObj.getString("success"))){
				throw new Exception(authJsonObj.getString("message"));
			}
			userObject = authJsonObj.getJSONObject("user").getString("uid");
		}catch(SocketException e){
			throw new AuthException("IDM用户认证异常：网络异常.",e);
		}catch(Exception e){
			throw new AuthException("IDM用户认证异常："+e.getMessage(),e);
		}
		return userObject;
	}

	public static String idmAuthUserPwd(String userId,String password)throws AuthException{
		String authValue = null;
		try{
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("username", userId);
			params.put("password", password);
			
			String authResp = idmUtil.getResponseFromServer(idmUserPswAuthUrl, params);
			JSONObject authJsonObj = JSONObject.fromObject(authResp);
			if(!"true".equals(authJsonObj.getString("success"))){
				throw new AuthException(authJsonObj.getString("message"));
			}
			authValue = authJsonObj.getJSONObject("ticketEntry").getString("ticketValue");
		}catch(SocketException e){
			throw new AuthException("IDM用户认证异常：网络异常.",e);
		}catch(AuthException e){
			throw new AuthException("IDM用户认证异常："+e.getMessage()+".");
		}catch(Exception e){
			throw new AuthException("IDM用户认证异常：系统异常.",e);
		}
		return authValue;
	}
}
