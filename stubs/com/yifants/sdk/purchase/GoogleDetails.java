/* Stand-in for the billing helper's product details (billing is not rebuilt here); no caller reads one. */
package com.yifants.sdk.purchase;

public class GoogleDetails {
}
