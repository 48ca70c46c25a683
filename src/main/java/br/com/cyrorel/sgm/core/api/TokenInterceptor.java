/*
 * OkHttp interceptor that reads the static MenuActivity.token on every request, so each request
 * uses whatever token is current when it is sent.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.activity.MenuActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Adds the session token when the request carries no Authorization header.
public class TokenInterceptor implements Interceptor {

	@Override
	public Response intercept (Chain chain) throws IOException {
		Request request = chain.request ();
		// A missing Token object and a null token string are both treated as having no token.
		String token = MenuActivity.token == null ? null : MenuActivity.token.getToken ();

		// A header set by the caller takes priority, and an empty token string is never sent.
		if (request.header ("Authorization") == null && token != null && !token.isEmpty ())
			request = request.newBuilder ().header ("Authorization", token).build ();

		return chain.proceed (request);
	}
}
