/*
 * Picks the top-level screen from the container's observed state flows (splash, sign-in, lock,
 * account loading, required password or PIN), and once every gate passes builds a role-specific
 * shell with a bottom tab bar over one NavHost. The tab list and the menu shortcuts both come from
 * the same AkunDto. The shortcut builders consult the tab list, so reseller, investor, bill and
 * WiFi destinations show up either as tabs or as shortcuts, not both. Tab switching goes through
 * keTab, which tags tab roots in their back-stack entry's SavedStateHandle so it can later tell
 * which tab holds the current screen. Routes are registered only under isStaf, punyaLangganan or
 * !isStaf, so a navigate call to a route is valid only when the matching flag holds for the
 * account the shell was built with.
 */
package com.welratix.hr.ui.nav

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.key
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.LoginResponse
import com.welratix.hr.data.models.PaketJualDto
import com.welratix.hr.ui.common.GagalPenuh
import com.welratix.hr.ui.common.MemuatPenuh
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.bukaLink
import com.welratix.hr.ui.akun.AkunScreen
import com.welratix.hr.ui.login.AturPinScreen
import com.welratix.hr.ui.login.KunciScreen
import com.welratix.hr.ui.login.LoginScreen
import com.welratix.hr.ui.login.ModeOtp
import com.welratix.hr.ui.login.OtpScreen
import com.welratix.hr.ui.login.PasswordScreen
import com.welratix.hr.ui.login.TawaranBiometrik
import com.welratix.hr.ui.owner.OwnerPembayaranScreen
import com.welratix.hr.ui.sistem.GerbangUpdate
import com.welratix.hr.ui.sistem.IzinAwal
import com.welratix.hr.ui.splash.SplashScreen
import com.welratix.hr.ui.theme.Slate500
import com.welratix.hr.ui.umum.Pintasan
import kotlinx.coroutines.launch

/**
 * Root navigation: gerbang autentikasi lalu shell per peran.
 *
 *  - splash belum selesai      → splash
 *  - belum login               → alur masuk (login/otp)
 *  - terkunci                  → layar kunci
 *  - akun belum termuat        → muat akun
 *  - password/PIN wajib diatur → layar atur password/PIN
 *  - selain itu                → shell utama per peran
 */
@Composable
fun RootNavGraph(container: AppContainer) {
    // Each flow is collected as Compose state, so any change recomposes this function and re-runs
    // the whole gate chain below from the top.
    val loggedIn by container.loggedIn.collectAsState()
    val terkunci by container.terkunci.collectAsState()
    val perluPin by container.perluPin.collectAsState()
    val perluPassword by container.perluPassword.collectAsState()
    val akun by container.akun.collectAsState()

    // Splash hanya tampil sekali; statusnya bertahan lintas rekreasi activity.
    var splashSelesai by rememberSaveable { mutableStateOf(false) }
    // The branch order is the precedence of the gates. A locked session shows KunciScreen even
    // while akun is still null, because terkunci is tested before the account-loading branch.
    if (!splashSelesai) {
        SplashScreen(onSelesai = { splashSelesai = true })
    } else if (!loggedIn) {
        AlurMasuk(container)
    } else if (terkunci) {
        KunciScreen(container)
    } else if (akun == null) {
        MuatAkun(container)
    } else {
        // The !! rests on the akun == null test just above; a delegated local property cannot be
        // smart-cast, so the assertion is written out.
        val dto = akun!!
        // && binds tighter than ||, so this reads perluPassword || (!isStaf && punya_password ==
        // false). The == false comparison means a null punya_password does not trigger the gate.
        if (perluPassword || !dto.isStaf && dto.punya_password == false) {
            PasswordWajib(container, dto)
        } else if (perluPin || dto.isUmum && dto.punya_pin_app == false) {
            PinWajib(container)
        } else {
            MainScaffold(container, dto)
            // Biometric offer and initial permissions are composed next to the shell only in this
            // final branch, so neither appears before every gate has passed.
            TawaranBiometrik(container)
            IzinAwal(dto)
        }
    }

    // Gerbang update di luar cabang di atas, agar tetap terkomposisi apa pun cabang yang aktif.
    if (splashSelesai) GerbangUpdate(container)
}

