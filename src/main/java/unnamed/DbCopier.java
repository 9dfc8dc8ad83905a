/*
 * Installs the bundled SQLite database from assets into the app's databases directory, copying
 * again only when a higher version is requested. The last copied version is kept in preferences. A
 * copy is attempted only when the stored version is lower than the requested one, and the new
 * version is stored only after a copy. Errors are printed and leave the stored version unchanged.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DbCopier {
    /**
     * 拷贝Db到文件
     * @param dbVersionCode assets中Db文件的版本号，已保存的版本号小于该值时才尝试替换旧的Db文件，复制后保存该版本号
     */
    public static void copyDbIfNeeded(Context context, int dbVersionCode){
        int oldVersion = PrefsUtil.getInt(context, "key_old_db_version_code", 0);
        if (oldVersion < dbVersionCode){
            //拷贝数据库文件
            try {
                // This is the sibling of the files directory, the same path WeekInfoDb opens.
                File dir = new File(context.getFilesDir().getParent() + "/databases/");
                if (!dir.isDirectory()) {
                    dir.mkdirs();//需要创建
                }
                boolean needCopy = false;
                //已保存过旧版本号时总是替换，否则比较assets中的数据库与本地数据库文件的大小
                File dbFile = new File(dir.getAbsolutePath() + "/pregnancy.sqlite");
                InputStream inStream = context.getAssets().open("pregnancy.sqlite");
                long fileSize = inStream.available();
                inStream.close();
                long dbFileLen = dbFile.length();
                // On a first run (stored version 0), the asset is copied only if it is larger than
                // the existing file; a missing file counts as length 0. Once any version has been
                // stored, the file is always replaced. available() serves as the asset's size.
                if (oldVersion > 0 || fileSize > dbFileLen) {
                    needCopy = true;
                }

                if (needCopy) {
                    OutputStream myOutput = new FileOutputStream(dbFile);

                    inStream = context.getAssets().open("pregnancy.sqlite");
                    if (inStream != null) {
                        // transfer bytes from the inputfile to the outputfile
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inStream.read(buffer)) > 0) {
                            myOutput.write(buffer, 0, length);
                        }
                        // Close the streams
                        myOutput.flush();
                        inStream.close();
                        myOutput.close();
                    }

                    // Written only after a copy. A first run skipped because the local file was at
                    // least as large leaves 0 stored, so the check repeats on the next call.
                    PrefsUtil.putInt(context, "key_old_db_version_code", dbVersionCode);
                }
            } catch (Exception e) {
                Log.v("DEBUG", "Error");
                e.printStackTrace();
            }
        }

    }
}
