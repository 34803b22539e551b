/*
 * Shows a read-only list of label/value pairs under a large logo, inside a bordered card. The
 * activity reads its title from the intent extra set by getStartingIntent and passes it to
 * setContentWithTitle. It also asks the view model to reload in every onResume. The composable
 * observes fieldToDisplayData and recomposes when the loaded list arrives. Nothing below the title
 * is drawn while that LiveData is still null.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusViewModelsFactory

class NomadPlusSubscriptionDetailsActivity : BaseComposeActivity() {

    /**
     * Built by NomadPlusViewModelsFactory and handed to the composable, so loadData and
     * observation use the same instance.
     */
    private val viewModel: NomadPlusSubscriptionDetailsViewModel by viewModels { NomadPlusViewModelsFactory() }

    companion object {
        /**
         * Key shared by getStartingIntent and onCreate; changing it in only one place loses the
         * title.
         */
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        fun getStartingIntent(
            context: Context,
            title: String
        ): Intent {
            return Intent(
                context,
                NomadPlusSubscriptionDetailsActivity::class.java
            ).apply {
                putExtra(EXTRA_TITLE, title)
            }
        }
    }

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null intent or a missing extra yields an empty title.
        val title = intent?.getStringExtra(EXTRA_TITLE) ?: ""

        setContentWithTitle(
            viewModel = viewModel,
            title = title
        ) {
            NomadPlusSubscriptionDetailsScreen(
                viewModel = viewModel
            )
        }
    }

    /**
     * Reloading here rather than in onCreate refreshes the details each time the activity resumes.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }
}

@Composable
fun NomadPlusSubscriptionDetailsScreen(viewModel: NomadPlusSubscriptionDetailsViewModel) {
    // observeAsState gives null until the LiveData holds a value, and that null gates the whole
    // layout below.
    val fieldToDisplayData = viewModel.fieldToDisplayData.observeAsState().value

    fieldToDisplayData?.let {
        ScreenContentScrollableColumn {

            // The logo is decorative, so it has no content description.
            Image(
                painter = painterResource(R.drawable.logo_nomadplus_big),
                contentDescription = null,
                modifier = Modifier
                    .width(250.dp)
                    .padding(top = 50.dp, bottom = 40.dp)
                    .align(Alignment.CenterHorizontally)
            )

            Column(
                modifier = Modifier.cardBorder(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // In each pair, first is the label in plain Text and second is the value in
                // TextThemed. The label's 4dp bottom padding and the value's 0dp top padding keep
                // them close, while the 12dp outer paddings separate entries.
                for ((i, pair) in fieldToDisplayData.withIndex()) {
                    Text(
                        text = pair.first,
                        modifier = Modifier.padding(
                            start = paddingMedium,
                            end = paddingMedium,
                            top = 12.dp,
                            bottom = 4.dp
                        ),
                        fontSize = 14.sp
                    )

                    TextThemed(
                        text = pair.second,
                        modifier = Modifier.padding(
                            start = paddingMedium,
                            end = paddingMedium,
                            top = 0.dp,
                            bottom = 12.dp
                        ),
                        fontSize = 14.sp
                    )

                    // Dividers go only between entries. With 3 pairs, size - 1 is 2, so dividers
                    // follow indices 0 and 1 but not 2.
                    if (i < fieldToDisplayData.size - 1) {
                        Divider(thickness = 2.dp, color = AppTheme.cardBorderColor)
                    }
                }
            }
        }
    }
}