@Composable
private fun AlurMasuk(container: AppContainer) {
    // This controller belongs to the sign-in flow only; it is discarded when loggedIn turns true
    // and the root switches branches.
    val nav = rememberNavController()
    // Transisi: fade lembut.
    NavHost(
        navController = nav,
        startDestination = "login",
        enterTransition = { androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(250)) },
        exitTransition = { androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(180)) },
    ) {
        // Login atau OTP sukses → simpan akun + gerbang PIN/password lewat tandaiLogin.
        val selesai = { r: LoginResponse ->
            container.tandaiLogin(r.akun, r.perlu_atur_pin == true, r.perlu_buat_password == true)
        }
        // Login is the start destination. Choosing OTP pushes the OTP route with the mode's enum
        // name and the phone number as a query parameter.
        composable("login") {
            LoginScreen(
                container,
                onLoginSuccess = selesai,
                onBukaOtp = { mode, hp -> nav.navigate("otp/${mode.name}?hp=${Uri.encode(hp)}") },
            )
        }
        // hp is a query argument with default "", so the route also matches when no number is
        // passed. mode is a required path segment.
        composable(
            "otp/{mode}?hp={hp}",
            arguments = listOf(
                navArgument("mode") { type = NavType.StringType },
                navArgument("hp") { type = NavType.StringType; defaultValue = "" },
            ),
        ) {
            // The mode comes back through ModeOtp.valueOf on the name written by onBukaOtp; MASUK
            // is used only when the argument is absent.
            val mode = ModeOtp.valueOf(it.arguments?.getString("mode") ?: ModeOtp.MASUK.name)
            // A null hp becomes an empty string. Going back pops to login, and success runs the
            // same selesai lambda as password login.
            OtpScreen(container, mode, it.arguments?.getString("hp").orEmpty(), onKembali = { nav.popBackStack() }, onSukses = selesai)
        }
    }
}

@Composable
private fun MuatAkun(container: AppContainer) {
    // pesan == null means loading or success; a non-null value is the last error text and switches
    // the screen to the failure view.
    var pesan by remember { mutableStateOf<String?>(null) }
    // Retry counter. It exists only to change the LaunchedEffect key so that the load runs again.
    var percobaan by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // Runs once on entry and again on each percobaan increment. Clearing pesan first puts the
    // spinner back for the duration of every retry.
    LaunchedEffect(percobaan) {
        pesan = null
        val r = container.muatAkun()
        // Only an error result is handled here; any other result leaves pesan null.
        if (r is ApiResult.Error) pesan = r.message
    }

    val p = pesan
    if (p == null) {
        MemuatPenuh()
    } else {
        // GagalPenuh's retry callback increments percobaan, which restarts the effect above.
        Column(Modifier.fillMaxSize()) { GagalPenuh(p) { percobaan++ } }
        // Tombol cadangan di dasar layar gagal-muat.
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Calls muatAkun directly in the composition scope, outside the LaunchedEffect; its
            // result is not read and pesan is not touched.
            TextButton(onClick = { scope.launch { container.muatAkun() } }) {
                UlangiLabel()
            }
        }
    }
}

@Composable
private fun PasswordWajib(container: AppContainer, dto: AkunDto) {
    val scope = rememberCoroutineScope()
    // mintaEmail asks for an email only when the account has none or only a blank one.
    PasswordScreen(
        container = container,
        wajib = true,
        mintaEmail = dto.email.isNullOrBlank(),
        onSelesai = {
            container.akun.value?.let { container.perbaruiAkun(it.copy(punya_password = true)) }
            container.passwordSelesai()
        },
        // Gerbang wajib hanya bisa ditinggalkan dengan keluar.
        onBatal = { scope.launch { container.logout() } },
    )
}

