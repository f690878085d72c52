package z9.drivers.ellevex

import org.apache.logging.log4j.Logger
import z9.util.UnobfuscatedLoggerFactory

/**
 * Package-level logger passed to the driver's base class, named explicitly by package and class.
 */
internal val logger: Logger = UnobfuscatedLoggerFactory.getLogger(EllevexDriver::class.java, "z9.drivers.ellevex", "EllevexDriver")
