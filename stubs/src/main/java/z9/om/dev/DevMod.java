package z9.om.dev;

// Stand-in for the host platform's enum of dev models, each with its sub type.
public enum DevMod {
  CRED_READER_ELLEVEX_TILE(DevSubType.CRED_READER),
  IO_CONTROLLER_ELLEVEX_INTEGRATION(DevSubType.IO_CONTROLLER_INTEGRATION);

  public final DevSubType devSubType;

  DevMod(DevSubType devSubType) {
    this.devSubType = devSubType;
  }
}
