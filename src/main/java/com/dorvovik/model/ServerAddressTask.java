/*
 * Resolves the server address for a SoapFetcher on the thread that fetchAddress starts, and
 * reports it to the fetcher's handler. A non-blank address already held in the settings is reused
 * without any request. Otherwise the task POSTs a SOAP envelope to GetServer.asmx under the
 * fetcher's base url, cuts the address out of the GetAddressResult element and stores it back into
 * the settings. The fetcher's running flag is checked while the reply is read and again before
 * sending, so stop() suppresses the message.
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

/* Task that retrieves the server address */
final class ServerAddressTask implements Runnable {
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
	ServerAddressTask(SoapFetcher owner) {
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
			String request_address = this.owner.baseUrl + "GetServer.asmx";
			String method_name = "GetAddress";

			boolean fetched = false;
			Map<String, String> data = new HashMap<String, String>();

			// A null or blank stored value counts as absent, so whitespace alone forces a new
			// request.
			String address = TradeClient.getInstance().getSettings().getServerResult();
			if (address != null && !address.trim().equals("")) {
				fetched = true;
			} else {
				address = "";
				{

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
								return;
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
					// Lines are rejoined with newlines; the trailing newline also leaves text
					// after the closing tag, which the second split below needs to produce two
					// parts.
					while ((line = reader.readLine()) != null) {
						if (!this.owner.running) {
							reader.close();
							return;
						}
						responseText += line;
						responseText += "\n";
					}

					reader.close();

					// A self-closed result element means the server sent no address, which leads
					// to the silent return below.
					if (responseText.indexOf("<" + method_name + "Result />") != -1) {
						address = "";
					} else {
						// Each split must give exactly two parts, so the opening and closing tags
						// must each appear once; a reply containing
						// <GetAddressResult>host</GetAddressResult> gives the address host, and
						// any other shape throws into the failure message.
						String[] temp = responseText.split("<" + method_name
								+ "Result>");
						if (temp.length == 2) {
							String[] temp2 = temp[1].split("</" + method_name
									+ "Result>");
							if (temp2.length == 2) {
								address = temp2[0];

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

				// An empty address ends the task with no message at all and leaves the stored
				// value and usedSavedResults untouched.
				if (address.length() == 0) {
					return;
				} else {
					TradeClient.getInstance().getSettings().setServerResult(address);
				}
			}

			TradeClient.getInstance().usedSavedResults = fetched;
			// server address received
			msg = new ResultMessage(0);
			msg.setResult(address);
		} catch (Exception e) {
			// server address could not be retrieved
			msg = new ResultMessage(1);
			// Network errors and malformed replies both end here with the same requestFailed text,
			// so the handler cannot tell them apart.
			msg.setError(ResourceStrings.getString(StringIds.requestFailed));
		}

		if (!this.owner.running) {
			return;
		}

		msg.send(this.owner.handler);
	}
}
