package e.b;

/** The obfuscated name of androidx.annotation.Nullable. */
public @interface q0 {
}
