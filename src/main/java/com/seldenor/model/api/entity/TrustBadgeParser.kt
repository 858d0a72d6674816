/*
 * Gson fills this from the badges answer; any list absent from the JSON stays empty.
 */
package com.seldenor.model.api.entity

/** The member's badges and the ID documents the server accepts. */
class TrustBadgeParser {
    var invoidflag = 0
    var idproofslist = ArrayList<IdProof>()
    var badges = ArrayList<BadgeOrder>()
}
