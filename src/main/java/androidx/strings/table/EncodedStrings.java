/*
 * Loads one properties table from the class path when the class is first initialized, then serves
 * it through static accessors that each look up a literal key spelled like the method's name. The
 * load runs once, in the static block, and completes before any accessor can run; nothing in the
 * class writes the table afterwards. A missing resource or a read error does not fail class
 * initialization: it leaves the table empty or partly filled, and the affected accessors return
 * null.
 */
package androidx.strings.table;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The strings that MVPst uses, kept out of its source. The app that embeds the library supplies
 * them as the class-path resource androidx/strings/table/EncodedStrings.properties; each method
 * returns the value stored under its own name, or null when the table lacks it.
 */
public class EncodedStrings {
    /**
     * Filled only by the static block below; JVM class initialization runs that block once and
     * finishes it before any thread can call an accessor, so every caller sees the loaded table.
     */
    private static final Properties TABLE = new Properties();

    static {
        // A name with no leading slash resolves against this class's package folder;
        // try-with-resources closes the stream whether load returns or throws.
        try (InputStream stream = EncodedStrings.class.getResourceAsStream("EncodedStrings.properties")) {
            // getResourceAsStream gives null when the resource is absent; skipping the load then
            // leaves the table empty instead of throwing a NullPointerException in class
            // initialization, which would make every later use of the class fail.
            if (stream != null) {
                // Properties.load reads ISO 8859-1 text with backslash escapes; when a key appears
                // twice, the later line's value replaces the earlier one.
                TABLE.load(stream);
            }
        } catch (IOException e) {
            // The error is only printed, so initialization still completes; entries parsed before
            // the failure stay in the table and the rest read as null.
            e.printStackTrace();
        }
    }

    /**
     * Every accessor goes through here; getProperty matches keys case-sensitively, sets no
     * defaults table and returns null for an absent key.
     */
    private static String get(String str) {
        return TABLE.getProperty(str);
    }

    public static String appDataPrefix() {
        return get("appDataPrefix");
    }

    public static String buttonColor() {
        return get("buttonColor");
    }

    public static String buttonText() {
        return get("buttonText");
    }

    /**
     * Each numbered key has its own accessor, so an entry such as clonePackage4 cannot be read
     * through this class until a matching method is added.
     */
    public static String clonePackage0() {
        return get("clonePackage0");
    }

    public static String clonePackage1() {
        return get("clonePackage1");
    }

    public static String clonePackage2() {
        return get("clonePackage2");
    }

    public static String clonePackage3() {
        return get("clonePackage3");
    }

    /**
     * InitializationXTest expects the dialog message to hold four uppercase hex digits, this
     * separator, then a four-digit number not starting with 0; it quotes the separator, so regex
     * characters in it count literally.
     */
    public static String codeSeparator() {
        return get("codeSeparator");
    }

    /**
     * The tests build a files dir as this prefix plus the package name plus "/files", so the
     * prefix needs its own trailing separator; a missing key turns into the text "null" in that
     * concatenation rather than an error.
     */
    public static String dataDirPrefix() {
        return get("dataDirPrefix");
    }

    public static String dialogBackgroundColor() {
        return get("dialogBackgroundColor");
    }

    public static String dialogTitle() {
        return get("dialogTitle");
    }

    public static String emulatorBrandPrefix() {
        return get("emulatorBrandPrefix");
    }

    public static String emulatorDevicePrefix() {
        return get("emulatorDevicePrefix");
    }

    public static String emulatorFingerprint() {
        return get("emulatorFingerprint");
    }

    public static String emulatorManufacturer() {
        return get("emulatorManufacturer");
    }

    public static String emulatorModel() {
        return get("emulatorModel");
    }

    /**
     * ChecksTest writes fake output to the second space-separated word of this value, so the test
     * table's value needs at least two words or that test throws ArrayIndexOutOfBoundsException.
     */
    public static String fridaCommand() {
        return get("fridaCommand");
    }

    public static String fridaMarker0() {
        return get("fridaMarker0");
    }

    public static String fridaMarker1() {
        return get("fridaMarker1");
    }

    public static String fridaMarker2() {
        return get("fridaMarker2");
    }

    public static String guardianLogMessage() {
        return get("guardianLogMessage");
    }

    public static String guardianLogTag() {
        return get("guardianLogTag");
    }

    public static String guardianMarker0() {
        return get("guardianMarker0");
    }

    public static String guardianMarker1() {
        return get("guardianMarker1");
    }

    public static String hackAppLogPrefix() {
        return get("hackAppLogPrefix");
    }

    public static String hackAppLogTag() {
        return get("hackAppLogTag");
    }

    public static String hackPackage0() {
        return get("hackPackage0");
    }

    public static String hackPackage1() {
        return get("hackPackage1");
    }

    public static String hackPackage2() {
        return get("hackPackage2");
    }

    public static String hackPackage3() {
        return get("hackPackage3");
    }

    public static String hackPackage4() {
        return get("hackPackage4");
    }

    public static String hackPackage5() {
        return get("hackPackage5");
    }

    public static String hackPackage6() {
        return get("hackPackage6");
    }

    public static String hackPackage7() {
        return get("hackPackage7");
    }

    public static String hackPackage8() {
        return get("hackPackage8");
    }

