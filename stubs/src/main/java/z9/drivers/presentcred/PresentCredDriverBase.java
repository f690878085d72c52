package z9.drivers.presentcred;

import java.util.Set;

import org.apache.logging.log4j.Logger;
import z9.daemon.DaemonGlobals;
import z9.om.cred.CredTechnology;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;

// Stand-in for the host platform's base class of drivers that take presented credentials. It keeps
// what the driver registers, and the daemon globals the host hands it after loading it.
public abstract class PresentCredDriverBase {
  public final DevPlatform platform;
  public final String name;
  public final Set<DevPlatform> devPlatforms;
  public final Set<DevMod> credReaderDevMods;
  public final Set<DevMod> controllerDevMods;
  public final CredTechnology credTechnology;
  public final PresentCredProcessorFactory presentCredProcessorFactory;
  private final Logger log;
  protected DaemonGlobals daemonGlobals;

  protected PresentCredDriverBase(DevPlatform platform, String name, Set<DevPlatform> devPlatforms,
      Set<DevMod> credReaderDevMods, Set<DevMod> controllerDevMods, CredTechnology credTechnology,
      PresentCredProcessorFactory presentCredProcessorFactory, Logger log) {
    this.platform = platform;
    this.name = name;
    this.devPlatforms = devPlatforms;
    this.credReaderDevMods = credReaderDevMods;
    this.controllerDevMods = controllerDevMods;
    this.credTechnology = credTechnology;
    this.presentCredProcessorFactory = presentCredProcessorFactory;
    this.log = log;
  }

  public void setDaemonGlobals(DaemonGlobals daemonGlobals) {
    this.daemonGlobals = daemonGlobals;
  }
}
