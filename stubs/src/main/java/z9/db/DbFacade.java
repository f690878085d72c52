package z9.db;

import z9.om.dev.Dev;

// Stand-in for the host platform's database facade. The host reads the zone of the dev's site
// from its database; with no database here, the default zone answers.
public final class DbFacade {
  private DbFacade() {
  }

  public static String getTimeZone(Dev dev, String defaultId) {
    return defaultId;
  }
}
