package z9.obfuscation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Stand-in for the host platform's annotation: keeps a class's name through obfuscation.
@Retention(RetentionPolicy.RUNTIME)
public @interface NoObfuscate {
  NoObfuscateReason reason();
}
