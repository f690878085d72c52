package z9.daemon;

// Stand-in for the host platform's globals that it hands each driver.
public class DaemonGlobals {
  public final DaemonConfig daemonConfig = new DaemonConfig();
}
