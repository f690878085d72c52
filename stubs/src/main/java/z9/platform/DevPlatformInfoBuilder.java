package z9.platform;

import java.util.EnumMap;
import java.util.Map;

import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.drivers.presentcred.PresentCredProcessorFactory;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.CredTechnology;
import z9.om.dev.DevPlatform;

// Stand-in for the host platform's builder of a platform's registrations.
public final class DevPlatformInfoBuilder {
  private final DevPlatform devPlatform;
  private final Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> factoryClasses = new EnumMap<>(DevCreationTemplateType.class);
  private final Map<CredTechnology, PresentCredProcessorFactory> processorFactories = new EnumMap<>(CredTechnology.class);

  public DevPlatformInfoBuilder(DevPlatform devPlatform) {
    this.devPlatform = devPlatform;
  }

  public DevPlatformInfoBuilder add(DevCreationTemplateType type, Class<? extends DevCreationTemplateDataFactory> factoryClass) {
    factoryClasses.put(type, factoryClass);
    return this;
  }

  public DevPlatformInfoBuilder presentCredProcessorFactory(CredTechnology credTechnology, PresentCredProcessorFactory factory) {
    processorFactories.put(credTechnology, factory);
    return this;
  }

  public DevPlatformInfo build() {
    return new DevPlatformInfo(devPlatform, Map.copyOf(factoryClasses), Map.copyOf(processorFactories));
  }
}
