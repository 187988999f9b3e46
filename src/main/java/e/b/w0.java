package e.b;

/** The obfuscated name of androidx.annotation.RequiresApi. */
public @interface w0 {
    int value() default 1;

    int api() default 1;
}
