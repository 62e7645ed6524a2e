package com.jallaro.mysweetfifteen.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Prepares a picked file for upload as a ParseFile: its bytes, a smaller image and a file name.
 */
public class FileHelper {

    /**
     * Longest side, in pixels, of an image after reduceImageForUpload.
     */
    public static final int UPLOAD_SIZE = 1024;

    /**
     * Reads the file behind the Uri through the ContentResolver; null when it can't be read.
     */
    public static byte[] getByteArrayFromFile(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Scales the image down so that its longest side is at most UPLOAD_SIZE and re-compresses it
     * as JPEG. Bytes that are no image are returned as they are.
     */
    public static byte[] reduceImageForUpload(byte[] imageData) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        if (bitmap == null) {
            return imageData;
        }
        float scale = Math.min(1f, (float) UPLOAD_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap reduced = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        reduced.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /**
     * A name for the uploaded file: the type, with "jpg" for an image (reduceImageForUpload makes
     * it a JPEG) and otherwise the extension of the file itself.
     */
    public static String getFileName(Context context, Uri uri, String fileType) {
        String extension = fileType.equals("image") ? "jpg" : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return fileType + "." + extension;
    }
}
