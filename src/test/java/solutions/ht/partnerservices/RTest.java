/*
 * Robolectric tests that check the generated resource constants against the packaged resources and
 * the manifest. They confirm that the build produced a resource package, that every constant
 * resolves to a resource of matching type and name, and that strings, arrays, colors, dimensions,
 * the theme, layouts, menus and images load. All tests read through the application Context and
 * its Resources. The ids helper turns whole nested classes into id lists for the layout and
 * drawable loops.
 */
package solutions.ht.partnerservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * Reads each declared field as a static int, so it assumes the class holds only static int
     * constants; any other kind of field makes getInt throw.
     */
    private static int[] ids(Class<?> type) throws IllegalAccessException {
        Field[] fields = type.getDeclaredFields();
        int[] ids = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            ids[i] = fields[i].getInt(null);
        }
        return ids;
    }

    @Test
    public void buildPacksManifestAndResourceTable() throws Exception {
        // The path is relative to the working directory, so this test passes only after the build
        // has written the package there.
        try (ZipFile apk = new ZipFile("target/partnerservices.ap_")) {
            assertNotNull(apk.getEntry("AndroidManifest.xml"));
            assertNotNull(apk.getEntry("resources.arsc"));
        }
    }

    @Test
    public void everyConstantNamesItsResource() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                int id = field.getInt(null);
                // The field name is the failure message, and the nested class's simple name, such
                // as string, must equal the resource type name.
                assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(field.getName(), res.getResourceEntryName(id));
            }
        }
    }

    @Test
    public void stringsAndArraysGiveTheirText() {
        assertEquals("Partner Services", res.getString(R.string.app_name));
        assertEquals("", res.getString(R.string.google_maps_key));
        assertArrayEquals(new String[] {"Oui", "Non"}, res.getStringArray(R.array.ouinon));
        assertEquals(12, res.getStringArray(R.array.mois).length);
        String[] days = res.getStringArray(R.array.jour);
        // Index 30 is the last of 31 entries, so the list must run in order and end at 31.
        assertEquals("31", days[30]);
        assertEquals(31, days.length);
    }

    @Test
    public void preferenceTitlesAndValuesPair() {
        // Each titles list must match its values list one to one, or a preference list would pair
        // labels with the wrong values.
        assertEquals(res.getStringArray(R.array.pref_example_list_titles).length,
                res.getStringArray(R.array.pref_example_list_values).length);
        assertEquals(res.getStringArray(R.array.pref_sync_frequency_titles).length,
                res.getStringArray(R.array.pref_sync_frequency_values).length);
    }

    @Test
    public void colorsDimensionsAndThemeApply() {
        // The color is compared as an ARGB int with full alpha.
        assertEquals(0xFFF0F8FF, res.getColor(R.color.AliceBlue, null));
        // Dividing pixels by density turns the value back into dp, and a zero tolerance demands
        // exactly 16.
        assertEquals(16f, res.getDimension(R.dimen.activity_vertical_margin) / res.getDisplayMetrics().density, 0f);
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(R.style.AppTheme, true);
        TypedValue light = new TypedValue();
        // Passing true follows references, and nonzero data means the boolean attribute is set, so
        // the theme is light.
        assertTrue(theme.resolveAttribute(android.R.attr.isLightTheme, light, true));
        assertNotEquals(0, light.data);
    }

    @Test
    public void everyLayoutAndMenuInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int id : ids(R.layout.class)) {
            assertNotNull(inflater.inflate(id, null));
        }
        // PopupMenu supplies a real Menu to inflate into; both menus go into the same one, so both
        // item ids can be looked up there.
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(R.menu.main, menu);
        new MenuInflater(context).inflate(R.menu.menu_suivi, menu);
        assertEquals(res.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle());
        assertEquals(res.getString(R.string.action_settings), menu.findItem(R.id.action_settings0).getTitle());
    }

    @Test
    public void everyImageLoads() throws Exception {
        for (int id : ids(R.drawable.class)) {
            assertNotNull(context.getDrawable(id));
        }
        // The mipmap constant is not in the drawable class, so the launcher icon is checked on its
        // own.
        assertNotNull(context.getDrawable(R.mipmap.ic_launcher));
    }

    @Test
    public void manifestNamesLabelIconAndTheme() {
        ApplicationInfo app = context.getApplicationInfo();
        // The manifest must reference exactly these ids for label, icon and theme.
        assertEquals(R.string.app_name, app.labelRes);
        assertEquals(R.mipmap.ic_launcher, app.icon);
        assertEquals(R.style.AppTheme, app.theme);
    }
}
