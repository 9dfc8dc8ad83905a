/*
 * Fetches an image URL with HttpURLConnection and either saves the body to a file or hands back
 * the raw stream. Both paths use the HTTP proxy from ProxyHelper when one applies and the same
 * 20-second connect and read timeouts. Both turn off keep-alive on API levels below Froyo.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class ImageDownloader {

    /**
     * An IOException is logged and rethrown after the finally block closes both streams, so a
     * failed download never reaches setLastModified.
     */
    public void downloadToFile(String url, File targetFile,  Context context) throws IOException {
        InputStream inputStream = null;
        if (Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT) {
            System.setProperty("http.keepAlive", "false");
        }

        // Creates missing parent directories so the FileOutputStream can open the target path.
        if (!targetFile.exists()) {
            targetFile.getParentFile().mkdirs();
        }

        FileOutputStream outputStream = null;
        try {
            URL finalUrl = new URL(url);
            Proxy proxy = ProxyHelper.getProxy(context);
            HttpURLConnection connection = null;
            if (proxy != null) {
                connection = (HttpURLConnection) finalUrl.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) finalUrl.openConnection();
            }
            connection.setConnectTimeout(120 * 1000 / 6);   //超时值为20秒
            connection.setReadTimeout(120 * 1000 / 6);
            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[8192];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            //文件不完整时删除
            if (targetFile != null && targetFile.length() < connection.getContentLength() &&    targetFile.exists()) {
                // getContentLength returns -1 when the server sends no length, and then the file
                // is kept whatever its size.
                targetFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stamps the file as freshly written; after a partial file was deleted there is nothing to
        // stamp.
        targetFile.setLastModified(System.currentTimeMillis());
    }

    /**
     * Returns the connection's stream still open; the caller must read it and close it.
     */
    public InputStream openStream(String url, Context context) throws IOException {
        if (Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT) {
            System.setProperty("http.keepAlive", "false");
        }

        try {
            URL finalUrl = new URL(url);
            Proxy proxy = ProxyHelper.getProxy(context);
            HttpURLConnection connection = null;
            if (proxy != null) {
                connection = (HttpURLConnection) finalUrl.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) finalUrl.openConnection();
            }
            connection.setConnectTimeout(120 * 1000 / 6);   //超时值
            connection.setReadTimeout(120 * 1000 / 6);
            return connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

    }
}
