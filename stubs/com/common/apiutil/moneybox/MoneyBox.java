// Stand-in for the Telpo device SDK's cash drawer (com.common.apiutil.moneybox.MoneyBox): open() fires the
// drawer (counted in `kicks`; the drawer then reads open, getState 1) unless `lowPower` is set, when it returns
// -3; close() releases the solenoid. A test or run closes the drawer by setting `drawerOpen`.
package com.common.apiutil.moneybox;

public class MoneyBox {
    public static boolean lowPower = false;
    public static boolean drawerOpen = false;
    public static int kicks = 0;
    public static int releases = 0;

    public static synchronized int open() {
        if (lowPower) {
            return -3;
        }
        kicks++;
        drawerOpen = true;
        return 0;
    }

    public static synchronized int close() {
        releases++;
        return 0;
    }

    public static synchronized int getState() {
        return drawerOpen ? 1 : 0;
    }
}
