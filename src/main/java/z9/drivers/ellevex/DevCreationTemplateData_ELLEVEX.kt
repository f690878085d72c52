/*
 * Builds new device records for the ELLEVEX platform from template parameters. generateData picks
 * the builder by template type: a batch of credential readers or one integration controller. Each
 * builder first sets defaults, then lets the parameters apply user values, then forces the fields
 * the platform needs. Each result is linked to its parent, node and account and given a unique
 * name through the Hibernate session. Factory is the entry point that makes parameter objects and
 * instances of this class.
 */
package z9.drivers.ellevex

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.hibernate.Session
import org.joda.time.DateTimeZone
import z9.db.DbFacade
import z9.db.UniqueNameHelper
import z9.db.importexport.demodata.DevCreationTemplateData
import z9.db.importexport.demodata.DevCreationTemplateDataFactory
import z9.db.importexport.demodata.DevCreationTemplateDataResult
import z9.db.importexport.demodata.DevNamer
import z9.drivers.spcore.SpCoreDriverHelper
import z9.license.LicenseFacade
import z9.obfuscation.NoObfuscate
import z9.obfuscation.NoObfuscateReason
import z9.om.Account
import z9.om.Node
import z9.om.api.DevCreationTemplateParams
import z9.om.api.DevCreationTemplateType
import z9.om.cred.datalayout.DataLayout
import z9.om.dev.Dev
import z9.om.dev.DevMod
import z9.om.dev.DevPlatform
import z9.om.dev.DevSubType
import z9.om.dev.DevUse
import z9.om.dev.types.Controller
import z9.om.dev.types.CredReader
import z9.presentation.StringFormatter
import z9.xml.CredReaderRef

/**
 * Shared by both builders for warnings and for the uuid fallback messages.
 */
