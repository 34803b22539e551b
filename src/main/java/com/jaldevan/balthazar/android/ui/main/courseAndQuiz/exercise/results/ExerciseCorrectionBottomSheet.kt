package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

/**
 * The correction of a finished quiz (its questions with the member's and the right answers) in a
 * full-height bottom sheet. Dismissing the sheet calls onDismiss; the caller stops composing it.
 * scrimColor dims what is behind the sheet (transparent when the sheet opens over a dialog that
 * already does).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExerciseCorrectionBottomSheet(
    showBottomSheet: Boolean,
    correctionMustacheData: BaseMustacheData?,
    scrimColor: Color = BottomSheetDefaults.ScrimColor,
    onDismiss: () -> Unit
) {
    if (!showBottomSheet) {
        return
    }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val webviewContentLoaded = remember { mutableStateOf(false) }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        scrimColor = scrimColor,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = paddingMedium)) {
            NomadWebView(
                modifier = Modifier.fillMaxSize(),
                mustacheData = correctionMustacheData,
                template = BalthazarWebViewTemplate.QUIZ_QUESTIONS_AND_ANSWERS,
                webviewContentLoadedState = webviewContentLoaded,
                contentPaddingBottomInDp = 16
            )
        }
    }
}
