package z9.daemon;

// Stand-in for the host platform's daemon configuration.
public class DaemonConfig {
  public final EllevexDriverConfig ellevexDriverConfig = new EllevexDriverConfig();
}
