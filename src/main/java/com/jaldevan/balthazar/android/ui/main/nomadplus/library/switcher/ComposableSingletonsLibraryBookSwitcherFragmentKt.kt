package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

// Shared icon contents used by the library book switcher screen
object `ComposableSingletons$LibraryBookSwitcherFragmentKt` {

    /**
     * Trash icon at 20dp tinted black. trashIcon draws the same icon at the same size, differing
     * only in its theme tint.
     */
    internal var trashIconBlack: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_trash),
            contentDescription = "",
            modifier = Modifier.size(20.dp),
            tint = Color.Black
        )
    }

    /**
     * Info icon at 20dp, tinted with the theme's lighter text color like trashIcon.
     */
    internal var infoIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.img_infoview),
            contentDescription = "",
            modifier = Modifier.size(20.dp),
            tint = AppTheme.textLighterColor
        )
    }

    internal var trashIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_trash),
            contentDescription = "",
            modifier = Modifier.size(20.dp),
            tint = AppTheme.textLighterColor
        )
    }
}
