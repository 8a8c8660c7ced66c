/*
 * Checks PathUtils.getDirectory in two storage states. With external storage mounted, it creates
 * the named folder under the app's external cache dir. With removable storage removed, it uses the
 * internal cache dir instead. In both cases the folder gets owner-only permissions.
 */
package com.welterix.tv.shop.http.download;

import android.app.Application;
import android.os.Environment;

import com.welterix.tv.shop.ShopTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PathUtilsTest extends ShopTestCase {

    @Test
    public void getDirectoryMakesTheCacheSubFolderForThisAppAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = PathUtils.getDirectory(app, "download");
        assertEquals(new File(app.getExternalCacheDir(), "download"), dir);
        assertTrue(dir.isDirectory());
        // "rwx------" is mode 700: the owner may read, write and enter the folder, and group and
        // others get nothing.
        assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.toPath())));

        // removable storage that is not mounted: the internal cache
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Both the removed state and the removable flag are set, so the external location is not
        // taken.
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        dir = PathUtils.getDirectory(app, "download");
        // The folder is checked under the internal cache dir.
        assertEquals(new File(app.getCacheDir(), "download"), dir);
        assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.toPath())));
    }
}
