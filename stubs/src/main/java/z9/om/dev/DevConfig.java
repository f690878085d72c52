package z9.om.dev;

import z9.om.api.DevCreationTemplateType;

// Stand-in for the host platform's dev configuration.
public class DevConfig {
  public DevCreationTemplateType devCreationTemplateType;
}
