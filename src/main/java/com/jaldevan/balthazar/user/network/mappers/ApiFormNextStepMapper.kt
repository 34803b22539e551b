/*
 * Turns an API next-step entity into the FormNextStepInfo model by lifting the nested step's id,
 * title, name, index, fields and recap up to the top level beside the profiling-level values. A
 * null entity yields null. Field and recap lists are mapped element by element through ListMapper,
 * and null results are dropped.
 */
package com.jaldevan.balthazar.user.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.network.mappers.ApiFormFieldMapper
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.model.FormRecapEntry
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep

class ApiFormNextStepMapper : Mapper<ApiFormNextStep, FormNextStepInfo> {

    override fun map(model: ApiFormNextStep?): FormNextStepInfo? {
        return model?.let {
            FormNextStepInfo(
                profilingId = it.profilingId,
                previousStepId = it.previousStep,
                numberOfSteps = it.numberOfSteps,
                stepId = it.step?.id,
                stepTitle = it.step?.title,
                stepName = it.step?.name,
                stepIndex = it.step?.index ?: 0,
                isEnd = it.isEnd,
                fields = ListMapper(ApiFormFieldMapper()).map(it.step?.fields).filterNotNull(),
                recapList = ListMapper(ApiFormRecapMapper()).map(it.step?.recap).filterNotNull()
            )
        }
    }

    /**
     * Each recap entry maps one to one, except that its value is turned into text with toString,
     * so numbers or booleans become strings and a null stays null.
     */
    private class ApiFormRecapMapper : Mapper<ApiFormNextStep.ApiFormRecapEntry, FormRecapEntry> {
        override fun map(model: ApiFormNextStep.ApiFormRecapEntry?): FormRecapEntry? {
            return model?.let {
                FormRecapEntry(
                    label = it.label,
                    value = it.value?.toString(),
                    fieldName = it.name,
                    profilingStepId = it.stepId,
                    isUserField = it.userField
                )
            }
        }
    }
}
