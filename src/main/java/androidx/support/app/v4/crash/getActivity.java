package androidx.support.app.v4.crash;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public class getActivity {
    /**
     * Returns the activity now in front: the activity of the first record in the current
     * ActivityThread's mActivities that is not paused. Null when there is none, or when the
     * thread cannot be read.
     */
    public static Activity getCurrentActivity2() {
        // Reads framework internals by reflection. Any failure, such as a field missing on some
        // platform version or a null map, ends in the catch and gives null.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
            // When more than one record is unpaused, the map's iteration order decides which one
            // wins.
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    // A first unpaused record whose activity field is null is returned as null;
                    // later records are not tried.
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
