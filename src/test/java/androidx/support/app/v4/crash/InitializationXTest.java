/*
 * Drives MVPst.InitializationX the way an app does: builds an activity whose onResume calls it,
 * idles the main looper, then inspects the latest AlertDialog or toast. ExampleActivity's default
 * files dir lies outside the table prefixes and trips a check; CleanActivity moves it inside, so
 * nothing fires unless a test plants a file. A temporary SecurityManager turns System.exit into an
 * exception the test can assert, and ChecksTest's cleanup removes planted files.
 */
package androidx.support.app.v4.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.strings.table.EncodedStrings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.security.Permission;
import java.util.regex.Pattern;

/** InitializationX as an app reaches it: from ExampleActivity's onResume, then the main looper. */
@RunWith(RobolectricTestRunner.class)
public class InitializationXTest {
    /** An example app whose files dir lies inside the table's prefixes. */
    public static class CleanActivity extends ExampleActivity {
        @Override
        public File getFilesDir() {
            // Same shape as ChecksTest.appFilesDir with "/files", the path the checks accept.
            return new File(EncodedStrings.dataDirPrefix() + getPackageName() + "/files");
        }
    }

    private static AlertDialog start(Class<? extends ExampleActivity> activity) {
        Robolectric.buildActivity(activity).setup();
        // Idling runs any work queued on the main looper, so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @After
    public void removeChecks() throws IOException {
        // A fresh instance is enough because removeChecks uses only the static CHECKS folder.
        new ChecksTest().removeChecks();
    }

    @Test
    public void aHitShowsTheBlockingDialogWithCodeModelAndVersion() {
        AlertDialog dialog = start(ExampleActivity.class);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        ViewGroup rows = ExampleRun.dialogRows();
        assertNotNull(((BitmapDrawable) ((ImageView) rows.getChildAt(0)).getDrawable()).getBitmap());
        assertEquals(EncodedStrings.dialogTitle(), ((TextView) rows.getChildAt(2)).getText().toString());
        assertEquals(EncodedStrings.buttonText(), ((TextView) rows.getChildAt(5)).getText().toString());
        String message = ((TextView) rows.getChildAt(3)).getText().toString();
        // E.g. "1A2F", the separator, then "5071" matches; a leading 0 in the number or a digit
        // right after it fails.
        assertTrue(message, Pattern.compile("[0-9A-F]{4}" + Pattern.quote(EncodedStrings.codeSeparator()) + "[1-9]\\d{3}\\b").matcher(message).find());
        assertTrue(message, message.contains(Build.MODEL));
        assertTrue(message, message.contains(EncodedStrings.versionPrefix() + Build.VERSION.RELEASE));
    }

    /**
     * A SecurityException can leave checkExit and pass out of System.exit, carrying the requested
     * status to the catch below.
     */
    static class ExitRequested extends SecurityException {
        final int status;

        ExitRequested(int status) {
            this.status = status;
        }
    }

    /** Runs the action with System.exit stopped, and asserts that it asked to exit with 0. */
    private static void assertExits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitRequested(status);
            }
        });
        try {
            action.run();
            // Reached only when the action returned without calling System.exit.
            fail("it did not exit");
        } catch (ExitRequested exit) {
            assertEquals(0, exit.status);
        } finally {
            // Restoring in finally stops later tests' exits from being caught.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void theButtonDismissesTheDialogAndExits() {
        AlertDialog dialog = start(ExampleActivity.class);
        // Child 5 is the button; its click must both dismiss the dialog and request exit status 0.
        assertExits(() -> ExampleRun.dialogRows().getChildAt(5).performClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withNoActivityInFrontItToastsAndExits() {
        // Called with no activity built, so there is none in front.
        assertExits(MVPst::InitializationX);
        assertEquals(EncodedStrings.noActivityToast(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCleanDeviceShowsNoDialog() {
        assertNull(start(CleanActivity.class));
    }

    @Test
    public void aCheckOnlyInitializationXRunsShowsTheDialog() throws IOException {
        // One planted path flips the otherwise clean activity to showing the dialog.
        ChecksTest.write(EncodedStrings.magiskPath3(), "");
        assertTrue(start(CleanActivity.class).isShowing());
    }
}