internal val devCreationLogger: Logger = LogManager.getLogger(
    DevCreationTemplateData_ELLEVEX::class.java
)

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
class DevCreationTemplateData_ELLEVEX(
    nodeId: Long?,
    language: String?,
    devCreationTemplateParams: DevCreationTemplateParams,
    private val dataLayouts: List<DataLayout>
) : DevCreationTemplateData(nodeId, language, devCreationTemplateParams) {

    // Creates parameter objects and template data for this platform, passing every argument
    // through unchanged.
    class Factory : DevCreationTemplateDataFactory {
        override fun createDevCreationTemplateParams(type: DevCreationTemplateType): DevCreationTemplateParams =
            DevCreationTemplateParams(type)

        override fun createTemplateData(
            nodeId: Long,
            language: String,
            devCreationTemplateParams: DevCreationTemplateParams,
            dataLayouts: List<DataLayout>
        ): DevCreationTemplateData =
            DevCreationTemplateData_ELLEVEX(nodeId, language, devCreationTemplateParams, dataLayouts)
    }

    // Only two template types are supported, and any other type throws IllegalArgumentException
    // before anything is built.
    override fun generateData(
        session: Session,
        node: Node,
        parentDev: Dev,
        account: Account?
    ): DevCreationTemplateDataResult =
        when (devCreationTemplateParams.type) {
            DevCreationTemplateType.CRED_READER_ELLEVEX_TILE -> generateData_CredReader(
                session,
                node,
                parentDev,
                account
            )
            DevCreationTemplateType.IO_CONTROLLER_ELLEVEX_INTEGRATION -> generateData_Controller(
                session,
                node,
                parentDev,
                account
            )
            else -> throw IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: ${devCreationTemplateParams.type}")
        }

    private fun generateData_CredReader(
        session: Session,
        node: Node,
        parentDev: Dev,
        account: Account?,
    ): DevCreationTemplateDataResult {

        val stringFormatter = StringFormatter.INSTANCE(language)
        val result: MutableList<Dev> = mutableListOf()
        if (devCreationTemplateParams.type === DevCreationTemplateType.CRED_READER_ELLEVEX_TILE) {
            // A null quantity yields one reader, and zero or a negative quantity yields an empty
            // result, because the range below is empty.
            val quantity = devCreationTemplateParams.quantity ?: 1

            for (i in 0 until quantity) {
                // Defaults are set here, before applyTo, so that user parameters can replace the
                // address and the name.
                val credReader = CredReader().apply {
                    devConfig.devCreationTemplateType = DevCreationTemplateType.CRED_READER_ELLEVEX_TILE
                    address = ""
                    // The reader at index i takes doorNames[i]. Readers past the end of the list,
                    // or every reader when the list is null, are named from the tile model instead.
                    if (devCreationTemplateParams.doorNames != null && devCreationTemplateParams.doorNames.size > i) {
                        name = devCreationTemplateParams.doorNames[i]
                    } else {
                        name = stringFormatter.devModToStr(DevMod.CRED_READER_ELLEVEX_TILE)
                    }
                }
                // apply the user provided parameters.
                devCreationTemplateParams.applyTo(credReader, session)
                // A missing logical parent is only logged, and the reader is still created.
                if (credReader.logicalParent == null) {
                    devCreationLogger.warn("Logical parent is null for ${CredReaderRef(credReader)}")
                }
                // ensure UUID is set
                if (credReader.serialNum != null) {
                    if (credReader.uuid == null) {
                        devCreationLogger.info("Setting uuid to serialNum=${credReader.serialNum} for ${CredReaderRef(credReader)}")
                        credReader.uuid = credReader.serialNum
                    }
                } else if (credReader.externalId != null) {
                    if (credReader.uuid == null) {
                        devCreationLogger.info("Setting uuid to externalId=${credReader.externalId} for ${CredReaderRef(credReader)}")
                        credReader.uuid = credReader.externalId
                    }
                }

                // enabled and devPlatform are forced after applyTo and override anything in the
                // parameters, but devMod is filled in only when the parameters left it null.
                credReader.enabled = true;
                if (credReader.devMod == null) {
                    credReader.devMod = DevMod.CRED_READER_ELLEVEX_TILE
                }
                credReader.devPlatform = DevPlatform.ELLEVEX
                credReader.credReaderConfig

                // The link is made in both directions: the reader points to its parent and is
                // added to the parent's children.
                credReader.physicalParent = parentDev
                parentDev.physicalChildren.add(credReader)
                credReader.setNode(node)
                credReader.account = account
                // Runs last, after the name is final, so the uniqueness check sees the name that
                // will be saved.
                UniqueNameHelper.ensureNameUnique_Dev(credReader, session)
                result.add(credReader)

            }
            return DevCreationTemplateDataResult(result)
        }
        throw IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: ${devCreationTemplateParams.type}")
    }

    // Builds exactly one controller, and the quantity parameter is not read on this path.
    private fun generateData_Controller(
        session: Session,
        node: Node,
        parentDev: Dev?,
        account: Account?,
    ): DevCreationTemplateDataResult {
        // The license check runs before any device object is created.
        LicenseFacade.verifyDevPlatform(DevPlatform.ELLEVEX, account);
        StringFormatter.INSTANCE(language);
        val result: MutableList<Dev> = mutableListOf()
        val namer = DevNamer(session)

        val cParent = Controller()
        // The template type is set before applyTo, so the parameters see it while they are
        // applied.
        cParent.devConfig.devCreationTemplateType = devCreationTemplateParams.type
        devCreationTemplateParams.applyTo(cParent, session)
        cParent.enabled = true;

        // DevNamer supplies a name only when the parameters gave none.
        if (cParent.name == null) {
            namer.setSimpleName(cParent);
        }
        // The mod, use and subtype are set after applyTo, so these values replace any that the
        // user supplied.
        cParent.devMod = DevMod.IO_CONTROLLER_ELLEVEX_INTEGRATION;
        cParent.devSubType = cParent.devMod.devSubType;
        cParent.controllerConfig.devCreationTemplateType = devCreationTemplateParams.type;
        cParent.devUse = DevUse.IO_CONTROLLER_SECONDARY;
        // This value stands, replacing the subtype taken from devMod three lines above.
        cParent.devSubType = DevSubType.IO_CONTROLLER_INTEGRATION;
        // Only the child-to-parent link is set here, and parentDev may be null.
        cParent.physicalParent = parentDev;
        cParent.node = node;
        cParent.account = account;

        // Ensure time zone is set, and is a controller-preferred timezone
        if (cParent.timeZone == null) {
            // The JVM default zone id is passed to DbFacade.getTimeZone with the controller, and
            // the result is mapped to a controller-preferred id.
            cParent.timeZone = DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().id).let { SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(it) }
        }

        // Daylight Savings Config - set defaults if not provided
        if (cParent.ignoreDaylightSavings == null) {
            cParent.ignoreDaylightSavings = false;
        }

        // The language comes from the constructor, not from the parameters.
        cParent.controllerConfig.language = language
        cParent.controllerConfig.devInitiatesConnection = false

        // finally do unique names
        UniqueNameHelper.ensureNameUnique_Dev(cParent, session)

        result.add(cParent)
        return DevCreationTemplateDataResult(result)
    }
}
