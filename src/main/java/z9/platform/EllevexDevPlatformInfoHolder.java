package z9.platform;

import z9.drivers.ellevex.DevCreationTemplateData_ELLEVEX;
import z9.drivers.ellevex.EllevexPresentCredProcessorFactory;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.CredTechnology;
import z9.om.dev.DevPlatform;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public final class EllevexDevPlatformInfoHolder implements DevPlatformInfoHolder {

  /**
   * Built once when the class loads; both Ellevex template types share one data factory, and
   * ELLEVEX credentials go to the single processor factory.
   */
  private static final DevPlatformInfo INSTANCE = new DevPlatformInfoBuilder(DevPlatform.ELLEVEX)
      .add(DevCreationTemplateType.CRED_READER_ELLEVEX_TILE, DevCreationTemplateData_ELLEVEX.Factory.class)
      .add(DevCreationTemplateType.IO_CONTROLLER_ELLEVEX_INTEGRATION, DevCreationTemplateData_ELLEVEX.Factory.class)
      .presentCredProcessorFactory(CredTechnology.ELLEVEX, new EllevexPresentCredProcessorFactory())
      .build();


  @Override
  public DevPlatformInfo getInstance() {
    // Every call returns this same shared instance.
    return INSTANCE;
  }
}
