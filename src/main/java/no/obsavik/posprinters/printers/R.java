package no.obsavik.posprinters.printers;

public final class R {
  private R() {}

  public static final class xml {

    public static final int device_filter = 0x7f150000;

    private xml() {}
  }
}
