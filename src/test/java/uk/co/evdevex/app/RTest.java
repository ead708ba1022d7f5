/*
 * Checks under Robolectric that the generated R class and the packaged resources agree. The app,
 * its resources and package name are taken once per test instance and shared by all tests. The
 * tests cover the manifest's label, icon and theme, a name-to-id round trip for every R field,
 * splash theme attributes, config values found by name, image decoding and the headers of raw font
 * files.
 */
package uk.co.evdevex.app;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();
    private final String pkg = app.getPackageName();

    @Test
    public void hostLoadsTheApp() {
        ApplicationInfo info = app.getApplicationInfo();
        // The label comes through the package manager from the manifest, so this ties the manifest
        // entry to the app_name string.
        assertEquals(res.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.mipmap.ic_launcher, info.icon);
        assertEquals(R.style.AppTheme, info.theme);
    }

    @Test
    public void everyFieldNamesItsResourceBothWays() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            for (Field field : type.getFields()) {
                // R fields are static, so no instance is needed to read them.
                int id = field.getInt(null);
                // Style fields use underscores where the resource name has dots, so
                // Theme_App_SplashScreen is looked up as Theme.App.SplashScreen.
                String name = typeName.equals("style") ? field.getName().replace('_', '.') : field.getName();
                assertEquals(name, typeName, res.getResourceTypeName(id));
                assertEquals(name, res.getResourceEntryName(id));
                // getIdentifier returns 0 for an unknown name, which fails this check with the
                // field name as the message.
                assertEquals(name, id, res.getIdentifier(name, typeName, pkg));
            }
        }
    }

    @Test
    public void splashThemeExtendsAppTheme() {
        Resources.Theme theme = new ContextThemeWrapper(app, R.style.Theme_App_SplashScreen).getTheme();
        int[][] attrToResource = {
            {android.R.attr.colorPrimary, R.color.colorPrimary},
            {android.R.attr.windowSplashScreenBackground, R.color.splashscreen_background},
            {android.R.attr.windowSplashScreenAnimatedIcon, R.drawable.splashscreen_logo},
        };
        for (int[] pair : attrToResource) {
            TypedValue value = new TypedValue();
            // Passing true follows references to the final resource. The call returns false if
            // neither the theme nor its parents set the attribute.
            assertTrue(theme.resolveAttribute(pair[0], value, true));
            assertEquals(pair[1], value.resourceId);
        }
    }

    @Test
    public void configIsFoundByName() {
        assertEquals(8081, res.getInteger(res.getIdentifier("react_native_dev_server_port", "integer", pkg)));
        for (String key : new String[] {"gcm_defaultSenderId", "google_api_key", "google_app_id",
                "google_crash_reporting_api_key", "google_storage_bucket", "project_id"}) {
            // A missing key gives id 0, so getString throws and the test fails rather than passing
            // silently.
            assertFalse(key, res.getString(res.getIdentifier(key, "string", pkg)).isEmpty());
        }
    }

    @Test
    public void imagesLoad() {
        Bitmap unmatched = BitmapFactory.decodeResource(res, R.drawable.node_modules_exporouter_assets_unmatched);
        assertEquals(436, unmatched.getWidth());
        assertEquals(266, unmatched.getHeight());
        // The drawable is loaded through a context themed with AppTheme, so it is resolved against
        // that theme.
        assertTrue(new ContextThemeWrapper(app, R.style.AppTheme).getDrawable(R.drawable.rn_edit_text_material)
                instanceof InsetDrawable);
        assertNotNull(app.getDrawable(R.mipmap.ic_launcher));
    }

    @Test
    public void iconFontsAreTrueType() throws Exception {
        for (Field field : R.raw.class.getFields()) {
            if (!field.getName().startsWith("node_modules_")) continue;
            try (InputStream font = res.openRawResource(field.getInt(null))) {
                // readNBytes returns fewer bytes for a shorter file, so a short file also fails
                // the comparison.
                assertArrayEquals(field.getName(), new byte[] {0, 1, 0, 0}, font.readNBytes(4));
            }
        }
    }
}
