package z9.license;

import z9.om.Account;
import z9.om.dev.DevPlatform;

// Stand-in for the host platform's licence check. No licence server is here, so it always refuses.
public final class LicenseFacade {
  private LicenseFacade() {
  }

  public static void verifyDevPlatform(DevPlatform devPlatform, Account account) {
    throw new SecurityException("No licence for dev platform " + devPlatform);
  }
}
