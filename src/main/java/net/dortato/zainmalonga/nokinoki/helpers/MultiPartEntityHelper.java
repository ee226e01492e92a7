/*
 * Static helpers that add text, image and file parts to a multipart request entity. Images are
 * decoded, downsampled by file size and re-encoded as JPEG in memory before they are added, while
 * other files are attached as they are on disk.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultiPartEntityHelper {

	public MultiPartEntityHelper() {
	}

	public static void addStringDataToMultipartEntity(HrmMultiPartEntity reqEntity, String tagName, String value) throws UnsupportedEncodingException {
		reqEntity.addPart(tagName, new StringBody(value, Charset.forName("UTF-8")));
	}

	/**
	 * Does nothing when filePath is null or the file cannot be decoded as a bitmap, so the request
	 * then goes out without this part.
	 */
	public static void addImageFileToMultipartEntity(HrmMultiPartEntity reqEntity, String tagName, String filePath) {
		if (filePath != null) {
			ContentBody body = createImageByteArrayBody(filePath);
			if (body != null) reqEntity.addPart(tagName, body);
		}
	}

	public static void addFileToMultipartEntity(HrmMultiPartEntity reqEntity, String tagName, String filePath) {
		// Unlike the image variant, the file is not decoded or checked here and goes in as a
		// FileBody for the path.
		if (filePath != null) reqEntity.addPart(tagName, createFileBody(filePath));
	}

	private static ContentBody createImageByteArrayBody(String source) {
		// If the path has no "/", lastIndexOf gives -1, so the substring starts at 0 and the whole
		// path becomes the part's file name.
		String fileName = source.substring(source.lastIndexOf("/")+1, source.length());

		File file = new File(source);
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = false;

		// Downsample larger files before re-encoding as JPEG
		if (file.length() > 8000000) {
			bmOptions.inSampleSize = 16;
		} else if (file.length() > 4000000) {
			bmOptions.inSampleSize = 8;
		} else if (file.length() > 2000000) {
			bmOptions.inSampleSize = 6;
		} else if (file.length() > 1000000) {
			bmOptions.inSampleSize = 4;
		} else if (file.length() > 500000) {
			bmOptions.inSampleSize = 2;
		} else {
			bmOptions.inSampleSize = 1;
		}
		bmOptions.inPurgeable = true;
		Bitmap bm = BitmapFactory.decodeFile(source, bmOptions);
		// decodeFile returns null for unreadable or non-image files, and returning null here makes
		// the caller skip the part.
		if (bm == null) return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the most JPEG detail. The size saving comes only from the sample size
		// set above.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byteData = baos.toByteArray();
		return new ByteArrayBody(byteData, "image/jpeg", fileName);
	}

	private static FileBody createFileBody(String source) {
		return new FileBody(new File(source));
	}
}
