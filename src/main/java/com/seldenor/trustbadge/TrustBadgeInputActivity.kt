/*
 * Builds its form in code and answers its caller once, either with the typed text under
 * KEY_USER_INPUT_DATA or with the gallery's photo path under KEY_PHOTO_PATH.
 */
package com.seldenor.trustbadge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.seldenor.common.Constants

/**
 * The member types the document's number (KEY_USER_INPUT_FROM 1) or picks its image through
 * TrustBadgeGallery instead (KEY_USER_INPUT_FROM 2).
 */
class TrustBadgeInputActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(Constants.KEY_DOCUMENT_NAME)
        val number = EditText(this).apply { hint = "Document number" }
        val submit = Button(this).apply { text = "Submit" }
        submit.setOnClickListener {
            // The text goes back exactly as typed, blanks included; tests expect an all-blank
            // number not to start an upload.
            setResult(RESULT_OK, Intent().putExtra(Constants.KEY_USER_INPUT_FROM, 1).putExtra(Constants.KEY_USER_INPUT_DATA, number.text.toString()))
            finish()
        }
        val upload = Button(this).apply { text = "Upload a photo instead" }
        // Passes on all of this screen's own extras, so a PDFflag given here reaches the gallery
        // too.
        upload.setOnClickListener { startActivityForResult(Intent(this, TrustBadgeGallery::class.java).putExtras(intent), 1) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(number)
            addView(submit)
            addView(upload)
        })
    }

    /**
     * Copies the gallery's answer, keeping its KEY_PHOTO_PATH, and tags it 2; a cancelled pick
     * leaves this screen open for typing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, Intent(data).putExtra(Constants.KEY_USER_INPUT_FROM, 2))
            finish()
        }
    }
}
