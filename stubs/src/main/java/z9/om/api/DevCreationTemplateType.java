package z9.om.api;

// Stand-in for the host platform's enum of dev creation templates.
public enum DevCreationTemplateType {
  CRED_READER_ELLEVEX_TILE,
  IO_CONTROLLER_ELLEVEX_INTEGRATION
}
