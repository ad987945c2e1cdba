/*
 * Downloads the whole body of a URL on a background thread, then passes the bytes to the listener
 * on the UI thread through onPostExecute.
 */
package net.zalvevia.question.sdk.wechat.wxapi;

import android.os.AsyncTask;

import java.net.URL;

import org.apache.commons.io.IOUtils;

public class AsyncBitMap extends AsyncTask<Void, Void, byte[]> {
	private String url;
	private Listener consumer;

	public AsyncBitMap(String url, Listener consumer) {
		this.url = url;
		this.consumer = consumer;
	}

	@Override
	protected byte[] doInBackground(Void... params) {
		try {
			return IOUtils.toByteArray(new URL(url));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure (bad URL, network or read error) reaches the listener as null, so
			// listeners must handle a null array.
			return null;
		}

	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);

		if (this.consumer != null) {
			this.consumer.onSuccess(result);
		}

	}

	public static interface Listener {
		void onSuccess(byte[] data);
	}
}
