package z9.drivers.ellevex

import com.ellevex.token.JtiCacheImpl_DistributedCache
import com.ellevex.token.UnlockTokenProcessor
import z9.drivers.presentcred.PresentCredProcessor
import z9.drivers.presentcred.PresentCredProcessorFactory
import z9.drivers.presentcred.PresentCredResult
import z9.drivers.redis.DistributedCache

/**
 * Makes the processor for ELLEVEX credentials: the presented data is an unlock token, verified
 * with its jti kept once in the host's distributed cache. A rejected token ends in its
 * IllegalTokenException.
 */
class EllevexPresentCredProcessorFactory : PresentCredProcessorFactory {

    override fun createPresentCredProcessor(distributedCache: DistributedCache): PresentCredProcessor {
        val unlockTokenProcessor = UnlockTokenProcessor(JtiCacheImpl_DistributedCache(distributedCache))
        return PresentCredProcessor { credData ->
            val unlockRequest = unlockTokenProcessor.process(credData)
            PresentCredResult(unlockRequest.userId(), unlockRequest.deviceId())
        }
    }
}
