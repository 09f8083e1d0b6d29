// Stand-in for the Casio SDK's drawer port base class, which RegIODrawerPort and Up400DrawerPort extend.
package jp.co.dradania.vx.framework.device;

public abstract class DrawerPortBase {
    public abstract int open();

    public abstract int open(int mode, String host);

    public abstract int close();

    public abstract int setOpen(int devno);

    public abstract int getStatus(int devno, boolean[] status);
}
