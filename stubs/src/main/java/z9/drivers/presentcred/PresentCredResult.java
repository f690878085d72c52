package z9.drivers.presentcred;

import java.util.UUID;

// Stand-in for the host platform's class: an accepted credential's user and device.
public record PresentCredResult(UUID userId, UUID deviceId) {
}
