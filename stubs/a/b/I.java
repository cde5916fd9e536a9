package a.b;

/** Stand-in (stubs/): androidx.annotation's Nullable under its obfuscated name. */
public @interface I {
}
