/*
 * Checks the running process and device in many ways and, when any check fires, shows a dialog
 * that cannot be cancelled and whose only button ends the process. InitializationX is the entry
 * point. It gets the foreground activity and evaluates the checks in one short-circuit chain. If a
 * check fires, it builds an HTML message holding a random code, the device model and the OS
 * release, then posts a CodeAuthorization runnable to the main looper. Each check is a static
 * method that reads files, command output, package data or Build fields, and several of them turn
 * exceptions into a fixed boolean. All text, paths, patterns and markers come from EncodedStrings
 * accessors.
 */
package androidx.support.app.v4.crash;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.strings.table.EncodedStrings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Has only static members, and its one piece of shared state is the package-name list used by
 * isHackAppInstalled.
 */
public class MVPst {
    /**
     * Fixed-size list of thirteen names, built once when the class loads; List.contains compares
     * with String.equals, so only exact package names match.
     */
    private static final List<String> HACK_PACKAGES = Arrays.asList(EncodedStrings.hackPackage0(), EncodedStrings.hackPackage1(), EncodedStrings.hackPackage2(), EncodedStrings.hackPackage3(), EncodedStrings.hackPackage4(), EncodedStrings.hackPackage5(), EncodedStrings.hackPackage6(), EncodedStrings.hackPackage7(), EncodedStrings.hackPackage8(), EncodedStrings.hackPackage9(), EncodedStrings.hackPackage10(), EncodedStrings.hackPackage11(), EncodedStrings.hackPackage12());

    // Builds and shows the blocking dialog; its button closes the app.
    static class CodeAuthorization implements Runnable {
        private final Activity activity;
        /**
         * Treated as HTML: run passes it through Html.fromHtml, so tags in the assembled message
         * render as formatting rather than as literal text.
         */
        private final String message;

        CodeAuthorization(Activity activity, String str) {
            this.activity = activity;
            this.message = str;
        }

