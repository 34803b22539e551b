package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.isFirstCharIsVowel
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseCorrectionBottomSheet
import kotlinx.coroutines.launch

@Composable
fun ExerciseAsParentModal(libraryBookId: String?, exerciseId: String?, freeFirstTry: Boolean, viewModel: ExerciseAsParentViewModel = viewModel(factory = DialogsViewModelsFactory()), onDismissRequest: () -> Unit) {
    viewModel.observeCommonStates()

    // Keyed on libraryBookId only, so a new exerciseId with the same libraryBookId does not reload
    // the data.
    LaunchedEffect(libraryBookId) {
        viewModel.loadData(libraryBookId, exerciseId)
    }

    val showSecondaryDialog = remember { mutableStateOf(false) }
    val showLoader = remember { mutableStateOf(false) }
    val showCorrectionBottomSheet = remember { mutableStateOf(false) }
    val postAuthTokenState = viewModel.postAuthTokenState.observeAsState()
    val dataState = viewModel.dataState.observeAsState()
    val coroutineScope = rememberCoroutineScope()

    // Clears the loader whenever the lifecycle returns to RESUMED, so a loader shown when the
    // screen was left is gone on return.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                showLoader.value = false
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

    // Nothing is shown until the display mode is loaded. A null memberName is passed on as an
    // empty string.
    dataState.value?.familyMemberDisplayMode?.let {
        QuizAsParentModal(dataState.value?.memberName ?: "", showLoader.value, freeFirstTry, onCardFirstTryClicked = {
            viewModel.onFirstTryClicked()
            coroutineScope.launch {
                // Dismissal runs in a coroutine launched after onFirstTryClicked, not inside the
                // click callback itself.
                onDismissRequest()
            }
        },
            onCardFamilyActionClicked = {
                if (dataState.value?.familyMemberDisplayMode == FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS || dataState.value?.familyMemberDisplayMode == FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS) {
                    showLoader.value = true
                    viewModel.onFamilyActionButtonClicked()
                }
                else {
                    showSecondaryDialog.value = true
                }
            }, onCardShareQuizClicked = {
                viewModel.onShareClicked(dataState.value?.memberName ?: "")
            },
            onCardShowAnswerQuizClicked ={
                if (dataState.value?.familyMemberDisplayMode != FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS
                    && dataState.value?.familyMemberDisplayMode != FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
                    || freeFirstTry) {
                    viewModel.onCorrectionClicked()
                    showCorrectionBottomSheet.value = true
                }
                else {
                    showSecondaryDialog.value = true
                }
            }, onDismissRequest = onDismissRequest)

        // The confirm button shows the loader and runs the same family action as a direct tap on
        // the card.
        ExerciseAsParentSecondaryDialog(showSecondaryDialog, it, dataState.value?.memberName ?: "", dataState.value?.isFamilyWithNomadPlus == true) {
            showLoader.value = true
            viewModel.onFamilyActionButtonClicked()
        }
    }

    // The correction sheet is composed only while the flag is set. Closing it clears the flag.
    if (showCorrectionBottomSheet.value) {
        ExerciseCorrectionBottomSheet(showCorrectionBottomSheet.value, viewModel.exerciseCorrectionMustacheData, Color.Transparent) { showCorrectionBottomSheet.value = false }
    }

    // Retrying from the error dialog runs the family action again with the loader shown.
    DialogError(LocalContext.current, postAuthTokenState.value, viewModel) {
        showLoader.value = true
        viewModel.onFamilyActionButtonClicked()
    }
}

