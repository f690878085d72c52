package z9.platform;

import java.util.Map;

import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.drivers.presentcred.PresentCredProcessorFactory;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.CredTechnology;
import z9.om.dev.DevPlatform;

// Stand-in for the host platform's class: what a platform registers, as the host looks it up.
public final class DevPlatformInfo {
  public final DevPlatform devPlatform;
  private final Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> factoryClasses;
  private final Map<CredTechnology, PresentCredProcessorFactory> processorFactories;

  DevPlatformInfo(DevPlatform devPlatform,
      Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> factoryClasses,
      Map<CredTechnology, PresentCredProcessorFactory> processorFactories) {
    this.devPlatform = devPlatform;
    this.factoryClasses = factoryClasses;
    this.processorFactories = processorFactories;
  }

  public Class<? extends DevCreationTemplateDataFactory> getDevCreationTemplateDataFactoryClass(DevCreationTemplateType type) {
    return factoryClasses.get(type);
  }

  public PresentCredProcessorFactory getPresentCredProcessorFactory(CredTechnology credTechnology) {
    return processorFactories.get(credTechnology);
  }
}
