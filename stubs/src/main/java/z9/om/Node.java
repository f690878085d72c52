package z9.om;

// Stand-in for the host platform's node entity.
public class Node {
}
