package e.b;

/** The obfuscated name of androidx.annotation.NonNull. */
public @interface o0 {
}
