package compat.annotation;

/** Another name of androidx.annotation.Nullable, for parameters. */
public @interface NullableParam {
}