@Composable
private fun PinWajib(container: AppContainer) {
    val scope = rememberCoroutineScope()
    // The reload outlives this screen, which leaves composition as soon as the gate clears.
    val lingkupActivity = LocalLifecycleOwner.current.lifecycleScope
    // Same pattern as PasswordWajib: mark punya_pin_app true on the cached account, call
    // pinSelesai, then reload the account in the activity's lifecycle scope.
    AturPinScreen(
        container,
        wajib = true,
        onSelesai = {
            container.akun.value?.let { container.perbaruiAkun(it.copy(punya_pin_app = true)) }
            container.pinSelesai()
            lingkupActivity.launch { container.muatAkun() }
        },
        onBatal = { scope.launch { container.logout() } },
    )
}

/**
 * One bottom-bar entry. rute is both the NavHost route and the value keTab receives; label doubles
 * as the icon's content description.
 */
internal data class Tab(val rute: String, val label: String, val icon: ImageVector)

/** Tab bar per peran; tab pertama menjadi tujuan awal shell. */
private fun tabsUntuk(a: AkunDto): List<Tab> = when {
    /**
     * The first matching predicate wins, so owner is tested before teknisi, karyawan and the
     * general staf branch. Every branch starts with "ppob", which MainScaffold uses as its start
     * destination and registers for every role.
     */
    a.isOwner -> listOf(
        // Tab pertama = beranda PPOB.
        Tab("ppob", "Beranda", Icons.Filled.Home),
        Tab("owner", "Bisnis", Icons.Filled.Insights),
        Tab("o-pelanggan", "Pelanggan", Icons.Filled.Group),
        Tab("o-tiket", "Gangguan", Icons.Filled.SupportAgent),
        Tab("akun", "Akun", Icons.Filled.Person),
    )
    a.isTeknisi -> listOf(
        Tab("ppob", "Beranda", Icons.Filled.Home),
        Tab("dashboard", "Kerja", Icons.Filled.Work),
        Tab("absensi", "Absensi", Icons.Filled.LocationOn),
        Tab("pelanggan", "Pelanggan", Icons.Filled.Group),
        Tab("akun", "Akun", Icons.Filled.Person),
    )
    a.isKaryawan -> listOf(
        Tab("ppob", "Beranda", Icons.Filled.Home),
        Tab("dashboard", "Kerja", Icons.Filled.Work),
        Tab("absensi", "Absensi", Icons.Filled.LocationOn),
        Tab("akun", "Akun", Icons.Filled.Person),
    )
    /**
     * Staff accounts that matched none of the earlier branches get Beranda plus optional Reseller
     * and Investor tabs, then Akun.
     */
    a.isStaf -> {
        val list = mutableListOf(Tab("ppob", "Beranda", Icons.Filled.Home))
        if (a.punyaReseller) list += Tab("tab-reseller", "Reseller", Icons.Filled.Storefront)
        if (a.punyaInvestor) list += Tab("tab-investor", "Investor", Icons.Filled.Insights)
        // Tagihan + WiFi hanya jadi tab bila masih muat bersama "Akun" (maks 5 tab).
        if (a.punyaLangganan && list.size + 3 <= 5) {
            list += Tab("tagihan", "Tagihan", Icons.AutoMirrored.Filled.ReceiptLong)
            list += Tab("wifi", "WiFi", Icons.Filled.Wifi)
        }
        list += Tab("akun", "Akun", Icons.Filled.Person)
        list
    }
    /**
     * Customer accounts always get Tagihan and WiFi tabs; these routes exist only inside
     * MainScaffold's punyaLangganan block.
     */
    a.isPelanggan -> listOf(
        Tab("ppob", "Beranda", Icons.Filled.Home),
        Tab("tagihan", "Tagihan", Icons.AutoMirrored.Filled.ReceiptLong),
        Tab("wifi", "WiFi", Icons.Filled.Wifi),
        Tab("akun", "Akun", Icons.Filled.Person),
    )
    else -> listOf(
        Tab("ppob", "Beranda", Icons.Filled.Home),
        Tab("paket", "Pasang WiFi", Icons.Filled.Wifi),
        Tab("akun", "Akun", Icons.Filled.Person),
    )
}

