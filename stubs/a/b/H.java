package a.b;

/** Stand-in (stubs/): androidx.annotation's NonNull under its obfuscated name. */
public @interface H {
}
