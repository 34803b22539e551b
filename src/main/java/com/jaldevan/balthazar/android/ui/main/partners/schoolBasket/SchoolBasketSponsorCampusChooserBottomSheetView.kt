/*
 * Shows a bottom sheet of checkboxes for a sponsor's campuses, with formations grouped under their
 * campus, unless there is nothing to choose. The view model's getCampusWithLead result is the only
 * source of what counts as already sent. isAlreadySent reads it both for the state of each row and
 * for the filter of what is still selectable. Picks are kept as string keys in a snapshot list,
 * and only the validate button turns them back into campus objects. The rows and the final
 * selection must therefore build keys the same way.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.business.model.sponsors.ISponsorObject
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.testsdefrancaisv2.R

/**
 * Lets the user pick the campuses (and, for campuses that list them, the formations) a contact
 * request is about. Campuses and formations that already have a lead of [engagementType] are shown
 * checked and cannot be picked again.
 *
 * [onCampusSelected] receives the chosen campuses; a campus with formations is passed as a copy
 * holding only the chosen formations. With a single campus without formations, or no campus at
 * all, nothing is asked and the choice is made at once. When everything already has a lead, the
 * sheet is dismissed through [onDismiss].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SchoolBasketSponsorCampusChooserBottomSheetView(
    sponsorId: String?,
    campusList: List<SponsorCampus>,
    engagementType: SponsorLeadEngagmentType?,
    viewModel: BaseSponsorInfoWithContactViewModel,
    onCampusSelected: (List<ISponsorObject>) -> Unit,
    onDismiss: () -> Unit
) {
    // Recomputed only when the sponsor, the campus list or the engagement type changes. Without a
    // sponsor id or an engagement type nothing counts as sent, so every campus and formation stays
    // selectable.
    val campusWithLead = remember(sponsorId, campusList, engagementType) {
        if (sponsorId != null && engagementType != null) {
            viewModel.getCampusWithLead(engagementType, sponsorId, campusList)
        } else {
            emptyList()
        }
    }
    // Formations are told apart from campuses by their parent, as ids are only unique per level.
    fun isAlreadySent(campus: SponsorCampus, formation: SponsorFormation?): Boolean {
        // A campus missing from the lead list has nothing sent. A campus found there counts as
        // sent as a whole only when its lead entry lists no formation; otherwise only the listed
        // formations count. Example: lead entry A with formations [f1] gives (A, null) false, (A,
        // f1) true and (A, f2) false.
        val withLead = campusWithLead.firstOrNull { it.id == campus.id } ?: return false
        return if (formation == null) withLead.sponsorFormations.isNullOrEmpty()
        else withLead.sponsorFormations.orEmpty().any { it.id == formation.id }
    }

    // A campus stays selectable while it, or at least one of its formations, has no lead yet; a
    // campus whose every formation was sent drops out.
    val selectableCampuses = campusList.filter { campus ->
        if (campus.sponsorFormations.isNullOrEmpty()) !isAlreadySent(campus, null)
        else campus.sponsorFormations.any { !isAlreadySent(campus, it) }
    }

    // Nothing to ask: a single campus without formations, or no campus at all.
    val noChoiceNeeded = campusList.size <= 1 && campusList.all { it.sponsorFormations.isNullOrEmpty() }
    // Both early exits call their callbacks from a LaunchedEffect, so they run after composition
    // and not during it. Keyed on Unit, each runs once while its branch stays in the composition.
    if (noChoiceNeeded) {
        LaunchedEffect(Unit) {
            // An empty list is passed on as an empty selection, while a lone campus that already
            // has a lead closes the sheet instead of being sent again.
            if (campusList.isNotEmpty() && selectableCampuses.isEmpty()) onDismiss() else onCampusSelected(campusList)
        }
        return
    }
    // There are several campuses or formations, but every one already has a lead, so the sheet is
    // never shown.
    if (selectableCampuses.isEmpty()) {
        LaunchedEffect(Unit) { onDismiss() }
        return
    }

    // Keys: "campusId" for a campus, "campusId/formationId" for a formation.
    val selectedKeys = remember { mutableStateListOf<String>() }
    // The sheet opens fully expanded and skips the half-height state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = paddingMedium)
                .padding(bottom = paddingMedium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.schoolBasketScreen_campusPicker_label_text),
                fontWeight = FontWeight.Bold,
                style = AppTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(paddingSmall))
            // Only the list scrolls, capped at 400dp, so the title and the validate button stay in
            // view.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 400.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Rows follow the order of campusList. A campus without formations gets one row;
                // any other campus gets a bold heading over one indented row per formation.
                campusList.forEach { campus ->
                    val formations = campus.sponsorFormations.orEmpty()
                    if (formations.isEmpty()) {
                        // Sent entries show as checked and disabled but are never added to
                        // selectedKeys, so they neither enable the button nor reach the selection.
                        CampusChooserRow(
                            label = campus.name.orEmpty(),
                            checked = isAlreadySent(campus, null) || selectedKeys.contains(campus.id.orEmpty()),
                            enabled = !isAlreadySent(campus, null),
                            indent = false
                        ) { selectedKeys.toggle(campus.id.orEmpty()) }
                    } else {
                        Text(
                            modifier = Modifier.padding(vertical = paddingSmall),
                            text = campus.name.orEmpty(),
                            fontWeight = FontWeight.Bold
                        )
                        formations.forEach { formation ->
                            val key = "${campus.id}/${formation.id}"
                            CampusChooserRow(
                                label = formation.name.orEmpty(),
                                checked = isAlreadySent(campus, formation) || selectedKeys.contains(key),
                                enabled = !isAlreadySent(campus, formation),
                                indent = true
                            ) { selectedKeys.toggle(key) }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(paddingMedium))
            // Enabled once at least one new key is picked. The selection is rebuilt in campusList
            // order, not tap order. A campus with formations is kept only if one of its formations
            // was picked, as a copy holding just those. Example: keys ["B", "A/f2"] with
            // campusList [A(f1, f2), B] give [A(f2), B].
            AlternateColorButton(
                label = stringResource(R.string.common_validate),
                enabled = selectedKeys.isNotEmpty(),
                onClick = {
                    val selection = campusList.mapNotNull { campus ->
                        val formations = campus.sponsorFormations.orEmpty()
                        if (formations.isEmpty()) {
                            campus.takeIf { selectedKeys.contains(campus.id.orEmpty()) }
                        } else {
                            formations.filter { selectedKeys.contains("${campus.id}/${it.id}") }
                                .takeIf { it.isNotEmpty() }
                                ?.let { campus.copy(sponsorFormations = it) }
                        }
                    }
                    onCampusSelected(selection)
                }
            )
        }
    }
}

/**
 * Adds the key if it is missing and removes it otherwise, so a key is never held twice.
 */
private fun MutableList<String>.toggle(key: String) {
    if (contains(key)) remove(key) else add(key)
}

/**
 * The checked and enabled states come from the caller. The row click and the checkbox only ask for
 * a toggle, and both do nothing on a disabled row.
 */
@Composable
private fun CampusChooserRow(label: String, checked: Boolean, enabled: Boolean, indent: Boolean, onToggle: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled) { onToggle() }
            .padding(start = if (indent) paddingMedium else 0.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Checkbox(
            checked = checked,
            enabled = enabled,
            onCheckedChange = { onToggle() },
            colors = CheckboxDefaults.colors(checkedColor = AppTheme.alternateColor)
        )
        Text(text = label, style = AppTheme.typography.bodyMedium)
    }
}
