package unnamed;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.alimama.mobile.csdk.umupdate.models.Promoter;

import java.io.File;

/**
 * Downloads the promoter's url into the app's cache folder, then sends the payload's event.
 */
public class DownloadTask extends AsyncTask<Void, Void, String> {
    private final Promoter promoter;
    private final StatEvent.StatEventBuilder payload;

    public DownloadTask(Promoter promoter, StatEvent.StatEventBuilder payload) {
        this.promoter = promoter;
        this.payload = payload;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The file is named from the url's last path segment.
        File dir = AppEnvironment.getInstance().getContext().getCacheDir();
        return HttpUtil.download(promoter.url, new File(dir, URLUtil.guessFileName(promoter.url, null, null)));
    }

    /**
     * The event is sent only when the file arrived.
     */
    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            payload.build().send();
        }
    }
}
