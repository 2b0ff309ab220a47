/*
 * Small helpers that read a file name from an OkHttp response header or a URL, take the lowercased
 * extension from a path, and map that extension to a MIME type through Android's MimeTypeMap,
 * which the image check builds on.
 */
package com.telrilio.commonlib.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

import okhttp3.Response;

public class FileUtils {

    public static String getHeaderFileName(Response response) {
        String dispositionHeader = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(dispositionHeader)) {
            // Takes the first ';' segment containing filename=, then strips the key and all double
            // quotes. For example, attachment; filename="a.pdf" gives a.pdf. Returns "" when the
            // header or the key is absent.
            String[] headers = dispositionHeader.trim().split(";");
            for (String header : headers) {
                if (header.contains("filename=")) {
                    String filename = header.trim().replace("filename=", "");
                    filename = filename.replace("\"", "");
                    return filename;
                }
            }
        }
        return "";
    }

    public static String getFileType(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // Returns the text after the last dot, lowercased: "/x/A.MP3" gives mp3, while "a." or
            // a path with no dot gives "".
            int index = filePath.lastIndexOf('.');
            if (index > -1 && index < filePath.length()) {
                return filePath.substring(index + 1).toLowerCase();
            }
        }
        return "";
    }

    public static String getFileType(File file) {
        return getFileType(file.getAbsolutePath());
    }

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("/")) {
            return null;
        }
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public static String getMimeType(File file) {
        String type = getFileType(file);
        if (!TextUtils.isEmpty(type)) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.toLowerCase());
            if (!TextUtils.isEmpty(mimeType)){
                return mimeType;
            }
        }
        // This is the fallback for an empty or unknown extension, so isImage never splits null.
        return "*/*";
    }

    /**
     * 判断文件是否是图片
     */
    public static boolean isImage(File file){
        String mimeType = getMimeType(file);
        return "image".equals(mimeType.split("/")[0]);
    }

    /**
     * 创建父目录
     */
    public static boolean createParentFile(File file) {
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            // mkdirs returns false when the directory already exists, so false does not always
            // mean failure.
            return parentFile.mkdirs();
        }
        return false;
    }
}
