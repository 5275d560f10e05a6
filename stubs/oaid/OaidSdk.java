// Stand-in for the OAID vendor SDK (device identifiers; not served; see README). It answers that the
// device gives no ids unless a test calls setIds.
package oaid;

import android.content.Context;

public class OaidSdk {
    public interface Listener {
        void onIds(boolean supported, String oaid, String vaid, String aaid);
    }

    private static String[] sIds;

    /** For tests only: the ids the device gives, or null for none. */
    public static void setIds(String oaid, String vaid, String aaid) {
        sIds = oaid == null ? null : new String[]{oaid, vaid, aaid};
    }

    public static void requestIds(Context context, Listener listener) {
        if (sIds == null) {
            listener.onIds(false, "", "", "");
        } else {
            listener.onIds(true, sIds[0], sIds[1], sIds[2]);
        }
    }
}
