/*
 * Tests the Ellevex plugin through the host's types. The platform info registers the template
 * factory for both device types and the processor factory for ELLEVEX credentials. The tile
 * template makes readers under a parent, the integration controller template throws
 * SecurityException, the driver reads its thread count from the daemon config, and the credential
 * processor accepts a token once. The platform info and the driver are loaded by class name
 * through their no-argument constructors.
 */
package z9.drivers.ellevex;

import com.ellevex.token.TestTokens;
import com.ellevex.token.exception.IllegalTokenException;

import java.util.List;

import org.junit.jupiter.api.Test;
import z9.daemon.DaemonGlobals;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.drivers.presentcred.PresentCredProcessor;
import z9.drivers.presentcred.PresentCredResult;
import z9.drivers.redis.DistributedCache;
import z9.host.ExampleHost;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.CredTechnology;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.platform.DevPlatformInfo;
import z9.platform.DevPlatformInfoHolder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EllevexPluginTest {

    /**
     * One factory instance serves both template types.
     */
    private final DevCreationTemplateDataFactory factory = new DevCreationTemplateData_ELLEVEX.Factory();

    private static DevPlatformInfo platformInfo() throws ReflectiveOperationException {
        return ((DevPlatformInfoHolder) Class.forName("z9.platform.EllevexDevPlatformInfoHolder")
                .getDeclaredConstructor().newInstance()).getInstance();
    }

    /**
     * Builds template data for node 1 in language en with no data layouts, and returns only the
     * generated devs. The parent is passed in so the new devs attach to it.
     */
    private List<Dev> generate(DevCreationTemplateParams params, Dev parentDev) {
        return factory.createTemplateData(1L, "en", params, List.of())
                .generateData(ExampleHost.noDatabaseSession(), new Node(), parentDev, new Account()).devs;
    }

    @Test
    void platformRegistersTemplatesAndCredentials() throws ReflectiveOperationException {
        DevPlatformInfo info = platformInfo();

        assertEquals(DevCreationTemplateData_ELLEVEX.Factory.class,
                info.getDevCreationTemplateDataFactoryClass(DevCreationTemplateType.CRED_READER_ELLEVEX_TILE));
        assertEquals(DevCreationTemplateData_ELLEVEX.Factory.class,
                info.getDevCreationTemplateDataFactoryClass(DevCreationTemplateType.IO_CONTROLLER_ELLEVEX_INTEGRATION));
        assertInstanceOf(EllevexPresentCredProcessorFactory.class, info.getPresentCredProcessorFactory(CredTechnology.ELLEVEX));
    }

    @Test
    void readerTilesAreMadeUnderTheParent() {
        Dev parentDev = new Dev();
        DevCreationTemplateParams params = factory.createDevCreationTemplateParams(DevCreationTemplateType.CRED_READER_ELLEVEX_TILE);
        // Three readers but two door names: the first two take those names, and the third gets the
        // default name CRED_READER_ELLEVEX_TILE.
        params.quantity = 3;
        params.doorNames = List.of("Front", "Back");
        params.serialNum = "SN-1";
        params.externalId = "EXT-1";

        List<Dev> readers = generate(params, parentDev);

        assertEquals(List.of("Front", "Back", "CRED_READER_ELLEVEX_TILE"), readers.stream().map(reader -> reader.name).toList());
        // The generated readers are exactly the parent's physical children, in the same order.
        assertEquals(readers, parentDev.physicalChildren);
        for (Dev reader : readers) {
            assertEquals(DevPlatform.ELLEVEX, reader.devPlatform);
            assertEquals(DevMod.CRED_READER_ELLEVEX_TILE, reader.devMod);
            assertTrue(reader.enabled);
            // A set serial number becomes each reader's uuid.
            assertEquals("SN-1", reader.uuid);
        }

        params.serialNum = null;
        // Without a serial number, the external id is used instead.
        assertEquals("EXT-1", generate(params, parentDev).get(0).uuid);
    }

    @Test
    void integrationControllerEndsInTheLicenceRefusal() {
        DevCreationTemplateParams params = factory.createDevCreationTemplateParams(DevCreationTemplateType.IO_CONTROLLER_ELLEVEX_INTEGRATION);

        // Generating the integration controller throws SecurityException instead of returning
        // devs.
        assertThrows(SecurityException.class, () -> generate(params, new Dev()));
    }

    @Test
    void driverTakesItsThreadCountFromTheDaemonConfig() throws ReflectiveOperationException {
        EllevexDriver driver = (EllevexDriver) Class.forName("z9.drivers.ellevex.EllevexDriver").getDeclaredConstructor().newInstance();
        DaemonGlobals daemonGlobals = new DaemonGlobals();
        driver.setDaemonGlobals(daemonGlobals);

        // With numExecutorThreads unset (null), the driver answers 1.
        assertEquals(1, driver.getNumExecutorThreads());
        // The config is read on each call, not when the globals are handed over, so a later change
        // shows.
        daemonGlobals.daemonConfig.ellevexDriverConfig.numExecutorThreads = 4;
        assertEquals(4, driver.getNumExecutorThreads());
    }

    @Test
    void presentedUnlockTokenGivesUserAndDeviceOnce() throws ReflectiveOperationException {
        TestTokens tokens = new TestTokens();
        String token = tokens.token(tokens.claims().build());
        // A fresh DistributedCache per processor, so the first presentation is the token's first
        // use.
        PresentCredProcessor processor = platformInfo().getPresentCredProcessorFactory(CredTechnology.ELLEVEX)
                .createPresentCredProcessor(new DistributedCache());

        // The result is compared by equals, on user id and device id.
        assertEquals(new PresentCredResult(tokens.userId, tokens.deviceId), processor.process(token));
        // The second presentation reuses the jti, and its IllegalTokenException propagates out of
        // the processor.
        assertThrows(IllegalTokenException.class, () -> processor.process(token));
    }
}
