/*
 * Tells whether the current local time falls in the daytime window, reading the system 12/24-hour
 * setting to decide how the hour is read.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import java.util.Calendar;

public class DayTimeUtil {
    /**
     * 判断当前时间是否是日间，7点到19点
     */
    public static boolean isDaytime(Context context){
        boolean isDayTime = true;
        String timeFormat = Settings.System.getString(context.getContentResolver(), "time_12_24");
        // Any setting other than "24", including null, takes the 12-hour branch.
        if (timeFormat != null && timeFormat.equals("24")){
            // 24小时制
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Daytime is hours 7 through 19 inclusive, so 19:59 is day and 20:00 is night.
            if (hour < 7 || hour > 19) {
                isDayTime = false;
            }
        }else{
            // 12小时制
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR);
            int am_pm = calendar.get(Calendar.AM_PM);
            // AM_PM 0 is AM, and Calendar.HOUR runs 0–11. AM hours 0–6 and PM hours 8–11
            // (20:00–23:59) are night, matching the 24-hour branch.
            if (am_pm == 0) {
                if (hour < 7) {
                    isDayTime = false;
                }
            }else{
                if (hour > 7) {
                    isDayTime = false;
                }
            }

        }
        return isDayTime;
    }
}
