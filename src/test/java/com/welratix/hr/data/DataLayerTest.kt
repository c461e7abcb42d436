package com.welratix.hr.data

import androidx.test.core.app.ApplicationProvider
import com.welratix.hr.StandInRule
import com.welratix.hr.data.network.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn

/** Repositori + ApiClient terhadap API stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @get:Rule
    val standIn = StandInRule()
    private lateinit var server: StandIn
    private lateinit var tokenStore: TokenStore
    private lateinit var auth: AuthRepository
    /**
     * Counters bumped by the hooks passed to ApiClient.buat. JUnit creates a new instance for each
     * test, so each test starts at 0.
     */
    private var sesiInvalid = 0
    private var wajibUpdate = 0

    @Before
    fun mulai() {
        // The stand-in runs where the build's welratix.api.url points.
        server = standIn.server
        tokenStore = TokenStore(ApplicationProvider.getApplicationContext())
        // Starts every test logged out. The 401 test relies on this to tell an expired session
        // from having no token.
        tokenStore.hapusToken()
        // The hooks go in this order: the second runs on 426 (wajibUpdate) and the third on 401
        // (sesiInvalid), as the tests below assert.
        val api = ApiClient.buat(tokenStore, { wajibUpdate++ }, { sesiInvalid++ })
        auth = AuthRepository(api, tokenStore)
    }

    @Test
    fun masukMenyimpanTokenLaluMeMengembalikanAkun() = runBlocking {
        val hasil = auth.masuk("owner@welratix.test", "rahasia123")
        assertTrue(hasil is ApiResult.Success)
        // The token in the login response is the one TokenStore now holds, and later calls such as
        // me() send it.
        assertEquals((hasil as ApiResult.Success).data.token, tokenStore.ambilToken())
        val me = auth.me()
        assertEquals("owner", (me as ApiResult.Success).data.akun.peran)
    }

    @Test
    fun passwordSalahMenjadiErrorDenganPesanDanReasonServer() = runBlocking {
        val hasil = auth.masuk("owner@welratix.test", "salah")
        val galat = hasil as ApiResult.Error
        assertEquals("Password salah.", galat.message)
        assertEquals("password_salah", galat.reason)
        assertEquals(422, galat.code)
        // A rejected login must leave no token behind.
        assertFalse(tokenStore.sudahLogin())
    }

    @Test
    fun status401DenganTokenMemanggilPengaitSesiInvalid() = runBlocking {
        tokenStore.simpanToken("token-kedaluwarsa")
        val hasil = auth.me()
        assertEquals(401, (hasil as ApiResult.Error).code)
        assertEquals(1, sesiInvalid)
        // Tanpa token (login gagal) bukan sesi habis.
        tokenStore.hapusToken()
        auth.me()
        assertEquals(1, sesiInvalid)
    }

    @Test
    fun status426MemanggilPengaitWajibUpdate() = runBlocking {
        // Setting min_versi to 9.0.0 puts the app's version below the minimum, so the next request
        // gets 426. The write is made while holding the state object's monitor.
        synchronized(server.state) { server.state.setelan.min_versi = "9.0.0" }
        val hasil = auth.masuk("owner@welratix.test", "rahasia123")
        assertEquals(426, (hasil as ApiResult.Error).code)
        assertEquals(1, wajibUpdate)
    }

    @Test
    fun jaringanPutusMenjadiErrorYangTerbaca() = runBlocking {
        // With the server stopped, the request fails in transport, so there is no HTTP code, but
        // the message is still readable.
        server.stop()
        val galat = auth.masuk("owner@welratix.test", "rahasia123") as ApiResult.Error
        assertEquals(null, galat.code)
        assertTrue(galat.message.isNotBlank())
    }
}
