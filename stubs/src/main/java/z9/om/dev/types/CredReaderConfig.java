package z9.om.dev.types;

// Stand-in for the host platform's credential reader configuration.
public class CredReaderConfig {
}
