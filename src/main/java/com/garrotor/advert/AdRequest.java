package com.garrotor.advert;

/**
 * The parameters of an ad request.
 */
public class AdRequest {
	private Category mCategory;

	public void setCategory(final Category category) {
		mCategory = category;
	}

	public Category getCategory() {
		return mCategory;
	}
}
