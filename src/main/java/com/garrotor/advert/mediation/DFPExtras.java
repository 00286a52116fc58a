package com.garrotor.advert.mediation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.garrotor.advert.AdRequest;
import com.garrotor.advert.Category;

/**
 * The Verve parameters a DFP request carries to the Verve custom events, under the key "Verve Ad Network".
 */
public class DFPExtras implements Parcelable {
	static final String KEY = "Verve Ad Network";

	private String partnerKeyword;
	private Category category;

	public DFPExtras() {
	}

	private DFPExtras(final Parcel in) {
		partnerKeyword = in.readString();
		String categoryName = in.readString();
		category = categoryName == null ? null : Category.valueOf(categoryName);
	}

	public void setPartnerKeyword(final String partnerKeyword) {
		this.partnerKeyword = partnerKeyword;
	}

	public String getPartnerKeyword() {
		return partnerKeyword;
	}

	public void setCategory(final Category category) {
		this.category = category;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY, this);
		return bundle;
	}

	public AdRequest createAdRequest() {
		AdRequest request = new AdRequest();
		request.setCategory(category);
		return request;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(partnerKeyword);
		dest.writeString(category == null ? null : category.name());
	}

	public static final Creator<DFPExtras> CREATOR = new Creator<DFPExtras>() {
		@Override
		public DFPExtras createFromParcel(final Parcel in) {
			return new DFPExtras(in);
		}

		@Override
		public DFPExtras[] newArray(final int size) {
			return new DFPExtras[size];
		}
	};
}
