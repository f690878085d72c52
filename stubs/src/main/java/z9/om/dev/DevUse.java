package z9.om.dev;

// Stand-in for the host platform's enum of dev uses.
public enum DevUse {
  IO_CONTROLLER_SECONDARY
}
