/*
 * Reports by reflection whether a given services library is present at run time.
 */
package pl.zenteno.android.musicbox;

public final class MobileServices {

    private MobileServices() {
    }

    /**
     * True only when the Huawei services API is on the class path.
     */
    public static boolean isHmsAvailable() {
        try {
            // Only loading the class is tried and nothing is called on it; a class that cannot be
            // found gives false.
            Class.forName("com.huawei.hms.api.HuaweiApiAvailability");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
