/*
 * Static holders for a product code and the current purchase's order id.
 */
package com.syrelia.sdk.amazon;

/**
 * Holds the product code and the order id of the current purchase.
 *
 */
public class ProductConfig {

	public static String productCode = "0001";
	public static String orderId;
}
