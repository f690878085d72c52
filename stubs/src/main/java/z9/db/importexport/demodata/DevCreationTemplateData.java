package z9.db.importexport.demodata;

import org.hibernate.Session;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.dev.Dev;

// Stand-in for the host platform's base class of the data a dev creation template generates.
public abstract class DevCreationTemplateData {
  public final Long nodeId;
  public final String language;
  public final DevCreationTemplateParams devCreationTemplateParams;

  protected DevCreationTemplateData(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams) {
    this.nodeId = nodeId;
    this.language = language;
    this.devCreationTemplateParams = devCreationTemplateParams;
  }

  public abstract DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, Account account);
}
