package z9.om.dev;

// Stand-in for the host platform's enum of dev platforms.
public enum DevPlatform {
  ELLEVEX
}
