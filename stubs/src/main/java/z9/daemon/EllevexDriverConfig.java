package z9.daemon;

// Stand-in for the host platform's configuration of the Ellevex driver; null means unset.
public class EllevexDriverConfig {
  public Integer numExecutorThreads;
}
