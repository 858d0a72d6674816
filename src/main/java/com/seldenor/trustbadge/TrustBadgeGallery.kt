/*
 * Works as a pass-through screen: it starts the picker at once and finishes as soon as the picker
 * answers, whatever the answer is.
 */
package com.seldenor.trustbadge

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.seldenor.common.Constants

import java.io.File

/**
 * Lets the member pick the document's image on the device (or a PDF, with PDFflag 1) and returns
 * the path of a copy in KEY_PHOTO_PATH.
 */
class TrustBadgeGallery : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the picker is already running and its answer still arrives, so the
        // picker isn't started twice.
        if (savedInstanceState != null) return
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        if (intent.getIntExtra("PDFflag", 0) == 1) {
            pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf"))
        }
        startActivityForResult(pick, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (resultCode == RESULT_OK && uri != null) {
            // This is one fixed cache file, so each pick overwrites the previous copy.
            val copy = File(cacheDir, "trust_badge_document")
            contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
            setResult(RESULT_OK, Intent().putExtra(Constants.KEY_PHOTO_PATH, copy.path))
        }
        // Reached on every answer, so a cancelled pick returns RESULT_CANCELED, which is the
        // default result.
        finish()
    }
}
