/*
 * Resolves and creates the storage location for downloaded APKs under external storage, one file
 * per app named after the app. Each getter creates missing directories along the way. getApkFile
 * compares canonical paths, so a name containing path segments cannot place the file outside the
 * apps directory. getInstance returns a new object on each call because the class holds no state.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AppFileManager {

    private AppFileManager() {

    }

    public static AppFileManager getInstance() {
        return new AppFileManager();
    }

    private void ensureDirectory(File directory) {
        if(!directory.exists()) {
            directory.mkdirs();
        }
    }

    public File getBaseDirectory() {
        File directory = new File(Environment.getExternalStorageDirectory(), "com.example.apps");
        ensureDirectory(directory);
        return directory;
    }

    public File getAndroidAppsDirectory() {
        File directory = new File(getBaseDirectory(), "Android Apps");
        ensureDirectory(directory);
        return directory;
    }

    public File getApkFile(AndroidApp app) {
        File directory = getAndroidAppsDirectory();
        // For example, an app named Notes maps to Notes.apk in Android Apps, while a name like
        // ../x fails the check below.
        File file = new File(directory, String.format("%s.apk", app.getName()));
        if(!isInsideDirectory(directory, file)) {
            throw new IllegalArgumentException("Invalid app name: " + app.getName());
        }
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private boolean isInsideDirectory(File directory, File file) {
        try {
            // The trailing separator keeps a sibling such as Android Apps2 from passing the prefix
            // test; canonical paths resolve .. first.
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
