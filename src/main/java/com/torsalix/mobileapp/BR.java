package com.torsalix.mobileapp;

/**
 * Ids of the variables declared in the data binding layouts.
 */
public class BR {
  /**
   * Id 0 stands for every variable at once.
   */
  public static final int _all = 0;

  /**
   * The only declared variable; convertBrIdToString turns it back into its name.
   */
  public static final int viewModel = 1;
}
