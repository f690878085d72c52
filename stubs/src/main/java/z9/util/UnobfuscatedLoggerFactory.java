package z9.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Stand-in for the host platform's logger factory, which names a logger by the class's name
// before obfuscation.
public final class UnobfuscatedLoggerFactory {
  private UnobfuscatedLoggerFactory() {
  }

  public static Logger getLogger(Class<?> clazz, String packageName, String className) {
    return LogManager.getLogger(packageName + "." + className);
  }
}
