package z9.db.importexport.demodata;

import org.hibernate.Session;
import z9.om.dev.Dev;

// Stand-in for the host platform's namer of new devs: names a dev after its kind.
public class DevNamer {
  public DevNamer(Session session) {
  }

  public void setSimpleName(Dev dev) {
    dev.name = dev.getClass().getSimpleName();
  }
}
