// Stand-in for Glide's generated BuildConfig (absent from every served Glide 4): the debug flag of
// a release build of the library.
package com.bumptech.glide;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
