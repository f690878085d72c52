package z9.om.dev.types;

import z9.om.api.DevCreationTemplateType;

// Stand-in for the host platform's controller configuration.
public class ControllerConfig {
  public DevCreationTemplateType devCreationTemplateType;
  public String language;
  public Boolean devInitiatesConnection;
}
