package com.welratix.hr.ui.panel

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslInstruksiDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Small helpers that read and write the Compose state held by the reseller screens.

private fun getStafNumber(state: MutableIntState): Int = state.intValue

private fun getStafFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writing a Compose state value triggers recomposition of every composable that reads it. Writing
 * the same value again does not, because the default policy treats equal values as unchanged.
 */
private fun setStafFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * A null value means no staff target is pending; startStafAction always resets it to null.
 */
private fun getStafTarget(state: MutableState<Pair<Int, String>?>): Pair<Int, String>? = state.value

private fun getStafMessage(state: MutableState<Pair<String, Boolean>?>): Pair<String, Boolean>? = state.value

private fun getStafSelectedId(state: MutableState<Int?>): Int? = state.value

private fun getStafText1(state: MutableState<String>): String = state.value

private fun getStafText2(state: MutableState<String>): String = state.value

// Clears the pending staff target, then runs the staff action in the screen's coroutine scope.
private fun startStafAction(
    scope: CoroutineScope,
    target: MutableState<Pair<Int, String>?>,
    container: AppContainer,
    resellerId: Int?,
    staffId: Int,
    message: MutableState<Pair<String, Boolean>?>,
    number: MutableIntState,
    action: suspend (AppContainer, Int?, Int, MutableState<Pair<String, Boolean>?>, MutableIntState) -> Unit,
) {
    // The target is cleared before the coroutine starts, so the state shows no pending target
    // straight away, even while the action is suspended. The staff id is already passed in as a
    // parameter, so clearing the target does not lose it.
    setStafTarget(target, null)
    // The action runs in the screen's scope, so cancelling that scope also cancels an action still
    // in progress. Its results come back only through the message and number states passed to it.
    scope.launch { action(container, resellerId, staffId, message, number) }
}

private fun setResellerSelectedId(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

private fun setBuatSelectedId(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

private fun setBuatInput1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setBuatInput2(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setBuatInput3(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setBuatInput4(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setBuatMessage(state: MutableState<Pair<String, Boolean>?>, value: Pair<String, Boolean>?) {
    state.value = value
}

private fun setBuatExtraText(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * A null value clears the stored result pair rather than keeping the previous one.
 */
private fun setBuatResult(state: MutableState<Pair<String, String>?>, value: Pair<String, String>?) {
    state.value = value
}

private fun setVoucherText1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setVoucherText2(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * The count goes through intValue, so it is stored without boxing an Integer.
 */
private fun setVoucherNumber1(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setVoucherNumber2(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setVoucherTarget(state: MutableState<Pair<Int, String>?>, value: Pair<Int, String>?) {
    state.value = value
}

private fun setVoucherMessage(state: MutableState<Pair<String, Boolean>?>, value: Pair<String, Boolean>?) {
    state.value = value
}

private fun setBatchNumber1(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setBatchNumber2(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setBatchText1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setBatchMessage(state: MutableState<Pair<String, Boolean>?>, value: Pair<String, Boolean>?) {
    state.value = value
}

private fun setBatchText2(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSesiNumber(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setSesiText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSesiMessage(state: MutableState<Pair<String, Boolean>?>, value: Pair<String, Boolean>?) {
    state.value = value
}

private fun setSetoranNumber(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setSetoranText1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSetoranText2(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSetoranText3(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSetoranUri(state: MutableState<Uri?>, value: Uri?) {
    state.value = value
}

private fun setSetoranMessage(state: MutableState<Pair<String, Boolean>?>, value: Pair<String, Boolean>?) {
    state.value = value
}

private fun setSetoranInstruksi(state: MutableState<RslInstruksiDto?>, value: RslInstruksiDto?) {
    state.value = value
}

private fun setStafNumber(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setStafTarget(state: MutableState<Pair<Int, String>?>, value: Pair<Int, String>?) {
    state.value = value
}

private fun setStafMessage(state: MutableState<Pair<String, Boolean>?>, value: Pair<String, Boolean>?) {
    state.value = value
}

private fun setStafSelectedId(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

private fun setStafText1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setStafText2(state: MutableState<String>, value: String) {
    state.value = value
}
