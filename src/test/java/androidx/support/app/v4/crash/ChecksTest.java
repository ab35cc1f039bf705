/*
 * Calls MVPst's checks in Robolectric, plants the inputs each test expects a check to read, and
 * asserts that the result flips from false to true. The inputs are files at the test table's
 * paths, a wrapped Context's files dir, installer names, installed packages, Build fields and
 * Debug's waiting flag. Every planted file lies under CHECKS, which the @After method deletes, so
 * each test starts from an empty folder. Order inside a test matters: each assertFalse must run
 * before its file or setting is added.
 */
package androidx.support.app.v4.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import androidx.strings.table.EncodedStrings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

/** The public checks, called as an app calls them, against the test table's paths and names. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {
    /** The folder under target/ that holds every file the test table names. */
    static final File CHECKS = new File(EncodedStrings.sandboxFilePath()).getParentFile();

    /**
     * Creates missing parent folders so a table path can be written in one call; writeString
     * overwrites an existing file, which lets the frida and ptrace tests swap its contents.
     */
    static void write(String path, String text) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    @After
    public void removeChecks() throws IOException {
        // CHECKS is absent when a test wrote nothing, and Files.walk on a missing folder throws
        // NoSuchFileException.
        if (CHECKS.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(CHECKS.toPath())) {
                // Reverse order puts children before parents, e.g. a/b/file, then a/b, then a, so
                // each folder is empty when delete reaches it; delete's false result is ignored.
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    /**
     * Overrides only getFilesDir; with a null dir that call throws, which drives each check into
     * its failure branch.
     */
    private static Context withFilesDir(File dir) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                if (dir == null) {
                    throw new IllegalStateException("no files dir");
                }
                return dir;
            }
        };
    }

    private static File appFilesDir(String name) {
        // Gives prefix, package name and suffix joined, e.g. suffix "/files" gives the path the
        // checks accept as the app's own.
        return new File(EncodedStrings.dataDirPrefix() + RuntimeEnvironment.getApplication().getPackageName() + name);
    }

    @Test
    public void virtualSpaceIsTheFilesDirOutsideThePrefixOrHoldingAMarker() {
        assertFalse(MVPst.isRunningInVirtualSpace(withFilesDir(appFilesDir("/files"))));
        assertTrue(MVPst.isRunningInVirtualSpace(withFilesDir(appFilesDir("/" + EncodedStrings.virtualSpaceMarker4() + "/files"))));
        // The Robolectric application's real files dir lies outside the table prefix, so the tests
        // expect it to count as virtual space.
        assertTrue(MVPst.isRunningInVirtualSpace(RuntimeEnvironment.getApplication()));
        // A throwing getFilesDir must come back as true, not as an exception.
        assertTrue(MVPst.isRunningInVirtualSpace(withFilesDir(null)));
    }

    @Test
    public void clonedAppIsAFilesPathOutsideTheAppDataPrefix() {
        assertFalse(MVPst.isRunningInClonedApp(withFilesDir(appFilesDir("/files"))));
        assertTrue(MVPst.isRunningInClonedApp(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unusualDataAccessFailsClosedOnlyWhenTheFilesDirThrows() throws IOException {
        File files = appFilesDir("/files");
        assertFalse(MVPst.isUnusualDataAccessDetected(withFilesDir(files)));
        // An ordinary file inside the app's own files dir is not unusual; only the throwing files
        // dir below returns true.
        write(files + "/notes.txt", "kept");
        assertFalse(MVPst.isUnusualDataAccessDetected(withFilesDir(files)));
        assertTrue(MVPst.isUnusualDataAccessDetected(withFilesDir(null)));
    }

    @Test
    public void parallelSpaceIsAnInstallerNameHoldingAMarker() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        assertFalse(MVPst.isParallelSpace(context));
        packageManager.setInstallerPackageName(context.getPackageName(), "com.example.store");
        assertFalse(MVPst.isParallelSpace(context));
        // The marker is followed by a suffix here, so the check must find the marker inside the
        // installer name, not compare whole names.
        packageManager.setInstallerPackageName(context.getPackageName(), EncodedStrings.parallelInstaller1() + ".helper");
        assertTrue(MVPst.isParallelSpace(context));
    }

    @Test
    public void rootedIsAnyRootPathPresent() throws IOException {
        assertFalse(MVPst.isRooted());
        // The test table places rootPath7 under CHECKS; an empty file is enough because only its
        // presence is tested.
        write(EncodedStrings.rootPath7(), "");
        assertTrue(MVPst.isRooted());
    }

    @Test
    public void emulatorIsAMarkedBuildFieldOrBothBrandAndDevice() {
        assertFalse(MVPst.isEmulator());
        ShadowBuild.setBrand(EncodedStrings.emulatorBrandPrefix() + "x");
        // A brand match alone stays false; the device match added next makes it true.
        assertFalse(MVPst.isEmulator());
        ShadowBuild.setDevice(EncodedStrings.emulatorDevicePrefix() + "x");
        assertTrue(MVPst.isEmulator());
        // reset clears brand and device so the fingerprint case is tested on its own.
        ShadowBuild.reset();
        ShadowBuild.setFingerprint("vendor/" + EncodedStrings.emulatorFingerprint() + "/1");
        assertTrue(MVPst.isEmulator());
    }

    @Test
    public void debuggableIsAConnectedOrAwaitedDebugger() {
        assertFalse(MVPst.isDebuggable());
        // Setting Debug's static mWaiting makes waitingForDebugger report true without a real
        // debugger.
        ReflectionHelpers.setStaticField(Debug.class, "mWaiting", true);
        try {
            assertTrue(MVPst.isDebuggable());
        } finally {
            // Restored in finally because the static field outlives this test and would make later
            // isDebuggable asserts fail.
            ReflectionHelpers.setStaticField(Debug.class, "mWaiting", false);
        }
    }

    @Test
    public void fridaIsAMarkerInTheCommandsOutput() throws IOException {
        String output = EncodedStrings.fridaCommand().split(" ")[1];
        assertFalse(MVPst.isFridaDetected());
        // Ordinary process lines must not match; only a line carrying fridaMarker2 trips the
        // check.
        write(output, "1 init\n2 shell\n");
        assertFalse(MVPst.isFridaDetected());
        write(output, "1 init\n77 " + EncodedStrings.fridaMarker2() + "\n");
        assertTrue(MVPst.isFridaDetected());
    }

    @Test
    public void sandboxIsAMarkerLineAndAMissingFileIsNot() throws IOException {
        assertFalse(MVPst.isRunningInSandbox());
        // The marker sits after other text on the second line, so the check must match within any
        // line.
        write(EncodedStrings.sandboxFilePath(), "plain\nrunning in " + EncodedStrings.sandboxMarker1() + "\n");
        assertTrue(MVPst.isRunningInSandbox());
    }

    @Test
    public void hackAppIsAnInstalledListedPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(MVPst.isHackAppInstalled(context));
        PackageInfo info = new PackageInfo();
        info.packageName = EncodedStrings.hackPackage12();
        // installPackage registers the package with Robolectric's package manager so a lookup by
        // name finds it.
        shadowOf(context.getPackageManager()).installPackage(info);
        assertTrue(MVPst.isHackAppInstalled(context));
    }

    @Test
    public void ptraceIsAMarkerLineWithAPositiveSecondField() throws IOException {
        String marker = EncodedStrings.ptraceLineMarker();
        write(EncodedStrings.ptraceFilePath(), "Name: app\n" + marker + ":\t0\n");
        assertFalse(MVPst.isGameGuardianUsingPtrace());
        write(EncodedStrings.ptraceFilePath(), "Name: app\n" + marker + ":\t4321\n");
        assertTrue(MVPst.isGameGuardianUsingPtrace());
    }

    @Test
    public void guardianRunningIsAMarkerInANumberedProcessEntry() throws IOException {
        String dir = EncodedStrings.processDirPath() + "/";
        assertFalse(MVPst.isGameGuardianRunning());
        // A marker under the non-numeric self entry and a plain name under 812 must both be
        // ignored.
        write(dir + "self/" + EncodedStrings.processFileName(), EncodedStrings.guardianMarker1());
        write(dir + "812/" + EncodedStrings.processFileName(), "com.example.game");
        assertFalse(MVPst.isGameGuardianRunning());
        // Only the numbered entry whose file starts with the marker, then a NUL and an argument,
        // trips the check.
        write(dir + "813/" + EncodedStrings.processFileName(), EncodedStrings.guardianMarker0() + "\0--daemon");
        assertTrue(MVPst.isGameGuardianRunning());
    }

    @Test
    public void scanFilesMatchesFileNamesAtAnyDepthButNotDirectoryNames() throws IOException {
        File scan = new File(EncodedStrings.scanDirectoryPath());
        // A null root and a missing root both give false instead of throwing.
        assertFalse(MVPst.scanFiles(null));
        assertFalse(MVPst.scanFiles(scan));
        // A folder named after a marker must not match, since only file names count.
        new File(scan, "a/" + EncodedStrings.scanFileMarker1()).mkdirs();
        write(scan + "/a/readme.txt", "");
        assertFalse(MVPst.scanFiles(scan));
        // Two folders deep with the marker after other text, so the search must recurse and match
        // inside the name.
        write(scan + "/a/b/game" + EncodedStrings.scanFileMarker0(), "");
        assertTrue(MVPst.scanFiles(scan));
    }
}
