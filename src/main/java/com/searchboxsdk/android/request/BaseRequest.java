/*
 * Gathers publisher, product, app and device details into fields and turns them into an ordered
 * parameter list and a URL query string for a subclass request. A caller first runs populate with
 * a Context. It reads identifiers through RequestUtils and DeviceIds, the build information and
 * the SIM operator. getParameterList or toQueryString then reads those fields. The first three
 * parameters are passed to RequestUtils.addParameter with the flag true, and the rest with false.
 */
package com.searchboxsdk.android.request;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.searchboxsdk.android.util.DeviceIds;
import com.searchboxsdk.android.util.RequestException;
import com.searchboxsdk.android.util.RequestUtils;
import com.searchboxsdk.android.util.SdkConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseRequest extends RequestBase {

    private String packageId;
    private String publisherId;
    private String productId;
    private String subPublisherId;
    private String subProductId;
    private String userId;
    private String manufacturer;
    private String model;
    private String isp;
    private String osVersion;
    private String os;
    private String sdkVersion;
    private String deviceId;
    private String sdkId;
    private int width;
    private int height;

    private Map<String, String> parameters = new HashMap<String, String>();

    /**
     * sdkVersion and os are set at construction, so they hold values even if populate is never
     * called.
     */
    public BaseRequest() {
        sdkVersion = SdkConstants.VERSION;
        os = "android";
    }

    /**
     * Generates the actual list of requested parameters
     */
    public List<RequestParam> getParameterList() throws RequestException {

        // Parameters are added in a fixed order, and that order carries through to the query
        // string.
        List<RequestParam> parameterList = new ArrayList<RequestParam>();

        RequestUtils.addParameter(parameterList, "publisherId", publisherId, true);
        RequestUtils.addParameter(parameterList, "productId", productId, true);
        RequestUtils.addParameter(parameterList, "os", os, true);

        RequestUtils.addParameter(parameterList, "sdkVersion", sdkVersion, false);
        RequestUtils.addParameter(parameterList, "packageId", packageId, false);

        RequestUtils.addParameter(parameterList, "userId", userId, false);
        RequestUtils.addParameter(parameterList, "deviceId", deviceId, false);
        RequestUtils.addParameter(parameterList, "sdkId", sdkId, false);
        RequestUtils.addParameter(parameterList, "model", model, false);
        RequestUtils.addParameter(parameterList, "manufacturer", manufacturer, false);
        RequestUtils.addParameter(parameterList, "isp", isp, false);
        RequestUtils.addParameter(parameterList, "subPublisherId", subPublisherId, false);
        RequestUtils.addParameter(parameterList, "subProductId", subProductId, false);
        // width and height are ints, so when never set they default to 0 and are passed as the
        // string "0".
        RequestUtils.addParameter(parameterList, "width", String.valueOf(width), false);
        RequestUtils.addParameter(parameterList, "height", String.valueOf(height), false);

        return parameterList;
    }

    /**
     * Populates the request with parameters
     */
    public void populate(Context ctx) {
        setPublisherId(RequestUtils.getPublisherId(ctx));
        setProductId(RequestUtils.getProductId(ctx));

        setUserId(DeviceIds.getUserId(ctx));
        setPackageId(ctx.getPackageName());

        setManufacturer(Build.MANUFACTURER);
        setModel(Build.MODEL);
        setOsVersion(Integer.toString(Build.VERSION.SDK_INT));
        setDeviceId(RequestUtils.getDeviceId(ctx));
        // populate always sets sdkId to the literal "2", which replaces any value from an earlier
        // setSdkId call.
        setSdkId("2");

        // getSystemService can return null; in that case isp is set to null instead of keeping an
        // earlier value.
        TelephonyManager telephonyManager  = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager!=null) {
           setIsp(telephonyManager.getSimOperator());
        } else {
            setIsp(null);
        }
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    /**
     * Generates the query string for the request parameters
     */
    public String toQueryString() throws RequestException {

        StringBuilder query = new StringBuilder();
        List<RequestParam> pList = this.getParameterList();
        // A null list gives an empty string, not a lone "?".
        if (pList == null) {
            return query.toString();
        }

        query.append('?');
        // Each pair is followed by '&', so publisherId=a and os=android build
        // "?publisherId=a&os=android&" before the trailing '&' is trimmed below.
        for (RequestParam p : pList) {
            // single value parameter
            if (p.getValue() != null) {
                query.append(p.getName()).append('=').append(p.getValue()).append('&');
            // multiple value parameter
            } else if (p.getValues() != null) {
                Set<String> values = p.getValues();
                if (values != null) {
                    for (String value : values) {
                        query.append(p.getName()).append('=').append(value).append('&');
                    }
                }
            }
        }
        
        // The builder holds at least '?' here, so the last character is always removed: a trailing
        // '&', or the '?' itself when the list was empty, which returns "".
        if (query.length() != 0) {
        	query.deleteCharAt(query.length() - 1);
        }
        
        // Every '+' in names or values becomes %20, so "a+b" is sent as "a%20b"; the code here
        // does no other escaping.
        return query.toString()
        		.replace("+", "%20");
    
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    @Override
    public String toString() {
        return "BaseRequest [parameters=" + parameters + "]";
    }
}
