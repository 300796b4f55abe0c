// Stand-in in stubs/ for the Amazon In-App Purchasing library's product.
package com.amazon.device.iap.model;

/**
 * Has no fields or getters, unlike the Amazon library's Product, which carries sku, price and
 * title.
 */
public final class Product {
}
