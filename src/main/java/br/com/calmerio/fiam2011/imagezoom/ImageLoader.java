package br.com.calmerio.fiam2011.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images named by a uri (android.resource:// or file://) within a size bound.
 */
public class ImageLoader {

	/**
	 * Decodes the image at uri, sampled down by powers of two until it fits maxWidth by
	 * maxHeight. Throws IOException when the uri cannot be opened or does not hold an image.
	 */
	public static Bitmap loadFromUri(Context context, String uri, int maxWidth, int maxHeight)
			throws IOException {
		Uri imageUri = Uri.parse(uri);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(imageUri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// These are not positive when the stream could not be decoded as an image.
		if (options.outWidth <= 0 || options.outHeight <= 0)
			throw new IOException("Not an image: " + uri);

		int sampleSize = 1;
		// Integer division by powers of two. A 3000x2000 image bound to 800x600 tries 1 and 2,
		// then stops at 4 (750x500).
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight)
			sampleSize *= 2;

		// Fresh Options, so inJustDecodeBounds is off. The stream is reopened because the bounds
		// pass consumed the first one.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		in = context.getContentResolver().openInputStream(imageUri);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null)
				throw new IOException("Not an image: " + uri);
			return bitmap;
		} finally {
			in.close();
		}
	}
}
