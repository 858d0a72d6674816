/*
 * Shared keys for Intent extras and preferences, app version values, and two mutable flags that
 * last for the whole process and carry state between screens.
 */
package com.seldenor.common

import android.text.Html
import android.text.Spanned

object Constants {
    const val APPTYPE = 1
    const val APPVERSION = "1.0"
    const val APPVERSIONCODE = 1

    const val KEY_TRUST_BADGE_PAGE_FROM = "TrustBadgePageFrom"
    const val KEY_TRUST_BADGE_SELECTED_TAB = "TrustBadgeSelectedTab"
    const val KEY_TRUST_BADGE_PRIME_INTERMEDIATE = "TrustBadgePrimeIntermediate"
    const val TRUST_BADGE_UPLOADED = "TrustBadgeUploaded"
    const val ID_BADGE_UPLOAD_ACTION = "com.seldenor.ID_BADGE_UPLOAD"
    const val KEY_IN_DOC_ID = "InDocId"
    const val KEY_DOCUMENT_ID = "DocumentId"
    const val KEY_DOCUMENT_NAME = "DocumentName"
    const val KEY_PHOTO_PATH = "PhotoPath"
    const val KEY_USER_INPUT_FROM = "UserInputFrom"
    const val KEY_USER_INPUT_DATA = "UserInputData"

    const val KEY_FROM_WEBAPPS_EVENT = "FromWebAppsEvent"
    const val KEY_ID_WEBAPPS_EVENT_DATA = "WebAppsEventData"
    const val KEY_WEBAPPS_BASE_URL = "WebAppsBaseUrl"
    const val KEY_WEBAPPS_PAGE_VIEW = "WebAppsPageView"
    const val KEY_WEBAPPS_PAGE_PRIME_INTERMEDIATE = "PrimeIntermediate"
    const val KEY_WEBAPPS_WEBVIEW_URL = "WebAppsWebViewUrl"

    /**
     * Tests clear this before an upload and expect it to be true only after the server accepts the
     * badge.
     */
    var isIdBadgeAdded = false
    /** Set when the badge page is opened from a prime page. */
    var fromPrimeIntermediate = false

    /**
     * A null text gives an empty Spanned; badge names from the server pass through here so their
     * markup is rendered.
     */
    fun fromAppHtml(html: String?): Spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)
}
