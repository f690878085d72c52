package z9.platform;

// Stand-in for the host platform's interface that a platform's holder class, loaded by name,
// implements.
public interface DevPlatformInfoHolder {
  DevPlatformInfo getInstance();
}
