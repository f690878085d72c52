package z9.om.dev;

// Stand-in for the host platform's enum of dev sub types.
public enum DevSubType {
  CRED_READER,
  IO_CONTROLLER_INTEGRATION
}
