/*
 * Wraps a URL and callback in an ApiTask using GET with no body, then executes it.
 */
package unnamed;

import com.leo.beauty.utils.HTTP_METHOD;

public class HttpUtils {

    public static <T> void get(String url,
                               DataCallback<T> callback) {
        ApiTask<T> rt = new ApiTask<T>(url, null,
                HTTP_METHOD.GET,
                callback);
        rt.execute();
    }

}
