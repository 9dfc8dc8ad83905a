/*
 * Routes a click on a promoted app: an installed app is launched, otherwise the landing type picks
 * a download or a browser page. The launch and browser paths send a StatEvent at once. The
 * download path hands its unsent builder to DownloadTask. All three work from a copy of the
 * entity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alimama.mobile.csdk.umupdate.models.MMEntity;
import com.alimama.mobile.csdk.umupdate.models.Promoter;

/**
 * 当用户点击一个推广的Promoter时的处理及统计
 */
public class PromoterClickHandler {

    public static void handleClick(Promoter promoter, MMEntity mmEntity, boolean forceDownload, int position) {
        MMEntity clonedEntity = null;
        try {
            // If cloning fails, the copy stays null and null is passed on to the stat builders.
            clonedEntity = (MMEntity) mmEntity.clone();
        } catch (CloneNotSupportedException e) {
            //ignore
        }
        if (AppEnvironment.getInstance().getDeviceInfo().isPackageInstalled(promoter.app_package_name)) {
            launchApp(clonedEntity, promoter, position);
        } else {
            int landingType = promoter.landing_type;
            // forceDownload changes only landing type 0, mapping it to 1.
            if (forceDownload && landingType == 0) {
                landingType = 1;
            }
            switch (landingType) {
                case 0:
                case 1:
                    startDownload(clonedEntity, promoter, position);
                    break;
                case 2:
                case 3:
                case 4:
                    openBrowser(clonedEntity, promoter, position);
                    break;
                default:
                    // Types outside 0-4 show a toast saying the click is not supported and record
                    // no event.
                    Toast.makeText(AppEnvironment.getInstance().getContext(), "不支持该点击.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void startDownload(MMEntity mmEntity, Promoter promoter, int position) {
        StatEvent.StatEventBuilder payload = new StatEvent.StatEventBuilder(mmEntity).setEventType(7).setPosition(position).setSource(3).setPromoters(new Promoter[]{promoter});
        new DownloadTask(promoter, payload).execute();
    }

    private static void openBrowser(MMEntity mmEntity, Promoter promoter, int position) {
        // Event type 2 with source 3 is sent before the browser is opened, so it is recorded even
        // when no browser is found.
        new StatEvent.StatEventBuilder(mmEntity).setEventType(2).setPosition(position).setSource(3).setPromoters(new Promoter[]{promoter}).build().send();

        try {
            Uri uri = Uri.parse(promoter.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the activity start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvironment.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.error(LogTags.PROMOTER, e.toString());
            Toast.makeText(AppEnvironment.getInstance().getContext(), "无法找到浏览器.", Toast.LENGTH_SHORT).show();
        }
    }

    private static void launchApp(MMEntity entity, Promoter promoter, int position) {
        // Launches are recorded with event type 5 and source 0, unlike the other two paths.
        new StatEvent.StatEventBuilder(entity).setEventType(5).setPosition(position).setSource(0).setPromoters(new Promoter[]{promoter}).build().send();
        // An in-app URL takes precedence over launching the app by package name.
        if (!TextUtils.isEmpty(promoter.url_in_app)) {
            AppLauncher.openInApp(AppEnvironment.getInstance().getContext(), promoter.url_in_app);
        } else {
            AppLauncher.launchByPackage(AppEnvironment.getInstance().getContext(), promoter.app_package_name);
        }
    }
}
