/*
 * Checks, under Robolectric, the resource table and manifest that the build produced, as the
 * loaded application sees them. One test reflects over every nested class of R except R.styleable
 * and asks the loaded Resources to name each constant. The other asks the PackageManager how the
 * push message permission is declared and whether it is requested. Both read from the same
 * application Context.
 */
package com.minotia.morbido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource package and manifest that the build made, as the host loads them. */
@RunWith(RobolectricTestRunner.class)
public class AppPackageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyConstantOfRNamesItsOwnResource() throws Exception {
        Resources resources = context.getResources();
        int count = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type == R.styleable.class) {
                continue; // its ints are indexes into its attribute arrays, not resource numbers
            }
            // Every public field of these nested classes is read as a static int, since
            // getInt(null) takes no instance.
            for (Field field : type.getFields()) {
                String name = "com.minotia.morbido:" + type.getSimpleName() + "/" + field.getName();
                // getResourceName returns "package:type/entry", so a match proves the number maps
                // back to the resource of the same name, not merely to some resource.
                assertEquals(name, resources.getResourceName(field.getInt(null)));
                count++;
            }
        }
        // The total pins how many constants are checked, so adding or removing a resource fails
        // here until the number is updated.
        assertEquals(182, count);
    }

    @Test
    public void pushMessagePermissionIsDeclaredAtSignatureLevelAndUsed() throws Exception {
        PackageManager packages = context.getPackageManager();
        PermissionInfo permission = packages.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        // Signature protection means the system grants it only to apps signed with the same
        // certificate as the declaring package.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.protectionLevel);
        String[] requested = packages.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Declaring the permission does not request it; this checks the manifest also requests it
        // for this package.
        assertTrue(Arrays.asList(requested).contains(Manifest.permission.C2D_MESSAGE));
    }
}