/** Pintasan menu: pintasan khusus peran, lalu pintasan reseller/investor/langganan. */
internal fun pintasanUntuk(a: AkunDto, nav: NavHostController, keTim: (String) -> Unit): List<Pintasan> {
    // Role shortcuts come first, then reseller, investor and subscription shortcuts, in that order
    // in the menu.
    return pintasanPeran(a, nav, keTim) + pintasanLangganan(a, nav)
}

private fun pintasanLangganan(a: AkunDto, nav: NavHostController): List<Pintasan> {
    // Panel reseller/investor hanya jadi pintasan bila belum menjadi tab.
    val resellerBukanTab = tabsUntuk(a).none { it.rute == "tab-reseller" }
    val langganan = buildList {
        if (a.punyaReseller && resellerBukanTab) add(Pintasan("Panel Reseller", Icons.Filled.Storefront) { nav.navigate("tab-reseller") })
        if (a.punyaInvestor && tabsUntuk(a).none { it.rute == "tab-investor" }) add(Pintasan("Investor", Icons.Filled.Insights) { nav.navigate("tab-investor") })
    }
    // Pintasan langganan (tagihan/wifi/lapor) hanya untuk staf yang juga berlangganan.
    val stafBerlangganan = a.isStaf && a.punyaLangganan
    // Accounts that are not subscribing staff get no bill, WiFi or report shortcuts from here,
    // only the reseller and investor ones.
    if (!stafBerlangganan) return langganan
    val tagihan = Pintasan("Tagihan WiFi Saya", Icons.AutoMirrored.Filled.ReceiptLong) { nav.navigate("tagihan") }
    val wifi = Pintasan("WiFi Saya", Icons.Filled.Wifi) { nav.navigate("wifi") }
    val lapor = Pintasan("Lapor Gangguan WiFi", Icons.Filled.SupportAgent) { nav.navigate("tiket") }
    // tagihan & wifi sudah jadi tab → cukup pintasan lapor.
    val sudahTab = tabsUntuk(a).any { it.rute == "tagihan" }
    // Reads the same tab list that tabsUntuk builds, so this choice always matches the capacity
    // check there. With only a reseller tab, Tagihan is a tab and only lapor is added; with
    // reseller and investor tabs, all three shortcuts are added.
    return langganan + if (sudahTab) listOf(lapor) else listOf(tagihan, wifi, lapor)
}

/**
 * Shortcuts to tab routes go through keTab so the tab bar and the saved tab state stay consistent.
 * Other destinations are pushed with navigate on top of the current stack.
 */
