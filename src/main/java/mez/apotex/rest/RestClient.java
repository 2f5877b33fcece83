package mez.apotex.rest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends name/value pairs to one URL and keeps the reply body.
 */
public class RestClient {

	/**
	 * The method for Execute: a form-encoded POST.
	 */
	public static final int POST = 0;

	private final String url;
	private final StringBuilder params = new StringBuilder();
	/**
	 * Null until an Execute succeeds. A failed Execute leaves the previous value in place.
	 */
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * A null value is sent empty.
	 */
	public void AddParam(String name, String value) throws IOException {
		// '&' goes only between pairs: ("a","b") then ("c","d") give "a=b&c=d". Pairs add up
		// across calls and are never cleared.
		if (params.length() > 0) {
			params.append('&');
		}
		// Encoded as UTF-8 with spaces as '+': "Ana López" becomes "Ana+L%C3%B3pez".
		params.append(URLEncoder.encode(name, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}

	/**
	 * Sends the parameters with the given method (POST is the only one) and keeps the reply body
	 * for getResponse. Throws when the server cannot be reached or answers with an HTTP error.
	 */
	public void Execute(int method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(params.toString().getBytes("UTF-8"));
			// The body must be written and closed before getResponseCode, which sends the request.
			out.close();

			int code = connection.getResponseCode();
			// Checked before reading, because getInputStream throws on an error status. This
			// message names the code and the URL.
			if (code >= 400) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			// Lines are joined with '\n', so "\r\n" endings become '\n' and a final newline is
			// dropped.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (body.length() > 0) {
					body.append('\n');
				}
				body.append(line);
			}
			reader.close();
			response = body.toString();
		} finally {
			// Runs also when writing, the status check or reading throws.
			connection.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}
}
