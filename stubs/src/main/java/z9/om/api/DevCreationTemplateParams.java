package z9.om.api;

import java.util.List;

import org.hibernate.Session;
import z9.om.dev.Dev;

// Stand-in for the host platform's class: the parameters a user gives a dev creation template.
public class DevCreationTemplateParams {
  public final DevCreationTemplateType type;
  public Integer quantity;
  public List<String> doorNames;
  public String serialNum;
  public String externalId;

  public DevCreationTemplateParams(DevCreationTemplateType type) {
    this.type = type;
  }

  public void applyTo(Dev dev, Session session) {
    dev.serialNum = serialNum;
    dev.externalId = externalId;
  }
}
