package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens other apps. Callers hand in the application context, so every intent gets
 * FLAG_ACTIVITY_NEW_TASK.
 */
public class AppLauncher {

    /**
     * Views url, for a link that the installed app handles itself.
     */
    public static void openInApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the package's launcher activity; does nothing when it has none.
     */
    public static void launchByPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
