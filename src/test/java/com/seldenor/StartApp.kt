/*
 * Starts the server, opens the badge tabs, then prints the badge names joined by " | " and every
 * visible non-blank text on the page of badge 1; it asserts nothing.
 */
package com.seldenor

import android.widget.TextView

import org.junit.Test

/** The start: the stand-in server, then the launcher activity under Robolectric, printing what its page shows. */
class StartApp : AppTest() {
    @Test
    fun start() {
        startServer()
        val activity = launch()
        println("Badges: " + activity.mBadgeParser.badges.joinToString(" | ") { it.badgename })
        for (view in activity.page().requireView().all()) {
            if (view is TextView && view.isShown && view.text.isNotBlank()) println(view.text)
        }
    }
}
