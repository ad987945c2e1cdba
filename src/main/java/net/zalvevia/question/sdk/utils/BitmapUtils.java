package net.zalvevia.question.sdk.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/**
	 * Compress and convert Bitmap into Byte array.
	 * 
	 * @param bm
	 * @param format
	 * @param recycle
	 * @param maxSize
	 *            (max size of byte array)
	 * @return
	 */
	public static byte[] bmpToByteArray(Bitmap bm, Bitmap.CompressFormat format,
			boolean recycle, long maxSize) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bm.compress(format, 100, output);
		byte[] thumbData;
		// Quality 100 already fits, so the largest output is returned unchanged.
		if (output.size() > maxSize) {
			output.reset();
			bm.compress(format, 0, output);
			// If even quality 0 does not fit, the quality-0 output is returned as is, still above
			// maxSize.
			if (output.size() < maxSize) {
				int min = 0;
				int max = 100;
				int i = 0;
				// binary search for the highest quality that fits into maxSize
				while (min < max) {
					i = (min + max) / 2;
					output.reset();
					bm.compress(format, i,
							output);
					long len = output.size();
					if (len == maxSize) {
						break;
					}
					if (len > maxSize) {
						max = i - 1;
					} else {
						min = i + 1;
					}
				}
				// The last trial overshot, so the output is rebuilt at min - 1, the highest quality
				// known to fit.
				if (max == i - 1) {
					output.reset();
					bm.compress(format, min - 1,
							output);
				}
				thumbData = output.toByteArray();
			} else {
				thumbData = output.toByteArray();
			}
		} else {
			thumbData = output.toByteArray();
		}
		// Recycling happens only after the bytes are copied out, so the caller must not use bm
		// afterwards when recycle is true.
		if (recycle && !bm.isRecycled()) {
			bm.recycle();
		}
		return thumbData;
	}

}
