/*
 * Declares the driver for the ELLEVEX platform. It hands the shared present-credential base class
 * its name, its reader and controller mods, the ELLEVEX credential technology and a processor
 * factory, so the base class does the driver work. getNumExecutorThreads reads the thread count
 * from the daemon configuration.
 */
package z9.drivers.ellevex

import org.apache.logging.log4j.Logger
import z9.drivers.presentcred.PresentCredDriverBase
import z9.obfuscation.NoObfuscate
import z9.obfuscation.NoObfuscateReason
import z9.om.cred.CredTechnology
import z9.om.dev.DevMod
import z9.om.dev.DevPlatform
import z9.util.UnobfuscatedLoggerFactory

internal val logger: Logger = UnobfuscatedLoggerFactory.getLogger(EllevexDriver::class.java, "z9.drivers.ellevex", "EllevexDriver")

/**
 * Driver for the reader tile and integration controller mods, handling credentials of the ELLEVEX
 * technology.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
class EllevexDriver : PresentCredDriverBase(
    PLATFORM,
    NAME,
    setOf( DevPlatform.ELLEVEX),
    setOf(DevMod.CRED_READER_ELLEVEX_TILE),
    setOf(DevMod.IO_CONTROLLER_ELLEVEX_INTEGRATION),
    CredTechnology.ELLEVEX,
    EllevexPresentCredProcessorFactory(),
    logger
) {

    companion object {
        const val NAME = "Ellevex Driver"
        val PLATFORM = DevPlatform.ELLEVEX
    }

    fun getNumExecutorThreads(): Int {
        // Falls back to one thread when the configuration leaves the count null.
        return daemonGlobals.daemonConfig.ellevexDriverConfig.numExecutorThreads?.toInt() ?: 1
    }
}
