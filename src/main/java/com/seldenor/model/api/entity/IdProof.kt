/*
 * Gson fills these fields from the server's document list; isSelected decides which drop-down row
 * is shown checked.
 */
package com.seldenor.model.api.entity

/** An ID document the member can verify the identity badge with. */
class IdProof {
    var id = ""
    var name = ""
    var displayname = ""
    /** "1" when the document's number may be typed instead of uploading a photo. */
    var textflag = ""
    var isSelected = false
}
