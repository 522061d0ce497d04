/*
 * A blocking HTTP POST helper used by the redeem, feedback and stat report code. It writes a
 * form-encoded UTF-8 body, reads the whole reply as UTF-8 text, and turns every failure into null.
 */
package org.cocos2dx.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils
{
	/**
	 * The timeout covers both connecting and each read, so a server that does not answer holds the
	 * calling thread for a bounded time.
	 */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Posts params as a form body. Returns the reply's body, or null on any failure, an answer
	 * other than 200 included.
	 */
	public static String post(String url, String params)
	{
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TIMEOUT_MS);
			con.setReadTimeout(TIMEOUT_MS);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream os = con.getOutputStream();
			os.write(params.getBytes("UTF-8"));
			os.close();

			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return null;
			}

			InputStream is = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at the end of the stream; copying only len bytes keeps a short last
			// read from adding stale buffer bytes.
			while ((len = is.read(buffer)) != -1)
			{
				body.write(buffer, 0, len);
			}
			is.close();
			return body.toString("UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			// This runs on the success, null and exception paths alike; con is still null only
			// when building the URL or opening the connection threw.
			if (con != null)
			{
				con.disconnect();
			}
		}
	}
}
