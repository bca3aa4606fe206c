// Example: a web application's servlet that signs users in through AuthApi, on an embedded Jetty at port 8080.
package example;

import com.ralsadex.idm.AuthApi;
import com.ralsadex.idm.AuthException;
import java.io.IOException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The servlet at "/" answers a POST by signing in with the userId and password parameters, and a
 * GET by looking up the user from the request's cookies.
 */
public class Example extends HttpServlet {
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The content type and charset are set before getWriter is first called, because the
		// writer's encoding is fixed when it is obtained.
		response.setContentType("text/plain;charset=UTF-8");
		// The sign-in call runs before anything is printed, so any cookie it adds still reaches
		// the headers. Per AuthApiTest, it answers "SUCCESS" or a failure message, and both are
		// sent with status 200.
		response.getWriter().println(AuthApi.authUserPwdGetUserId(response, request.getParameter("userId"), request.getParameter("password")));
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/plain;charset=UTF-8");
		try {
			response.getWriter().println(AuthApi.authTokenGetUserId(request.getCookies()));
		} catch (AuthException e) {
			// The status must be set before the message is written, because writing can commit the
			// response.
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.getWriter().println(e.getMessage());
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(8080);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(Example.class, "/");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
