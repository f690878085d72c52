package z9.om.dev;

import java.util.ArrayList;
import java.util.List;

import z9.om.Account;
import z9.om.Node;

// Stand-in for the host platform's dev (device) entity.
public class Dev {
  public String name;
  public String address;
  public Boolean enabled;
  public String uuid;
  public String serialNum;
  public String externalId;
  public DevMod devMod;
  public DevPlatform devPlatform;
  public DevSubType devSubType;
  public DevUse devUse;
  public Dev logicalParent;
  public Dev physicalParent;
  public final List<Dev> physicalChildren = new ArrayList<>();
  public Account account;
  public final DevConfig devConfig = new DevConfig();
  private Node node;

  public Node getNode() {
    return node;
  }

  public void setNode(Node node) {
    this.node = node;
  }
}
