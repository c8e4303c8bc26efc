// Stand-in for the payment/billing service (a real payment provider, which cannot be reached here).
// It never takes money: every payment answers unpaid, unless a test's own call setPaidForTest(true) has
// said otherwise.
package com.example.billing;

public final class BillingStandIn {
    private static volatile boolean paidForTest;

    private BillingStandIn() {
    }

    /** Asks to pay amount for orderNo; true only if a test set payments to succeed. */
    public static boolean pay(String orderNo, String amount) {
        return paidForTest;
    }

    /** For tests only: makes later pay(...) calls answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
