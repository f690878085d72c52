package z9.om;

// Stand-in for the host platform's account entity.
public class Account {
}