        @Override
        public void run() {
            // Assigned only inside the null check on the window further down.
            WindowManager.LayoutParams layoutParams;
            LinearLayout linearLayout = new LinearLayout(this.activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(50, 50, 50, 50);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The rounded colour is painted by the layout itself; the window background is made
            // transparent later so that only these 30-pixel corners show.
            gradientDrawable.setColor(Color.parseColor(EncodedStrings.dialogBackgroundColor()));
            gradientDrawable.setCornerRadius(30);
            linearLayout.setBackground(gradientDrawable);
            ImageView imageView = new ImageView(this.activity);
            // If the embedded image fails to decode, the ImageView stays empty but still takes its
            // 100x100 slot, so the layout does not shift.
            MVPst.setImageFromBase64(imageView);
            imageView.setColorFilter(Color.parseColor(EncodedStrings.iconTintColor()));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(100, 100);
            layoutParams2.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams2);
            linearLayout.addView(imageView);
            // espacador returns a blank TextView of fixed height, used as a vertical gap of 20
            // pixels here and 30 below the message.
            linearLayout.addView(MVPst.espacador(this.activity, 20));
            TextView textView = new TextView(this.activity);
            textView.setText(EncodedStrings.dialogTitle());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 0, 0, 20);
            linearLayout.addView(textView);
            TextView textView2 = new TextView(this.activity);
            textView2.setText(Html.fromHtml(this.message));
            textView2.setTextColor(Color.WHITE);
            textView2.setTextSize(16);
            textView2.setGravity(Gravity.CENTER);
            linearLayout.addView(textView2);
            linearLayout.addView(MVPst.espacador(this.activity, 30));
            Button button = new Button(this.activity);
            button.setText(EncodedStrings.buttonText());
            button.setTextColor(Color.WHITE);
            button.setTextSize(15);
            button.setAllCaps(false);
            button.setPadding(30, 20, 30, 20);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.gravity = Gravity.CENTER;
            button.setLayoutParams(layoutParams3);
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setColor(Color.parseColor(EncodedStrings.buttonColor()));
            gradientDrawable2.setCornerRadius(20);
            button.setBackgroundDrawable(gradientDrawable2);
            linearLayout.addView(button);
            // Wrapping the column in a ScrollView lets a long message scroll instead of being
            // clipped on short screens.
            ScrollView scrollView = new ScrollView(this.activity);
            scrollView.addView(linearLayout);
            // setCancelable(false) stops the back key from dismissing the dialog, so the button
            // listener is the only way to close it.
            AlertDialog create = new AlertDialog.Builder(this.activity).setView(scrollView).setCancelable(false).create();
            // Transparent window background keeps the platform's dialog frame from drawing behind
            // the rounded GradientDrawable.
            create.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = create.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                layoutParams = window.getAttributes();
                // The full-width dialog sits 3 pixels above the bottom edge.
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.y = 3;
                window.setAttributes(layoutParams);
            }
            // The listener receives this same dialog instance so it can dismiss it before ending
            // the process.
            button.setOnClickListener(new DismissClickListener(create));
            create.show();
            // Set after show; together with setCancelable(false), taps outside the dialog are
            // ignored.
            create.setCanceledOnTouchOutside(false);
        }

        /**
         * Click handler for the dialog's single button; it holds the dialog it must close.
         */
        class DismissClickListener implements View.OnClickListener {
            private final AlertDialog dialog;

            @Override
            public void onClick(View view) {
                this.dialog.dismiss();
                // System.exit does not return normally, so the killProcess line below runs only if
                // exit throws.
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            DismissClickListener(AlertDialog dialog) {
                this.dialog = dialog;
            }
        }
    }

    // Runs all environment checks; if any of them fires, a dialog with a generated code and device info is shown.
    public static void InitializationX() {
        // Uses the current foreground activity from getActivity. With none present, the toast goes
        // through the application, and the process is ended instead of running the checks.
        Activity activity = getActivity.getCurrentActivity2();
        if (activity == null) {
            Toast.makeText(ActivityThread.currentApplication(), EncodedStrings.noActivityToast(), Toast.LENGTH_SHORT).show();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (isDebuggable() || isFridaDetected() || isRunningInClonedApp(activity) || isParallelSpace(activity) || isRunningInVirtualSpace(activity) || isRunningInSandbox() || isEmulator() || isRooted() || isMagiskInstalled() || isCloneAppDetected(activity) || isHookedByClassCheck() || isSuspiciousLibLoaded() || isUnusualDataAccessDetected(activity) || isHackAppInstalled(activity) || isGameGuardianUsingPtrace() || isGameGuardianRunning() || scanFiles(new File(EncodedStrings.scanDirectoryPath()))) {
            // Code looks like four characters, a separator and a four-digit number; it is new on
            // every call, so each dialog shows a different code.
            String gerarCodigo = gerarCodigo();
            String model = Build.MODEL;
            String version = EncodedStrings.versionPrefix() + Build.VERSION.RELEASE;
            String extra = EncodedStrings.messageExtra();
            // Ten fixed fragments wrap the three values: the code follows part 2, the model
            // follows part 4, the version follows part 6 and the extra text follows part 8.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(EncodedStrings.messagePart0());
            stringBuffer.append(EncodedStrings.messagePart1());
            stringBuffer.append(EncodedStrings.messagePart2());
            stringBuffer.append(gerarCodigo);
            stringBuffer.append(EncodedStrings.messagePart3());
            stringBuffer.append(EncodedStrings.messagePart4());
            stringBuffer.append(model);
            stringBuffer.append(EncodedStrings.messagePart5());
            stringBuffer.append(EncodedStrings.messagePart6());
            stringBuffer.append(version);
            stringBuffer.append(EncodedStrings.messagePart7());
            stringBuffer.append(EncodedStrings.messagePart8());
            stringBuffer.append(extra);
            stringBuffer.append(EncodedStrings.messagePart9());
            String message = stringBuffer.toString();
            // Views must be built on the main thread; posting lets InitializationX be called from
            // any thread, and the dialog is built only when the main looper runs the runnable.
            new Handler(Looper.getMainLooper()).post(new CodeAuthorization(activity, message));
        }
    }

    /**
     * Height is in raw pixels, with no density scaling, so the gap looks smaller on dense screens.
     */
    private static TextView espacador(Context context, int i) {
        TextView textView = new TextView(context);
        textView.setHeight(i);
        return textView;
    }

    /**
     * Returns true in three cases: the files directory is outside the prefix joined with this
     * package name, it is inside but contains any of five markers, or resolving it throws. Only a
     * path under the prefix with no marker gives false.
     */
    public static boolean isRunningInVirtualSpace(Context context) {
        try {
            String absolutePath = context.getFilesDir().getAbsolutePath();
            if (absolutePath.startsWith(EncodedStrings.dataDirPrefix() + context.getPackageName())) {
                if (absolutePath.contains(EncodedStrings.virtualSpaceMarker0()) || absolutePath.contains(EncodedStrings.virtualSpaceMarker1()) || absolutePath.contains(EncodedStrings.virtualSpaceMarker2()) || absolutePath.contains(EncodedStrings.virtualSpaceMarker3()) || absolutePath.contains(EncodedStrings.virtualSpaceMarker4())) {
                    return true;
                }
                return false;
            }
            return true;
        } catch (Exception unused) {
            return true;
        }
    }

    /**
     * Flags an entry directly inside the files directory that cannot be read, or any exception.
     * Subdirectories are not entered, and a null listing (missing directory or I/O error) counts
     * as a pass.
     */
    public static boolean isUnusualDataAccessDetected(Context context) {
        try {
            File[] listFiles = context.getFilesDir().listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (!listFiles[i].canRead()) {
                        return true;
                    }
                }
            }
        } catch (Exception unused) {
            return true;
        }
        return false;
    }

    /**
     * True while a debugger is attached or while the process is paused waiting for one to attach.
     */
    public static boolean isDebuggable() {
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            return true;
        }
        return false;
    }

    /**
     * A missing or unreadable file lands in the catch and returns false, so the check passes where
     * the file does not exist.
     */
    public static boolean isRunningInSandbox() {
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(EncodedStrings.sandboxFilePath()))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (readLine.contains(EncodedStrings.sandboxMarker0()) || readLine.contains(EncodedStrings.sandboxMarker1())) {
                    return true;
                }
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Any one of the root paths existing is a hit.
     */
    public static boolean isRooted() {
        String[] strArr = {EncodedStrings.rootPath0(), EncodedStrings.rootPath1(), EncodedStrings.rootPath2(), EncodedStrings.rootPath3(), EncodedStrings.rootPath4(), EncodedStrings.rootPath5(), EncodedStrings.rootPath6(), EncodedStrings.rootPath7()};
        for (int i = 0; i < strArr.length; i++) {
            if (new File(strArr[i]).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFridaDetected() {
        // Runs an external command and scans only its standard output. If the command cannot
        // start, or reading fails, the result is false.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(EncodedStrings.fridaCommand()).getInputStream()))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return false;
                } else if (readLine.contains(EncodedStrings.fridaMarker0()) || readLine.contains(EncodedStrings.fridaMarker1()) || readLine.contains(EncodedStrings.fridaMarker2())) {
                    return true;
                }
            }
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Unlike isRunningInVirtualSpace, the prefix here does not include the package name, and there
     * is no try/catch, so an exception propagates to InitializationX.
     */
    public static boolean isRunningInClonedApp(Context context) {
        return !context.getFilesDir().getPath().startsWith(EncodedStrings.appDataPrefix());
    }

    public static boolean isParallelSpace(Context context) {
        // getInstallerPackageName can return null, for example for sideloaded apps;
        // TextUtils.isEmpty covers both null and an empty string before contains is called.
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return !TextUtils.isEmpty(installerPackageName) && (installerPackageName.contains(EncodedStrings.parallelInstaller0()) || installerPackageName.contains(EncodedStrings.parallelInstaller1()));
    }

    public static boolean isEmulator() {
        // Any one of the three contains tests is enough on its own, but the brand and device
        // prefixes count only when both match.
        if (Build.FINGERPRINT.contains(EncodedStrings.emulatorFingerprint()) || Build.MODEL.contains(EncodedStrings.emulatorModel()) || Build.MANUFACTURER.contains(EncodedStrings.emulatorManufacturer()) || (Build.BRAND.startsWith(EncodedStrings.emulatorBrandPrefix()) && Build.DEVICE.startsWith(EncodedStrings.emulatorDevicePrefix()))) {
            return true;
        }
        return false;
    }

    private static boolean isHookedByClassCheck() {
        try {
            // Loading the named class through this class's loader is the whole test; only
            // ClassNotFoundException is caught, and loading also runs that class's static
            // initializer.
            Class.forName(EncodedStrings.hookClassName());
            return true;
        } catch (ClassNotFoundException unused) {
            return false;
        }
    }

    /**
     * Any one of the Magisk paths existing is a hit.
     */
    private static boolean isMagiskInstalled() {
        String[] strArr = {EncodedStrings.magiskPath0(), EncodedStrings.magiskPath1(), EncodedStrings.magiskPath2(), EncodedStrings.magiskPath3()};
        for (int i = 0; i < strArr.length; i++) {
            if (new File(strArr[i]).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCloneAppDetected(Context context) {
        // getPackageInfo throws for a package that is not found, so reaching the return means the
        // package was found; each exception is swallowed and the next name is tried.
        String[] strArr = {EncodedStrings.clonePackage0(), EncodedStrings.clonePackage1(), EncodedStrings.clonePackage2(), EncodedStrings.clonePackage3()};
        for (int i = 0; i < strArr.length; i++) {
            try {
                context.getPackageManager().getPackageInfo(strArr[i], 0);
                return true;
            } catch (Exception unused) {
            }
        }
        return false;
    }

    private static boolean isSuspiciousLibLoaded() {
        String[] strArr = {EncodedStrings.suspiciousLib0(), EncodedStrings.suspiciousLib1(), EncodedStrings.suspiciousLib2()};
        try {
            // The path is the prefix, this process's pid and the suffix. readFile returns an empty
            // string on failure, so every contains test is then false.
            String readFile = readFile(EncodedStrings.pidPathPrefix() + android.os.Process.myPid() + EncodedStrings.pidPathSuffix());
            for (int i = 0; i < strArr.length; i++) {
                if (readFile.contains(strArr[i])) {
                    return true;
                }
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Lines are joined with no separator, so "ab" and "cd" read as "abcd" and a marker can match
     * across a line break; any failure returns an empty string.
     */
    private static String readFile(String str) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(str)))) {
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return sb.toString();
                }
                sb.append(readLine);
            }
        } catch (Exception unused) {
            return "";
        }
    }

    public static void setImageFromBase64(ImageView imageView) {
        try {
            // Invalid Base64 throws IllegalArgumentException, which is caught and printed; bytes
            // that are not an image give a null bitmap, and the view is left unchanged.
            byte[] decode = Base64.decode(EncodedStrings.imageBase64(), Base64.DEFAULT);
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            if (decodeByteArray != null) {
                imageView.setImageBitmap(decodeByteArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String gerarCodigo() {
        // Keeps the first four characters of an uppercased random UUID after removing the strip
        // string. The number part (int)(random*9000+1000) always has four digits: 0.0 gives 1000,
        // and a value just under 1.0 gives 9999.
        String uuid = UUID.randomUUID().toString().toUpperCase().replace(EncodedStrings.uuidStrip(), "");
        return uuid.substring(0, 4) + EncodedStrings.codeSeparator() + ((int) ((Math.random() * 9000.0d) + 1000.0d));
    }

    /**
     * The application list includes metadata. The package name of the first listed match is logged
     * before returning.
     */
    public static boolean isHackAppInstalled(Context context) {
        // Stops at the first installed package whose exact name is in HACK_PACKAGES; the attached
        // metadata is never read here.
        for (ApplicationInfo next : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (HACK_PACKAGES.contains(next.packageName)) {
                Log.w(EncodedStrings.hackAppLogTag(), EncodedStrings.hackAppLogPrefix() + next.packageName);
                return true;
            }
        }
        return false;
    }

    /**
     * A line that contains the marker is split, and its second field is parsed as an integer; for
     * a second field of "0" the scan goes on, while any positive value returns true. Open or read
     * failures print the trace and return false.
     */
    public static boolean isGameGuardianUsingPtrace() {
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(EncodedStrings.ptraceFilePath()))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return false;
                }
                if (readLine.contains(EncodedStrings.ptraceLineMarker()) && Integer.parseInt(readLine.split(EncodedStrings.ptraceLineSeparator())[1]) > 0) {
                    Log.w(EncodedStrings.ptraceLogTag(), EncodedStrings.ptraceLogMessage());
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isGameGuardianRunning() {
        // Lists the directory, keeps entries whose names match the pattern, and reads the start of
        // one fixed-name file inside each. A null listing returns false.
        File[] listFiles = new File(EncodedStrings.processDirPath()).listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.getName().matches(EncodedStrings.processDirPattern())) {
                    File file2 = new File(file, EncodedStrings.processFileName());
                    if (file2.exists()) {
                        String readFile = readFileStart(file2.getAbsolutePath());
                        if (readFile.contains(EncodedStrings.guardianMarker0()) || readFile.contains(EncodedStrings.guardianMarker1())) {
                            Log.w(EncodedStrings.guardianLogTag(), EncodedStrings.guardianLogMessage());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Makes one read of at most 1024 bytes, decoded with the platform default charset. For an
     * empty file, read returns -1 and the String constructor throws, which the catch turns into an
     * empty string.
     */
    private static String readFileStart(String str) {
        try (FileInputStream stream = new FileInputStream(str)) {
            byte[] bArr = new byte[1024];
            int read = stream.read(bArr);
            return new String(bArr, 0, read);
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Depth-first walk that returns true on the first file whose name contains any of three
     * markers; directory names are never tested. Missing paths, plain files and unlistable
     * directories all count as no match.
     */
    public static boolean scanFiles(File file) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return false;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return false;
        }
        for (File file2 : listFiles) {
            if (file2.isDirectory()) {
                if (scanFiles(file2)) {
                    return true;
                }
            } else {
                String name = file2.getName();
                if (name.contains(EncodedStrings.scanFileMarker0()) || name.contains(EncodedStrings.scanFileMarker1()) || name.contains(EncodedStrings.scanFileMarker2())) {
                    return true;
                }
            }
        }
        return false;
    }
}
