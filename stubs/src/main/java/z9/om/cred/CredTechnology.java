package z9.om.cred;

// Stand-in for the host platform's enum of credential technologies.
public enum CredTechnology {
  ELLEVEX
}
