/*
 * Holds one Amazon user's id and marketplace, fixed when the object is built, and two orange
 * counts that can change and start at zero.
 */
package com.syrelia.sdk.amazon;

/**
 * A class that represents Amazon UserData and its IAP relative data.
 *
 */
public class UserIapData {
	private final String amazonUserId;
	private final String amazonMarketplace;

	/**
	 * volatile makes a count written on one thread visible to reads on other threads. The setters
	 * store whatever value they are given, with no range check, so negative counts are kept as
	 * they are.
	 */
	private volatile int remainingOranges = 0;
	private volatile int consumedOranges = 0;

	/**
	 * Create a new {@link UserIapData} object.
	 *
	 * @param amazonUserId a string represents Amazon user id.
	 * @param amazonMarketplace the Amazon marketplace of the user
	 */
	public UserIapData(final String amazonUserId, final String amazonMarketplace) {
		this.amazonUserId = amazonUserId;
		this.amazonMarketplace = amazonMarketplace;
	}

	public String getAmazonMarketplace() {
		return amazonMarketplace;
	}

	public String getAmazonUserId() {
		return amazonUserId;
	}

	public int getConsumedOranges() {
		return consumedOranges;
	}

	public int getRemainingOranges() {
		return remainingOranges;
	}

	public void setConsumedOranges(final int consumedOranges) {
		this.consumedOranges = consumedOranges;
	}

	public void setRemainingOranges(final int remainingOranges) {
		this.remainingOranges = remainingOranges;
	}
}
