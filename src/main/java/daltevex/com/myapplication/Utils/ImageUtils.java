/*
 * Converts between Bitmaps and Base64 text: img2str encodes a bitmap as PNG bytes, and str2img
 * decodes such text back.
 */
package daltevex.com.myapplication.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    //图片转为Base64字符串
    public static String img2str(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    //Base64字符串转为图片，空或无法解析时返回null
    public static Bitmap str2img(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            // decodeByteArray returns null, not an exception, when the bytes are valid Base64 but
            // not an image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on malformed text, which lands here.
            return null;
        }
    }
}