private fun pintasanPeran(a: AkunDto, nav: NavHostController, keTim: (String) -> Unit): List<Pintasan> = when {
    // "Tim & Gaji" calls keTim first so the hoisted sub-tab value is set before navigating to
    // o-tim.
    a.isOwner -> listOf(
        Pintasan("Ringkasan Bisnis", Icons.Filled.Insights) { nav.keTab("owner") },
        Pintasan("Konfirmasi Bayar", Icons.Filled.Payments) { nav.navigate("o-bayar") },
        Pintasan("Isi Saldo Pembeli", Icons.Filled.Savings) { nav.navigate("o-topup") },
        Pintasan("Pelanggan", Icons.Filled.Group) { nav.keTab("o-pelanggan") },
        Pintasan("Gangguan", Icons.Filled.SupportAgent) { nav.keTab("o-tiket") },
        Pintasan("Calon Pelanggan", Icons.Filled.PersonAdd) { nav.navigate("pendaftaran") },
        Pintasan("Tim & Gaji", Icons.Filled.Badge) { keTim("absensi"); nav.navigate("o-tim") },
        Pintasan("Peta", Icons.Filled.Map) { nav.navigate("peta") },
    )
    a.isTeknisi -> listOf(
        Pintasan("Absen", Icons.Filled.LocationOn) { nav.keTab("absensi") },
        Pintasan("Pelanggan", Icons.Filled.Group) { nav.keTab("pelanggan") },
        Pintasan("Peta", Icons.Filled.Map) { nav.navigate("peta") },
        Pintasan("Gaji", Icons.Filled.Payments) { nav.navigate("gaji") },
        Pintasan("Riwayat Pulsa", Icons.Filled.History) { nav.navigate("ppob-riwayat") },
    )
    a.isKaryawan -> listOf(
        Pintasan("Absen", Icons.Filled.LocationOn) { nav.keTab("absensi") },
        Pintasan("Gaji", Icons.Filled.Payments) { nav.navigate("gaji") },
        Pintasan("Riwayat Pulsa", Icons.Filled.History) { nav.navigate("ppob-riwayat") },
    )
    a.isStaf -> listOf(Pintasan("Riwayat Pulsa", Icons.Filled.History) { nav.navigate("ppob-riwayat") })
    a.isPelanggan -> listOf(
        Pintasan("Tagihan WiFi", Icons.AutoMirrored.Filled.ReceiptLong) { nav.keTab("tagihan") },
        Pintasan("Info Langganan", Icons.Filled.Info) { nav.navigate("beranda") },
        Pintasan("WiFi Saya", Icons.Filled.Wifi) { nav.keTab("wifi") },
        Pintasan("Lapor Gangguan", Icons.Filled.SupportAgent) { nav.navigate("tiket") },
        Pintasan("Riwayat Bayar", Icons.Filled.History) { nav.navigate("riwayat") },
        Pintasan("Riwayat Pulsa", Icons.Filled.PhoneAndroid) { nav.navigate("ppob-riwayat") },
    )
    else -> listOf(
        Pintasan("Pasang WiFi", Icons.Filled.Wifi) { nav.keTab("paket") },
        Pintasan("Riwayat Pulsa", Icons.Filled.History) { nav.navigate("ppob-riwayat") },
    )
}

