package compat.annotation;

/** Another name of androidx.annotation.NonNull, for parameters. */
public @interface NonNullParam {
}
