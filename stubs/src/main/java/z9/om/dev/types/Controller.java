package z9.om.dev.types;

import z9.om.dev.Dev;

// Stand-in for the host platform's controller entity.
public class Controller extends Dev {
  public String timeZone;
  public Boolean ignoreDaylightSavings;
  public final ControllerConfig controllerConfig = new ControllerConfig();
}
