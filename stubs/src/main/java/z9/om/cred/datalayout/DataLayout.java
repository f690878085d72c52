package z9.om.cred.datalayout;

// Stand-in for the host platform's credential data layout entity.
public class DataLayout {
}
