/* Stand-in for the search-box SDK's request base class (no registry serves the SDK). */
package com.searchboxsdk.android.request;

public abstract class RequestBase {
}
