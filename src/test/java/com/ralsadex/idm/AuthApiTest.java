/*
 * Tests IdmConfig settings and AuthApi against a local HTTP server that is started once before all
 * tests. That server reads auth.properties for its address and a users file for passwords.
 * Password sign-in uses a mocked HttpServletResponse, and the cookie it receives is captured and
 * fed back to the token lookup. Failure cases are checked by the message each call returns or
 * throws.
 */
package com.ralsadex.idm;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import stubs.IdmServer;

public class AuthApiTest {
	@BeforeClass
	public static void startIdm() throws Exception {
		// Runs before any test, so every AuthApi call below reaches a server on the port taken
		// from idm_url.
		IdmServer.main(null);
	}

	@Test
	public void settingsComeFromAuthProperties() {
		assertEquals("security", IdmConfig.getIdmAppCode());
		assertEquals("http://localhost:8090/idm", IdmConfig.getIdmUrl());
		assertEquals("salt123", IdmConfig.getIdmAppSalt());
	}

	@Test
	public void passwordSignInSetsTicketThatGivesTheUser() throws Exception {
		HttpServletResponse response = mock(HttpServletResponse.class);
		assertEquals("SUCCESS", AuthApi.authUserPwdGetUserId(response, "scmadmin", "<password>"));
		ArgumentCaptor<Cookie> captor = ArgumentCaptor.forClass(Cookie.class);
		verify(response).addCookie(captor.capture());
		Cookie jwt = captor.getValue();
		assertEquals("SIAMJWT", jwt.getName());
		assertTrue(jwt.getSecure() && jwt.isHttpOnly());
		assertEquals("/", jwt.getPath());
		assertEquals("company.example", jwt.getDomain());
		assertEquals("scmadmin", AuthApi.authTokenGetUserId(new Cookie[] {jwt}));
		// The same ticket value under the cookie name SIAMTGT is expected to resolve as well, so
		// the lookup accepts either name.
		assertEquals("scmadmin", AuthApi.authTokenGetUserId(new Cookie[] {new Cookie("SIAMTGT", jwt.getValue())}));
	}

	@Test
	public void wrongPasswordAnswersTheMessageAndSetsNoCookie() {
		HttpServletResponse response = mock(HttpServletResponse.class);
		assertEquals("IDM用户认证异常：用户名或密码错误.", AuthApi.authUserPwdGetUserId(response, "scmadmin", "wrong"));
		verify(response, never()).addCookie(any());
	}

	@Test
	public void noCookiesOrUnknownTicketThrow() {
		assertEquals("IDM用户认证异常：单点异常.", assertThrows(AuthException.class, () -> AuthApi.authTokenGetUserId(new Cookie[0])).getMessage());
		// A cookie with any other name is expected to count as no ticket at all.
		assertThrows(AuthException.class, () -> AuthApi.authTokenGetUserId(new Cookie[] {new Cookie("other", "x")}));
		assertEquals("IDM用户认证异常：票据无效", assertThrows(AuthException.class, () -> AuthApi.authTokenGetUserId(new Cookie[] {new Cookie("SIAMJWT", "unknown")})).getMessage());
	}
}
