/*
 * Shows the user's settings as switch cards grouped under box headers, drawn with Compose from the
 * LiveData state of a UserPreferencesViewModel. The launching intent carries a box name and a
 * deeplink flag. On every resume, onResume passes them to loadData, the view model publishes a
 * UserPreferencesUIState, and the screen recomposes from it. When that state has a parent box
 * title, the title goes back through a callback to become the activity title. Switch changes and
 * taps on nested boxes go straight back to the view model, and the composables keep no state of
 * their own.
 */
package com.jaldevan.balthazar.android.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.HtmlText
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SwitchAlternateColor
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R

class UserPreferencesActivity : BaseComposeActivity() {

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_IS_OPENED_FROM_DEEPLINK = "EXTRA_IS_OPENED_FROM_DEEPLINK"

        /**
         * boxName may be null, in which case onResume hands null to loadData.
         */
        fun getStartingIntent(
            context: Context,
            boxName: String?,
            fromDeeplink: Boolean
        ) =
            Intent(context, UserPreferencesActivity::class.java).apply {
                // The box name goes under the EXTRA_ID key, and onResume reads it back with that
                // same key.
                putExtra(EXTRA_ID, boxName)
                // When the extra is missing, onResume reads it as false.
                putExtra(EXTRA_IS_OPENED_FROM_DEEPLINK, fromDeeplink)
            }
    }

    /**
     * The view model is created lazily by LoginViewModelsFactory on first access, and the same
     * instance outlives configuration changes.
     */
    private val viewModel: UserPreferencesViewModel by viewModels { LoginViewModelsFactory(baseContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The empty title is only a placeholder until the screen reports a box title through the
        // callback below.
        setContentWithTitle(viewModel, "") {
            UserPreferencesScreen(
                viewModel = viewModel
            ) { filterTitle ->
                title = filterTitle ?: getLabel(this@UserPreferencesActivity, R.string.settings_title)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, not just once, so the data is reloaded each time the screen
        // comes back to the foreground. The intent is nullable, so the comparison with true turns
        // a missing intent into false.
        viewModel.loadData(
            intent?.getStringExtra(EXTRA_ID),
            intent?.getBooleanExtra(EXTRA_IS_OPENED_FROM_DEEPLINK, false) == true
        )
    }
}

@Composable
fun UserPreferencesScreen(viewModel: UserPreferencesViewModel, onBoxTitleLoaded: (boxTitle: String) -> Unit) {
    // The state is null until the view model posts a first value, which is why every read below
    // goes through a null-safe call.
    val dataState = viewModel.dataState.observeAsState()

    // This runs during composition, so the activity title is set again on each recomposition
    // whenever the state has a non-null parent title.
    dataState.value?.parentBoxTitle?.let { onBoxTitleLoaded.invoke(it) }

    ScreenContentScrollableColumn {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(vertical = paddingMedium)
        ) {
            // Top-level preferences render directly as cards, while a top-level box renders as an
            // uppercase header followed by its children. Items of any other type render nothing.
            dataState.value?.items?.forEach { item ->
                when (item) {
                    is UserPreference -> {
                        ItemPreference(
                            preference = item,
                            viewModel = viewModel
                        )
                    }
                    is UserPreferenceBox -> {
                        // A null title gives an empty header, and a title of "alerts" is shown as
                        // "ALERTS".
                        val boxTitle = (item.title ?: "").uppercase()
                        Text(boxTitle,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 20.dp),
                            fontWeight = FontWeight.ExtraBold
                        )
                        // Only one level is expanded inline: a box nested in a box becomes a
                        // tappable row that asks the view model to open it, instead of listing its
                        // own children here.
                        item.safeChildren.forEach { userPrefItem ->
                            when (userPrefItem) {
                                is UserPreference -> {
                                    ItemPreference(
                                        preference = userPrefItem,
                                        viewModel = viewModel
                                    )
                                }
                                is UserPreferenceBox -> {
                                    // The nested box's name, which may be null, is passed to
                                    // onPreferencesBoxClicked.
                                    ItemPreferencesBox(userPrefItem, { viewModel.onPreferencesBoxClicked(it) })
                                }
                                else -> {}
                            }
                        }
                    }
                    else -> {}
                }
            }

        }
    }

}

@Composable
private fun ItemPreferencesBox(box: UserPreferenceBox, onBoxClicked: (prefBoxName: String?) -> Unit) {
    // The whole card is the click target, so a tap anywhere on the row reports the box.
    CardRowCentered(onClick = {
        onBoxClicked.invoke(box.name)
    }, modifier = Modifier
        .fillMaxWidth()) {
        Text(box.title ?: "", modifier = Modifier
            .weight(1f)
            .padding(vertical = 4.dp), fontWeight = FontWeight.Bold)
        // The arrow is decorative, so it has no content description and screen readers read only
        // the title.
        Icon(painterResource(id = R.drawable.ic_arrow_right), contentDescription = null, modifier = Modifier.size(8.dp), tint = AppTheme.alternateColor)
    }
}

/**
 * Shows a box header with a switch that is on only when the set contains the box's name; a null
 * set reads as off, and a toggle reports just the new checked value.
 */
@Composable
private fun ItemPreferenceBoxWithMasterBoolean(box: UserPreferenceBox, boxesWithMasterBooleanChecked: Set<String>?, onBoxMasterBooleanChanged: (checked: Boolean) -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(top = paddingMedium),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        Text(box.title ?: "", modifier = Modifier.weight(1f), fontWeight = FontWeight.ExtraBold)
        SwitchAlternateColor(checked = boxesWithMasterBooleanChecked?.contains(box.name) ?: false, onCheckedChange = { onBoxMasterBooleanChanged.invoke(it) }, enabled = true)
    }
}

@Composable
private fun ItemPreference(preference: UserPreference, viewModel: UserPreferencesViewModel) {
    // Only boolean preferences produce any UI here, and any other kind renders nothing.
    if (preference.isBooleanPreference()) {
        // A toggle sends the preference name and the new checked value to
        // onPreferenceBooleanChanged.
        ItemPreferenceBoolean(
            preference = preference,
            onBooleanPreferenceChanged = { viewModel.onPreferenceBooleanChanged(preference.name, it) }
        )
    }
}

@Composable
private fun ItemPreferenceBoolean(preference: UserPreference, onBooleanPreferenceChanged: (checked: Boolean) -> Unit) {

    CardView(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(preference.title, modifier = Modifier
                .weight(1f)
                .padding(end = paddingSmall), fontWeight = FontWeight.Bold)
            // Anything in value other than a Boolean true, including null or another type, shows
            // the switch as off. A locked preference keeps its switch disabled and drawn at half
            // opacity.
            SwitchAlternateColor(
                checked = (preference.value as? Boolean) == true,
                onCheckedChange = { onBooleanPreferenceChanged.invoke(it) },
                enabled = !preference.isLocked,
                modifier = if (preference.isLocked) Modifier.alpha(0.5f) else Modifier.alpha(1f)
            )
        }
        // The HTML description sits under the title row, inside the same card.
        HtmlText(
            text = preference.descriptionHTML,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
        )
    }
}
