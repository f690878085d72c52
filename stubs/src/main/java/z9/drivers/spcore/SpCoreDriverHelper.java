package z9.drivers.spcore;

// Stand-in for the host platform's controller driver helper. Every zone id is one that the
// stand-in's controllers prefer, so the id is kept.
public final class SpCoreDriverHelper {
  private SpCoreDriverHelper() {
  }

  public static String mapTimeZoneIdToControllerPreferred(String timeZoneId) {
    return timeZoneId;
  }
}
