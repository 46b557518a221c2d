/*
 * Checks, through an empty anonymous subclass, that BaseRequest refuses to build a query while the
 * publisher id is missing, and that once both ids are set its query lists the parameters in a
 * fixed order.
 */
package com.searchboxsdk.android.request;

import static org.junit.Assert.*;

import com.searchboxsdk.android.util.RequestException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
	@Test
	public void queryListsPopulatedParametersAndRefusesAMissingRequiredOne() throws Exception {
		BaseRequest request = new BaseRequest() {
		};
		request.populate(RuntimeEnvironment.getApplication());
		// Before the ids are set, toQueryString must throw RequestException.
		try {
			request.toQueryString();
			fail("publisherId is required");
		} catch (RequestException expected) {
		}
		request.setPublisherId("pub 1");
		request.setProductId("prod+2");
		String query = request.toQueryString();
		assertTrue(query, query.startsWith("?publisherId=pub 1&productId=prod%202&os=android&sdkVersion="));
		assertTrue(query, query.contains("&packageId=com.HS314.go.launcherex.theme.blueflame&"));
		assertTrue(query, query.endsWith("&sdkId=2&model=robolectric&manufacturer=robolectric&width=0&height=0"));
		// An optional parameter without a value, such as isp here, is left out of the query.
		assertFalse(query, query.contains("isp="));
	}
}
