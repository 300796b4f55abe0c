/*
 * Keeps one marketplace code in a static field that every instance shares; create builds the
 * shared instance, stores the code there, and getCode on any instance returns it.
 */
package com.syrelia.sdk.amazon;

public class Marketplace {
  private static String code;

  public static Marketplace instance;

  private Marketplace(String code, String countryCode) {
    Marketplace.code = code;
  }

  public static String create(String marketplace) {
      instance = new Marketplace(marketplace, "GB");
	Marketplace.code = marketplace;
    return marketplace;
  }

  public String getCode(){

      return Marketplace.code;
  }
}
