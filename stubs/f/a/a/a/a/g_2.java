/*
 * Stand-in for the in-app billing helper the app calls as f.a.a.a.a.g_2 (not the real library).
 * There is no payment service on this JVM, so the store answers UNPAID: N() reports ready through
 * the handler's F(); every purchase b0(...) is reported as an error through v(...) and never
 * credited; nothing here ever calls the handler's r(...) or h() (no purchases exist to restore),
 * and nothing is ever owned, so D(...) has nothing to consume. Answers are posted to the main
 * looper, like a store replying later.
 */
package f.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g_2 {
    /** Error code passed to v(...): no payment service can take the purchase. */
    public static final int BILLING_UNAVAILABLE = 3;
    /** Error code passed to v(...): the helper was used before N() started it. */
    public static final int NOT_STARTED = 6;

    /** What the app implements to hear from the helper. */
    public interface n {
        /** The helper is ready. */
        void F();
        /** Earlier purchases were restored. */
        void h();
        /** A purchase of productId went through. */
        void r(String productId, i_2 details);
        /** A request failed with code and cause. */
        void v(int code, Throwable cause);
    }

    private final n handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    public g_2(Context context, String licenseKey, n handler) {
        this.handler = handler;
    }

    /** Starts the helper and reports it ready. */
    public void N() {
        started = true;
        main.post(new Runnable() { public void run() { handler.F(); } });
    }

    /** Asks to buy productId: always reported as an error, the product is not paid for. */
    public boolean b0(Activity activity, final String productId) {
        final int code = started ? BILLING_UNAVAILABLE : NOT_STARTED;
        final String why = started ? "no payment service on this device: " + productId + " was not bought"
                : "billing helper not started (call N() first)";
        main.post(new Runnable() { public void run() { handler.v(code, new IllegalStateException(why)); } });
        return false;
    }

    /** Consumes an owned purchase of productId; nothing is ever owned here, so this returns false. */
    public boolean D(String productId, String purchaseToken) {
        return false;
    }
}
