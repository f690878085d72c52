package z9.xml;

import z9.om.dev.types.CredReader;

// Stand-in for the host platform's reference to a credential reader, here only for log text.
public class CredReaderRef {
  private final CredReader credReader;

  public CredReaderRef(CredReader credReader) {
    this.credReader = credReader;
  }

  @Override
  public String toString() {
    return "CredReader[name=" + credReader.name + ", uuid=" + credReader.uuid + "]";
  }
}
