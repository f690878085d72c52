package z9.presentation;

import z9.om.dev.DevMod;

// Stand-in for the host platform's formatter of display text. It answers in one language: the
// enum's name, and "Unknown" for no mod.
public final class StringFormatter {
  private static final StringFormatter FORMATTER = new StringFormatter();

  public static StringFormatter INSTANCE(String language) {
    return FORMATTER;
  }

  public String devModToStr(DevMod devMod) {
    return devMod == null ? "Unknown" : devMod.name();
  }
}
