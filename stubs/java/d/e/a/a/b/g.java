/*
 * Stand-in for the QR scanning library's inactivity timer (outside code, not served): finishes the
 * activity when five minutes pass with no scan. a() starts the countdown again, b() cancels it.
 */
package d.e.a.a.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class g {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish;

    public g(final Activity activity) {
        finish = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        a();
    }

    public void a() {
        b();
        handler.postDelayed(finish, INACTIVITY_DELAY_MS);
    }

    public void b() {
        handler.removeCallbacks(finish);
    }
}
