package z9.drivers.ellevex

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * Shared logger for device creation messages, keyed to the template data class.
 */
internal val devCreationLogger: Logger = LogManager.getLogger(
    DevCreationTemplateData_ELLEVEX::class.java
)
