/*
 * Resolves a named folder under the app's files directory.
 */
package app.services.reachability;

import java.io.File;

import app.di.graph.ServiceLocator;

/** The app's own folders in its private storage. */
public final class AppStorage {

    /** The folder of that name, made when missing. */
    public static File getDir(String name) {
        File dir = new File(ServiceLocator.getComponent().appContext.getFilesDir(), name);
        // An existing folder is left as it is; the File is returned whether or not mkdirs made
        // one.
        dir.mkdirs();
        return dir;
    }
}
