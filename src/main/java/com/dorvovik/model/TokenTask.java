/*
 * Fetches the authentication token for a SoapFetcher on the thread that fetchToken starts, with
 * the same request and parsing steps as the address task but against GetToken.asmx and the GetKey
 * method. A non-blank token already in the settings is reused; otherwise the text of the reply's
 * GetKeyResult becomes the token. Unlike the address task, the token is written back to the
 * settings on every path that reaches the end of the try block, even when it is empty. A stop
 * during the exchange breaks out of the labelled block instead of returning.
 */
package com.dorvovik.model;

import com.dorvovik.model.message.ResultMessage;
import com.dorvovik.res.StringIds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/* Task that retrieves the token */
final class TokenTask implements Runnable {
	/**
	 * Parent object
	 */
	final SoapFetcher owner;

	/**
	 * Initializes the task
	 * 
	 * @param owner
	 *            Parent object
	 */
	TokenTask(SoapFetcher owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		ResultMessage msg = null;

		try {
			String request_address = this.owner.baseUrl + "GetToken.asmx";
			String method_name = "GetKey";

			boolean fetched = false;
			Map<String, String> data = new HashMap<String, String>();

			String token = TradeClient.getInstance().getSettings().getTokenResult();
			// A non-blank stored token is reused without a request, and only in that case does
			// usedSavedResults become true.
			if (token != null && !token.trim().equals("")) {
				fetched = true;
			} else {
				token = "";
				// leaving this block early keeps the empty token
				request: {
					HttpClient client = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(request_address);

					// build envelope
					String envelope = "";

					envelope += "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
					envelope += "<soap:Envelope xmlns:xsi=\"";
					envelope += "http://www.w3.org/2001/XMLSchema-instance";
					envelope += "\" xmlns:xsd=\"";
					envelope += "http://www.w3.org/2001/XMLSchema";
					envelope += "\" xmlns:soap=\"";
					envelope += "http://schemas.xmlsoap.org/soap/envelope/";
					envelope += "\">\n";
					envelope += "<soap:Body>\n";

					if (data.size() > 0) {
						envelope += "<" + method_name
								+ " xmlns=\"http://tempuri.org/\">\n";
						Iterator<Map.Entry<String, String>> iterator = data
								.entrySet().iterator();
						while (iterator.hasNext()) {
							if (!this.owner.running) {
								break request;
							}
							Map.Entry<String, String> pairs = iterator.next();
							String k = pairs.getKey();
							String v = pairs.getValue();
							envelope += "<" + k + ">" + v + "</" + k + ">\n";
						}
						envelope += "</" + method_name + ">\n";
					}
					envelope += "<" + method_name
							+ "Response xmlns=\"http://tempuri.org/\">\n";
					envelope += "<" + method_name + "Result>string</"
							+ method_name + "Result>\n";
					envelope += "</" + method_name + "Response>\n";

					envelope += "</soap:Body>\n";
					envelope += "</soap:Envelope>\n";

					httppost
							.addHeader(
									"Content-Type",
									"text/xml; charset=utf-8; action=\"http://tempuri.org/"
											+ method_name + "\"");

					httppost.setEntity(new StringEntity(envelope));

					HttpResponse response = client.execute(httppost);

					InputStream is = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					String line = "";
					String responseText = "";
					while ((line = reader.readLine()) != null) {
						if (!this.owner.running) {
							reader.close();
							// The reader is closed before the break because the break skips the
							// close below; the empty token then flows on to be stored.
							break request;
						}
						responseText += line;
						responseText += "\n";
					}

					reader.close();

					// A self-closed element yields an empty token, which is stored and then ends
					// the task without a message.
					if (responseText.indexOf("<" + method_name + "Result />") != -1) {
						// there is no result
						token = "";
					} else {
						// parse step two
						String[] temp = responseText.split("<" + method_name
								+ "Result>");
						// Each split needs exactly two parts: for a reply holding
						// <GetKeyResult>abc</GetKeyResult> followed by more lines the token
						// becomes abc, while a missing or repeated tag throws and is reported as a
						// failure.
						if (temp.length == 2) {
							String[] temp2 = temp[1].split("</" + method_name
									+ "Result>");
							if (temp2.length == 2) {
								token = temp2[0];
							} else {
								throw new Exception(
										ResourceStrings.getString(StringIds.invalidResponse));
							}
						} else {
							throw new Exception(
									ResourceStrings.getString(StringIds.invalidResponse));
						}
					}
				}
			}

			// This runs for both the reused and the fetched token, so an empty result overwrites
			// the stored one and the next run requests again.
			TradeClient.getInstance().getSettings().setTokenResult(token);
			TradeClient.getInstance().usedSavedResults = fetched;
			// An empty token, from a stop or an empty reply, ends the task here without notifying
			// the handler, after usedSavedResults has already been set to false.
			if (token.length() == 0) {
				return;
			}

			// token received
			msg = new ResultMessage(2);
			msg.setResult(token);
		} catch (Exception e) {
			// token could not be retrieved
			msg = new ResultMessage(3);
			msg.setError(ResourceStrings.getString(StringIds.requestFailed));
		}

		// Even a ready message is dropped if stop() was called meanwhile, so the handler never
		// sees results from a stopped fetch.
		if (!this.owner.running) {
			return;
		}

		msg.send(this.owner.handler);
	}
}
