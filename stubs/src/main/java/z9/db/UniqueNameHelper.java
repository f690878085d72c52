package z9.db;

import org.hibernate.Session;
import z9.om.dev.Dev;

// Stand-in for the host platform's helper that renames a dev whose name is taken in its database.
// With no database here, no name is taken, so the name stays.
public final class UniqueNameHelper {
  private UniqueNameHelper() {
  }

  public static void ensureNameUnique_Dev(Dev dev, Session session) {
  }
}
