package z9.db.importexport.demodata;

import java.util.List;

import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;

// Stand-in for the host platform's interface that a platform registers for its templates.
public interface DevCreationTemplateDataFactory {
  DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type);

  DevCreationTemplateData createTemplateData(long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts);
}
