/*
 * Decodes a bitmap on an AsyncTask worker thread and sets it on the ImageView in onPostExecute,
 * back on the main thread. The source is picked from the shape of the uri, and any failure yields
 * null, which leaves the view unchanged. The view is held only weakly during the load, so a view
 * already collected by then is skipped.
 */
package com.garsavik.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Loads an image off the main thread and shows it with setImageBitmap. The uri is a resource id
 * written as a decimal string, an http(s) URL or a file path.
 */
public class ImageViewLoader {
	private static ImageViewLoader instance;
	private Context context;

	private ImageViewLoader(Context context) {
		// The application context is kept rather than the caller's, so the static instance does
		// not pin an Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageViewLoader getInstance(Context context) {
		if (instance == null)
			instance = new ImageViewLoader(context);
		return instance;
	}

	public void display(ImageView view, final String uri) {
		final WeakReference<ImageView> ref = new WeakReference<ImageView>(view);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					// A string of digits only, such as "42", is treated as a resource id; a value
					// beyond int range makes parseInt throw, and the result is null.
					if (uri.matches("\\d+"))
						return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(uri));
					if (uri.startsWith("http")) {
						InputStream in = new URL(uri).openStream();
						try {
							return BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					}
					return BitmapFactory.decodeFile(uri);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				ImageView imageView = ref.get();
				if (bitmap != null && imageView != null)
					imageView.setImageBitmap(bitmap);
			}
		}.execute();
	}
}
