package z9.drivers.presentcred;

import z9.drivers.redis.DistributedCache;

// Stand-in for the host platform's interface: makes the processor for one credential technology.
public interface PresentCredProcessorFactory {
  PresentCredProcessor createPresentCredProcessor(DistributedCache distributedCache);
}