/** Pindah antar tab: pop ke tujuan awal sambil menyimpan dan memulihkan kondisi tab. */
internal fun NavHostController.keTab(rute: String) {
    // The start destination is the root of the first tab; every other tab is pushed directly above
    // it.
    val awal = graph.findStartDestination()
    // Akar tab kini: entri tepat di atas tujuan awal, ditandai "tab" bila dibuka lewat keTab.
    val akar = { currentBackStack.value.dropWhile { it.destination.id != awal.id }.getOrNull(1) }
    // Tab yang tumpukannya memuat layar kini (tab awal bila akarnya bukan tab) kembali ke layar tab itu.
    if (rute == (akar()?.takeIf { it.savedStateHandle.contains("tab") }?.destination?.route ?: awal.route)) {
        // Tapping the current tab again pops the screens above that tab's own entry and keeps the
        // entry itself.
        popBackStack(rute, inclusive = false)
        return
    }
    // A different tab: pop everything above the start destination while saving its state, then
    // push the target and restore any state saved for it earlier.
    navigate(rute) {
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
    // akar is evaluated again after navigate, so it now refers to the newly pushed entry. The
    // start tab is never tagged, because the fallback in the check above already identifies it.
    if (rute != awal.route) akar()?.savedStateHandle?.set("tab", true)
}

@Composable
private fun MainScaffold(container: AppContainer, dto: AkunDto) {
    // Bila peran atau langganan berganti, nav controller dan tab dibangun ulang.
    key(dto.peran, dto.langganan?.customer_id) {
        // Created inside key, so a change of role or subscription discards the old back stack
        // together with routes that may no longer be registered.
        val nav = rememberNavController()
        val tabs = remember(dto.peran, dto.langganan?.customer_id) { tabsUntuk(dto) }
        // Paket yang dipilih di layar paket — dibawa ke alur daftar-pasang.
        val paketDipilih = remember { mutableStateOf<PaketJualDto?>(null) }
        // Filter awal daftar pelanggan owner, diisi dari layar owner.
        val filterPelanggan = remember { mutableStateOf<String?>(null) }
        // Sub-tab awal layar Tim; di-hoist agar pintasan bisa membuka Tim pada sub-tab tertentu.
        val tabTim = remember { mutableStateOf("absensi") }

        // Selection is based on the current destination's hierarchy matching a tab route. Screens
        // pushed on top of a tab, such as "peta", leave that tab unselected.
        Scaffold(
            // Semua tab memakai keTab.
            bottomBar = {
                val entry by nav.currentBackStackEntryAsState()
                val destination = entry?.destination
                NavigationBar {
                    // Every tab click goes through keTab; clicking the active tab returns to its
                    // root screen instead of pushing a duplicate.
                    tabs.forEach { tab ->
                        NavigationBarItem(
                            selected = destination?.hierarchy?.any { it.route == tab.rute } == true,
                            onClick = { nav.keTab(tab.rute) },
                            icon = { Icon(tab.icon, contentDescription = tab.label) },
                            label = { Text(tab.label) },
                        )
                    }
                }
            },
        ) { pad ->
            NavHost(
                navController = nav,
                startDestination = tabs.first().rute,
                modifier = Modifier.padding(pad),
            ) {
                // onLogout is passed as null here. onBantuan is set only when punyaLangganan
                // holds, because only then is "tiket" registered below.
                composable("akun") {
                    AkunScreen(
                        container, onGantiPin = { nav.navigate("ganti-pin") }, onLogout = null,
                        onGantiPassword = { nav.navigate("ganti-password") },
                        // "Laporan gangguan saya" hanya bila rute tiket terdaftar (akun berlangganan).
                        onBantuan = if (dto.punyaLangganan) ({ nav.navigate("tiket") }) else null,
                    )
                }
                // Route factories return a value that is invoked with this composable scope and
                // the back-stack entry.
                composable("ganti-pin") { GantiPinRoute(container, nav, dto)(this, it) }
                composable("ganti-password") { GantiPasswordRoute(container, dto, nav)(this, it) }

                // Rute operasional (owner, reseller/investor, absensi, gaji, pelanggan) hanya untuk staf.
                if (dto.isStaf) {
                    // The owner screen receives filterPelanggan and tabTim, so it can preset the
                    // customer list filter and the Tim sub-tab before navigating.
                    composable("owner") {
                        OwnerBerandaContent(container, nav, filterPelanggan, tabTim)(this, it)
                    }
                    composable("o-ppob") { OwnerPpobContent(container, nav)(this, it) }
                    composable("o-ppob/{ref}") { OwnerPpobDetailRoute(container, nav)(this, it) }
                    composable("o-ppob-saldo") { OwnerSaldoPpobComposable(container, nav)(this, it) }
                    // The same invocation written with with: the returned route object's invoke is
                    // called on the back-stack entry, with the composable scope still an outer
                    // receiver.
                    composable("o-topup") { with(OwnerTopupRoute(container, nav)) { invoke(it) } }
                    composable("pendaftaran") { with(PendaftaranOwnerRoute(container, dto, nav)) { invoke(it) } }
                    composable("o-bayar") {
                        OwnerPembayaranScreen(container, onBack = { nav.popBackStack() }, onPelanggan = { id -> nav.navigate("o-pelanggan/$id") })
                    }
                    composable("o-pelanggan") { OwnerPelangganRoute(container, nav, filterPelanggan)(this, it) }
                    // Path arguments declared as IntType are parsed as integers, so
                    // "o-pelanggan/$id" from the payment screen has to carry a numeric id.
                    composable("o-pelanggan/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                        OwnerPelangganDetailRoute(container, nav)(this, it)
                    }
                    composable("o-tiket") { OwnerTiketRoute(container, nav)(this, it) }
                    composable("o-tiket/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                        OwnerTiketDetailRoute(container, nav)(this, it)
                    }
                    composable("o-tim") { OwnerTimRoute(container, tabTim)(this, it) }
                    composable("tab-investor") { InvestorRoute(container, nav, tabs)(this, it) }
                    composable("tarik-dana") { TarikDanaRoute(container, nav)(this, it) }
                    composable("tab-reseller") { ResellerRoute(container, nav, tabs)(this, it) }
                    // profil is optional and defaults to 0 when the query is left out; outlet is a
                    // required integer path segment.
                    composable(
                        "rsl-buat/{outlet}?profil={profil}",
                        arguments = listOf(
                            navArgument("outlet") { type = NavType.IntType },
                            navArgument("profil") { type = NavType.IntType; defaultValue = 0 },
                        ),
                    ) { RslBuatRoute(container, nav)(this, it) }
                    composable(
                        "rsl-voucher/{outlet}?status={status}",
                        arguments = listOf(
                            navArgument("outlet") { type = NavType.IntType },
                            navArgument("status") { type = NavType.StringType; defaultValue = "all" },
                        ),
                    ) { RslVoucherRoute(container, nav)(this, it) }
                    composable("rsl-batch/{outlet}", arguments = listOf(navArgument("outlet") { type = NavType.IntType })) { RslBatchRoute(container, nav)(this, it) }
                    composable("rsl-sesi/{outlet}", arguments = listOf(navArgument("outlet") { type = NavType.IntType })) { RslSesiRoute(container, nav)(this, it) }
                    composable("rsl-setoran/{outlet}", arguments = listOf(navArgument("outlet") { type = NavType.IntType })) { RslSetoranRoute(container, nav)(this, it) }
                    composable("rsl-staf/{outlet}", arguments = listOf(navArgument("outlet") { type = NavType.IntType })) { RslStafRoute(container, nav)(this, it) }
                    // Only jenis is required. ke, judul and outlet fall back to "", "Panel" and 0
                    // when missing from the query.
                    composable(
                        "panel-web/{jenis}?ke={ke}&judul={judul}&outlet={outlet}",
                        arguments = listOf(
                            navArgument("jenis") { type = NavType.StringType },
                            navArgument("ke") { type = NavType.StringType; defaultValue = "" },
                            navArgument("judul") { type = NavType.StringType; defaultValue = "Panel" },
                            navArgument("outlet") { type = NavType.IntType; defaultValue = 0 },
                        ),
                    ) { PanelWebContent(container, nav)(this, it) }
                    composable("dashboard") { DashboardContent(container, nav)(this, it) }
                    composable("absensi") { AbsensiContent(container)(this, it) }
                    composable("absensi/{bulan}", arguments = listOf(navArgument("bulan") { type = NavType.StringType })) {
                        RiwayatAbsenBulanContent(container, nav)(this, it)
                    }
                    composable("gaji") { GajiListContent(container, nav)(this, it) }
                    composable("gaji/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                        GajiDetailContent(container, nav)(this, it)
                    }
                    composable("peta") { PetaContent(container, dto, nav)(this, it) }
                    composable("pelanggan") { PelangganListContent(container, nav)(this, it) }
                    composable("pelanggan/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                        PelangganDetailContent(container, nav)(this, it)
                    }
                }
                // Subscription routes are registered for any subscribing account, staff or not,
                // which is why staff shortcuts can target "tagihan", "wifi" and "tiket".
                if (dto.punyaLangganan) {
                    composable("beranda") { BerandaPelangganRoute(container, nav)(this, it) }
                    // Apakah tagihan menjadi tab pada tab bar peran ini.
                    val adaTagihan = tabs.any { it.rute == "tagihan" }
                    // bukanTab is true when this role's bar has no Tagihan tab, meaning the screen
                    // was reached by a pushed shortcut rather than from the tab bar.
                    composable("tagihan") { TagihanListRoute(container, nav, bukanTab = !adaTagihan)(this, it) }
                    composable("tagihan/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                        TagihanDetailRoute(container, nav)(this, it)
                    }
                    composable("riwayat") { RiwayatBayarRoute(container, nav)(this, it) }
                    // Uses the same adaTagihan flag as the bill list, since tabsUntuk always adds
                    // or leaves out Tagihan and WiFi together.
                    composable("wifi") { WifiRoute(container, bukanTab = !adaTagihan, nav)(this, it) }
                    // Lapor tiket. "tiket" = daftar; "tiket-buat" = form; "tiket/{id}" = detail.
                    composable("tiket") { TiketListRoute(container, nav)(this, it) }
                    composable("tiket-buat") { TiketBuatRoute(container, nav)(this, it) }
                    composable("tiket/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                        TiketPelangganDetailRoute(container, nav)(this, it)
                    }
                }

                // PPOB & dompet — untuk semua peran.
                composable("ppob") { BerandaPpobRoute(container, nav, dto, tabTim)(this, it) }
                // Registered outside every condition because each tab list starts with "ppob" and
                // the NavHost's start destination must exist for every role.
                composable("ppob-beli/{kode}") { PpobBeliRoute(container, nav)(this, it) }
                composable("ppob-pesanan/{ref}") { PpobPesananComposable(container, nav)(this, it) }
                composable("dompet") { DompetComposable(container, nav)(this, it) }
                composable("topup/{ref}") { TopupComposable(container, nav)(this, it) }
                composable("ppob-riwayat") { PpobRiwayatComposable(container, nav)(this, it) }

                // Alur "pasang" (katalog + daftar) — hanya untuk non-staf.
                if (!dto.isStaf) {
                    // paketDipilih is remembered in MainScaffold, outside both destinations, so
                    // the package chosen on "paket" is still there when "daftar-pasang" opens.
                    composable("paket") { PaketComposable(container, nav, paketDipilih)(this, it) }
                    composable("daftar-pasang") { DaftarPasangComposable(container, nav, paketDipilih)(this, it) }
                }
            }
        }
    }
}

/** Beranda reseller/investor yang mengarahkan ke portal web. */
@Composable
private fun BerandaWeb(akun: AkunDto) {
    // The context is captured during composition because bukaLink needs it inside the click
    // callback.
    val ctx = LocalContext.current
    Scaffold(topBar = { BrandTopBar("Beranda") }) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Greets the user by namaDepan.
            Text("Halo, ${akun.namaDepan}", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(8.dp))
            // Only the exact peran value "reseller" produces the reseller wording; any other role
            // reads as investor.
            Text(
                "Dashboard ${if (akun.peran == "reseller") "reseller" else "investor"} saat ini " +
                    "tersedia di portal web. Versi aplikasinya menyusul.",
                color = Slate500, textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(16.dp))
            // Opens the web portal's login page through bukaLink with the captured context.
            OutlinedButton(onClick = { bukaLink(ctx, "https://billing.portal.example/login") }) {
                BukaWebLabel()
            }
        }
    }
}

/**
 * Label composable for the portal button in BerandaWeb.
 */
@Composable
private fun BukaWebLabel() = Text("Buka portal web")

/**
 * Label of the fallback reload button on MuatAkun's failure screen.
 */
@Composable
private fun UlangiLabel() = Text("Muat ulang akun")
