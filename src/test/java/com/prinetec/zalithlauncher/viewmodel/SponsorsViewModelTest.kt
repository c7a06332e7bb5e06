/*
 * Tests SponsorsViewModel against a GitHub contents route answered by the local stub server. Each
 * test starts with no sponsor cache and no reported month, then builds a view model through
 * started, which pumps the main looper until loading ends. It then checks the listed names, the
 * cache file, or the dialog state and the month saved in SponsorPrefs.
 */
package com.prinetec.zalithlauncher.viewmodel

import android.os.Looper
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.sponsor.SponsorPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.GithubContents
import stubs.server.StubServer
import java.io.File

/** The list is read from GitHub's contents API, answered by the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SponsorsViewModelTest {
    private val path = "/repos/ExampleOrg/ExampleRepo/contents/monthly_sponsors.json"

    @Before
    fun serve() {
        // Clearing the cache file and the last reported month here keeps each test from seeing
        // what an earlier test stored, so the first start in every test has to fetch the list.
        PathManager.FILE_SPONSORS_CACHE.delete()
        SponsorPrefs.lastReportMonth = null
        // Every test begins with this file served at path; a test that needs another list serves a
        // different file at the same path.
        GithubContents.serve(path, File("stubs/data/monthly_sponsors.json"))
        StubServer.start()
    }

    @After
    fun stop() {
        GithubContents.clear()
        StubServer.stop()
    }

    /**
     * Results posted to the main looper arrive only while it is idled, so this loop idles it every
     * 10 ms until data leaves Loading, and fails with Timed out after 15 seconds.
     */
    private fun started(showLastMonth: Boolean) = SponsorsViewModel().apply {
        loadOnStart(showLastMonth)
        val deadline = System.currentTimeMillis() + 15_000
        while (data.value is DataOperation.Loading) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Gives null when the operation holds no data, so comparing it with a list fails the assertion
     * instead of throwing.
     */
    private fun DataOperation.names() = dataOrNull()?.sponsors?.map { it.user.name }

    /** A list with one sponsor, and last month's report for [lastMonth] listing [lastMonthNames]. */
    private fun otherList(lastMonth: String, vararg lastMonthNames: String) =
        File(RuntimeEnvironment.getApplication().cacheDir, "other.json").apply {
            // Each sponsor has an empty avatar and an empty plan; only the name varies, and the
            // name is all the tests read.
            fun sponsor(name: String) =
                """{"user":{"name":"$name","avatar":""},"time":"2027/01/02","plan":{"id":"","name":"","total_amount":5.0}}"""
            // With no names the last_month list is empty, which is the case the third test relies
            // on.
            writeText(
                """{"month":"2027-01","sponsors":[${sponsor("Newcomer")}],
                "last_month":{"month":"$lastMonth","list":[${lastMonthNames.joinToString(",") { sponsor(it) }}]}}"""
            )
        }

    @Test
    fun readsTheListAndKeepsItForADay() {
        assertEquals(listOf("Lumen", "Marrow", "Fern"), started(false).data.value.names())
        assertTrue(PathManager.FILE_SPONSORS_CACHE.isFile)

        // A new start within the day reads the cache, not the changed list; a refresh reads the list.
        GithubContents.serve(path, otherList("2026-12"))
        val next = started(false)
        assertEquals(listOf("Lumen", "Marrow", "Fern"), next.data.value.names())
        next.refresh()
        // started waits only for the first load, so the refresh is awaited by polling until the
        // names become the new list's single Newcomer, with the same 15 second limit.
        val deadline = System.currentTimeMillis() + 15_000
        while (next.data.value.names() != listOf("Newcomer")) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun showsLastMonthsReportOncePerMonth() {
        val first = started(true)
        assertEquals(SponsorsOperation.LastMonth, first.ui.value)
        // After this close, the second start below with showLastMonth true is expected to show no
        // dialog.
        first.closeLastMonthDialog("2026-11")

        assertEquals(SponsorsOperation.None, started(true).ui.value)
    }

    @Test
    fun aMonthWithoutSponsorsIsMarkedReadWithoutAReport() {
        GithubContents.serve(path, otherList("2026-12"))

        // otherList with no names gives an empty last-month list, so no dialog shows, yet 2026-12
        // is still saved as the reported month.
        assertEquals(SponsorsOperation.None, started(true).ui.value)
        assertEquals("2026-12", SponsorPrefs.lastReportMonth)
    }
}
