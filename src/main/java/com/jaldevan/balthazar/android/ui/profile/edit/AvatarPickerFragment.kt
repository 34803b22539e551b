/*
 * Builds a Compose grid of avatar images. In onCreateView the avatar ids from the app
 * configuration are filtered to those that have a media in the library content datasource, and
 * each one is drawn with MediaImage. A tap sets RESULT_OK with that id on the host activity and
 * finishes it. The list is computed once per view creation, so an avatar whose media arrives later
 * shows up only when the view is created again.
 */
package com.jaldevan.balthazar.android.ui.profile.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage

/**
 * The avatar picker that SimpleFragmentActivity shows under editUserProfileAvatarScreen_title_text:
 * the avatars of the app configuration whose media is stored (as ContentUtils.hasAvatarMediasDownloaded
 * counts them). A tap gives the avatar id back to EditUserFragment in the "EXTRA_ID" extra.
 */
class AvatarPickerFragment : Fragment() {

    companion object {
        fun newInstance(): AvatarPickerFragment = AvatarPickerFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both services come from ServiceProvider by feature key; each `as` cast throws if the
        // registered service is of another type.
        val contentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val appConfigurationService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
        // A missing configuration or id list gives an empty grid rather than an error. Ids without
        // a media are left out, so no empty tile is drawn.
        val avatarIds = appConfigurationService.getAppConfiguration()?.avatardIds.orEmpty()
            .filter { contentDatasource.getMedia(it) != null }
        return ComposeView(requireContext()).apply {
            init {
                // Adaptive(96.dp) fits as many columns of at least 96 dp as the width allows. For
                // example, a 480 dp wide screen leaves 448 dp inside the 16 dp padding, which
                // gives 4 columns. Each 80 dp image with 8 dp padding on every side takes 96 dp.
                LazyVerticalGrid(columns = GridCells.Adaptive(96.dp), contentPadding = PaddingValues(16.dp)) {
                    // The test tag is the avatar id itself, so a test can find one given avatar.
                    items(avatarIds) { avatarId ->
                        MediaImage(
                            modifier = Modifier
                                .padding(8.dp)
                                .size(80.dp)
                                .testTag(avatarId)
                                .clickable { onAvatarClicked(avatarId) },
                            mediaId = avatarId
                        )
                    }
                }
            }
        }
    }

    private fun onAvatarClicked(avatarId: String) {
        // The result is set on the host activity, not on this fragment, so whoever started that
        // activity for a result receives the id.
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_ID", avatarId))
        requireActivity().finish()
    }
}