    public static String hackPackage9() {
        return get("hackPackage9");
    }

    public static String hackPackage10() {
        return get("hackPackage10");
    }

    public static String hackPackage11() {
        return get("hackPackage11");
    }

    public static String hackPackage12() {
        return get("hackPackage12");
    }

    public static String hookClassName() {
        return get("hookClassName");
    }

    public static String iconTintColor() {
        return get("iconTintColor");
    }

    /**
     * InitializationXTest requires the dialog's icon to be a BitmapDrawable with a non-null
     * bitmap, so the test table's value must decode to an image.
     */
    public static String imageBase64() {
        return get("imageBase64");
    }

    public static String magiskPath0() {
        return get("magiskPath0");
    }

    public static String magiskPath1() {
        return get("magiskPath1");
    }

    public static String magiskPath2() {
        return get("magiskPath2");
    }

    public static String magiskPath3() {
        return get("magiskPath3");
    }

    public static String messageExtra() {
        return get("messageExtra");
    }

    public static String messagePart0() {
        return get("messagePart0");
    }

    public static String messagePart1() {
        return get("messagePart1");
    }

    public static String messagePart2() {
        return get("messagePart2");
    }

    public static String messagePart3() {
        return get("messagePart3");
    }

    public static String messagePart4() {
        return get("messagePart4");
    }

    public static String messagePart5() {
        return get("messagePart5");
    }

    public static String messagePart6() {
        return get("messagePart6");
    }

    public static String messagePart7() {
        return get("messagePart7");
    }

    public static String messagePart8() {
        return get("messagePart8");
    }

    public static String messagePart9() {
        return get("messagePart9");
    }

    /**
     * InitializationXTest compares this exactly with the latest toast's text.
     */
    public static String noActivityToast() {
        return get("noActivityToast");
    }

    public static String parallelInstaller0() {
        return get("parallelInstaller0");
    }

    public static String parallelInstaller1() {
        return get("parallelInstaller1");
    }

    public static String pidPathPrefix() {
        return get("pidPathPrefix");
    }

    public static String pidPathSuffix() {
        return get("pidPathSuffix");
    }

    public static String processDirPath() {
        return get("processDirPath");
    }

    public static String processDirPattern() {
        return get("processDirPattern");
    }

    public static String processFileName() {
        return get("processFileName");
    }

    public static String ptraceFilePath() {
        return get("ptraceFilePath");
    }

    /**
     * ChecksTest writes this marker, a colon, a tab and a number as one status line: 0 must not
     * trip the ptrace check, and 4321 must.
     */
    public static String ptraceLineMarker() {
        return get("ptraceLineMarker");
    }

    public static String ptraceLineSeparator() {
        return get("ptraceLineSeparator");
    }

    public static String ptraceLogMessage() {
        return get("ptraceLogMessage");
    }

    public static String ptraceLogTag() {
        return get("ptraceLogTag");
    }

    public static String rootPath0() {
        return get("rootPath0");
    }

    public static String rootPath1() {
        return get("rootPath1");
    }

    public static String rootPath2() {
        return get("rootPath2");
    }

    public static String rootPath3() {
        return get("rootPath3");
    }

    public static String rootPath4() {
        return get("rootPath4");
    }

    public static String rootPath5() {
        return get("rootPath5");
    }

    public static String rootPath6() {
        return get("rootPath6");
    }

    public static String rootPath7() {
        return get("rootPath7");
    }

    /**
     * ChecksTest takes this path's parent as the folder it deletes after each test, so test-table
     * paths must lie under that folder to be cleaned up; a value with no parent leaves CHECKS null
     * and the cleanup throws.
     */
    public static String sandboxFilePath() {
        return get("sandboxFilePath");
    }

    public static String sandboxMarker0() {
        return get("sandboxMarker0");
    }

    public static String sandboxMarker1() {
        return get("sandboxMarker1");
    }

    public static String scanDirectoryPath() {
        return get("scanDirectoryPath");
    }

    public static String scanFileMarker0() {
        return get("scanFileMarker0");
    }

    public static String scanFileMarker1() {
        return get("scanFileMarker1");
    }

    public static String scanFileMarker2() {
        return get("scanFileMarker2");
    }

    public static String suspiciousLib0() {
        return get("suspiciousLib0");
    }

    public static String suspiciousLib1() {
        return get("suspiciousLib1");
    }

    public static String suspiciousLib2() {
        return get("suspiciousLib2");
    }

    public static String uuidStrip() {
        return get("uuidStrip");
    }

    /**
     * The dialog message is expected to contain this prefix directly followed by
     * Build.VERSION.RELEASE, with nothing between them.
     */
    public static String versionPrefix() {
        return get("versionPrefix");
    }

    public static String virtualSpaceMarker0() {
        return get("virtualSpaceMarker0");
    }

    public static String virtualSpaceMarker1() {
        return get("virtualSpaceMarker1");
    }

    public static String virtualSpaceMarker2() {
        return get("virtualSpaceMarker2");
    }

    public static String virtualSpaceMarker3() {
        return get("virtualSpaceMarker3");
    }

    /**
     * ChecksTest uses this marker as a folder name between the package name and /files, and
     * expects that files dir to count as virtual space.
     */
    public static String virtualSpaceMarker4() {
        return get("virtualSpaceMarker4");
    }
}
