/*
 * Downloads images by URL on an AsyncTask and keeps each result in the singleton's map keyed by
 * the URL string. loadBitmap fetches anew on every call, without checking the map, and hands the
 * result to the callback; getBitmap only reads what earlier loads stored.
 */
package app.cards;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public enum ImageLoader {
	INSTANCE;
	
	private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	
	public interface BitmapCallback {
		
		public void onBitmapLoaded(Bitmap bitmap);
		
	}
	
	public void loadBitmap(final String url, final BitmapCallback callback) {
		
		new AsyncTask<String, Void, Bitmap>() {
	
			@Override
			protected Bitmap doInBackground(String... params) {
				try {
					URL url = new URL(params[0]);
					URLConnection connection = url.openConnection();
					InputStream stream = connection.getInputStream(); 
					Bitmap image = BitmapFactory.decodeStream(stream);
					stream.close();
					return image;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			// Runs on the UI thread; a failed download stores and passes null, so getBitmap gives
			// null both before a load finishes and after a failure.
			@Override protected void onPostExecute(Bitmap image) {
				bitmaps.put(url, image);
				callback.onBitmapLoaded(image);
			}
			
		}.execute(url);
		
	}
	
	public Bitmap getBitmap(String url) {
		return bitmaps.get(url);
	}
	
}
