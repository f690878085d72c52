package z9.db.importexport.demodata;

import java.util.List;

import z9.om.dev.Dev;

// Stand-in for the host platform's class: the devs a dev creation template made.
public class DevCreationTemplateDataResult {
  public final List<Dev> devs;

  public DevCreationTemplateDataResult(List<Dev> devs) {
    this.devs = devs;
  }
}
