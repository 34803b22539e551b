/*
 * Holds two composable lambdas as single shared values so they are built once and reused. One is a
 * lazy-list item that adds a spacer padded by paddingMedium. The other shows the search bar
 * placeholder text in greyish_four.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.testsdefrancaisv2.R

object `ComposableSingletons$SearchPageViewKt` {
    /**
     * The LazyItemScope receiver means this lambda can only run as an item inside a lazy list.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.padding(paddingMedium))
    }

    internal val lambda_2: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.searchScreen_searchBar_placeholder),
            color = colorResource(R.color.greyish_four)
        )
    }

}
