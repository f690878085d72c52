package z9.host;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.ellevex.token.exception.IllegalTokenException;
import org.hibernate.Session;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.drivers.presentcred.PresentCredDriverBase;
import z9.drivers.presentcred.PresentCredResult;
import z9.drivers.redis.DistributedCache;
import z9.daemon.DaemonGlobals;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.CredTechnology;
import z9.om.dev.Dev;
import z9.platform.DevPlatformInfo;
import z9.platform.DevPlatformInfoHolder;

// Example host, standing in for the host platform's part: it loads the plug-in's classes by name,
// makes reader tiles for the door names given as arguments (and -DserialNum) and an integration controller, starts
// the driver, and hands it the unlock token in the file named by -Dtoken=FILE.
public final class ExampleHost {

  public static void main(String[] args) throws Exception {
    DevPlatformInfo platformInfo = ((DevPlatformInfoHolder) newInstance("z9.platform.EllevexDevPlatformInfoHolder")).getInstance();

    Dev parentDev = new Dev();
    DevCreationTemplateDataFactory readerFactory = templateFactory(platformInfo, DevCreationTemplateType.CRED_READER_ELLEVEX_TILE);
    DevCreationTemplateParams readerParams = readerFactory.createDevCreationTemplateParams(DevCreationTemplateType.CRED_READER_ELLEVEX_TILE);
    readerParams.quantity = args.length;
    readerParams.doorNames = List.of(args);
    readerParams.serialNum = System.getProperty("serialNum");
    for (Dev reader : generate(readerFactory, readerParams, parentDev)) {
      System.out.println("Reader tile: name=" + reader.name + ", uuid=" + reader.uuid + ", mod=" + reader.devMod);
    }
    DevCreationTemplateDataFactory controllerFactory = templateFactory(platformInfo, DevCreationTemplateType.IO_CONTROLLER_ELLEVEX_INTEGRATION);
    try {
      generate(controllerFactory, controllerFactory.createDevCreationTemplateParams(DevCreationTemplateType.IO_CONTROLLER_ELLEVEX_INTEGRATION), parentDev);
    } catch (SecurityException e) {
      System.out.println("Integration controller refused: " + e.getMessage());
    }

    PresentCredDriverBase driver = (PresentCredDriverBase) newInstance("z9.drivers.ellevex.EllevexDriver");
    driver.setDaemonGlobals(new DaemonGlobals());
    System.out.println("Driver: " + driver.name + ", executor threads: " + driver.getClass().getMethod("getNumExecutorThreads").invoke(driver));

    String tokenFile = System.getProperty("token");
    if (tokenFile != null) {
      String token = Files.readString(Path.of(tokenFile)).trim();
      try {
        PresentCredResult result = platformInfo.getPresentCredProcessorFactory(CredTechnology.ELLEVEX)
            .createPresentCredProcessor(new DistributedCache()).process(token);
        System.out.println("Credential accepted: user=" + result.userId() + ", device=" + result.deviceId());
      } catch (IllegalTokenException e) {
        System.out.println("Credential rejected: " + e.getMessage() + (e.getCause() == null ? "" : ": " + e.getCause().getMessage())
            + (e.getCause() instanceof IllegalTokenException cause ? ", claims " + cause.getClaims() : ""));
      }
    }
  }

  /** The host's database session; no stand-in calls it, so any call fails. */
  public static Session noDatabaseSession() {
    // Every call on this Session throws UnsupportedOperationException, unlike a real Hibernate
    // Session, which carries the call out against its database. This includes toString, equals and
    // hashCode, because Proxy routes those to the handler too. The exception is unchecked, so
    // callers get it as thrown rather than wrapped in UndeclaredThrowableException.
    return (Session) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] {Session.class}, (proxy, method, arguments) -> {
      throw new UnsupportedOperationException("No database in the example host: " + method.getName());
    });
  }

  private static Object newInstance(String className) throws ReflectiveOperationException {
    return Class.forName(className).getDeclaredConstructor().newInstance();
  }

  private static DevCreationTemplateDataFactory templateFactory(DevPlatformInfo platformInfo, DevCreationTemplateType type) throws ReflectiveOperationException {
    return platformInfo.getDevCreationTemplateDataFactoryClass(type).getDeclaredConstructor().newInstance();
  }

  private static List<Dev> generate(DevCreationTemplateDataFactory factory, DevCreationTemplateParams params, Dev parentDev) {
    return factory.createTemplateData(1L, "en", params, List.of())
        .generateData(noDatabaseSession(), new Node(), parentDev, new Account()).devs;
  }
}
