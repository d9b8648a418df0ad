/*
 * Holds an HTTP status code and a response body; both fields are final.
 */
package http;

public class HttpResponse {

	public final int code;

	public final String body;

	public HttpResponse(final int code, final String body) {
		this.code = code;
		this.body = body;
	}
}
