/*
 * Opens one random offerwall ad in a viewer activity when the surprise icon is tapped, records the
 * click, and closes the offerwall.
 */
package com.calmenia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calmenia.model.AdData;
import com.calmenia.net.MobiUtils;
import com.calmenia.request.UrlBuilder;

import java.util.Random;

public final class SurpriseIconClickListener implements View.OnClickListener {
	private InAppService service;

	public SurpriseIconClickListener(InAppService service) {
		this.service = service;
	}

	@Override
	public final void onClick(View view) {
		// With an empty offerwall list the tap does nothing: no activity is started and the
		// offerwall stays open.
		if (InAppService.offerWallItems.size() > 0) {
			int listSize = InAppService.offerWallItems.size();
			// nextInt gives an index from 0 to size minus 1; with three items, any of indexes 0, 1
			// or 2 can be picked.
			int index = new Random().nextInt(listSize);
			AdData item = InAppService.offerWallItems.get(index);
			String baseUrl = item.getClickUrl();
			if (UpdateStatusActivity.currentInstance != null) {
				UpdateStatusActivity.closeActivity();
			}
			// The query part from UrlBuilder for type 6 is appended to the ad's click URL, so the
			// click URL must be ready to take that suffix.
			String url = baseUrl + UrlBuilder.buildUrl(this.service, 6);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// The service is not an Activity, so the VIEW intent needs FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.service.startActivity(i);
			MobiUtils.recordImpressionClick(item,
					"Surprise icon");
			service.closeOfferwall();
		}
	}
}