@Composable
private fun ExerciseAsParentSecondaryDialog(showDialog: MutableState<Boolean>, familyMemberDisplayMode: FamilyMemberDisplayMode, childName: String, isFamilyWithNomadPlus: Boolean, onButtonClicked: () -> Unit) {
    DialogWithCloseButton(LocalContext.current, showDialog) {
        // The upsell variant is used for CHILD_NO_NOMAD_PLUS, or for any mode when the family has
        // no Nomad Plus. Every other case uses the family-results variant.
        val withNomadPlusAndShowResultVariant = familyMemberDisplayMode != FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS && isFamilyWithNomadPlus
        val cardTitle: String
        val cardDescription: String
        val cardButtonText: String
        val cardIcon: Int

        if (withNomadPlusAndShowResultVariant) {
            cardTitle = when(familyMemberDisplayMode) {
                FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS -> stringResource(R.string.family_popin_quizAsParent_loginAsChild_title)
                FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> stringResource(R.string.family_popin_quizAsParent_noShareResultsWithFamily_title)
                else -> ""
            }
            cardDescription = when(familyMemberDisplayMode) {
                FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS -> stringResource(R.string.family_popin_quizAsParent_loginAsChild_description, childName)
                FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> stringResource(R.string.family_popin_quizAsParent_noShareResultsWithFamily_description, childName)
                else -> ""
            }
            cardButtonText = when(familyMemberDisplayMode) {
                FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS -> stringResource(R.string.family_popin_quizAsParent_loginAsChild_button)
                FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> stringResource(R.string.family_popin_quizAsParent_noShareResultsWithFamily_button)
                else -> ""
            }
            cardIcon = R.drawable.ic_family_results
        }
        else {
            cardTitle = stringResource(R.string.family_popin_quizAsParent_noNomadPlus_title, childName)
            cardDescription = stringResource(R.string.family_popin_quizAsParent_noNomadPlus_description, childName)
            cardButtonText = stringResource(R.string.common_card_nomadPlus_button)
            cardIcon = R.drawable.ic_nomadplus_diamant
        }

        CardQuizAsParent(title = cardTitle, message = cardDescription, buttonLabel = cardButtonText, iconResId = cardIcon, onCardClicked = onButtonClicked)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun QuizAsParentModal(childname: String, showLoader: Boolean, freeFirstTry: Boolean, onCardFirstTryClicked: () -> Unit, onCardFamilyActionClicked: () -> Unit, onCardShareQuizClicked: () -> Unit, onCardShowAnswerQuizClicked: () -> Unit, onDismissRequest: () -> Unit) {
    // skipPartiallyExpanded makes the sheet open fully, with no half-height stop.
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Measured height of the sheet content, used to size the loader overlay
    val contentHeight = remember { mutableStateOf(0) }

    ModalBottomSheet(onDismissRequest = onDismissRequest, sheetState = modalBottomSheetState, content = {
        Box {
            // Records the column's height in pixels so the loader overlay below can cover exactly
            // the cards. It stays 0 until the first layout pass, so the overlay has no height
            // before then.
            Column(Modifier
                .padding(horizontal = paddingMedium, vertical = 0.dp)
                .onGloballyPositioned { contentHeight.value = it.size.height }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(modifier = Modifier
                    .padding(bottom = 32.dp)
                    .fillMaxWidth(), text = stringResource(R.string.courseAndQuiz_quizResult_quizAsParentPicker_title), fontWeight = FontWeight.Bold, fontSize = 18.sp, textAlign = TextAlign.Center)


                if (freeFirstTry) {
                    // Every card is disabled while the loader shows, so no second action can start
                    // during a pending one.
                    BottomSheetCardAction(stringResource(R.string.courseAndQuiz_quizResult_quizAsParentPicker_quizPreview), R.drawable.ic_quiz_first_try, !showLoader) {
                        onCardFirstTryClicked()
                    }
                    Spacer(Modifier.size(30.dp))
                }
                // isFirstCharIsVowel picks which of the two strings to use, based on the first
                // letter of the name. The "[icon_diams]" argument is a tag that TextI18NWithIcon
                // later replaces with the diamond icon, so both places must use the same tag.
                BottomSheetCardAction(stringResource(
                    if (isFirstCharIsVowel(childname)) R.string.courseAndQuiz_quizResult_quizAsParentPicker_accountSwitch_singular else R.string.courseAndQuiz_quizResult_quizAsParentPicker_accountSwitch_plural,
                    childname, "[icon_diams]"), R.drawable.ic_quiz_parent_1, !showLoader) {
                    onCardFamilyActionClicked()
                }
                Spacer(Modifier.size(30.dp))
                BottomSheetCardAction(stringResource(
                    if (isFirstCharIsVowel(childname)) R.string.courseAndQuiz_quizResult_quizAsParentPicker_share_singular else R.string.courseAndQuiz_quizResult_quizAsParentPicker_share_plural,
                    childname, "[icon_diams]"), R.drawable.ic_quiz_parent_2, !showLoader) {
                    onCardShareQuizClicked()
                }
                Spacer(Modifier.size(30.dp))
                BottomSheetCardAction(stringResource(R.string.courseAndQuiz_quizResult_quizAsParentPicker_showAnswer, "[icon_diams]"), R.drawable.ic_quiz_parent_3, !showLoader) {
                    onCardShowAnswerQuizClicked()
                }
                Spacer(Modifier.size(70.dp))
            }
            // Drawn after the column inside the same Box, so it sits on top of the cards.
            if (showLoader) {
                // pxToDp converts the measured pixel height. Modifier.height expects dp.
                Box(Modifier
                    .fillMaxWidth()
                    .height(pxToDp(contentHeight.value))) {
                    ScreenLoading()
                }
            }
        }
    })
}

@Composable
private fun BottomSheetCardAction(message: String, image: Int, enabled: Boolean, onClicked: () -> Unit) {
    CardView(onClicked = onClicked, enabled = enabled, elevation = 0.dp) {
        Row(Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // contentDescription is null because the picture is decorative and the text beside it
            // carries the meaning.
            Image(painter = painterResource(id = image), contentDescription = null, modifier = Modifier
                .padding(horizontal = 12.dp)
                .size(54.dp))
            // iconDelimiter must match the "[icon_diams]" placeholder used when building the messages,
            // or the icon is not substituted.
            TextI18NWithIcon(text = message, iconDelimiter = "[icon_diams]", iconId = R.drawable.ic_nomadplus_diamant, modifier = Modifier
                .weight(1f, true)
                .padding(end = 12.dp), fontWeight = FontWeight.Bold, fontSize = 15.sp)
            Box(modifier = Modifier
                .padding(end = 12.dp)
                .background(color = AppTheme.alternateLightColor, shape = RoundedCornerShape(5.dp))
                .height(25.dp)
                .width(23.dp), contentAlignment = Alignment.Center) {
                Icon(painter = painterResource(id = R.drawable.ic_arrow_right), contentDescription = null,
                    modifier = Modifier
                        .size(8.dp)
                        .align(Alignment.Center), tint = AppTheme.alternateColor)
            }
        }
    }
}
