package z9.obfuscation;

// Stand-in for the host platform's enum: why a class keeps its name.
public enum NoObfuscateReason {
  REFLECTION,
  EXTERNAL
}
