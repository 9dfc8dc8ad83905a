/*
 * Runs one HTTP request off the main thread and turns the response body into a typed result for a
 * callback. The constructor fixes the URL, body, method and callback. doInBackground fetches text
 * through HttpUtil and passes it to parseResponse, which picks the target type from the callback's
 * generic argument and records an error status. onPostExecute then calls onSuccess with a non-null
 * result, or onError with a code chosen from that status. The status object is shared between the
 * background parse and the main-thread delivery, so it is reset at the start of each parse.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.leo.beauty.App;
import com.leo.beauty.utils.HTTP_METHOD;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class ApiTask<T> extends AsyncTask<Object, Integer, T> {

    String url;
    String params;
    HTTP_METHOD method;
    DataCallback<T> callback;
    StatusInfo status;
    public ApiTask(String url,String params,HTTP_METHOD method,DataCallback<T> callback) {
        super();
        this.callback = callback;
        this.method = method;
        this.url = url;
        this.params=params;
        status=new StatusInfo();
    }

    @Override
    protected T doInBackground(final Object... args) {
        String jsonStr = null;
        // 进行实际的请求
        if (method == HTTP_METHOD.GET) {
            jsonStr = HttpUtil.get(url);
        } else if (method == HTTP_METHOD.POST) {
            jsonStr = HttpUtil.post(url, params);
        } else if (method == HTTP_METHOD.DOWNLOAD) {
            // For DOWNLOAD, the first execute argument must be a target file path string; jsonStr
            // then holds the saved path, or null on failure.
            jsonStr = HttpUtil.download(url, new File((String)args[0]));
        }

        T r = null;

        // 根据请求的结果判断下一步应该怎么做
        try {
            // Any parse failure, such as null or non-JSON text, is swallowed and yields null,
            // which onPostExecute reports through onError.
            r = parseResponse(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * 获取返回值对象的类型
     */
    public Type getResponseType() {
        Type t = null;
        // ResultCallback is checked first so that its own first type parameter is read; any other
        // callback uses the first type parameter of DataCallback.
        if (callback instanceof ResultCallback) {
            t = TypeResolver.findGenericType(callback.getClass(), ResultCallback.class, 0);
        } else {
            t = TypeResolver.findGenericType(callback.getClass(), DataCallback.class, 0);
        }
        return t;
    }


    /**
     * 根据json数据形成对象
     */
    public T parseResponse(String jsonStr) throws Exception {


        status.reset();

        T t = null;
        Type responseType = getResponseType();

        // A callback typed on String gets the raw body unparsed; any other type needs a JSON
        // envelope whose "result" field holds the payload.
        if (responseType != String.class) {

            JSONObject json = new JSONObject(jsonStr);
            String resultStr = json.optString("result");
            int api_version = json.optInt("version_code");
            int error_code = json.optInt("error_code");
            String error_message = json.optString("error_message");
            // Only error code 10304 is recorded; other codes are ignored and parsing continues.
            if (error_code == 10304) {
                status.code = error_code;
                status.message = error_message;
            }

            // A non-empty "type" query parameter stores the envelope's version_code per type; for
            // example ?type=3 with version_code 5 writes 5 under key_article_api_version3, and a
            // missing version_code stores 0.
            final String type = Uri.parse(url).getQueryParameter("type");
            if (!TextUtils.isEmpty(type)) {
                PrefsUtil.putInt(App.instance, "key_article_api_version" + type, api_version);
            }
            t = new ResponseParser().parse(resultStr, responseType);

        } else {
            t = (T)jsonStr;
        }

        return t;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (hasCallback()) {
            callback.onStart();
        }
    }



    private boolean hasCallback() {

        return callback != null;
    }


    @Override
    protected void onPostExecute(final T t) {
        super.onPostExecute(t);
        if (hasCallback()) {
            if (t != null) {
                callback.onSuccess(t);
            } else {
                // A null result after a recorded 10304 becomes onError(10304, "Cache"); any other
                // null result becomes onError(10001, ...).
                if (status.code == 10304) {
                    callback.onError(10304, "Cache");
                } else {
                    callback.onError(10001, "Unkonw error");
                }
            }


        }

    }



    protected void onProgress(final Integer... values) {
        super.onProgressUpdate(values);
        if (hasCallback()) {

        }
    }
    @Override
    protected void onProgressUpdate(final Integer... values) {

        onProgress(values);
    }


    @Override
    protected void onCancelled() {

        super.onCancelled();

    }
}
