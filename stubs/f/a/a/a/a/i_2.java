/*
 * Stand-in for the billing helper's purchase details f.a.a.a.a.i_2 (not the real library).
 * The unpaid stand-in store never makes one; a test that calls the handler's r(...) itself builds it.
 */
package f.a.a.a.a;

public class i_2 {
    public final String productId;
    public final String orderId;
    public final String purchaseToken;
    public final long purchaseTime;

    public i_2(String productId, String orderId, String purchaseToken, long purchaseTime) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }
}
