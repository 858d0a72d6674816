/*
 * Base class for app tests: each test starts a local Python server from a JSON seed, points
 * AppState at it, drives activities under Robolectric, and idles the main looper until answers
 * arrive. Helpers find badge pages, started intents and views.
 */
package com.seldenor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import com.seldenor.trustbadge.IdBadgeFragment
import com.seldenor.trustbadge.TrustBadgeTabsActivity

import java.io.File
import java.net.ServerSocket

import kotlin.reflect.KClass

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the app under Robolectric against the stand-in server of stubs/, signed in as its member. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private var server: Process? = null

    /** Starts the server seeded from stubs/data.json, as [edit] changes it. */
    fun startServer(edit: (JSONObject) -> Unit = {}) {
        // Also stops any earlier server, so a test can restart with a different seed.
        stopServer()
        val seed = JSONObject(File("stubs/data.json").readText()).also(edit)
        val seedFile = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        // Binds port 0 to get a free port, then closes the socket so the server can take that
        // port.
        val port = ServerSocket(0).use { it.localPort }
        server = ProcessBuilder("python3", "stubs/server.py", "$port", seedFile.path)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        // The server must print "ready" as its first line, or the test fails here.
        check(server!!.inputStream.bufferedReader().readLine() == "ready")
        // Makes the HTTPS client accept the local server's certificate from the test trust store.
        System.setProperty("javax.net.ssl.trustStore", "target/stub-tls/trust.p12")
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        AppState.memberMatriID = seed.getJSONObject("member").getString("ID")
        AppState.memberTokenID = seed.getJSONObject("member").getString("TOKENID")
        // From here on, requests go to this server, and the member fields come from the seed.
        AppState.photoDomain = "localhost:$port"
    }

    @After
    fun stopServer() {
        server?.destroy()
    }

    /** Runs the main looper until [done], while the network answers. */
    fun waitFor(done: () -> Boolean) {
        // The limit is 10 seconds; each pass idles the main looper, where Retrofit callbacks and
        // local broadcasts run.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Opens the badge tabs with [intent]'s extras, once their badges have loaded. */
    fun launch(intent: Intent = Intent()): TrustBadgeTabsActivity {
        // setup() runs create, start and resume; pages exist only after the badge answer has been
        // handled.
        val activity = Robolectric.buildActivity(TrustBadgeTabsActivity::class.java, intent).setup().get()
        waitFor { activity.supportFragmentManager.fragments.isNotEmpty() }
        return activity
    }

    /**
     * Throws NoSuchElementException when no page for badgeid is attached.
     */
    fun TrustBadgeTabsActivity.page(badgeid: Int = 1) =
        supportFragmentManager.fragments.filterIsInstance<IdBadgeFragment>().first { it.badgeData.badgeid == badgeid }

    /**
     * Each call takes the next started intent from the queue, consuming it.
     */
    fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

    /**
     * Compares class names; a null intent fails the assertion.
     */
    fun assertOpens(screen: KClass<*>, intent: Intent?) = assertEquals(screen.java.name, intent?.component?.className)

    /**
     * Lists views depth-first, with each view before its children.
     */
    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())
}
