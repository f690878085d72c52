package z9.drivers.presentcred;

// Stand-in for the host platform's interface: checks a credential presented at a reader, and
// hands back who presented it and from which device, or throws the rejection.
public interface PresentCredProcessor {
  PresentCredResult process(String credData);
}
