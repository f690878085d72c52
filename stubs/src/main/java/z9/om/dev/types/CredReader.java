package z9.om.dev.types;

import z9.om.dev.Dev;

// Stand-in for the host platform's credential reader entity.
public class CredReader extends Dev {
  public final CredReaderConfig credReaderConfig = new CredReaderConfig();
}
