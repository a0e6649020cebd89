/*
 * Runs a real HTTP server on the loopback address that serves an in-memory zip with one entry.
 * Each test drives DownloadUtil.instance against that server and polls until its DownloadListener
 * reports success. WorkManager is initialized with a single-thread executor, but only if it is not
 * already initialized. The server is created before each test and stopped after it. waitFor
 * alternates short sleeps with idling the Robolectric main looper, so callbacks posted to the main
 * thread can run while the test thread waits.
 */
package com.valvavia.sly.android.util.download

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import com.sun.net.httpserver.HttpServer
import download.DownloadListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A resource is fetched from a server into the download folder, and unzipped there on request. */
@RunWith(RobolectricTestRunner::class)
class DownloadUtilTest {

    private lateinit var server: HttpServer
    /**
     * Built once per test instance: a zip holding the single entry game/config.json, which the
     * unzip test reads back. The use block closes the ZipOutputStream, which writes the zip's
     * central directory before toByteArray copies the bytes.
     */
    private val zipBytes = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use {
            it.putNextEntry(ZipEntry("game/config.json"))
            it.write("{\"level\":3}".toByteArray())
            it.closeEntry()
        }
    }.toByteArray()

    @Before
    fun startServer() {
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default; url()
        // reads the chosen port back from server.address.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every request to this path gets a 200 with the exact length of zipBytes, so the client
        // knows the total size. Closing responseBody ends the exchange.
        server.createContext("/res/pack.zip") { exchange ->
            exchange.sendResponseHeaders(200, zipBytes.size.toLong())
            exchange.responseBody.use { it.write(zipBytes) }
        }
        server.start()
        // WorkManager can be initialized only once per process, so later tests reuse whichever
        // configuration was installed first.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(
                RuntimeEnvironment.getApplication(),
                Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
            )
        }
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    /**
     * The last path segment, pack.zip, is the file name the tests expect the saved file to carry.
     */
    private fun url() = "http://${server.address.address.hostAddress}:${server.address.port}/res/pack.zip"

    private fun waitFor(done: () -> Boolean) {
        // The loop gives up after 10 s without failing itself; a timeout shows up as the
        // assertions after it failing instead.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // Robolectric keeps the main looper paused, so without this idle, main-thread
            // callbacks never run and done() could stay false.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun downloadSavesTheFileAndReportsProgress() {
        var saved: File? = null
        var lastProgress = 0f
        DownloadUtil.instance.download("plain", url(), object : DownloadListener {
            override fun onProgress(progress: Float, readByte: Long, totalByte: Long) {
                lastProgress = progress
            }

            override fun onSuccess(file: File?) {
                saved = file
            }
        })
        waitFor { saved != null }

        // The file is expected at <download directory>/<folder name>/<last URL segment>. Canonical
        // paths are compared so that relative or symlinked forms of the same path still match.
        assertEquals(File(DownloadUtil.instance.getDownloadDirectory(), "plain/pack.zip").canonicalPath, saved?.canonicalPath)
        assertTrue(zipBytes.contentEquals(saved!!.readBytes()))
        // The final progress callback is expected on a 0 to 100 scale, so it must report 100f
        // rather than 1f.
        assertEquals(100f, lastProgress)
    }

    @Test
    fun downloadWithProgressUnzipsIntoTheFolderAndDropsTheArchive() {
        var succeeded = false
        DownloadUtil.instance.downloadWithProgress("unzipped", url(), object : DownloadListener {
            override fun onSuccess(file: File?) {
                succeeded = true
            }
        })
        waitFor { succeeded }

        val folder = File(DownloadUtil.instance.getDownloadDirectory(), "unzipped")
        assertTrue(succeeded)
        assertEquals("{\"level\":3}", File(folder, "game/config.json").readText())
        assertFalse(File(folder, "pack.zip").exists())
    }
}
