package androidx.support.app.v4.crash;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The example run, in Robolectric's Android: builds ExampleActivity, lets the main looper run and
 * prints what the blocking dialog shows. Run it with {@code mvn -q test -Dtest=ExampleRun}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // Runs what is queued on the main looper, where the dialog is shown from; before this no
        // dialog exists yet.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowAlertDialog.getLatestAlertDialog() == null) {
            System.out.println("No check fired; no dialog.");
            return;
        }
        ViewGroup rows = dialogRows();
        // Indices follow dialogRows's order: 2 is the title, 3 the message and 5 the button.
        System.out.println("Title:   " + ((TextView) rows.getChildAt(2)).getText());
        // Continuation lines are indented to line up under the label.
        System.out.println("Message: " + ((TextView) rows.getChildAt(3)).getText().toString().trim().replace("\n", "\n         "));
        System.out.println("Button:  " + ((TextView) rows.getChildAt(5)).getText());
    }

    /** The dialog's rows: icon, spacer, title, message, spacer, button. */
    static ViewGroup dialogRows() {
        // The dialog's view is a scroll view whose first child holds the rows.
        ViewGroup scrollView = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        return (ViewGroup) scrollView.getChildAt(0);
    }
}
