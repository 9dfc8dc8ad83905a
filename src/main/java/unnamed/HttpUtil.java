/*
 * Performs blocking HTTP GET and POST requests and file downloads over HttpURLConnection.
 * openStream sets up the connection and hands back the response stream only for status 200. get
 * and post read that stream fully into a String, while download copies it into a temporary file
 * and renames that onto the target. Errors are printed and turned into an empty string or a null
 * path rather than thrown, so callers must read "" or null as failure.
 */
package unnamed;

import android.text.TextUtils;

import com.leo.beauty.utils.HTTP_METHOD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public static String get(final String url) {

        // Stays "" for a non-200 status or any failure, so an empty body and a failed request look
        // the same.
        String r = "";
        InputStream is = null;
        try {
            is = openStream(url, HTTP_METHOD.GET, null);
            if (is != null) {

                final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                final byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, bytesRead);
                }
                is.close();
                outStream.close();
                // Bytes are decoded with the platform default charset.
                r = new String(outStream.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 从服务器接收数据
     */
    public static String post(String url, final String params) {
        String r = "";
        InputStream is = null;
        try {
            is = openStream(url, HTTP_METHOD.POST, params);
            if (is != null) {

                final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                final byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, bytesRead);
                }
                is.close();
                outStream.close();
                r = new String(outStream.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 发送数据到服务，响应码为200时返回响应流，否则返回null
     */
    public static InputStream openStream(String url, HTTP_METHOD method, String params) {
        InputStream is = null;
        OutputStream out = null;
        try {
            HttpURLConnection httpCon = (HttpURLConnection)new URL(url).openConnection();
            if (method == HTTP_METHOD.GET) {
                httpCon.setRequestMethod("GET");
            } else {
                httpCon.setRequestMethod("POST");
                httpCon.setDoOutput(true);
                httpCon.setDoInput(true);
            }
            // Both the read and connect timeouts are 5 seconds.
            httpCon.setReadTimeout(5000);
            httpCon.setConnectTimeout(5000);
            httpCon.setRequestProperty("Connection", "keep-alive");
            if (!TextUtils.isEmpty(params)) {
                // Content-Length is the byte count of params in the default charset; for example
                // "a=1&b=2" gives 7.
                httpCon.setRequestProperty("Content-Length", String.valueOf(params.getBytes().length));
            }
            // For POST, params must be non-null here; a null body throws inside the try, and null
            // is returned.
            if (method == HTTP_METHOD.POST) {
                out = httpCon.getOutputStream();
                out.write(params.getBytes());
                out.flush();
                out.close();
            }
            // Only status 200 yields a stream, which the caller must close; any other status
            // returns null.
            if (httpCon.getResponseCode() == 200) {
                //读取响应
                is = httpCon.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 将内容写到filePath下面
     */
    public static String download(final String url, final File targetFile) {

        String path = null;
        InputStream is = null;
        FileOutputStream fos = null;
        // Data is written first to the target path plus ".temp", so a partial download never
        // appears under the target name.
        File tempFileCopy = new File(targetFile.getAbsolutePath() + ".temp");
        if (!tempFileCopy.exists()) {
            tempFileCopy.getParentFile().mkdirs();
        }

        try {
            is = openStream(url, HTTP_METHOD.GET, null);
            // On a non-200 response or an I/O error, the method returns null and any partial temp
            // file stays on disk.
            if (is != null) {
                fos = new FileOutputStream(tempFileCopy);
                final byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
                fos.flush();
            } else {
                // 请求失败，不处理临时文件
                return path;
            }
        } catch (final IOException e) {
            e.printStackTrace();
            // 下载中断，不处理临时文件
            return path;
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    
        tempFileCopy.setLastModified(System.currentTimeMillis());
        
        if (tempFileCopy != null) {// 文件下载完成
            // Success is judged by whether the target exists after the rename; if it does, its
            // absolute path is returned, otherwise the temp file is deleted and null is returned.
            tempFileCopy.renameTo(targetFile);
            if (targetFile.exists()) {
                Logger.logInfo("targetFile path:" + targetFile.getAbsolutePath());
                path = targetFile.getAbsolutePath();

            } else {

                if (tempFileCopy != null) {
                    tempFileCopy.delete();
                    tempFileCopy = null;
                }
            }
        } else {
            if (tempFileCopy != null) {
                tempFileCopy.delete();
                tempFileCopy = null;
            }
        }
        return path;
    }
}
