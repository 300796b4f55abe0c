/*
 * A named ArrayList subclass that EventTracker stores in prefs as the PayEvent list of product
 * ids.
 */
package com.syrelia.sdk.track;

import java.io.Serializable;
import java.util.ArrayList;

public class TypedList<T> extends ArrayList<T> implements Serializable {
}
